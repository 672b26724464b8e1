/*
 * Shows a notice PDF inside a WebView through an online document viewer and lets the user save it.
 * The remote address is built from a stored domain and path plus a file name passed in the intent.
 * The constructor fixes a timestamped local target path. onCreate reads preferences and extras,
 * configures the WebView, and wires a title link that opens another activity. It also wires a
 * download button that checks the storage permission and then queues the remote file with the
 * system download manager to that path.
 */
package com.belvalin.stucare.gcfl.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalin.stucare.gcfl.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TonsinmunActivity extends AppCompatActivity{

    private static final String TAG = "ContentValues";

    public WebView webView;
    public WebSettings webSettings;


    public TextView titleView;

    public DownloadManager downloadManager;
    public String fileName;
    public String filePath;

    /**
     * The name is stamped once, when the activity object is built, so every download from one
     * instance writes to the same path inside a subfolder of the public Downloads folder.
     */
    public TonsinmunActivity(){
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // The fixed locale keeps the stamp's formatting independent of the device language; the
        // time zone is still the device default.
        SimpleDateFormat sdfnow = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.KOREA);
        String now_time = sdfnow.format(date);
        Log.d(TAG, "태그 현재시간 now_time : " + now_time);
        fileName = "가정통신문"+ now_time+".pdf";
        File Dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+"/StucareData");
        filePath = Dir.toString()+"/"+fileName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tonsinmun);

        TextView btn1 = (TextView) findViewById(R.id.link_btn1);

        getSupportActionBar().hide();
        // Domain and user path come from the private "auto" preferences and are joined with the
        // extras below to form the file's remote address.
        final SharedPreferences prefs = getSharedPreferences("auto", MODE_PRIVATE);
        String domain = prefs.getString("userDomain", null);
        String user_url = prefs.getString("userUrl", null);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        String url_title = extras.getString("url_title");
        final  String link_url = extras.getString("link_url");
        // This local fileName names the remote file and hides the field of the same name, which
        // names only the local download target.
        String fileName = extras.getString("fileName");

        webView = (WebView) findViewById(R.id.webView1);
        // The progress bar is shown at each page start and hidden at each finish.
        webView.setWebViewClient(new WebViewClient() {
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.tongsinmun_pb);
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility( View.GONE );
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility( View.VISIBLE );
            }});

        webView.setWebChromeClient(new WebChromeClient());
        webSettings = webView.getSettings();
        // With domain D, path P and file F the address is D + P + "/data/" + F; no separator is
        // added between D and P, so the stored values must supply it.
        final String viewUrl = domain+user_url+"/"+"data"+"/"+fileName;
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);


        // Show the PDF through the Google Docs viewer
        String url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(viewUrl);
        // Uri.encode escapes the whole address, including ':' and '/', so it travels as a single
        // query parameter value.
        webView.loadUrl(url);

        String btn_title = getIntent().getStringExtra("url_title");
        // btn1 and titleView are both the link_btn1 view, so an empty title hides the same view
        // that then gets the text and click handler.
        if(btn_title.equals("")){
            btn1.setVisibility(View.GONE);
        }
        titleView = (TextView)findViewById(R.id.link_btn1);
        titleView.setText(url_title);


        // Tapping the title opens EmptyActivity with link_url under the "page" extra.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(TonsinmunActivity.this, EmptyActivity.class);
                mIntent.putExtra("page",link_url);
                startActivity(mIntent);
            }
        });

        final String finalUrl = viewUrl;
        Button btn_down = (Button)findViewById(R.id.btn_download);
        btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int permssionCheck_storage = ContextCompat.checkSelfPermission(TonsinmunActivity.this,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permssionCheck_storage != PackageManager.PERMISSION_GRANTED) {
                    boolean shouldProviceRationale;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Below Marshmallow permissions are granted at install, so no rationale
                        // applies there.
                        shouldProviceRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        shouldProviceRationale = false;
                    }


                    // When a rationale applies, only a toast is shown and no new request is made;
                    // otherwise the system dialog is requested with code 100, and its answer
                    // arrives asynchronously.
                    if (shouldProviceRationale) {

                        Toast.makeText(getApplicationContext(), "저정 공간 권한에 접근을 허용해주어야 앱을 이용하실 수 있습니다.", Toast.LENGTH_SHORT).show();
                    } else {

                        ActivityCompat.requestPermissions(TonsinmunActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                    }
                    // Below Android 10 nothing may be written to the public folder before the
                    // grant, so the download waits for a tap after it; from Android 10 on the
                    // download manager writes to Downloads itself and needs no grant.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        return;
                    }
                }

                String url = finalUrl;
                Log.d(TAG, "url 주소 : " + url);
                Uri uri = Uri.parse(url);

                // Created lazily on the first tap and reused on later ones.
                if (downloadManager == null) {
                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                }

                // Creates the target subfolder on first use.
                File file = new File(filePath);
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }

                DownloadManager.Request request = new DownloadManager.Request(uri);
                uri.getPathSegments();
                request.setTitle("가정통신문 PDF 다운로드");
                request.setDescription("Downloading Summit");
                // The notification stays visible while downloading and after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The target is the path fixed in the constructor, not the remote file's name.
                request.setDestinationUri(Uri.fromFile(file));

                request.setAllowedOverMetered(true);
                // enqueue returns at once; the transfer runs in the system service, and the
                // returned id is not kept.
                downloadManager.enqueue(request);

            }
        });


    }
}
