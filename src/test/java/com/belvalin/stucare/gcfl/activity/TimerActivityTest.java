package com.belvalin.stucare.gcfl.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TimerActivityTest extends PortalTestBase {

    private TimerActivity timer;
    private HttpServer relay;
    private String form;

    @Before
    public void openTimer() throws Exception {
        MainActivity main = signIn("20301", "stu1234", "학생");
        main.findViewById(R.id.ImageView_studytime).performClick();
        timer = open(main, TimerActivity.class);
    }

    @After
    public void stopRelay() {
        if (relay != null) relay.stop(0);
    }

    private void click(int id) {
        timer.findViewById(id).performClick();
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }

    /** Puts a relay between the app and the stand-in that keeps the last form the app sent (the app shows only the total). */
    private void relayForms() throws Exception {
        InetSocketAddress stand = new InetSocketAddress(InetAddress.getLoopbackAddress(), portal.port());
        relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relay.createContext("/", ex -> {
            form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(new Proxy(Proxy.Type.HTTP, stand));
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
            byte[] answer = c.getInputStream().readAllBytes();
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        relay.start();
        System.setProperty("http.proxyPort", String.valueOf(relay.getAddress().getPort()));
    }

    @Test
    public void savesEachSubjectInItsSlotShowsTheTotalAndResets() throws Exception {
        relayForms();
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
        assertEquals("0시간 1분 50초를 서버로 전송해서 저장합니다.", text(R.id.chronometer_view));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("공부 시간을 전송했습니다.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        List<String> sent = Arrays.asList(form.split("&"));
        assertTrue(form, sent.containsAll(Arrays.asList("total=110", "kor=50", "math=60", "eng=0", "sci=0", "soc=0", "etc=0")));

        click(R.id.startChronometer_kor);
        assertEquals("00:00:00", text(R.id.chronometer_kor));
        assertEquals("00:00:00", text(R.id.chronometer_tot));
    }

    @Test
    public void onlyOneSubjectRunsAndSavingWaitsForPause() {
        click(R.id.startChronometer_kor);
        click(R.id.startChronometer_math);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.startChronometer_math).getVisibility());
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.pauseChronometer_math).getVisibility());
        wait(10);
        click(R.id.save);
        assertEquals("", text(R.id.chronometer_view));
        click(R.id.pauseChronometer_kor);
        wait(10);
        click(R.id.save);
        assertEquals("0시간 0분 10초를 서버로 전송해서 저장합니다.", text(R.id.chronometer_view));
    }
}
