/*
 * Walks sign-in end to end against the stub server. An empty number gets a toast and no
 * navigation. A filled number reaches MainActivity and stores the uid and the number. A later
 * launch with the uid stored goes straight on.
 */
package com.dormerel.fiftytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dormerel.fiftytone.ui.activity.login.LoginActivity;
import com.dormerel.fiftytone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: the launcher asks for a mobile number, the server's uid is stored, and a stored uid skips it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void signInStoresTheServersUidAndIsSkippedNextTime() {
        TestSupport.startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_login_mobile)).setText("13800000001");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.settle();
        // settle waits for the login answer and the main-looper work it posts, which starts
        // MainActivity and finishes this screen.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Read back through the helper the app uses, so this checks what the sign-in screen
        // stored.
        String uid = SharedPreferencesUtils.getUid(login);
        assertFalse(uid.equals("0"));
        assertEquals("13800000001", SharedPreferencesUtils.getMobile(login));
        // The same number signs in as the same user.
        assertEquals(uid, TestSupport.signIn("13800000001"));

        // A fresh sign-in screen finds the stored uid and forwards to MainActivity with no click.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
