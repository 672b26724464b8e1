/*
 * Tests parent registration, reached from the login screen's register button. register() fills the
 * parent ID, student number and student password, then clicks, and leaves each test to check the
 * outcome. A correct pair finishes the screen and lets the new parent sign in with the student's
 * password. A wrong password shows the portal's refusal, and each empty field shows its own
 * dialog.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.belvalin.stucare.gcfl.PortalTestBase;
import com.belvalin.stucare.gcfl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends PortalTestBase {

    static RegisterActivity register(String parentId, String number, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = open(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_parentid)).setText(parentId);
        ((EditText) register.findViewById(R.id.et_hakbun)).setText(number);
        ((EditText) register.findViewById(R.id.et_hakpass)).setText(password);
        // Any validation dialog appears on this click, before register() returns, which
        // emptyFieldsGetTheirDialogs relies on.
        register.findViewById(R.id.btn_parent_register).performClick();
        return register;
    }

    @Test
    public void registeredParentSignsIn() throws Exception {
        RegisterActivity register = register("parent2", "20301", "stu1234");
        // The portal confirms registration asynchronously, and the screen finishes once it
        // accepts.
        idleUntil(register::isFinishing);
        assertEquals("학부모 아이디 parent2(으)로 등록되었습니다. 비밀번호는 학생 비밀번호와 같습니다.", ShadowToast.getTextOfLatestToast());
        // Takes the LoginActivity start the screen made, then signs in as the new parent with the
        // student's password.
        open(register, LoginActivity.class);
        assertNotNull(signIn("parent2", "stu1234", "학부모"));
    }

    @Test
    public void wrongStudentPasswordShowsTheRefusal() throws Exception {
        RegisterActivity register = register("parent2", "20301", "wrong");
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("학번 또는 학생 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void emptyFieldsGetTheirDialogs() {
        String[][] cases = {{"", "20301", "stu1234", "학부모 아이디는 빈 칸일 수 없습니다"},
                {"parent2", "", "stu1234", "학번은 빈 칸일 수 없습니다"},
                {"parent2", "20301", "", "학생 비밀번호는 빈 칸일 수 없습니다"}};
        // Each case builds fresh screens, and dialogMessage reads the latest dialog, so the
        // message checked is the one this case produced.
        for (String[] c : cases) {
            RegisterActivity register = register(c[0], c[1], c[2]);
            assertEquals(c[3], LoginActivityTest.dialogMessage());
            // An empty field stops the flow before any screen starts.
            assertNull(shadowOf(register).getNextStartedActivity());
        }
    }
}
