/*
 * Checks NotiActivity's notice list, filled from the portal, and which screen each row opens.
 * notices() signs in, picks an action-bar item, opens the notice screen, waits for the adapter and
 * then gives the RecyclerView a size so its rows get view holders. tap() clicks a row by adapter
 * position, and NotiItemActivityTest reuses both helpers. In teacher1's list, row 0 opens the
 * detail screen, row 1 the newsletter screen, and rows 2 and 3 EmptyActivity with a page built
 * from the signed-in user's ID, password and type.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class NotiActivityTest extends PortalTestBase {

    /** Signs in, picks the menu item and waits for the notice list to fill. */
    static NotiActivity notices(String id, String pwd, String type, int menuId) throws InterruptedException {
        MainActivity main = signIn(id, pwd, type);
        main.onCreateOptionsMenu(new RoboMenu(main));
        shadowOf(main).clickMenuItem(menuId);
        NotiActivity noti = open(main, NotiActivity.class);
        // The list is fetched after the screen opens, so the test waits for the adapter rather
        // than assuming it after the click.
        idleUntil(() -> noti.notiAdapter != null);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null; 720 by 1280 gives the rows room to be
        // bound.
        noti.recyclerView.measure(0, 0);
        noti.recyclerView.layout(0, 0, 720, 1280);
        return noti;
    }

    static void tap(RecyclerView list, int row) {
        // Only rows bound within the area set in notices() have a holder; any other position
        // returns null here and throws.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void listFillsAndANoticeOpensItsDetail() throws Exception {
        NotiActivity noti = notices("teacher1", "teach1234", "교사", R.id.action_noti);
        // teacher1 has four notices, and the first is the detail-type notice opened below.
        assertEquals(4, noti.notiAdapter.getItemCount());
        TextView title = noti.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_noti_title);
        assertEquals("중간고사 일정 안내", title.getText().toString());

        tap(noti.recyclerView, 0);
        // The detail screen receives the content, date, link title and link URL as String extras.
        Intent intent = open(noti, NotiItemActivity.class).getIntent();
        assertEquals("중간고사는 4월 22일부터 26일까지 치러집니다.", intent.getStringExtra("content"));
        assertEquals("2024-04-01 09:00", intent.getStringExtra("date"));
        assertEquals("시험 시간표", intent.getStringExtra("urlTitle"));
        assertEquals("http://www.school.example/gcfl/exam.php", intent.getStringExtra("url"));
    }

    @Test
    public void otherTypesOpenTheNewsletterOrTheirPage() throws Exception {
        NotiActivity noti = notices("teacher1", "teach1234", "교사", R.id.action_noti);
        tap(noti.recyclerView, 1);
        assertEquals("letter_2024_04.pdf", open(noti, TonsinmunActivity.class).getIntent().getStringExtra("fileName"));
        tap(noti.recyclerView, 2);
        // Row 2's page sends the notice id with the user's ID, password and type; row 3's page
        // sends type, ID and password in a different order.
        assertEquals("http://www.school.example/gcfl/fcm/fcm_content2.php?id=103&id_name=teacher1&pass=teach1234&type=teacher",
                open(noti, EmptyActivity.class).getIntent().getStringExtra("page"));
        tap(noti.recyclerView, 3);
        assertEquals("http://www.school.example/gcfl/notice/student_list.php?type=teacher&id=teacher1&pass=teach1234",
                open(noti, EmptyActivity.class).getIntent().getStringExtra("page"));
    }

    @Test
    public void reservedCharactersInThePasswordReachThePageIntact() throws Exception {
        // The same encoding check as in MainActivityTest, applied to the page built for row 2.
        MainActivityTest.changePassword("teacher1", "teach1234", "t&1#");
        NotiActivity noti = notices("teacher1", "t&1#", "교사", R.id.action_noti);
        tap(noti.recyclerView, 2);
        Uri page = Uri.parse(open(noti, EmptyActivity.class).getIntent().getStringExtra("page"));
        assertEquals("t&1#", page.getQueryParameter("pass"));
        assertEquals("teacher", page.getQueryParameter("type"));
    }

    @Test
    public void privateNoticesShowTheUsersOwn() throws Exception {
        NotiActivity noti = notices("20301", "stu1234", "학생", R.id.action_person);
        // The private list for this student holds exactly one notice.
        assertEquals(1, noti.notiAdapter.getItemCount());
        assertEquals("4월 12일 점심시간에 상담실로 오세요.", noti.notiAdapter.notiList.get(0).content);
    }
}
