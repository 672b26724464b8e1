/*
 * Drives LoginActivity under Robolectric against the portal that PortalTestBase prepares. It
 * checks what a sign-in produces: the toast, the `auto` shared preferences the app writes, and
 * whether MainActivity opens. auto() reads that app-private file, and dialogMessage() reads the
 * latest dialog's message text; RegisterActivityTest reuses dialogMessage(). The saved-sign-in
 * test writes the preferences before building the activity, because the activity acts on them
 * during setup().
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends PortalTestBase {

    /**
     * Opens the file by name through the application context, so values the activity wrote are
     * visible here without holding the activity.
     */
    static SharedPreferences auto() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("auto", Context.MODE_PRIVATE);
    }

    /**
     * Throws if no dialog has been shown yet, or if that dialog lacks the platform message view.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signInStoresPreferencesAndOpensMain() throws Exception {
        assertNotNull(signIn("teacher1", "teach1234", "교사"));
        assertEquals("박지훈님 환영합니다.", ShadowToast.getTextOfLatestToast());
        // Each key the sign-in should persist, paired with its value. The type is stored as
        // `teacher` although signIn was given the Korean label. The domain, URL, homepage and
        // school name are values the form never held.
        String[][] stored = {{"inputCode", "gcfl"}, {"inputId", "teacher1"}, {"inputPwd", "teach1234"}, {"inputType", "teacher"},
                {"userDomain", "http://www.school.example"}, {"userUrl", "/gcfl"},
                {"userHomepage", "http://www.school.example/gcfl/index.php"}, {"userSchoolName", "가온외국어고등학교"}};
        // Reads with a null default, so a key that was never written compares as null and fails
        // the assertion.
        for (String[] kv : stored) assertEquals(kv[1], auto().getString(kv[0], null));
    }

    @Test
    public void refusedSignInToastsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_id)).setText("20301");
        ((EditText) login.findViewById(R.id.et_pass)).setText("wrong");
        // The click sends a request whose answer arrives asynchronously, so the test waits for the
        // first toast before asserting.
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        // A refusal keeps the form open, starts no screen and leaves `inputId` unset in the
        // preferences.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(auto().getString("inputId", null));
    }

    @Test
    public void launcherShowsItsFormAndEmptyFieldsGetTheirDialogs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertEquals("로그인", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
        // With both fields empty, only the ID dialog appears; the password dialog shows only once
        // the ID is filled, so the assertions follow the order of the checks.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("아이디는 빈 칸일 수 없습니다", dialogMessage());
        ((EditText) login.findViewById(R.id.et_id)).setText("20301");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("비밀번호는 빈 칸일 수 없습니다", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedSignInSkipsTheForm() {
        // commit() writes synchronously, so the values exist before setup() runs the activity's
        // start-up code, which finds them and signs in without the form.
        auto().edit().putString("inputId", "teacher1").putString("inputPwd", "teach1234").putString("inputType", "teacher").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On this path the welcome toast carries the stored ID rather than the name shown in the
        // first test.
        assertEquals("teacher1님 환영합니다.", ShadowToast.getTextOfLatestToast());
        assertNotNull(open(login, MainActivity.class));
        assertTrue(login.isFinishing());
    }

    @Test
    public void pushTokenIsStoredAndSentWithTheSignIn() throws Exception {
        // the token arrives after the launcher starts (the stand-in completes each fetch on another thread)
        assertNotNull(signIn("parent1", "par1234", "학부모"));
        String token = auto().getString("inputToken", null);
        // The token is checked only for a length of 32 and for equality with the value the portal
        // recorded for this user, which ties the sent token to the stored one.
        assertEquals(32, token.length());
        assertEquals(token, portal.user("parent1").getString("token"));
    }
}
