/*
 * Hosts the two kana pages in a real ViewPager inside a bare FragmentActivity. It pushes a kana
 * into each page with changeYin and reads back the label each page shows. Measuring and idling the
 * main looper come before changeYin so the pages have views to update.
 */
package com.dormerel.fiftytone.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.adapter.fiftyTone.FiftyToneDetailAdapter;
import com.dormerel.fiftytone.base.BaseKtFragment;
import com.dormerel.fiftytone.ui.fragment.fiftyTone.FiftyToneThreeFragment;
import com.dormerel.fiftytone.ui.fragment.fiftyTone.FiftyToneTwoFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 平假名/片假名 pager shows on each page the kana its caller pushes in with changeYin. */
@RunWith(RobolectricTestRunner.class)
public class FiftyTonePagerTest {

    @Test
    public void pagerShowsTheKanaGivenToChangeYin() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A ViewPager used with a fragment adapter needs a view id, which serves as the fragments'
        // container.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        FiftyToneTwoFragment two = new FiftyToneTwoFragment();
        FiftyToneThreeFragment three = new FiftyToneThreeFragment();
        FiftyToneDetailAdapter adapter =
                new FiftyToneDetailAdapter(activity.getSupportFragmentManager(), Arrays.asList(two, three));
        pager.setAdapter(adapter);
        // Measuring makes the pager populate and add both fragments. The idle that follows runs
        // those fragment transactions so the pages get views.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        shadowOf(Looper.getMainLooper()).idle();

        two.changeYin("か");
        three.changeYin("カ");
        // The looper is idled again so that any work changeYin posts has run before the labels are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("か", name(two));
        assertEquals("カ", name(three));
    }

    private static String name(BaseKtFragment page) {
        // The label is read from the page's own view field rather than from the activity.
        return ((TextView) page.view.findViewById(R.id.tv_name_fifty)).getText().toString();
    }
}
