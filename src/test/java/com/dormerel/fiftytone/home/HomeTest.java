/*
 * Compares the home tab with what the server returns for the same account, in categories 1 and 3.
 * rows fetches a category's rows straight from the server, and row0 lays out the home list to
 * reach its first row. The test then checks the row test button, which refuses until the row's
 * practice count has been met and afterward starts the answer screen with that row.
 */
package com.dormerel.fiftytone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormerel.fiftytone.Constant;
import com.dormerel.fiftytone.MainActivity;
import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.ui.activity.answer.FiftyTestActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab: rows per category from the server, and the row test that opens only after the practices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The same home request the tab makes is sent directly, so its rows can serve as the expected
     * values.
     */
    private static JsonArray rows(String uid, int category) {
        JsonObject param = new JsonObject();
        param.addProperty("category_id", category);
        param.addProperty("uid", uid);
        return TestSupport.call(Constant.INSTANCE.getHomeUrl(), param).getAsJsonArray("rv");
    }

    private static View row0(MainActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_home);
        // Layout must happen before findViewHolderForAdapterPosition, which returns null for a
        // position that has no bound holder.
        TestSupport.layOut(rv, 1080, 1800);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void rowsByCategoryAndTheRowTestGate() {
        String uid = TestSupport.signIn("13900000501");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        JsonArray clear = rows(uid, 1);
        RecyclerView rv = activity.findViewById(R.id.rv_home);
        assertEquals(clear.size(), rv.getAdapter().getItemCount());
        View row = row0(activity);
        JsonObject first = clear.get(0).getAsJsonObject();
        assertEquals(first.get("row_name").getAsString(), TestSupport.text(row, R.id.tv_name_fifty));
        // A fresh account shows 0 done out of the row's exercise_count, for example "0/3次" when
        // the count is 3.
        assertEquals("0/" + first.get("exercise_count").getAsInt() + "次",
                TestSupport.text(row, R.id.tv_home_item_count));

        // The expected rows below come from category 3, and this tap is what switches the list to
        // them.
        activity.findViewById(R.id.ll_home_a).performClick();
        TestSupport.settle();
        JsonObject youon = rows(uid, 3).get(0).getAsJsonObject();
        row = row0(activity);
        // 拗音 shows its row in the smaller tv_name_fifty1/tv_hang1 pair.
        assertEquals(View.GONE, row.findViewById(R.id.tv_name_fifty).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_name_fifty1).getVisibility());
        // tv_home_name3 shows the third kana of the row, at index 2 of yin_data.
        assertEquals(youon.getAsJsonArray("yin_data").get(2).getAsJsonObject().get("ping_kana").getAsString(),
                TestSupport.text(row, R.id.tv_home_name3));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.donut_progress4).getVisibility());

        row.findViewById(R.id.btn_fifty_go_test).performClick();
        assertEquals("请您先完成练习，才可以开始测试", ShadowToast.getTextOfLatestToast());
        // Nothing is started while the practices remain undone, only the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());

        String rowId = youon.get("row_id").getAsString();
        // The row's exercise_count practices are recorded for this row.
        for (int i = 0; i < youon.get("exercise_count").getAsInt(); i++) {
            TestSupport.exercise(uid, rowId, "1");
        }
        // The category is tapped again so the list reloads with the new counts before the button
        // is pressed.
        activity.findViewById(R.id.ll_home_a).performClick();
        TestSupport.settle();
        row0(activity).findViewById(R.id.btn_fifty_go_test).performClick();
        Intent test = shadowOf(activity).getNextStartedActivity();
        assertEquals(FiftyTestActivity.class.getName(), test.getComponent().getClassName());
        // The category travels as sort_id, here "3", together with the row's id.
        assertEquals("3", test.getStringExtra("sort_id"));
        assertEquals(rowId, test.getStringExtra("row_id"));
    }
}
