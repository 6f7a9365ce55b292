/*
 * Drives the answer screen end to end under Robolectric, with every test signing in through
 * TestSupport and opening the screen with open. answerUntil is the core of the file. It reads the
 * current QuestionDataBean from the activity, chooses right or wrong options by guid, and then
 * checks the verdict on screen, the logged upload and the sound service that was started. play
 * runs answerUntil to the last question and returns the intent for the result screen. Other tests
 * stop it at a chosen question type to probe failures and leftover picks. Each RecyclerView child
 * lookup is preceded by lay, because rows that are not laid out cannot be found by position.
 */
package com.dormerel.fiftytone.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormerel.fiftytone.Constant;
import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.model.QuestionBean.RvBean.QuestionDataBean;
import com.dormerel.fiftytone.ui.activity.answer.FiftyTestActivity;
import com.dormerel.fiftytone.ui.activity.test.TestResultActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The answer screen: a practice through the four question types up to the result screen, and its branches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiftyTestActivityTest {
    @Test
    public void practiceOfARowReachesTheResultWithTheServersProficiencies() {
        TestSupport.signIn("13800000701");
        FiftyTestActivity a = open("1", "1", "", "");
        List<String> types = new ArrayList<>();
        // あ's choice and drawing are answered wrong, う's look pick too; everything else right.
        Intent result = play(a, q -> {
            types.add(q.getOperation_id());
            return q.getYin_data().getPing_kana().equals("あ") || q.getOperation_id().equals("4");
        });
        // All four question types must have come up at least once during the practice.
        assertTrue(types.containsAll(List.of("1", "2", "3", "4")));
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("sort_id"));
        // The result screen is built from the very intent that the answer screen started, so it
        // receives the same extras.
        TestResultActivity r = Robolectric.buildActivity(TestResultActivity.class, result).setup().get();
        TestSupport.settle();
        lay(r);
        RecyclerView rv = r.findViewById(R.id.rv_test_result);
        // A row has five kana, so the result list has five rows.
        assertEquals(5, rv.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            View row = rv.getLayoutManager().findViewByPosition(i);
            String kana = TestSupport.text(row, R.id.tv_test_result_name);
            // The assertion message is the kana itself, so a failure names the row. あ must show
            // 陌生, う must show 模糊, and every other kana must show 熟练.
            assertEquals(kana, kana.equals("あ") ? "陌生" : kana.equals("う") ? "模糊" : "熟练",
                    TestSupport.text(row, R.id.tv_test_result_right));
        }
        r.findViewById(R.id.tv_test_result_finish).performClick();
        assertTrue(r.isFinishing());
    }

    @Test
    public void quitFromTheCloseDialogFinishes() {
        TestSupport.signIn("13800000702");
        FiftyTestActivity a = open("1", "2", "", "");
        a.findViewById(R.id.iv_test_close).performClick();
        // The close icon opens a popup, and btn_pop_close in that popup confirms the quit.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pop_close).performClick();
        TestSupport.settle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedLoadSaysSoAndCloses() {
        TestSupport.signIn("13800000703");
        // The network is taken offline before the screen opens, so the question load fails. The
        // finally block restores it with null so later tests have the network again.
        TestSupport.network(TestSupport.OFFLINE);
        try {
            FiftyTestActivity a = open("1", "1", "", "");
            assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        } finally {
            TestSupport.network(null);
        }
    }

    @Test
    public void aFailedWritingUploadSaysSoAndLetsTheUserGoOn() {
        TestSupport.signIn("13800000704");
        FiftyTestActivity a = open("1", "1", "", "");
        // This answers every question right up to the first writing question and leaves that
        // question open on screen.
        answerUntil(a, q -> false, q -> q.getOperation_id().equals("2"));
        int writing = a.getQuestionNumber();
        TestSupport.network(TestSupport.OFFLINE);
        try {
            // The writing is submitted with nothing drawn while offline, so its upload fails.
            click(a, R.id.btn_fifty_test_sub1);
        } finally {
            TestSupport.network(null);
        }
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        // After the failure, the submit button must still accept taps. A second submit with the
        // network back advances the question index by exactly one.
        assertTrue(a.findViewById(R.id.btn_fifty_test_sub1).isClickable());
        click(a, R.id.btn_fifty_test_sub1);
        assertEquals(writing + 1, a.getQuestionNumber());
    }

    @Test
    public void aLookPickLeftBySkippingDoesNotCountOnTheNextLookQuestion() {
        String uid = TestSupport.signIn("13800000705");
        // Without writing, a row has two look questions.
        JsonObject settings = new JsonObject();
        settings.addProperty("uid", uid);
        // With write_flag set to "N", the server profile drops the writing question from the
        // practice.
        settings.addProperty("write_flag", "N");
        TestSupport.call(Constant.INSTANCE.getUpDateUserData(), settings);
        FiftyTestActivity a = open("1", "1", "", "");
        Predicate<QuestionDataBean> look = q -> q.getOperation_id().equals("4");
        answerUntil(a, q -> false, look);
        QuestionDataBean q = current(a);
        // Exactly one correct option is picked, and then sub4 skips the question with that single
        // pick still selected.
        option(a, R.id.rv_test_look, indexOf(q, q.getRight_o_guid().get(0))).performClick();
        TestSupport.settle();
        click(a, R.id.btn_fifty_test_sub4);
        answerUntil(a, other -> false, look);
        q = current(a);
        // On the next look question, the three correct picks must be graded only after the third
        // one. The left-over pick from the skipped question must not count toward the three.
        for (String id : q.getRight_o_guid()) {
            assertFalse("graded before three picks", a.findViewById(R.id.ll_test_look_error_tip).isShown());
            option(a, R.id.rv_test_look, indexOf(q, id)).performClick();
            TestSupport.settle();
        }
        assertTrue(a.findViewById(R.id.iv_test_look_right).isShown());
    }

    /** Opens the answer screen as its callers do; its sounds play as 1 s clips. */
    public static FiftyTestActivity open(String sort, String row, String guid, String review) {
        // Every data source reports a 1000 ms duration with no preparation delay. Without a
        // provider, ShadowMediaPlayer rejects sources it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The extras are all strings. An empty guid or review id is how the practice mode is
        // opened here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiftyTestActivity.class)
                .putExtra("sort_id", sort).putExtra("row_id", row).putExtra("guid", guid).putExtra("review_id", review);
        // setup runs create, start and resume. settle then lets the question load finish before
        // the screen is returned.
        FiftyTestActivity a = Robolectric.buildActivity(FiftyTestActivity.class, intent).setup().get();
        TestSupport.settle();
        return a;
    }

    /**
     * Answers every question, wrong where wrong says so, checking each verdict on screen, and returns the intent that
     * opens the result screen.
     */
    public static Intent play(FiftyTestActivity a, Predicate<QuestionDataBean> wrong) {
        answerUntil(a, wrong, q -> false);
        // This returns the earliest started activity that has not yet been taken, or null if the
        // screen finished without starting one.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Answers as play does until the screen closes or the current question is one that stop picks. */
    private static void answerUntil(FiftyTestActivity a, Predicate<QuestionDataBean> wrong, Predicate<QuestionDataBean> stop) {
        // The loop ends once the screen is finishing, which happens after the last question.
        while (!a.isFinishing()) {
            QuestionDataBean q = current(a);
            if (stop.test(q)) {
                return;
            }
            // The wrong/right choice is made before any click, because answering moves the
            // question index on.
            boolean bad = wrong.test(q);
            List<String> right = q.getRight_o_guid();
            // The views are laid out so option rows exist. Logs and started services are cleared
            // so that get(0) and peek below see only this question's upload and sound.
            lay(a);
            ShadowLog.clear();
            shadowOf(a).clearStartedServices();
            switch (q.getOperation_id()) {
                case "1": {
                    // A wrong answer picks the first option that is not correct. A right answer
                    // picks the first correct guid.
                    int pick = indexOf(q, bad ? other(q) : right.get(0));
                    option(a, R.id.rv_fifty_test, pick).performClick();
                    // The first press of sub grades the pick and colours the chosen row. The
                    // second press at the end of this case moves on to the next question.
                    click(a, R.id.btn_fifty_test_sub);
                    View chosen = option(a, R.id.rv_fifty_test, pick);
                    assertEquals(bad ? R.drawable.shape_red : R.drawable.shape_green,
                            shadowOf(chosen.getBackground()).getCreatedFromResId());
                    // The first xzklxkzcx log entry after clearing is the upload body. Its
                    // is_right field is "N" exactly when the answer was wrong.
                    assertEquals(bad, ShadowLog.getLogsForTag("xzklxkzcx").get(0).msg.contains("\"is_right\":\"N\""));
                    // The started sound service carries the raw resource to play in its musicId
                    // extra, with 0 meaning the extra is missing.
                    assertEquals(bad ? R.raw.error : R.raw.right,
                            shadowOf(a).peekNextStartedService().getIntExtra("musicId", 0));
                    click(a, R.id.btn_fifty_test_sub);
                    break;
                }
                case "2":
                    // A wrong writing answer submits an empty canvas. A right one draws a single
                    // stroke, down, move, up, across the pen view.
                    if (!bad) {
                        View pen = a.findViewById(R.id.ndp_test);
                        touch(pen, MotionEvent.ACTION_DOWN, 20, 20);
                        touch(pen, MotionEvent.ACTION_MOVE, 120, 90);
                        touch(pen, MotionEvent.ACTION_UP, 200, 160);
                    }
                    click(a, R.id.btn_fifty_test_sub1);
                    assertEquals(bad ? R.drawable.shape_write_red : R.drawable.shape_write_green,
                            shadowOf(a.findViewById(R.id.fl_test_write).getBackground()).getCreatedFromResId());
                    next();
                    break;
                case "3":
                    // A wrong association answer picks one option that is not correct. A right one
                    // picks every correct option, settling after each pick.
                    for (String id : bad ? List.of(other(q)) : right) {
                        option(a, R.id.rv_association_choice, indexOf(q, id)).performClick();
                        TestSupport.settle();
                    }
                    click(a, R.id.btn_fifty_test_sub2);
                    assertEquals(bad, ShadowLog.getLogsForTag("xzklxkzcx").get(0).msg.contains("\"is_right\":\"N\""));
                    next();
                    break;
                // This branch also covers type "4" and any other type. Grading happens on the
                // third pick, so picks is a copy of the right guids.
                default:
                    List<String> picks = new ArrayList<>(right);
                    if (bad) {
                        // A wrong answer replaces the third pick. For example, [g1, g2, g3]
                        // becomes [g1, g2, x], where x is the first option that is not correct.
                        // This needs at least three right guids, otherwise set throws.
                        picks.set(2, other(q));
                    }
                    TextView tip = a.findViewById(R.id.tv_type_show_type4);
                    for (String id : picks) {
                        assertFalse("graded before three picks", a.findViewById(R.id.ll_test_look_error_tip).isShown());
                        option(a, R.id.rv_test_look, indexOf(q, id)).performClick();
                        TestSupport.settle();
                    }
                    assertEquals(bad, tip.getText().toString().equals("答题错误！请再接再厉！"));
                    // After a wrong look answer, tv_look is left empty and sub4 moves on. After a
                    // right one, the right icon shows and the result popup leads on.
                    if (bad) {
                        assertEquals("", TestSupport.text(a, R.id.tv_look));
                        click(a, R.id.btn_fifty_test_sub4);
                    } else {
                        assertTrue(a.findViewById(R.id.iv_test_look_right).isShown());
                        next();
                    }
            }
        }
    }

    private static QuestionDataBean current(FiftyTestActivity a) {
        // The current question is the loaded question list indexed by the screen's question
        // number.
        return a.getData().getQuestion_data().get(a.getQuestionNumber());
    }

    /**
     * Settling and then laying out again lets lookups that follow see the views as they are after
     * the click.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.settle();
        lay(a);
    }

    /** Presses 下一题 on the result popup over the screen. */
    private static void next() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_translation)
                .performClick();
        TestSupport.settle();
    }

    private static View option(Activity a, int list, int position) {
        lay(a);
        // findViewByPosition returns null for a position that has not been laid out, which is why
        // lay runs first.
        return ((RecyclerView) a.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private static int indexOf(QuestionDataBean q, String guid) {
        for (int i = 0; i < q.getOption_data().size(); i++) {
            if (q.getOption_data().get(i).getOption_guid().equals(guid)) {
                return i;
            }
        }
        // This fails the test, naming the guid, if the question lists no option with that guid.
        throw new AssertionError(guid);
    }

    private static String other(QuestionDataBean q) {
        // This returns the first option guid that is not in the right list. get() throws if every
        // option is correct.
        return q.getOption_data().stream().map(o -> o.getOption_guid()).filter(id -> !q.getRight_o_guid().contains(id))
                .findFirst().get();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time and the event time are the same, and the meta state is 0. One event is
        // dispatched straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void lay(Activity a) {
        View root = a.getWindow().getDecorView();
        // The whole window is laid out at 1080 by 1920, so list rows get real positions.
        TestSupport.layOut(root, 1080, 1920);
    }
}
