package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
        Intent camera = shadowOf(scanQR).getNextStartedActivityForResult().intent;
        shadowOf(scanQR).receiveResult(camera, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, contents));
        idleUntil(scanQR::isFinishing);
    }

    @Test
    public void scannedStudentGetsThePenaltyAndTheServerMessageShows() throws Exception {
        answer(scanner(false), "20301");
        assertEquals("김민준 학생에게 복장 불량 (-2점)을 기록했습니다.", ShadowToast.getTextOfLatestToast());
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
