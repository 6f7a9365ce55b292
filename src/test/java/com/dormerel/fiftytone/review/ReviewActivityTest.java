/*
 * Plays a practice through FiftyTestActivityTest helpers and passes the result to
 * TestResultActivity, then opens ReviewActivity for row 1 and compares its expandable list with
 * the review-list API. The first test checks that mistakes produce two pending day groups and that
 * the due item launches a review practice with its ids. After that review is done, one group stays
 * pending and the item appears under 已复习. The second test opens the list offline and checks that
 * both tabs still switch without closing the screen. practise() and open() settle so network work
 * finishes before views are read.
 */
package com.dormerel.fiftytone.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dormerel.fiftytone.Constant;
import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.answer.FiftyTestActivityTest;
import com.dormerel.fiftytone.ui.activity.answer.FiftyTestActivity;
import com.dormerel.fiftytone.ui.activity.review.ReviewActivity;
import com.dormerel.fiftytone.ui.activity.test.TestResultActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Reviews: a practice with wrong answers schedules them, the list groups them by day, and doing one moves it to 已复习. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewActivityTest {
    @Test
    public void wrongAnswersAreScheduledReviewedAndListedAsDone() {
        String uid = TestSupport.signIn("13800000801");
        // あ all wrong (due at once), う partly wrong (due a day later).
        practise(FiftyTestActivityTest.open("1", "1", "", ""), true);

        ReviewActivity list = open();
        ExpandableListView elv = list.findViewById(R.id.elv_review);
        ExpandableListAdapter pending = elv.getExpandableListAdapter();
        // Two groups mean the due mistakes and the later ones landed on different days.
        assertEquals(2, pending.getGroupCount());
        JsonObject param = new JsonObject();
        param.addProperty("uid", uid);
        param.addProperty("row_id", "1");
        // The first no_review_data entry is the expected group 0; its day_time must match the
        // header.
        JsonObject first = TestSupport.call(Constant.INSTANCE.getGetReviewList(), param).getAsJsonObject("rv")
                .getAsJsonArray("no_review_data").get(0).getAsJsonObject();
        assertEquals(first.get("day_time").getAsString(),
                TestSupport.text(pending.getGroupView(0, true, null, elv), R.id.tv_review_time));
        // Passing a null convertView makes the adapter inflate fresh views, so no list layout is
        // needed to read them.
        View due = pending.getChildView(0, 0, true, null, elv);
        View later = pending.getChildView(1, 0, true, null, elv);
        assertEquals("あ / ア", TestSupport.text(due, R.id.tv_child_title1));
        // An item not yet due shows the lock and hides its button, so it cannot be started early.
        assertEquals(View.VISIBLE, later.findViewById(R.id.iv_item_lock).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.btn_item_go_review).getVisibility());

        due.findViewById(R.id.btn_item_go_review).performClick();
        Intent go = shadowOf(list).getNextStartedActivity();
        JsonObject item = first.getAsJsonArray("list_data").get(0).getAsJsonObject();
        assertEquals(FiftyTestActivity.class.getName(), go.getComponent().getClassName());
        // A review runs as sort_id "2", and its review_id and guid come from the first item of the
        // first group.
        assertEquals("2", go.getStringExtra("sort_id"));
        assertEquals(item.get("review_id").getAsString(), go.getStringExtra("review_id"));
        assertEquals(item.get("exe_guid").getAsString(), go.getStringExtra("guid"));
        assertEquals("1", go.getStringExtra("row_id"));
        // The review is played with no mistakes so that the item counts as done.
        practise(Robolectric.buildActivity(FiftyTestActivity.class, go).setup().get(), false);

        ReviewActivity after = open();
        ExpandableListView elv2 = after.findViewById(R.id.elv_review);
        assertEquals(1, elv2.getExpandableListAdapter().getGroupCount());
        after.findViewById(R.id.tv_reviewed).performClick();
        // The adapter is read again after the tab click, since 已复习 shows a different adapter's
        // groups.
        ExpandableListAdapter done = elv2.getExpandableListAdapter();
        assertEquals(1, done.getGroupCount());
        assertEquals("あ / ア", TestSupport.text(done.getChildView(0, 0, true, null, elv2), R.id.tv_child_title1));
        after.findViewById(R.id.iv_review_back).performClick();
        assertTrue(after.isFinishing());
    }

    @Test
    public void aFailedListLeavesTheTabsUsable() {
        TestSupport.signIn("13800000802");
        TestSupport.network(TestSupport.OFFLINE);
        ReviewActivity list;
        try {
            list = open();
        } finally {
            // The finally block restores the network even if open() throws, so later tests are not
            // left offline.
            TestSupport.network(null);
        }
        // Switching to 已复习 and back after a failed load must not close the screen.
        list.findViewById(R.id.tv_reviewed).performClick();
        list.findViewById(R.id.tv_review).performClick();
        assertFalse(list.isFinishing());
    }

    private static void practise(FiftyTestActivity a, boolean withMistakes) {
        TestSupport.settle();
        // With mistakes on, the predicate picks questions on あ and those whose operation_id is
        // "4"; with it off, none are picked.
        Intent result = FiftyTestActivityTest.play(a, q -> withMistakes
                && (q.getYin_data().getPing_kana().equals("あ") || q.getOperation_id().equals("4")));
        // The practice result only becomes scheduled reviews once TestResultActivity is built from
        // this intent.
        Robolectric.buildActivity(TestResultActivity.class, result).setup();
        TestSupport.settle();
    }

    private static ReviewActivity open() {
        // Every open asks for row 1, matching the practices above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("row_id", "1");
        ReviewActivity a = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        TestSupport.settle();
        return a;
    }
}
