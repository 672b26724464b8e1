/*
 * Tests CertificateScanActivity as reached through QRmainActivityTest.certificateScan. A teacher
 * sees the certificate and class-time titles, and the scan button starts ScanQR with
 * certificateCode 7 and classTimeCode 11. Without camera permission, the screen shows a toast,
 * requests permission with code 1001 after 3000 ms, and on a grant starts LoginActivity. A parent,
 * with the camera granted first, gets a notice dialog, and the button starts nothing.
 */
package com.belvalin.stucare.gcfl.activity;

import static com.belvalin.stucare.gcfl.activity.QRmainActivityTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CertificateScanActivityTest extends PortalTestBase {

    @Test
    public void teacherSeesTheCertificateAndClassTimeAndOpensScanQR() throws Exception {
        CertificateScanActivity screen = QRmainActivityTest.certificateScan("teacher1", "teach1234", "교사");
        assertEquals("입실증 발급", ((TextView) screen.findViewById(R.id.tv_certificateTitle)).getText().toString());
        assertEquals("발급 시간 : 종례", ((TextView) screen.findViewById(R.id.tv_classTimeTitle)).getText().toString());
        screen.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanQR.class.getName(), scan.getComponent().getClassName());
        // getSerializableExtra returns boxed Integers, which assertEquals compares against the
        // autoboxed 7 and 11.
        assertEquals(7, scan.getSerializableExtra("certificateCode"));
        assertEquals(11, scan.getSerializableExtra("classTimeCode"));

        // Without the camera permission its timer asks for it as on the penalty screen.
        assertEquals("카메라 권한 승인이 필요합니다.", ShadowToast.getTextOfLatestToast());
        later(3000);
        assertEquals(1001, shadowOf(screen).getLastRequestedPermission().requestCode);

        // the grant relaunches the app as on the penalty screen
        shadowOf(screen).clearNextStartedActivities();
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nonTeacherGetsTheNotice() throws Exception {
        // The camera is granted before the screen is built, unlike the teacher test, which runs
        // without it.
        PenaltyScanActivityTest.grantCamera();
        CertificateScanActivity screen = QRmainActivityTest.certificateScan("parent1", "par1234", "학부모");
        assertEquals("교사가 아니므로 QR스캔이 작동하지 않습니다!!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        screen.findViewById(R.id.btn_scan).performClick();
        // A null result means the button started no activity for a non-teacher.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
