/*
 * Checks PenaltyScanActivity, reached through QRmainActivityTest.penaltyScan, for a teacher, for a
 * student and for each answer to its camera-permission request. The screen shows the chosen
 * penalty and, for a teacher with the camera allowed, starts ScanQR with the penalty code. Without
 * the permission it shows a toast and asks only after a delay. The tests move the main looper's
 * clock with later() to pass each delay, checking just before and just after it. ScanQRTest reuses
 * grantCamera().
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belvalin.stucare.gcfl.activity.QRmainActivityTest.later;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PenaltyScanActivityTest extends PortalTestBase {

    /** Camera and notifications allowed, so no permission request sits among the started activities. */
    static void grantCamera() {
        // Called before penaltyScan, so the check the screen makes when it starts finds the camera
        // allowed.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void teacherSeesThePenaltyAndOpensScanQR() throws Exception {
        grantCamera();
        PenaltyScanActivity screen = QRmainActivityTest.penaltyScan("teacher1", "teach1234", "교사");
        assertEquals("복장 불량", ((TextView) screen.findViewById(R.id.tv_penaltyTitle)).getText().toString());
        // The code shown is the one carried from the penalty row chosen in the QR menu.
        assertEquals("벌점 코드 : 2", ((TextView) screen.findViewById(R.id.tv_penaltyId)).getText().toString());
        screen.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanQR.class.getName(), scan.getComponent().getClassName());
        // ScanQR receives the penalty code as a String extra.
        assertEquals("2", scan.getStringExtra("penaltyCode"));
    }

    @Test
    public void missingCameraPermissionIsAskedAfterTheTimer() throws Exception {
        PenaltyScanActivity screen = QRmainActivityTest.penaltyScan("teacher1", "teach1234", "교사");
        // Without the grant, the toast shows at start but the request is held back until 3000 ms
        // of looper time have passed.
        assertEquals("카메라 권한 승인이 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getLastRequestedPermission());
        later(3000);
        // Expects request code 1001; the result calls in the last test answer with the same code.
        assertEquals(1001, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void studentGetsTheNoticeAndTheScanButtonDoesNothing() throws Exception {
        grantCamera();
        PenaltyScanActivity screen = QRmainActivityTest.penaltyScan("20301", "stu1234", "학생");
        // A student is told by a dialog that scanning does not work, and the scan button then
        // starts nothing.
        assertEquals("교사가 아니므로 QR스캔이 작동하지 않습니다!!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        screen.findViewById(R.id.btn_scan).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void permissionAnswersRelaunchOrOpenTheSettings() throws Exception {
        grantCamera();
        PenaltyScanActivity screen = QRmainActivityTest.penaltyScan("teacher1", "teach1234", "교사");
        String[] camera = {Manifest.permission.CAMERA};

        // Calls the result callback directly, as the system would after the user answers.
        screen.onRequestPermissionsResult(1001, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("승인이 허가 되었습니다.", ShadowToast.getTextOfLatestToast());
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relaunch.getComponent().getClassName());
        // Masks the flags so that other flags don't matter: both NEW_TASK and CLEAR_TASK must be
        // set, so the login screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        // With a rationale to show, a denial relaunches the login screen after a delay: nothing
        // has started at 5900 ms and the start is there by 6100 ms, which brackets the delay.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        screen.onRequestPermissionsResult(1001, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("승인이 거부 되었습니다.\n사용하실수 없습니다.", ShadowToast.getTextOfLatestToast());
        later(5900);
        assertNull(shadowOf(screen).getNextStartedActivity());
        later(200);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Without a rationale, the denial shows two toasts and, after a longer delay (nothing at
        // 16000 ms, the start by 17000 ms), opens the system's app-details settings.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        screen.onRequestPermissionsResult(1001, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("아니면 설정페이지 -> 애플리케이션에서 권한을 설정해주세요.\n그래야 사용하실수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("앱을 지우고 다시설치하셔야 권한 페이지가 나옵니다."));
        later(16000);
        assertNull(shadowOf(screen).getNextStartedActivity());
        later(1000);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package, so the settings page opens for this app.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }
}
