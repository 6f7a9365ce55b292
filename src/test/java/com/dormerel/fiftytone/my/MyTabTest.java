/*
 * Checks the my tab against the server for one account. medalGroups asks the server how many medal
 * groups it lists, with NOTALL for the tab's preview and ALL for the full medal screen. The test
 * sets a do-not-disturb range through the time popup, reads the result back from the server, and
 * then opens a new main screen to see the tab load the range again.
 */
package com.dormerel.fiftytone.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.dormerel.fiftytone.Constant;
import com.dormerel.fiftytone.MainActivity;
import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.ui.activity.medal.MedalActivity;
import com.dormerel.fiftytone.ui.fragment.my.MyFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The my tab: profile and medal preview from the server, the do-not-disturb range, the medal list. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /** How many medal groups the server lists for type (ALL or NOTALL). */
    private static int medalGroups(String uid, String type) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("type", type);
        return TestSupport.call(Constant.INSTANCE.getGetUserMedalList(), p).getAsJsonArray("rv").size();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsProfileSavesQuietTimesAndListsAllMedals() {
        String uid = TestSupport.signIn("13800001101");
        MainActivity main = main();
        // tab switches to the my tab and returns its fragment, whose view holds the widgets.
        View v = TestSupport.tab(main, R.id.navigation_my, MyFragment.class).view;
        JsonObject info = TestSupport.userInfo(uid);
        assertEquals(info.get("nickname").getAsString(), TestSupport.text(v, R.id.iv_my_nickname));
        int preview = medalGroups(uid, "NOTALL");
        assertEquals(preview, ((RecyclerView) v.findViewById(R.id.rv_my_achievement)).getAdapter().getItemCount());

        // The switch is turned on before the range is chosen.
        v.findViewById(R.id.sw_push).performClick();
        TestSupport.settle();
        v.findViewById(R.id.tv_time).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] ids = {R.id.np_start_hour, R.id.np_start_min, R.id.np_end_hour, R.id.np_end_min};
        // The range runs from 21:15 to 07:30, crossing midnight.
        int[] values = {21, 15, 7, 30};
        for (int i = 0; i < ids.length; i++) {
            ((NumberPicker) pop.findViewById(ids[i])).setValue(values[i]);
        }
        pop.findViewById(R.id.tv_time_sure).performClick();
        TestSupport.settle();
        info = TestSupport.userInfo(uid);
        // The saved type is "2", and the times are stored as seconds from midnight. 21:15 is
        // 21·3600 + 15·60 = 76500, and 07:30 is 27000.
        assertEquals("2", info.get("not_disturb_type").getAsString());
        assertEquals(21 * 3600 + 15 * 60, info.get("not_disturb_start_time").getAsInt());
        assertEquals(7 * 3600 + 30 * 60, info.get("not_disturb_end_time").getAsInt());
        // A fresh main screen's tab reads the range back from the server.
        main = main();
        v = TestSupport.tab(main, R.id.navigation_my, MyFragment.class).view;
        assertTrue(((Switch) v.findViewById(R.id.sw_push)).isChecked());
        // The tab shows the range as HH:mm~HH:mm, padded to two digits.
        assertEquals("21:15~07:30", TestSupport.text(v, R.id.tv_time));

        v.findViewById(R.id.rl_my_show_all).performClick();
        // Show-all starts MedalActivity, and the full screen is built from that very intent.
        Intent medalList = shadowOf(main).getNextStartedActivity();
        assertEquals(MedalActivity.class.getName(), medalList.getComponent().getClassName());
        MedalActivity medals = Robolectric.buildActivity(MedalActivity.class, medalList).setup().get();
        TestSupport.settle();
        int all = medalGroups(uid, "ALL");
        assertEquals(all, ((RecyclerView) medals.findViewById(R.id.rv_my_medal)).getAdapter().getItemCount());
    }
}
