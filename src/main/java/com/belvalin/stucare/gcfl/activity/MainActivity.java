/*
 * Serves as the home screen for a logged-in user. It reads the saved login values from the "auto"
 * preferences once in onCreate and connects each image tile to a destination. Most tiles first
 * send a TypePassCheckRequest through the shared request queue. Only when the JSON reply has
 * success true do they open a screen, usually a server page in EmptyActivity whose URL joins
 * userDomain, userUrl, a tile path and the id, type and password. The homepage, study-time and
 * graduate tiles skip the check. Logout clears the preferences, and the action bar menu opens QR
 * and notice screens.
 */
package com.belvalin.stucare.gcfl.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.belvalin.stucare.gcfl.R;

import gcfl.net.TypePassCheckRequest;

import util.BackPressHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-tile state. Everything the listeners need is captured as final locals in onCreate,
 * so a login saved after this screen opened is not seen until the activity is created again.
 */
public class MainActivity extends AppCompatActivity {

    // One queue for the screen's requests, stopped when the screen goes.
    public RequestQueue requestQueue;

    /**
     * Receives every back press, because onBackPressed below does not call super. Whether back
     * leaves this screen depends on this helper.
     */
    public BackPressHelper backPressHelper;

    @Override
    public void onBackPressed() {
        backPressHelper.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before any listener is attached, because every checked tile adds its request to
        // this queue. It is also the queue that onDestroy stops.
        requestQueue = Volley.newRequestQueue(this);

        backPressHelper = new BackPressHelper(this);

        // Asks only when the notification permission is not already granted. The answer comes back
        // to onRequestPermissionsResult under request code 2200, which must match the case handled
        // there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2200);
        }

        // Each value is null when its key was never saved, for example after logout has cleared
        // this file. The locals are final so the click listeners below can capture them.
        SharedPreferences sharedPreferences = getSharedPreferences("auto", Activity.MODE_PRIVATE);
        // userHomepage is used as a complete address. userDomain and userUrl are only joined
        // together as the base of the other server pages.
        final String userHomepage = sharedPreferences.getString("userHomepage", null);
        final String userDomain = sharedPreferences.getString("userDomain", null);
        final String userUrl = sharedPreferences.getString("userUrl", null);
        final String userId = sharedPreferences.getString("inputId", null);
        final String userPwd = sharedPreferences.getString("inputPwd", null);
        final String userCode = sharedPreferences.getString("inputCode", null);
        // inputType is sent with every check and put into URLs without Uri.encode, unlike the id
        // and password.
        final String userType = sharedPreferences.getString("inputType", null);

        ImageView imageview = (ImageView) findViewById(R.id.ImageView_hompage);
        imageview.setClickable(true);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No server check is made for the homepage. The stored value goes to EmptyActivity
                // as the "page" extra exactly as saved, including null.
                String url = userHomepage;

                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                intent.putExtra("page", url);
                startActivity(intent);
            }
        });

        // Every checked tile follows the same pattern. A click sends the stored type, id and
        // password for validation, and nothing opens until the reply arrives.
        ImageView imageview2 = (ImageView) findViewById(R.id.ImageView_enroll);
        imageview2.setClickable(true);
        imageview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is raw, so the reply arrives as Object and is cast to String. That
                // cast requires the request to deliver its body as a string.
                final Response.Listener responseCallback = new Response.Listener() {

                    @Override
                    public void onResponse(Object data) {
                        String response = (String) data;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            // Only a literal true in "success" lets the user through. A reply that
                            // is not JSON, or lacks "success" or "message", throws JSONException
                            // and ends in the catch below.
                            if (jsonObject.getBoolean("success") == true) {
                                String message = jsonObject.getString("message");

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                //들어가야할 페이지....
                                String url = userDomain + userUrl + "/mb/main.php?id=" + Uri.encode(userId) + "&type=" + userType + "&pass=" + Uri.encode(userPwd);

                                // With userDomain "D", userUrl "/s", id "kim lee", type "T" and
                                // password "a&b", the URL above becomes
                                // D/s/mb/main.php?id=kim%20lee&type=T&pass=a%26b. It reaches
                                // EmptyActivity as the "page" extra.
                                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                                intent.putExtra("page", url);
                                startActivity(intent);


                            } else {
                                // On a false success the server message is shown with an added
                                // line asking the user to log out and log in again. The screen
                                // stays where it is.
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message + "\n 로그아웃 후 다시 로그인 하셔야 합니다.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            // Parse and key errors are only printed to the log, so to the user the
                            // tap appears to do nothing.
                            e.printStackTrace();
                        }

                    }
                };

                // The check uses the values captured at creation and does not re-read the
                // preferences.
                TypePassCheckRequest typePassCheckRequest = new TypePassCheckRequest(userType, userId, userPwd, responseCallback);
                // Each tap adds a new request, so rapid taps can open the destination more than
                // once.
                requestQueue.add(typePassCheckRequest);

            }
        });

        // Sends the same type, id and password check as the other tiles.
        ImageView imageview3 = (ImageView) findViewById(R.id.ImageView_survey);
        imageview3.setClickable(true);
        imageview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Response.Listener responseCallback = new Response.Listener() {

                    @Override
                    public void onResponse(Object data) {
                        String response = (String) data;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("success") == true) {
                                String message = jsonObject.getString("message");

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                //들어가야할 페이지....
                                Intent intent = new Intent(MainActivity.this, StudentListActivity.class);
                                // Unlike the other checked tiles, success here opens
                                // StudentListActivity with no extras instead of a server page.
                                startActivity(intent);


                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message + "\n 로그아웃 후 다시 로그인 하셔야 합니다.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };

                TypePassCheckRequest typePassCheckRequest = new TypePassCheckRequest(userType, userId, userPwd, responseCallback);
                requestQueue.add(typePassCheckRequest);

            }
        });

        // Uses the same check-then-open flow as the enroll tile. Only the path after userUrl
        // differs, here /attendance/main.php.
        ImageView imageview4 = (ImageView) findViewById(R.id.ImageView_selfstudy);
        imageview4.setClickable(true);
        imageview4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Response.Listener responseCallback = new Response.Listener() {

                    @Override
                    public void onResponse(Object data) {
                        String response = (String) data;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("success") == true) {
                                String message = jsonObject.getString("message");

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                //들어가야할 페이지....
                                String url = userDomain + userUrl + "/attendance/main.php?id=" + Uri.encode(userId) + "&type=" + userType + "&pass=" + Uri.encode(userPwd);

                                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                                intent.putExtra("page", url);
                                startActivity(intent);


                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message + "\n 로그아웃 후 다시 로그인 하셔야 합니다.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };

                TypePassCheckRequest typePassCheckRequest = new TypePassCheckRequest(userType, userId, userPwd, responseCallback);
                requestQueue.add(typePassCheckRequest);

            }
        });

        // Same flow as the enroll tile, opening /special/main.php on success.
        ImageView imageview5 = (ImageView) findViewById(R.id.ImageView_special);
        imageview5.setClickable(true);
        imageview5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Response.Listener responseCallback = new Response.Listener() {

                    @Override
                    public void onResponse(Object data) {
                        String response = (String) data;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("success") == true) {
                                String message = jsonObject.getString("message");

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                //들어가야할 페이지....
                                String url = userDomain + userUrl + "/special/main.php?id=" + Uri.encode(userId) + "&type=" + userType + "&pass=" + Uri.encode(userPwd);

                                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                                intent.putExtra("page", url);
                                startActivity(intent);


                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message + "\n 로그아웃 후 다시 로그인 하셔야 합니다.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };

                TypePassCheckRequest typePassCheckRequest = new TypePassCheckRequest(userType, userId, userPwd, responseCallback);
                requestQueue.add(typePassCheckRequest);

            }
        });

        // Same flow as the enroll tile, opening /weekdaycheck/main.php on success.
        ImageView imageview6 = (ImageView) findViewById(R.id.ImageView_attend);
        imageview6.setClickable(true);
        imageview6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Response.Listener responseCallback = new Response.Listener() {

                    @Override
                    public void onResponse(Object data) {
                        String response = (String) data;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("success") == true) {
                                String message = jsonObject.getString("message");

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                //들어가야할 페이지....
                                String url = userDomain + userUrl + "/weekdaycheck/main.php?id=" + Uri.encode(userId) + "&type=" + userType + "&pass=" + Uri.encode(userPwd);

                                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                                intent.putExtra("page", url);
                                startActivity(intent);


                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message + "\n 로그아웃 후 다시 로그인 하셔야 합니다.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };

                TypePassCheckRequest typePassCheckRequest = new TypePassCheckRequest(userType, userId, userPwd, responseCallback);
                requestQueue.add(typePassCheckRequest);

            }
        });


        // Same flow as the enroll tile, opening /penalty/main.php on success.
        ImageView imageview7 = (ImageView) findViewById(R.id.ImageView_instruct);
        imageview7.setClickable(true);
        imageview7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Response.Listener responseCallback = new Response.Listener() {

                    @Override
                    public void onResponse(Object data) {
                        String response = (String) data;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("success") == true) {
                                String message = jsonObject.getString("message");

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                //들어가야할 페이지....
                                String url = userDomain + userUrl + "/penalty/main.php?id=" + Uri.encode(userId) + "&type=" + userType + "&pass=" + Uri.encode(userPwd);

                                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                                intent.putExtra("page", url);
                                startActivity(intent);


                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message + "\n 로그아웃 후 다시 로그인 하셔야 합니다.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };

                TypePassCheckRequest typePassCheckRequest = new TypePassCheckRequest(userType, userId, userPwd, responseCallback);
                requestQueue.add(typePassCheckRequest);

            }
        });


        // Same flow as the enroll tile, opening /fcm/main.php on success.
        ImageView imageview8 = (ImageView) findViewById(R.id.ImageView_alarm);
        imageview8.setClickable(true);
        imageview8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Response.Listener responseCallback = new Response.Listener() {

                    @Override
                    public void onResponse(Object data) {
                        String response = (String) data;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("success") == true) {
                                String message = jsonObject.getString("message");

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                //들어가야할 페이지....
                                String url = userDomain + userUrl + "/fcm/main.php?id=" + Uri.encode(userId) + "&type=" + userType + "&pass=" + Uri.encode(userPwd);

                                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                                intent.putExtra("page", url);
                                startActivity(intent);


                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message + "\n 로그아웃 후 다시 로그인 하셔야 합니다.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };

                TypePassCheckRequest typePassCheckRequest = new TypePassCheckRequest(userType, userId, userPwd, responseCallback);
                requestQueue.add(typePassCheckRequest);

            }
        });

        // Same flow as the enroll tile, opening /neis/main.php on success.
        ImageView imageview9 = (ImageView) findViewById(R.id.ImageView_portfolio);
        imageview9.setClickable(true);
        imageview9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Response.Listener responseCallback = new Response.Listener() {

                    @Override
                    public void onResponse(Object data) {
                        String response = (String) data;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("success") == true) {
                                String message = jsonObject.getString("message");

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                //들어가야할 페이지....
                                String url = userDomain + userUrl + "/neis/main.php?id=" + Uri.encode(userId) + "&type=" + userType + "&pass=" + Uri.encode(userPwd);

                                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                                intent.putExtra("page", url);
                                startActivity(intent);


                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message + "\n 로그아웃 후 다시 로그인 하셔야 합니다.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };

                TypePassCheckRequest typePassCheckRequest = new TypePassCheckRequest(userType, userId, userPwd, responseCallback);
                requestQueue.add(typePassCheckRequest);

            }
        });

        // Opens TimerActivity directly, with no server check. It passes the id, password and
        // stored code as separate extras instead of a page URL.
        ImageView imageview10 = (ImageView) findViewById(R.id.ImageView_studytime);
        imageview10.setClickable(true);
        imageview10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivity.this, TimerActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userPwd", userPwd);
                intent.putExtra("userCode", userCode);

                startActivity(intent);


            }
        });


        // Builds the /susy/main.php URL in the same way as the checked tiles, but opens it without
        // a TypePassCheckRequest.
        ImageView imageview11 = (ImageView) findViewById(R.id.ImageView_graduate);
        imageview11.setClickable(true);
        imageview11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //들어가야할 페이지....
                String url = userDomain + userUrl + "/susy/main.php?id=" + Uri.encode(userId) + "&type=" + userType + "&pass=" + Uri.encode(userPwd);

                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                intent.putExtra("page", url);
                startActivity(intent);

            }
        });

        // Same flow as the enroll tile, opening /adminset/main.php. A false success keeps the user
        // on this screen with the server message.
        ImageView imageview12 = (ImageView) findViewById(R.id.ImageView_admin);
        imageview12.setClickable(true);
        imageview12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Response.Listener responseCallback = new Response.Listener() {

                    @Override
                    public void onResponse(Object data) {
                        String response = (String) data;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.getBoolean("success") == true) {
                                String message = jsonObject.getString("message");

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                                //들어가야할 페이지....
                                String url = userDomain + userUrl + "/adminset/main.php?id=" + Uri.encode(userId) + "&type=" + userType + "&pass=" + Uri.encode(userPwd);

                                Intent intent = new Intent(MainActivity.this, EmptyActivity.class);
                                intent.putExtra("page", url);
                                startActivity(intent);


                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message + "\n 로그아웃 후 다시 로그인 하셔야 합니다.", Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };

                TypePassCheckRequest typePassCheckRequest = new TypePassCheckRequest(userType, userId, userPwd, responseCallback);
                requestQueue.add(typePassCheckRequest);

            }
        });


        // clear removes every key in the "auto" file, not only the login fields. commit writes
        // synchronously, so the empty store is saved before finish closes this screen.
        Button logout = (Button) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = getSharedPreferences("auto", Activity.MODE_PRIVATE);
                SharedPreferences.Editor autoLogin = sharedPreferences.edit();
                autoLogin.clear();
                autoLogin.commit();

                Toast.makeText(MainActivity.this, "로그아웃.", Toast.LENGTH_SHORT).show();
                finish();

            }
        });

    }


    /**
     * Returning true makes the items from actionbar_actions appear in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.actionbar_actions, menu);

        return true;
    }

    /**
     * Each handled item starts a screen and returns true, and any other item goes to the
     * superclass. The QR items start their screens without extras.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_qr) {

            Intent intent = new Intent(this, QRmainActivity.class);
            startActivity(intent);

            return true;

        }

        if (id == R.id.action_qrcode) {

            Intent intent = new Intent(this, CreateQR.class);
            startActivity(intent);

            return true;

        }

        // Both notice items open NotiActivity and differ only in the script name passed as "page".
        // NotiActivity appends that name to the stored domain, userUrl and /jsonPDO/.
        if (id == R.id.action_noti) {

            Intent intent = new Intent(this, NotiActivity.class);
            String url = "notiListView.php";
            intent.putExtra("page", url);
            startActivity(intent);

            return true;
        }

        if (id == R.id.action_person) {

            Intent intent = new Intent(this, NotiActivity.class);
            String url = "notiPrivateListView.php";
            intent.putExtra("page", url);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 2200, sent from onCreate, is handled here.
        switch (requestCode) {
            case 2200:

                // A denial, or an empty result array when the request was interrupted, shows a
                // notice and asks again. That repeat uses code 22000, which has no case in this
                // switch, so its answer produces no toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "푸시 알림 권한이 허가되어 있습니다.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "아직 푸시 알림 권한이 허가되지 않았습니다.", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22000);
                }

                break;


        }
    }

    @Override
    public void onDestroy() {
        // Stops the queue created in onCreate before the activity is torn down. Requests still
        // waiting in it are no longer dispatched.
        requestQueue.stop();
        super.onDestroy();
    }
}
