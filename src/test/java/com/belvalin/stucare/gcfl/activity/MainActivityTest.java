/*
 * Signs in through PortalTestBase and exercises MainActivity's tiles, action-bar items, logout,
 * back handling and notification-permission request. The @Before hook grants POST_NOTIFICATIONS
 * for every test, so a permission request appears only where a test denies it first. Some tiles
 * start their screen at once, while others wait for a check request to the portal. Tests for the
 * second kind wait with peekNextStartedActivity, which leaves the intent in place, before taking
 * it with next(). changePassword is shared with NotiActivityTest to change the portal's password
 * before or after a sign-in.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends PortalTestBase {

    /**
     * Domain plus school path, matching the userDomain and userUrl values that LoginActivityTest
     * expects in the preferences.
     */
    static final String SCHOOL = "http://www.school.example/gcfl";

    @Before
    public void notificationsAllowed() {
        // notificationPermissionAskedAndAnswered overrides this grant by denying the same
        // permission before it signs in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    static Intent next(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen, or null once none remain.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Changes the password at the portal through the app's change screen. */
    static void changePassword(String id, String old, String now) throws InterruptedException {
        // Fills the ID, the old password and both new-password fields with the same value so they
        // match.
        ChangepassActivity change = Robolectric.buildActivity(ChangepassActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_changeid)).setText(id);
        ((EditText) change.findViewById(R.id.et_changepass)).setText(old);
        ((EditText) change.findViewById(R.id.et_newpass)).setText(now);
        ((EditText) change.findViewById(R.id.et_newpass2)).setText(now);
        change.findViewById(R.id.btn_change).performClick();
        // The portal confirms the change asynchronously. The screen finishes once that is done,
        // and the LoginActivity it starts shows the user is sent back to sign in.
        idleUntil(change::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uncheckedTilesOpenAtOnce() throws Exception {
        MainActivity main = signIn("20301", "stu1234", "학생");
        main.findViewById(R.id.ImageView_hompage).performClick();
        EmptyActivity page = open(main, EmptyActivity.class);
        assertEquals(SCHOOL + "/index.php", shadowOf(page.webView).getLastLoadedUrl());

        main.findViewById(R.id.ImageView_graduate).performClick();
        // The page URL carries ID, type and password as query parameters; the type is the stored
        // English value `student`, not the label passed to signIn.
        assertEquals(SCHOOL + "/susy/main.php?id=20301&type=student&pass=stu1234", next(main).getStringExtra("page"));

        main.findViewById(R.id.ImageView_studytime).performClick();
        Intent timer = next(main);
        assertEquals(TimerActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals("20301", timer.getStringExtra("userId"));
        assertEquals("stu1234", timer.getStringExtra("userPwd"));
        assertEquals("gcfl", timer.getStringExtra("userCode"));
    }

    @Test
    public void reservedCharactersInThePasswordReachThePageIntact() throws Exception {
        // The password holds &, = and #. An unencoded & would start a new parameter and # would
        // start the fragment, so reading `pass` back intact only works if the page URL encodes
        // them.
        changePassword("20301", "stu1234", "a&b=c#d");
        MainActivity main = signIn("20301", "a&b=c#d", "학생");
        main.findViewById(R.id.ImageView_graduate).performClick();
        Uri page = Uri.parse(next(main).getStringExtra("page"));
        assertEquals("a&b=c#d", page.getQueryParameter("pass"));
        assertEquals("student", page.getQueryParameter("type"));
    }

    @Test
    public void checkedTilesOpenAfterTheCheck() throws Exception {
        MainActivity main = signIn("teacher1", "teach1234", "교사");
        main.findViewById(R.id.ImageView_enroll).performClick();
        // Right after the click nothing has started: the check request must answer first, then the
        // success toast shows and the page opens.
        assertNull(shadowOf(main).peekNextStartedActivity());
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("인증되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(SCHOOL + "/mb/main.php?id=teacher1&type=teacher&pass=teach1234", next(main).getStringExtra("page"));

        main.findViewById(R.id.ImageView_survey).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The survey tile also waits for the check, but it opens StudentListActivity for this
        // teacher rather than a web page.
        assertEquals(StudentListActivity.class.getName(), next(main).getComponent().getClassName());
    }

    static long dispatchers() {
        // Counts live Volley NetworkDispatcher threads. Each started RequestQueue adds its own
        // dispatchers, so an unchanged count means no new queue was started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void repeatedChecksStartNoNewQueue() throws Exception {
        MainActivity main = signIn("teacher1", "teach1234", "교사");
        long before = dispatchers();
        // Three clicks, each sending a check; if a click started its own queue, the count would
        // grow with every click.
        for (int i = 0; i < 3; i++) main.findViewById(R.id.ImageView_admin).performClick();
        assertEquals(before, dispatchers());
    }

    @Test
    public void refusedCheckToastsTheMessage() throws Exception {
        MainActivity main = signIn("20301", "stu1234", "학생");
        // the password is changed at the portal after this sign-in
        changePassword("20301", "stu1234", "new5678");

        main.findViewById(R.id.ImageView_admin).performClick();
        // Waits for the refusal's opening text, because the welcome toast from the sign-in stays
        // the latest until the check answers.
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("사용자"));
        assertEquals("사용자 정보가 일치하지 않습니다.\n 로그아웃 후 다시 로그인 하셔야 합니다.", ShadowToast.getTextOfLatestToast());
        // A refused check opens no screen.
        assertNull(next(main));
    }

    @Test
    public void logoutClearsThePreferences() throws Exception {
        MainActivity main = signIn("20301", "stu1234", "학생");
        main.findViewById(R.id.logout).performClick();
        // Logout empties the whole `auto` file, not only the sign-in keys.
        assertTrue(main.getSharedPreferences("auto", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(main.isFinishing());
        assertEquals("로그아웃.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = signIn("20301", "stu1234", "학생");
        main.onBackPressed();
        assertEquals("한 번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.backPressHelper.backKeyPressedTime -= 2100; // it reads System.currentTimeMillis: the first press is now 2.1 s ago
        main.onBackPressed();
        // More than two seconds had passed, so the previous press counted as a new first press and
        // only showed the toast again; this one falls within the window and finishes.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationPermissionAskedAndAnswered() throws Exception {
        // Denying here replaces the @Before grant, so after the sign-in MainActivity requests the
        // permission itself.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = signIn("20301", "stu1234", "학생");
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        // The test expects request code 2200, and the result calls below pass the same code so the
        // activity handles them.
        assertEquals(2200, first.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, first.requestedPermissions[0]);

        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        main.onRequestPermissionsResult(2200, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("푸시 알림 권한이 허가되어 있습니다.", ShadowToast.getTextOfLatestToast());
        // A granted answer requests nothing new, so the last recorded request is still the first
        // one.
        assertEquals(first, shadowOf(main).getLastRequestedPermission());

        main.onRequestPermissionsResult(2200, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("아직 푸시 알림 권한이 허가되지 않았습니다.", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // A denial asks again, which is recorded as a separate request object.
        assertNotSame(first, again);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, again.requestedPermissions[0]);
    }

    @Test
    public void notificationPermissionNotAskedWhereGranted() throws Exception {
        MainActivity main = signIn("20301", "stu1234", "학생");
        // The permission is already granted by the @Before hook, so no request is made at all.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void actionBarItemsOpenTheirScreens() throws Exception {
        MainActivity main = signIn("20301", "stu1234", "학생");
        // The menu is inflated by hand into a RoboMenu so clickMenuItem can find the item IDs.
        main.onCreateOptionsMenu(new RoboMenu(main));
        int[] items = {R.id.action_qr, R.id.action_qrcode, R.id.action_noti, R.id.action_person};
        Class<?>[] screens = {QRmainActivity.class, CreateQR.class, NotiActivity.class, NotiActivity.class};
        // The three arrays line up by index. The two notice items both open NotiActivity and
        // differ only in the `page` extra, while the QR items carry no page.
        String[] pages = {null, null, "notiListView.php", "notiPrivateListView.php"};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            Intent intent = next(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(pages[i], intent.getStringExtra("page"));
        }
    }
}
