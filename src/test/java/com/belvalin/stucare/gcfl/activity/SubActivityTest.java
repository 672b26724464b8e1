/*
 * Signs in as a teacher, opens SubActivity directly from an intent and waits for its adapter. It
 * checks that four notices load with the expected first title, and that back finishes the screen
 * and leads to MainActivity.
 */
package com.belvalin.stucare.gcfl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belvalin.stucare.gcfl.PortalTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SubActivityTest extends PortalTestBase {

    @Test
    public void listFromAnIntentAndBackOpensMain() throws Exception {
        signIn("teacher1", "teach1234", "교사");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class);
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idleUntil(() -> sub.adapter != null);
        assertEquals(4, sub.adapter.getItemCount());
        assertEquals("중간고사 일정 안내", sub.adapter.notiList.get(0).title);

        // onBackPressed is called directly rather than through a key event.
        sub.onBackPressed();
        assertTrue(sub.isFinishing());
        open(sub, MainActivity.class);
    }
}
