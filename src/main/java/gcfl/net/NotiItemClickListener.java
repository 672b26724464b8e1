/*
 * Turns a tap on a notice row into a screen change. The notice type picks the target. Type 0 opens
 * NotiItemActivity with the notice text and link, and type 1 opens TonsinmunActivity with its link
 * and file data. Types 2, 3, 4 and 9 open EmptyActivity with a page URL built from the response
 * listener's base URL, base path and user credentials, and any other type does nothing. All state
 * comes from the NotiListResponseListener passed in, which also supplies the activity used to
 * start each screen.
 */
package gcfl.net;

import android.content.Intent;
import android.net.Uri;

import com.belvalin.stucare.gcfl.activity.EmptyActivity;
import com.belvalin.stucare.gcfl.activity.NotiItemActivity;
import com.belvalin.stucare.gcfl.activity.TonsinmunActivity;

import noti.NotiAdapter;

public class NotiItemClickListener implements NotiAdapter.OnItemClickListener {

        public final NotiListResponseListener notiHandler;

        public NotiItemClickListener(NotiListResponseListener responseListener) {
            notiHandler = responseListener;
        }

        @Override
        public void onItemClick(String content, String date, Integer type, Integer alarmID,
                                String urlTitle, String url, String tongsinUrlTitle,
                                String linkUrl, String fileName) {
            Intent intent = null;
            String page_url;

            // type is an Integer, and comparing it with == 0 unboxes it, so a null type throws
            // NullPointerException here.
            if (type == 0) {
                intent = new Intent(notiHandler.activity, NotiItemActivity.class);

                intent.putExtra("content", content);
                intent.putExtra("date", date);
                intent.putExtra("urlTitle", urlTitle);
                intent.putExtra("url", url);

                notiHandler.activity.startActivity(intent);
            } else if (type == 1) {
                intent = new Intent(notiHandler.activity, TonsinmunActivity.class);

                intent.putExtra("date", date);
                intent.putExtra("url_title", tongsinUrlTitle);
                intent.putExtra("link_url", linkUrl);
                intent.putExtra("fileName", fileName);

                notiHandler.activity.startActivity(intent);
            } else {
                if (type == 2) {
                    // For example, alarmID 42 puts id=42 in the query. The user id and password
                    // are percent-encoded by Uri.encode, but userType is appended exactly as
                    // stored. A null alarmID would throw when it is unboxed for Integer.toString.
                    page_url = notiHandler.baseUrl + notiHandler.basePath +
                            "/fcm/fcm_content2.php?id=" + Integer.toString(alarmID) +
                            "&id_name=" + Uri.encode(notiHandler.userId) + "&pass=" + Uri.encode(notiHandler.userPass) +
                            "&type=" + notiHandler.userType;

                    intent = new Intent(notiHandler.activity, EmptyActivity.class);
                } else if (type == 3) {
                    page_url = notiHandler.baseUrl + notiHandler.basePath +
                            "/fcm/fcm_content2.php?id=" + Integer.toString(alarmID) +
                            "&id_name=" + Uri.encode(notiHandler.userId) + "&pass=" + Uri.encode(notiHandler.userPass) +
                            "&type=" + notiHandler.userType;

                    intent = new Intent(notiHandler.activity, EmptyActivity.class);
                } else if (type == 4) {
                    page_url = notiHandler.baseUrl + notiHandler.basePath +
                            "/fcm/fcm_content2.php?id=" + Integer.toString(alarmID) +
                            "&id_name=" + Uri.encode(notiHandler.userId) + "&pass=" + Uri.encode(notiHandler.userPass) +
                            "&type=" + notiHandler.userType;

                    intent = new Intent(notiHandler.activity, EmptyActivity.class);
                } else if (type == 9) {
                    // This query puts type first and sends no alarm id.
                    page_url = notiHandler.baseUrl + notiHandler.basePath +
                            "/notice/student_list.php?type=" + notiHandler.userType +
                            "&id=" + Uri.encode(notiHandler.userId) + "&pass=" + Uri.encode(notiHandler.userPass);

                    intent = new Intent(notiHandler.activity, EmptyActivity.class);
                } else {
                    // An unknown type returns before any intent is created, so no screen is
                    // started.
                    return;
                }

                // The generic screen receives only the finished URL, under the "page" extra.
                intent.putExtra("page", page_url);
                notiHandler.activity.startActivity(intent);
            }
        }
    }
