package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TimerActivityTest extends PortalTestBase {

    private TimerActivity timer;

    @Before
    public void openTimer() throws Exception {
        // Signs in as a student, since the saved study time is looked up under this user's id.
        MainActivity main = signIn("20301", "stu1234", "학생");
        main.findViewById(R.id.ImageView_studytime).performClick();
        timer = open(main, TimerActivity.class);
    }

    private void click(int id) {
        timer.findViewById(id).performClick();
    }

    private static void wait(int seconds) {
        // idleFor moves Robolectric's clock forward and runs whatever fell due, so 30 seconds pass
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }

    @Test
    public void savesEachSubjectInItsSlotShowsTheTotalAndResets() throws Exception {
        click(R.id.startChronometer_kor);
        wait(30);
        click(R.id.pauseChronometer_kor);
        wait(100);
        click(R.id.startChronometer_kor);
        // the display follows on each start: the paused 100 s are not counted
        assertEquals("00:00:30", text(R.id.chronometer_kor));
        assertEquals("00:00:30", text(R.id.chronometer_tot));
        wait(20);
        click(R.id.pauseChronometer_kor);
        click(R.id.startChronometer_math);
        wait(60);
        click(R.id.pauseChronometer_math);

        click(R.id.save);
        // kor ran 30 + 20 = 50 s and math ran 60 s. The total is 110 s, shown as 0 hours, 1
        // minute, 50 seconds.
        assertEquals("0시간 1분 50초를 서버로 전송해서 저장합니다.", text(R.id.chronometer_view));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("공부 시간을 전송했습니다.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("{\"total\":110,\"kor\":50,\"eng\":0,\"math\":60,\"sci\":0,\"soc\":0,\"etc\":0}",
                portal.user("20301").getJSONObject("studytime").toString());

        click(R.id.startChronometer_kor);
        // After a successful save, a new start begins at zero for both the subject and the total.
        assertEquals("00:00:00", text(R.id.chronometer_kor));
        assertEquals("00:00:00", text(R.id.chronometer_tot));
    }

    @Test
    public void failedSaveKeepsTheTimeForTheNextSave() throws Exception {
        click(R.id.startChronometer_kor);
        wait(40);
        click(R.id.pauseChronometer_kor);
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket is closed when the try ends, so nothing listens on that port any more.
            // HTTPS connections through it are refused.
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort())); // the portal can't be reached
        }
        click(R.id.save);
        // The failed request is given real time to finish before the looper runs what it posted.
        // The failure shows no dialog.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        System.setProperty("https.proxyPort", String.valueOf(portal.tlsPort()));
        click(R.id.save);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(40, portal.user("20301").getJSONObject("studytime").getInt("kor"));
    }

    @Test
    public void onlyOneSubjectRunsAndSavingWaitsForPause() {
        click(R.id.startChronometer_kor);
        click(R.id.startChronometer_math);
        // Math's start stays shown and its pause stays hidden, so the second start, made while kor
        // was running, had no effect.
        assertEquals(View.VISIBLE, timer.findViewById(R.id.startChronometer_math).getVisibility());
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.pauseChronometer_math).getVisibility());
        wait(10);
        click(R.id.save);
        // A save while a chronometer runs writes nothing to chronometer_view.
        assertEquals("", text(R.id.chronometer_view));
        click(R.id.pauseChronometer_kor);
        wait(10);
        click(R.id.save);
        // Only the 10 s before the pause count. The 10 s after it are not added.
        assertEquals("0시간 0분 10초를 서버로 전송해서 저장합니다.", text(R.id.chronometer_view));
    }
}
