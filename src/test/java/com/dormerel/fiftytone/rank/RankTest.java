/*
 * Drives the rank tab through Robolectric with real sign-ins and exercises recorded by
 * TestSupport, then reads the fragment's views. The first test gives three users different
 * exercise counts so their energies are ordered, signs back in as the middle one, and checks the
 * place line, podium, countdown format, placeholder and highlighted own row; it then checks a user
 * with no energy. The second test measures how far the countdown drops across a 3 s pause followed
 * by one simulated second. remaining() turns the countdown text into seconds.
 */
package com.dormerel.fiftytone.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormerel.fiftytone.MainActivity;
import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.ui.fragment.rank.RankFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rank tab: the user's place, the podium in energy order, the countdown, and the placeholder at no energy. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    /**
     * Each call builds a new MainActivity, so the tab loads for whoever TestSupport signed in
     * last, and returns the fragment's root view.
     */
    private static View rankTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return TestSupport.tab(main, R.id.navigation_rank, RankFragment.class).view;
    }

    @Test
    public void placePodiumCountdownAndPlaceholder() {
        // more energy than other tests' users earn (11 per exercise here), top first
        String[] mobiles = {"13900007301", "13900007302", "13900007303"};
        // Strictly falling counts give strictly falling energies, so the podium should list the
        // mobiles in array order.
        int[] exercises = {24, 16, 8};
        for (int i = 0; i < 3; i++) {
            String uid = TestSupport.signIn(mobiles[i]);
            for (int n = 0; n < exercises[i]; n++) {
                TestSupport.exercise(uid, "1", "1");
            }
        }
        // Signing back in as the second user makes that user the viewer, so the expected place is
        // 2.
        TestSupport.signIn(mobiles[1]);
        View root = rankTab();
        String place = TestSupport.text(root, R.id.tv_rank_num);
        assertTrue(place, place.startsWith("排名：2名 经验："));
        int[] podium = {R.id.tv_rank_name_one, R.id.tv_rank_name_two, R.id.tv_rank_name_three};
        int[] energy = {R.id.tv_rank_energy_one, R.id.tv_rank_energy_two, R.id.tv_rank_energy_three};
        for (int i = 0; i < 3; i++) {
            // Each name is 学员 plus the mobile's last four digits: "13900007302".substring(7) is
            // "7302".
            assertEquals("学员" + mobiles[i].substring(7), TestSupport.text(root, podium[i]));
        }
        int one = Integer.parseInt(TestSupport.text(root, energy[0]));
        int two = Integer.parseInt(TestSupport.text(root, energy[1]));
        assertTrue(one > two && two > Integer.parseInt(TestSupport.text(root, energy[2])));
        // The viewer's energy in the place line must equal the second podium energy.
        assertTrue(place.endsWith("经验：" + two));
        String time = TestSupport.text(root, R.id.tv_rank_time);
        // The hours part is optional and minutes and seconds have two digits, e.g. 结算剩余：03分09秒.
        assertTrue(time, time.matches("结算剩余：(\\d+小时)?\\d\\d分\\d\\d秒"));
        assertEquals(View.GONE, root.findViewById(R.id.iv_rank_no_show).getVisibility());
        RecyclerView list = root.findViewById(R.id.rv_rank);
        // Holders exist only after layout, and adapter position 1 is the viewer's second-place
        // row.
        TestSupport.layOut(root, 1080, 1920);
        View mine = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(0xFFDDDDDD, ((ColorDrawable) mine.getBackground()).getColor());

        TestSupport.signIn("13900007304");
        root = rankTab();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_rank_no_show).getVisibility());
        // With no energy the place line falls back to 999+ and shows 0.
        assertEquals("排名：999+名 当前经验为：0", TestSupport.text(root, R.id.tv_rank_num));
    }

    @Test
    public void theCountdownReadsTheClockWhenTicksComeLate() throws InterruptedException {
        TestSupport.signIn("13900007305");
        View root = rankTab();
        // Idling one second lets a first tick run, so before is a value the fragment wrote.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long before = remaining(root);
        // The main thread is busy for 3 s; one tick comes after it.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long passed = before - remaining(root);
        // Only one tick runs after the sleep, so a drop of at least 3 means the value is
        // recomputed from elapsed time; 4 allows the slept 3 s plus the idled second.
        assertTrue("counted down " + passed + " s", passed >= 3 && passed <= 4);
    }

    /** The seconds left that tv_rank_time shows. */
    private static long remaining(View root) {
        Matcher m = Pattern.compile("结算剩余：(?:(\\d+)小时)?(\\d+)分(\\d+)秒").matcher(TestSupport.text(root, R.id.tv_rank_time));
        assertTrue(m.matches());
        // For 结算剩余：1小时02分03秒 this gives 3600 + 120 + 3 = 3723; without hours group 1 is null and
        // adds 0.
        return (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * 3600) + Long.parseLong(m.group(2)) * 60
                + Long.parseLong(m.group(3));
    }
}
