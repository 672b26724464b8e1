package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class QRmainActivityTest extends PortalTestBase {

    /** Signs in, opens the QR menu from the action bar and waits for the penalty items. */
    static QRmainActivity qrMenu(String id, String pwd, String type) throws InterruptedException {
        MainActivity main = signIn(id, pwd, type);
        main.onCreateOptionsMenu(new RoboMenu(main));
        shadowOf(main).clickMenuItem(R.id.action_qr);
        QRmainActivity qr = open(main, QRmainActivity.class);
        Spinner penalties = qr.findViewById(R.id.spinner_penalty);
        idleUntil(() -> penalties.getAdapter() != null && penalties.getAdapter().getCount() == 3);
        return qr;
    }

    /** Picks rows of the penalty, certificate and class-time spinners (-1: left alone). */
    static void choose(QRmainActivity qr, int... rows) {
        int[] ids = {R.id.spinner_penalty, R.id.spinner_certificate, R.id.spinner_classtime};
        for (int i = 0; i < rows.length; i++) if (rows[i] >= 0) ((Spinner) qr.findViewById(ids[i])).setSelection(rows[i]);
        later(100);
    }

    /** Lets the given time pass on the main looper (timers, delayed posts). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Teacher's QR menu, penalty row 1 (복장 불량) chosen, its button clicked. */
    static PenaltyScanActivity penaltyScan(String id, String pwd, String type) throws InterruptedException {
        QRmainActivity qr = qrMenu(id, pwd, type);
        choose(qr, 1);
        qr.findViewById(R.id.btn_Penaltyscan).performClick();
        return open(qr, PenaltyScanActivity.class);
    }

    /** Certificate row 2 (입실증 발급, code 7) and class time row 8 (종례, code 11) chosen, its button clicked. */
    static CertificateScanActivity certificateScan(String id, String pwd, String type) throws InterruptedException {
        QRmainActivity qr = qrMenu(id, pwd, type);
        choose(qr, -1, 2, 8);
        qr.findViewById(R.id.btn_certificatescan).performClick();
        return open(qr, CertificateScanActivity.class);
    }

    @Test
    public void penaltyItemsFromThePortalAndEachButtonCarriesTheCurrentChoice() throws Exception {
        QRmainActivity qr = qrMenu("teacher1", "teach1234", "교사");
        choose(qr, 1, 2, 8);
        qr.findViewById(R.id.btn_Penaltyscan).performClick();
        Intent penalty = shadowOf(qr).getNextStartedActivity();
        assertEquals("2", penalty.getStringExtra("penaltyCode"));
        assertEquals("복장 불량", penalty.getStringExtra("penaltyName"));

        qr.findViewById(R.id.btn_certificatescan).performClick();
        Intent certificate = shadowOf(qr).getNextStartedActivity();
        assertEquals(7, certificate.getSerializableExtra("certificateCode"));
        assertEquals("입실증 발급", certificate.getStringExtra("certificateName"));
        assertEquals(11, certificate.getSerializableExtra("classTimeCode"));
        assertEquals("종례", certificate.getStringExtra("classTimeName"));
    }
}
