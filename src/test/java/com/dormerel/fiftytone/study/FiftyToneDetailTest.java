/*
 * Exercises FiftyToneDetailActivity under native graphics, with a MediaPlayer shadow that records
 * the playback speed. studyARow fetches row 2's kana from the detail API, then checks the initial
 * entry, switching entries, the 平/片 toggle and playing the sound at the saved speed. It also
 * checks that drawing in the writing popup changes its pixels and the clear button restores them.
 * The second test empties one entry's examples through reflection on the private field data,
 * selects that entry, and checks that the hidden section stays hidden after landscape then
 * portrait. render() and touch() provide pixels and input for the writing check.
 */
package com.dormerel.fiftytone.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormerel.fiftytone.Constant;
import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.model.DetailBean;
import com.dormerel.fiftytone.ui.activity.study.FiftyToneDetailActivity;
import com.dormerel.fiftytone.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

/** The study screen: a row's kana from the server, switching kana and 平/片, the sound at the saved speed, writing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FiftyToneDetailTest.SpeedPlayer.class)
public class FiftyToneDetailTest {

    /** ShadowMediaPlayer that also keeps the playback speed the app sets (natively a no-op here). */
    @Implements(MediaPlayer.class)
    public static class SpeedPlayer extends ShadowMediaPlayer {
        /**
         * Static so the test can reach the player instance after the app creates it; it is set
         * only when the app calls setPlaybackParams.
         */
        static SpeedPlayer last;
        float speed;

        /**
         * Stores the requested speed and marks this shadow as the latest one given a speed.
         */
        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
            last = this;
        }
    }

    private static Bitmap render(View v) {
        // createBitmap rejects a zero width or height, so the view must be laid out first.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with metaState 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void studyARow() {
        String uid = TestSupport.signIn("13900000601");
        // The speed is saved before the screen opens, so the player must pick up 1.5 from storage.
        SharedPreferencesUtils.SaveSpeed(RuntimeEnvironment.getApplication(), 1.5f);
        JsonObject param = new JsonObject();
        param.addProperty("type", "NOTALL");
        param.addProperty("uid", uid);
        param.addProperty("row_id", "2");
        param.addProperty("timer", 111111);
        JsonArray kana = TestSupport.call(Constant.INSTANCE.getDetailUrl(), param).getAsJsonArray("rv");
        String sound = kana.get(0).getAsJsonObject().get("kana_sound_source").getAsString();
        // Registers a 1000 ms duration with no preparation delay for the first kana's sound, so
        // the shadow player can handle that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiftyToneDetailActivity.class)
                .putExtra("row_id", "2").putExtra("fromWhich", 2);
        FiftyToneDetailActivity a = Robolectric.buildActivity(FiftyToneDetailActivity.class, intent).setup().get();
        TestSupport.settle();
        // The screen opens on the third entry, whose romaji is shown.
        assertEquals(kana.get(2).getAsJsonObject().get("luoma").getAsString(),
                TestSupport.text(a, R.id.tv_detail_roma));

        RecyclerView rv = a.findViewById(R.id.rv_detail);
        // Holders exist only after layout, and the click's effect is applied once the main looper
        // idles.
        TestSupport.layOut(rv, 1080, 200);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kana.get(0).getAsJsonObject().get("luoma").getAsString(),
                TestSupport.text(a, R.id.tv_detail_roma));

        // The toggle's label flips between the two scripts on each click.
        assertEquals("片假名", TestSupport.text(a, R.id.tv_detail_change));
        a.findViewById(R.id.tv_detail_change).performClick();
        assertEquals("平假名", TestSupport.text(a, R.id.tv_detail_change));

        a.findViewById(R.id.mv_horn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The horn plays the now selected first kana, started, at the saved 1.5 speed.
        assertEquals(DataSource.toDataSource(sound), SpeedPlayer.last.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, SpeedPlayer.last.getState());
        assertEquals(1.5f, SpeedPlayer.last.speed, 0f);

        a.findViewById(R.id.iv_detail_write).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View pen = popup.findViewById(R.id.draw_pen_view);
        // The pen view is laid out at 400x400 so render() gets a nonzero bitmap.
        TestSupport.layOut(pen, 400, 400);
        Bitmap blank = render(pen);
        touch(pen, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pen, MotionEvent.ACTION_MOVE, 200, 300);
        touch(pen, MotionEvent.ACTION_UP, 350, 100);
        // A stroke from (50,50) through (200,300) to (350,100) must change pixels, and btn_pop
        // must then restore the blank image.
        assertFalse(blank.sameAs(render(pen)));
        popup.findViewById(R.id.btn_pop).performClick();
        assertTrue(blank.sameAs(render(pen)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSectionHiddenForItsEntryStaysHiddenAfterTurningBackUpright() throws Exception {
        TestSupport.signIn("13900000602");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiftyToneDetailActivity.class).putExtra("row_id", "1");
        ActivityController<FiftyToneDetailActivity> controller = Robolectric.buildActivity(FiftyToneDetailActivity.class, intent).setup();
        FiftyToneDetailActivity a = controller.get();
        TestSupport.settle();
        // An entry with no examples hides the examples section.
        Field data = FiftyToneDetailActivity.class.getDeclaredField("data");
        data.setAccessible(true);
        ((List<DetailBean.RvBean>) data.get(a)).get(1).getExample_data().clear();
        RecyclerView rv = a.findViewById(R.id.rv_detail);
        TestSupport.layOut(rv, 1080, 200);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.ll_detail_two).getVisibility());

        // Turns landscape then portrait, ending upright.
        for (int orientation : new int[]{Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            Configuration turned = new Configuration(a.getResources().getConfiguration());
            turned.orientation = orientation;
            controller.configurationChange(turned);
        }
        assertEquals(View.GONE, a.findViewById(R.id.ll_detail_two).getVisibility());
        // The section for examples stays hidden, while the next section stays visible, so only the
        // empty section is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_detail_three).getVisibility());
    }
}
