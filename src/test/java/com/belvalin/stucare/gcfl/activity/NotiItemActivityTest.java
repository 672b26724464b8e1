/*
 * Checks that NotiItemActivity shows a notice's text, date and link, opening the first row through
 * NotiActivityTest's helpers. The link is a TextView whose click starts an ACTION_VIEW intent for
 * the URL, and it is hidden when the notice has no link title.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;

public class NotiItemActivityTest extends PortalTestBase {

    /**
     * Opens row 0 of the list chosen by menuId and returns the detail screen it started.
     */
    static NotiItemActivity detail(String id, String pwd, String type, int menuId) throws InterruptedException {
        NotiActivity noti = NotiActivityTest.notices(id, pwd, type, menuId);
        NotiActivityTest.tap(noti.recyclerView, 0);
        return open(noti, NotiItemActivity.class);
    }

    static String text(NotiItemActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextDateAndLink() throws Exception {
        NotiItemActivity item = detail("teacher1", "teach1234", "교사", R.id.action_noti);
        assertEquals("중간고사는 4월 22일부터 26일까지 치러집니다.", text(item, R.id.tv_notice_item_content));
        assertEquals("2024-04-01 09:00", text(item, R.id.tv_notice_item_date));
        assertEquals("시험 시간표", text(item, R.id.tv_notice_item_url));

        item.findViewById(R.id.tv_notice_item_url).performClick();
        // The click hands the URL to any app that handles ACTION_VIEW rather than opening a screen
        // of this app.
        Intent view = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.school.example/gcfl/exam.php", view.getDataString());
    }

    @Test
    public void linkHiddenWhenItsTitleIsEmpty() throws Exception {
        // The student's private notice has an empty link title, so the link view is GONE rather
        // than shown blank.
        NotiItemActivity item = detail("20301", "stu1234", "학생", R.id.action_person);
        assertEquals("4월 12일 점심시간에 상담실로 오세요.", text(item, R.id.tv_notice_item_content));
        assertEquals(View.GONE, item.findViewById(R.id.tv_notice_item_url).getVisibility());
    }
}
