/*
 * Opens SetActivity as a signed-in user and checks that each change is written to the server user
 * record, read via TestSupport.userInfo. Speed is also checked in local storage. A freshly opened
 * second SetActivity must show the saved choices, which proves they persist rather than live only
 * in the first screen's state. Speed is set through tv_set_5, level through rb_set2 and writing
 * through sw_set.
 */
package com.dormerel.fiftytone.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.ui.activity.set.SetActivity;
import com.dormerel.fiftytone.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: speed, proficiency level and writing switch are saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class SetTest {
    private static SetActivity open() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Settling lets the activity's loads and saves finish before its views or the server
        // record are read.
        TestSupport.settle();
        return set;
    }

    @Test
    public void savesSpeedLevelAndWritingSwitch() {
        String uid = TestSupport.signIn("13800001301");
        SetActivity set = open();
        set.findViewById(R.id.tv_set_5).performClick();
        TestSupport.settle();
        assertEquals("1.5", TestSupport.userInfo(uid).get("sound_speed").getAsString());
        // The saved speed must be exactly 1.5f, with zero tolerance.
        assertEquals(1.5f, SharedPreferencesUtils.getSpeed(set), 0f);
        // The selected view tv_set_5s replaces tv_set_5 once 1.5 is chosen.
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_set_5s).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.tv_set_5).getVisibility());

        set.findViewById(R.id.rb_set2).performClick();
        TestSupport.settle();
        SetActivity again = open();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_set2)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.rb_set1)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_set_5s).getVisibility());

        // The flag is read before the click so the test holds whichever value the user starts
        // with; checked must save "Y" and unchecked "N".
        String flag = TestSupport.userInfo(uid).get("write_flag").getAsString();
        again.findViewById(R.id.sw_set).performClick();
        TestSupport.settle();
        String now = TestSupport.userInfo(uid).get("write_flag").getAsString();
        assertNotEquals(flag, now);
        assertEquals(((Switch) again.findViewById(R.id.sw_set)).isChecked() ? "Y" : "N", now);
    }
}
