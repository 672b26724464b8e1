/*
 * Tests the newsletter screen that a parent reaches by tapping the second notice. The screen shows
 * the PDF in a WebView through Google Docs' embedded viewer, and a link opens EmptyActivity with
 * the page address. Its download button hands the PDF to DownloadManager for Download/StucareData
 * under a file name with digits in it. The download depends on the storage permission. When the
 * permission is granted the request is queued without asking, and when it is missing it is
 * requested with code 100. When a rationale should be shown, a toast appears instead of a request.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class TonsinmunActivityTest extends PortalTestBase {

    /**
     * The tests compare both the viewer URL and the download request against this address.
     */
    static final String PDF = "http://www.school.example/gcfl/data/letter_2024_04.pdf";

    static TonsinmunActivity newsletter() throws InterruptedException {
        NotiActivity noti = NotiActivityTest.notices("parent1", "par1234", "학부모", R.id.action_noti);
        // Tapping row 1 is expected to start TonsinmunActivity, which open then takes.
        NotiActivityTest.tap(noti.recyclerView, 1);
        return open(noti, TonsinmunActivity.class);
    }

    static ShadowDownloadManager downloads(TonsinmunActivity a) {
        return shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void showsThePdfViewerAndTheLink() throws Exception {
        TonsinmunActivity letter = newsletter();
        // Uri.encode percent-escapes the ':' and '/' of the PDF address so that it fits as the
        // value of the url query parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(PDF),
                shadowOf(letter.webView).getLastLoadedUrl());
        TextView link = letter.findViewById(R.id.link_btn1);
        assertEquals("학교 홈페이지 공지", link.getText().toString());
        link.performClick();
        assertEquals("http://www.school.example/gcfl/notice.php",
                open(letter, EmptyActivity.class).getIntent().getStringExtra("page"));
    }

    @Test
    public void downloadGoesToStucareData() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TonsinmunActivity letter = newsletter();
        letter.findViewById(R.id.btn_download).performClick();
        assertNull(shadowOf(letter).getLastRequestedPermission());
        ShadowDownloadManager downloads = downloads(letter);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(PDF, request.getUri().toString());
        String dest = request.getDestination().getPath();
        // The digits in the name vary, so only their shape is checked: eight digits, a dash, then
        // six digits before .pdf.
        assertTrue(dest, dest.matches(".*/Download/StucareData/가정통신문\\d{8}-\\d{6}\\.pdf"));
    }

    @Test
    public void storagePermissionAskedWhereMissing() throws Exception {
        TonsinmunActivity letter = newsletter();
        letter.findViewById(R.id.btn_download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(letter).getLastRequestedPermission().requestedPermissions[0]);
        // The screen asks for the permission under request code 100.
        assertEquals(100, shadowOf(letter).getLastRequestedPermission().requestCode);

        TonsinmunActivity again = newsletter();
        // This screen is told that a rationale should be shown, so it shows the toast and requests
        // nothing.
        shadowOf(again.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        again.findViewById(R.id.btn_download).performClick();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("저정 공간 권한에 접근을 허용해주어야 앱을 이용하실 수 있습니다.", ShadowToast.getTextOfLatestToast());
    }
}
