/*
 * Tests FirstLoginActivity, opened from LoginActivity's passfirst link. submit fills the student
 * number and name, clears recorded dialogs, and presses the input button. confirmation waits for
 * the reply dialog and checks its text before returning it. The tests cover both answers to that
 * dialog, a pair the server rejects, empty fields, and the direct change-password button.
 * ChangepassActivityTest reuses openFirstLogin.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FirstLoginActivityTest extends PortalTestBase {

    static FirstLoginActivity openFirstLogin() {
        // Unlike signIn, this clicks right away without waiting for a stored token.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.passfirst).performClick();
        return open(login, FirstLoginActivity.class);
    }

    static FirstLoginActivity submit(String number, String name) {
        FirstLoginActivity first = openFirstLogin();
        ((EditText) first.findViewById(R.id.et_firsthakbun)).setText(number);
        ((EditText) first.findViewById(R.id.et_studentname)).setText(name);
        // The reset keeps getLatestDialog null until this submission shows one, which both
        // confirmation and the rejection test depend on.
        ShadowDialog.reset();
        first.findViewById(R.id.btn_input).performClick();
        return first;
    }

    static AlertDialog confirmation(FirstLoginActivity first) throws Exception {
        // The server reply arrives on the main looper, so this idles until a dialog appears.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected id and password are the same ones the other tests sign in with.
        assertEquals("\n김민준 학생의 아이디는 20301, 초기 비밀번호는 stu1234 입니다.\n\n비밀번호를 변경하시겠습니까?",
                LoginActivityTest.dialogMessage());
        return dialog;
    }

    @Test
    public void firstSignInAsksToChangeThePassword() throws Exception {
        FirstLoginActivity yes = submit("20301", "김민준");
        // The positive button must finish the screen and start ChangepassActivity, and the
        // negative button below must lead back to LoginActivity.
        confirmation(yes).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(yes::isFinishing);
        open(yes, ChangepassActivity.class);

        FirstLoginActivity no = submit("20301", "김민준");
        confirmation(no).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(no::isFinishing);
        open(no, LoginActivity.class);
    }

    @Test
    public void unknownStudentGetsTheServersMessage() throws Exception {
        FirstLoginActivity first = submit("20301", "이서연");
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("학번과 이름이 일치하는 학생이 없습니다.", ShadowToast.getTextOfLatestToast());
        // No dialog means the rejection came only as a toast.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyFieldsGetTheirDialogs() {
        // The number is checked first: with both fields problematic in turn, each gets its own
        // dialog, and no activity may start.
        FirstLoginActivity first = submit("", "김민준");
        assertEquals("학번은 빈 칸일 수 없습니다", LoginActivityTest.dialogMessage());
        ((EditText) first.findViewById(R.id.et_firsthakbun)).setText("20301");
        ((EditText) first.findViewById(R.id.et_studentname)).setText("");
        first.findViewById(R.id.btn_input).performClick();
        assertEquals("학생 이름은 빈 칸일 수 없습니다", LoginActivityTest.dialogMessage());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void changePasswordButtonOpensChangepass() {
        FirstLoginActivity first = openFirstLogin();
        first.findViewById(R.id.btn_passchange).performClick();
        open(first, ChangepassActivity.class);
    }
}
