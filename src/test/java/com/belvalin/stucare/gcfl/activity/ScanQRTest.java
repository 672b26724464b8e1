/*
 * Runs a full scan from teacher1's QR menu. scanner() grants the camera, goes through
 * PenaltyScanActivity or CertificateScanActivity, and presses the scan button to open ScanQR.
 * answer() returns a result for the camera request ScanQR made. The scanned student number goes to
 * the portal, whose message shows as a toast and whose record can then be read back from the
 * student's penalty list.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;
import com.google.zxing.client.android.Intents;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.messaging.PenaltyFragment;

public class ScanQRTest extends PortalTestBase {

    /** teacher1's scan screen for 복장 불량 (penalty) or 입실증 at 종례 (certificate), its scan button pressed. */
    static ScanQR scanner(boolean certificate) throws InterruptedException {
        PenaltyScanActivityTest.grantCamera();
        Activity screen = certificate ? QRmainActivityTest.certificateScan("teacher1", "teach1234", "교사")
                : QRmainActivityTest.penaltyScan("teacher1", "teach1234", "교사");
        screen.findViewById(R.id.btn_scan).performClick();
        return open(screen, ScanQR.class);
    }

    /** Answers ScanQR's camera request as zxing's CaptureActivity does; null contents is a cancelled scan. */
    static void answer(ScanQR scanQR, String contents) throws InterruptedException {
        // ScanQR starts the camera for a result, so the intent is taken from the for-result queue
        // and answered with that same intent.
        Intent camera = shadowOf(scanQR).getNextStartedActivityForResult().intent;
        // A null contents is sent with RESULT_CANCELED. The extra uses zxing's result key, from
        // which ScanQR takes the scanned text.
        shadowOf(scanQR).receiveResult(camera, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, contents));
        idleUntil(scanQR::isFinishing);
    }

    @Test
    public void scannedStudentGetsThePenaltyAndTheServerMessageShows() throws Exception {
        answer(scanner(false), "20301");
        assertEquals("김민준 학생에게 복장 불량 (-2점)을 기록했습니다.", ShadowToast.getTextOfLatestToast());

        // the student's penalty list now shows it after the one it had
        SubPersonActivity person = Robolectric.buildActivity(SubPersonActivity.class, new Intent()
                .putExtra("studentID", "20301").putExtra("studentName", "김민준")).setup().get();
        ((BottomNavigationView) person.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.nav_penalty);
        // The fragment is swapped in after the tab changes, and its adapter is set once its list
        // arrives, so the wait checks both before the cast below.
        idleUntil(() -> person.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof PenaltyFragment
                && ((PenaltyFragment) person.getSupportFragmentManager().findFragmentById(R.id.main_frame)).adapter != null);
        PenaltyFragment penalties = (PenaltyFragment) person.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // Two rows: the penalty the student already had and the one just recorded, which sits at
        // index 1.
        assertEquals(2, penalties.adapter.getItemCount());
        assertEquals("복장 불량", StudentListActivityTest.text(StudentListActivityTest.row(penalties.recyclerView, 1), R.id.tv_penalty));
    }

    @Test
    public void certificateCodesRecordTheCertificate() throws Exception {
        answer(scanner(true), "20301");
        assertEquals("김민준 학생에게 입실증 (종례)을 발급했습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownStudentShowsTheRefusal() throws Exception {
        answer(scanner(false), "99999");
        assertEquals("등록되지 않은 학생입니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledScanFinishes() throws Exception {
        answer(scanner(false), null); // times out unless ScanQR finishes
    }
}
