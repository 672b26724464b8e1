/*
 * Runs a study timer screen with six subject stopwatches and one overall stopwatch, and sends the
 * stored times to a server. A subject can start only when no subject is running, so at most one
 * subject chronometer runs alongside the total one. Pausing stores each stopped chronometer's
 * elapsed milliseconds in a field, and the next start rebuilds the base from that offset. Saving,
 * allowed only when all subjects are paused, turns the stored offsets into whole seconds and
 * queues a SubmitTimeRequest with the user id and code from the launching intent. A successful
 * JSON reply clears every offset and base; a failed one shows a dialog and keeps the times.
 */
package com.belvalin.stucare.gcfl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalin.stucare.gcfl.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import gcfl.net.SubmitTimeRequest;

/**
 * All timer state lives in public fields that the anonymous click listeners built in onCreate read
 * and write, so every change to a flag or offset is shared across all buttons.
 */
public class TimerActivity extends AppCompatActivity {

    // One queue for the screen's requests, stopped when the screen goes.
    public RequestQueue requestQueue;
    /**
     * One chronometer per subject plus totalChronometer, which runs whenever any subject runs and
     * so adds up time across subjects.
     */
    public Chronometer totalChronometer,korChronometer,mathChronometer,engChronometer,sciChronometer,socChronometer,etcChronometer;
    /**
     * Milliseconds each chronometer had counted when it was last paused; zero until the first
     * pause and again after a successful save. These offsets, not the chronometer widgets, are
     * what gets saved.
     */
    public long totalElapsed,korElapsed,mathElapsed,engElapsed,sciElapsed,socElapsed,etcElapsed;
    /**
     * At most one of these is true at a time, because every start listener needs all six to be
     * false; the total chronometer has no flag of its own and runs exactly while one of them is
     * true.
     */
    public boolean korRunning,mathRunning,engRunning,sciRunning,socRunning,etcRunning;
    /**
     * Start and pause icons come in pairs per subject; each click swaps their visibility, so after
     * a toggle only one icon of a pair is visible.
     */
    public ImageView startKorImage,pauseKorImage,startMathImage,pauseMathImage,startEngImage,pauseEngImage,startSciImage,pauseSciImage,startSocImage,pauseSocImage,startEtcImage,pauseEtcImage;
    public ImageView saveImage;
    /**
     * Holds whichever result dialog was created last; each server reply replaces it.
     */
    public AlertDialog alertDialog;
    /**
     * Shows the hour, minute and second summary of the last time sent.
     */
    public TextView timerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        // The queue is created before any listener is set, so the save button always has a queue
        // to add to.
        requestQueue = Volley.newRequestQueue(this);

        totalChronometer = (Chronometer) findViewById(R.id.chronometer_tot);
        // The literal "00:" is put in front of the time text the chronometer formats itself.
        totalChronometer.setFormat("00:%s");
        // Setting the base to the current clock makes each display start at zero when the screen
        // opens; the same is done for every subject below.
        totalChronometer.setBase(SystemClock.elapsedRealtime());

        korChronometer = (Chronometer) findViewById(R.id.chronometer_kor);
        korChronometer.setFormat("00:%s");
        korChronometer.setBase(SystemClock.elapsedRealtime());

        mathChronometer = (Chronometer) findViewById(R.id.chronometer_math);
        mathChronometer.setFormat("00:%s");
        mathChronometer.setBase(SystemClock.elapsedRealtime());

        engChronometer = (Chronometer) findViewById(R.id.chronometer_eng);
        engChronometer.setFormat("00:%s");
        engChronometer.setBase(SystemClock.elapsedRealtime());

        sciChronometer = (Chronometer) findViewById(R.id.chronometer_sci);
        sciChronometer.setFormat("00:%s");
        sciChronometer.setBase(SystemClock.elapsedRealtime());

        socChronometer = (Chronometer) findViewById(R.id.chronometer_soc);
        socChronometer.setFormat("00:%s");
        socChronometer.setBase(SystemClock.elapsedRealtime());

        etcChronometer = (Chronometer) findViewById(R.id.chronometer_etc);
        etcChronometer.setFormat("00:%s");
        etcChronometer.setBase(SystemClock.elapsedRealtime());

        timerView = (TextView) findViewById(R.id.chronometer_view);

        startKorImage = (ImageView) findViewById(R.id.startChronometer_kor);
        pauseKorImage = (ImageView) findViewById(R.id.pauseChronometer_kor);
        startMathImage = (ImageView) findViewById(R.id.startChronometer_math);
        pauseMathImage = (ImageView) findViewById(R.id.pauseChronometer_math);
        startEngImage = (ImageView) findViewById(R.id.startChronometer_eng);
        pauseEngImage = (ImageView) findViewById(R.id.pauseChronometer_eng);
        startSciImage = (ImageView) findViewById(R.id.startChronometer_sci);
        pauseSciImage = (ImageView) findViewById(R.id.pauseChronometer_sci);
        startSocImage = (ImageView) findViewById(R.id.startChronometer_soc);
        pauseSocImage = (ImageView) findViewById(R.id.pauseChronometer_soc);
        startEtcImage = (ImageView) findViewById(R.id.startChronometer_etc);
        pauseEtcImage = (ImageView) findViewById(R.id.pauseChronometer_etc);

        ImageView rankingImage = (ImageView) findViewById(R.id.ranking);
        saveImage = (ImageView) findViewById(R.id.save);
        ImageView historyImage = (ImageView) findViewById(R.id.history);

        // Only userId and userCode are used later: the save listener captures them, and
        // getStringExtra gives null for any extra the intent lacks, which is then passed on as is.
        Intent fromMainActivityIntent = getIntent();
        String userId = fromMainActivityIntent.getStringExtra("userId");
        String userCode = fromMainActivityIntent.getStringExtra("userCode");
        String userDomain = fromMainActivityIntent.getStringExtra("userDomain");
        String userUrl = fromMainActivityIntent.getStringExtra("userUrl");
        String userType = fromMainActivityIntent.getStringExtra("userType");


        startKorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start is ignored while any subject is running, so switching subjects needs a
                // pause first; this keeps the total from being started twice.
                if (!korRunning && !mathRunning && ! engRunning && !sciRunning && !socRunning && ! etcRunning){
                    startKorImage.setVisibility(View.INVISIBLE);
                    pauseKorImage.setVisibility(View.VISIBLE);

                    // Moving the base back by the stored offset makes the chronometer resume where
                    // it stopped. For example, with korElapsed at 90000 the base is now minus 90
                    // s, so the display shows 01:30 and counts on from there.
                    totalChronometer.setBase(SystemClock.elapsedRealtime()-totalElapsed);
                    korChronometer.setBase(SystemClock.elapsedRealtime()-korElapsed);

                    totalChronometer.start();
                    korChronometer.start();
                    korRunning = true;
                }
            }
        });
        pauseKorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing does nothing unless Korean is the running subject, so pressing pause for
                // an idle subject leaves the offsets unchanged.
                if (korRunning){
                    startKorImage.setVisibility(View.VISIBLE);
                    pauseKorImage.setVisibility(View.INVISIBLE);

                    korChronometer.stop();
                    totalChronometer.stop();
                    // The offsets are read right after stop, as the clock minus the base, so the
                    // next start can restore them; the total offset is updated on every subject's
                    // pause.
                    korElapsed = SystemClock.elapsedRealtime()-korChronometer.getBase();
                    totalElapsed = SystemClock.elapsedRealtime()-totalChronometer.getBase();
                    korRunning = false;
                }
                // The toast appears on every press of this button, whether or not the subject was
                // running.
                Toast.makeText(TimerActivity.this, "진정 이대로 국어 공부 끝낼거니?", Toast.LENGTH_SHORT).show();
            }
        });
        // Same start pattern as Korean, with mathChronometer and mathElapsed.
        startMathImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!korRunning && !mathRunning && ! engRunning && !sciRunning && !socRunning && ! etcRunning){
                    startMathImage.setVisibility(View.INVISIBLE);
                    pauseMathImage.setVisibility(View.VISIBLE);

                    totalChronometer.setBase(SystemClock.elapsedRealtime()-totalElapsed);
                    mathChronometer.setBase(SystemClock.elapsedRealtime()-mathElapsed);

                    totalChronometer.start();
                    mathChronometer.start();
                    mathRunning = true;
                }
            }
        });
        // Same pause pattern as Korean, storing mathElapsed and the total offset.
        pauseMathImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mathRunning){
                    startMathImage.setVisibility(View.VISIBLE);
                    pauseMathImage.setVisibility(View.INVISIBLE);

                    mathChronometer.stop();
                    totalChronometer.stop();
                    mathElapsed = SystemClock.elapsedRealtime()-mathChronometer.getBase();
                    totalElapsed = SystemClock.elapsedRealtime()-totalChronometer.getBase();
                    mathRunning = false;
                }
                Toast.makeText(TimerActivity.this, "진정 이대로 수학 공부 끝낼거니?", Toast.LENGTH_SHORT).show();
            }
        });
        // Same start pattern for English, using engElapsed.
        startEngImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!korRunning && !mathRunning && ! engRunning && !sciRunning && !socRunning && ! etcRunning){
                    startEngImage.setVisibility(View.INVISIBLE);
                    pauseEngImage.setVisibility(View.VISIBLE);

                    totalChronometer.setBase(SystemClock.elapsedRealtime()-totalElapsed);
                    engChronometer.setBase(SystemClock.elapsedRealtime()-engElapsed);

                    totalChronometer.start();
                    engChronometer.start();
                    engRunning = true;
                }
            }
        });
        // Same pause pattern for English.
        pauseEngImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (engRunning){
                    startEngImage.setVisibility(View.VISIBLE);
                    pauseEngImage.setVisibility(View.INVISIBLE);

                    engChronometer.stop();
                    totalChronometer.stop();
                    engElapsed = SystemClock.elapsedRealtime()-engChronometer.getBase();
                    totalElapsed = SystemClock.elapsedRealtime()-totalChronometer.getBase();
                    engRunning = false;
                }
                Toast.makeText(TimerActivity.this, "진정 이대로 영어 공부 끝낼거니?", Toast.LENGTH_SHORT).show();
            }
        });
        // Same start pattern for science, using sciElapsed.
        startSciImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!korRunning && !mathRunning && ! engRunning && !sciRunning && !socRunning && ! etcRunning){
                    startSciImage.setVisibility(View.INVISIBLE);
                    pauseSciImage.setVisibility(View.VISIBLE);

                    totalChronometer.setBase(SystemClock.elapsedRealtime()-totalElapsed);
                    sciChronometer.setBase(SystemClock.elapsedRealtime()-sciElapsed);

                    totalChronometer.start();
                    sciChronometer.start();
                    sciRunning = true;
                }
            }
        });
        // Same pause pattern for science.
        pauseSciImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sciRunning){
                    startSciImage.setVisibility(View.VISIBLE);
                    pauseSciImage.setVisibility(View.INVISIBLE);

                    sciChronometer.stop();
                    totalChronometer.stop();
                    sciElapsed = SystemClock.elapsedRealtime()-sciChronometer.getBase();
                    totalElapsed = SystemClock.elapsedRealtime()-totalChronometer.getBase();
                    sciRunning = false;
                }
                Toast.makeText(TimerActivity.this, "진정 이대로 과학 공부 끝낼거니?", Toast.LENGTH_SHORT).show();
            }
        });
        // Same start pattern for social studies, using socElapsed.
        startSocImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!korRunning && !mathRunning && ! engRunning && !sciRunning && !socRunning && ! etcRunning){
                    startSocImage.setVisibility(View.INVISIBLE);
                    pauseSocImage.setVisibility(View.VISIBLE);

                    totalChronometer.setBase(SystemClock.elapsedRealtime()-totalElapsed);
                    socChronometer.setBase(SystemClock.elapsedRealtime()-socElapsed);

                    totalChronometer.start();
                    socChronometer.start();
                    socRunning = true;
                }
            }
        });
        // Same pause pattern for social studies.
        pauseSocImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (socRunning){
                    startSocImage.setVisibility(View.VISIBLE);
                    pauseSocImage.setVisibility(View.INVISIBLE);

                    socChronometer.stop();
                    totalChronometer.stop();
                    socElapsed = SystemClock.elapsedRealtime()-socChronometer.getBase();
                    totalElapsed = SystemClock.elapsedRealtime()-totalChronometer.getBase();
                    socRunning = false;
                }
                Toast.makeText(TimerActivity.this, "진정 이대로 사회 공부 끝낼거니?", Toast.LENGTH_SHORT).show();
            }
        });
        // Same start pattern for the other category, using etcElapsed.
        startEtcImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!korRunning && !mathRunning && ! engRunning && !sciRunning && !socRunning && ! etcRunning){
                    startEtcImage.setVisibility(View.INVISIBLE);
                    pauseEtcImage.setVisibility(View.VISIBLE);

                    totalChronometer.setBase(SystemClock.elapsedRealtime()-totalElapsed);
                    etcChronometer.setBase(SystemClock.elapsedRealtime()-etcElapsed);

                    totalChronometer.start();
                    etcChronometer.start();
                    etcRunning = true;
                }
            }
        });
        // Same pause pattern for the other category.
        pauseEtcImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etcRunning){
                    startEtcImage.setVisibility(View.VISIBLE);
                    pauseEtcImage.setVisibility(View.INVISIBLE);

                    etcChronometer.stop();
                    totalChronometer.stop();
                    etcElapsed = SystemClock.elapsedRealtime()-etcChronometer.getBase();
                    totalElapsed = SystemClock.elapsedRealtime()-totalChronometer.getBase();
                    etcRunning = false;
                }
                Toast.makeText(TimerActivity.this, "진정 이대로 기타 공부 끝낼거니?", Toast.LENGTH_SHORT).show();
            }
        });
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving works only when every subject is paused; while one is running the click
                // does nothing and gives no message.
                if (!korRunning && !mathRunning && ! engRunning && !sciRunning && !socRunning && ! etcRunning){
                    // Each chronometer is briefly restarted from its stored offset to read the accumulated time
                    totalChronometer.setBase(SystemClock.elapsedRealtime()-totalElapsed);
                    totalChronometer.start();
                    // Right after the base is set back by the offset, the clock minus the base is
                    // about the stored offset, so each of these values matches its field within a
                    // few milliseconds.
                    long totalElapsedMillis = SystemClock.elapsedRealtime()-totalChronometer.getBase();
                    totalChronometer.stop();

                    korChronometer.setBase(SystemClock.elapsedRealtime()-korElapsed);
                    korChronometer.start();
                    long korElapsedMillis = SystemClock.elapsedRealtime()-korChronometer.getBase();
                    korChronometer.stop();

                    engChronometer.setBase(SystemClock.elapsedRealtime()-engElapsed);
                    engChronometer.start();
                    long engElapsedMillis = SystemClock.elapsedRealtime()-engChronometer.getBase();
                    engChronometer.stop();

                    mathChronometer.setBase(SystemClock.elapsedRealtime()-mathElapsed);
                    mathChronometer.start();
                    long mathElapsedMillis = SystemClock.elapsedRealtime()-mathChronometer.getBase();
                    mathChronometer.stop();

                    sciChronometer.setBase(SystemClock.elapsedRealtime()-sciElapsed);
                    sciChronometer.start();
                    long sciElapsedMillis = SystemClock.elapsedRealtime()-sciChronometer.getBase();
                    sciChronometer.stop();

                    socChronometer.setBase(SystemClock.elapsedRealtime()-socElapsed);
                    socChronometer.start();
                    long socElapsedMillis = SystemClock.elapsedRealtime()-socChronometer.getBase();
                    socChronometer.stop();

                    etcChronometer.setBase(SystemClock.elapsedRealtime()-etcElapsed);
                    etcChronometer.start();
                    long etcElapsedMillis = SystemClock.elapsedRealtime()-etcChronometer.getBase();
                    etcChronometer.stop();

                    // Integer division drops partial seconds, so 1999 ms becomes 1 s and anything
                    // under 1000 ms becomes 0.
                    int totalElapsedSecond = (int) (totalElapsedMillis/1000);
                    int korElapsedSecond = (int) (korElapsedMillis/1000);
                    int mathElapsedSecond = (int) (mathElapsedMillis/1000);
                    int engElapsedSecond = (int) (engElapsedMillis/1000);
                    int sciElapsedSecond = (int) (sciElapsedMillis/1000);
                    int socElapsedSecond = (int) (socElapsedMillis/1000);
                    int etcElapsedSecond = (int) (etcElapsedMillis/1000);

                    // The total in seconds is split for the status text. For 3725 s: hour is 1,
                    // minute starts as 3725 % 3600 = 125, second is 125 % 60 = 5, then minute
                    // becomes 125 / 60 = 2, giving 1 hour 2 minutes 5 seconds.
                    int hour = totalElapsedSecond/3600;
                    int minute = totalElapsedSecond % 3600;
                    int second = minute % 60;
                    minute /= 60;

                    // The listener is raw, so the reply arrives as Object and is cast to String
                    // before it is read as JSON.
                    Response.Listener submitTimeResponse = new Response.Listener(){
                        @Override
                        public void onResponse(Object response) {
                            String jsonString = (String) response;

                            try {
                                JSONObject responseObject = new JSONObject(jsonString);
                                // getBoolean throws JSONException if "success" is missing or not a
                                // boolean; that case goes to the catch below and no dialog is
                                // shown.
                                if (responseObject.getBoolean("success")){
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(TimerActivity.this);
                                    alertBuilder.setMessage("공부 시간을 전송했습니다.");
                                    alertBuilder.setPositiveButton("확인", null);
                                    alertDialog = alertBuilder.create();
                                    alertDialog.show();
                                    // Every counter is reset to zero once the server has stored
                                    // the time; after a failure it is kept for the next save. Both
                                    // the base and the offset are cleared so the
                                    // next start begins from zero.
                                    korChronometer.setBase(SystemClock.elapsedRealtime());
                                    korElapsed = 0;
                                    mathChronometer.setBase(SystemClock.elapsedRealtime());
                                    mathElapsed = 0;
                                    engChronometer.setBase(SystemClock.elapsedRealtime());
                                    engElapsed = 0;
                                    sciChronometer.setBase(SystemClock.elapsedRealtime());
                                    sciElapsed = 0;
                                    socChronometer.setBase(SystemClock.elapsedRealtime());
                                    socElapsed = 0;
                                    etcChronometer.setBase(SystemClock.elapsedRealtime());
                                    etcElapsed = 0;
                                    totalChronometer.setBase(SystemClock.elapsedRealtime());
                                    totalElapsed = 0;
                                }
                                else{
                                    // When the server reports failure, only a dialog is shown; the
                                    // offsets stay as they were, so the same time is sent again on
                                    // the next save.
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(TimerActivity.this);
                                    alertBuilder.setMessage("전송에 실패했습니다.");
                                    alertBuilder.setNegativeButton("확인", null);
                                    alertDialog = alertBuilder.create();
                                    alertDialog.show();
                                }

                            } catch (JSONException e) {
                                // Reply text that is not valid JSON is only logged; the user sees
                                // no dialog, and the offsets are kept.
                                e.printStackTrace();
                            }
                        }
                    };
                    // The seconds are passed in the order total, Korean, English, math, science,
                    // social studies, other, which differs from the order of the fields, so the
                    // order must be kept when editing this call.
                    SubmitTimeRequest submitTimeRequest = new SubmitTimeRequest(totalElapsedSecond, korElapsedSecond, engElapsedSecond, mathElapsedSecond, sciElapsedSecond, socElapsedSecond, etcElapsedSecond, userId, userCode, submitTimeResponse);
                    // The request runs in the background and the reply comes back on the listener
                    // above, so the text below is set before any answer is known.
                    requestQueue.add(submitTimeRequest);
                    String elapsedTimeText = hour+"시간 "+minute+"분 "+second+"초를 서버로 전송해서 저장합니다.";
                    // Clearing with null and then appending leaves only the new summary in the
                    // view.
                    timerView.setText(null);
                    timerView.append(elapsedTimeText);

                }
            }
        });


    }

    @Override
    public void onDestroy() {
        // The queue is stopped before the superclass tears down the activity, so it does not keep
        // running after the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
