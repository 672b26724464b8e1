/*
 * Tests ChangepassActivity, opened from FirstLoginActivity's change button. change fills the id,
 * current-password and both new-password fields, clears recorded toasts, and presses the change
 * button. A correct current password finishes the screen with a success toast and leads to
 * LoginActivity, where signing in with the new password works. A wrong current password leaves the
 * screen open with a refusal toast.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangepassActivityTest extends PortalTestBase {

    static ChangepassActivity change(String id, String pass, String newPass, String newPass2) {
        FirstLoginActivity first = FirstLoginActivityTest.openFirstLogin();
        first.findViewById(R.id.btn_passchange).performClick();
        ChangepassActivity change = open(first, ChangepassActivity.class);
        ((EditText) change.findViewById(R.id.et_changeid)).setText(id);
        ((EditText) change.findViewById(R.id.et_changepass)).setText(pass);
        ((EditText) change.findViewById(R.id.et_newpass)).setText(newPass);
        ((EditText) change.findViewById(R.id.et_newpass2)).setText(newPass2);
        // The reset makes shownToastCount and the latest toast reflect only this submission.
        ShadowToast.reset();
        change.findViewById(R.id.btn_change).performClick();
        return change;
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        ChangepassActivity change = change("20301", "stu1234", "new5678", "new5678");
        // The reply is handled on the main looper, so the test idles until the screen finishes
        // before reading the toast.
        idleUntil(change::isFinishing);
        assertEquals("비밀번호가 변경되었습니다. 새 비밀번호로 로그인하세요.", ShadowToast.getTextOfLatestToast());
        open(change, LoginActivity.class);
        // Signing in as 학생 with new5678 proves the change took effect.
        assertNotNull(signIn("20301", "new5678", "학생"));
    }

    @Test
    public void wrongCurrentPasswordShowsTheRefusal() throws Exception {
        ChangepassActivity change = change("20301", "wrong", "new5678", "new5678");
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("아이디 또는 현재 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }
}
