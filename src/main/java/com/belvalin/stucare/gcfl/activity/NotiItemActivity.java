/*
 * Shows one notice from intent extras: its content and date, plus a clickable link title when the
 * urlTitle extra is non-empty. Tapping that title opens the url extra in a browser.
 */
package com.belvalin.stucare.gcfl.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvalin.stucare.gcfl.R;

public class NotiItemActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noti_item);

        TextView textView = (TextView) findViewById(R.id.tv_notice_item_content);
        TextView textView2 = (TextView) findViewById(R.id.tv_notice_item_date);
        TextView textView3 = (TextView) findViewById(R.id.tv_notice_item_url);

        textView.setText(getIntent().getStringExtra("content"));
        textView2.setText(getIntent().getStringExtra("date"));
        // The urlTitle extra must be present, because a missing extra is null and the equals call
        // then throws NullPointerException. An empty string hides the link row entirely.
        if(getIntent().getStringExtra("urlTitle").equals("")){
            textView3.setVisibility(View.GONE);
        }
        else{
            textView3.setText(getIntent().getStringExtra("urlTitle"));

            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = getIntent().getStringExtra("url");

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The view intent is limited to a single browser package, so startActivity
                    // throws ActivityNotFoundException when that package is not installed.
                    intent.setPackage("com.android.chrome");
                    startActivity(intent);
                }
            });
        }

    }
}
