/*
 * Runs the report tab for a user who has exercised row 1 of category 1, and compares the
 * fragment's lists with the report API response fetched through TestSupport.call. It checks the
 * row and kana labels and each proficiency mark against proficiency_id. It checks the 去测试 intent,
 * then switches rows and categories and checks that the selection survives a tab switch and a
 * pause and resume. laid() and text() lay out the whole root before reading RecyclerView holders,
 * because an unlaid list has none.
 */
package com.dormerel.fiftytone.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormerel.fiftytone.Constant;
import com.dormerel.fiftytone.MainActivity;
import com.dormerel.fiftytone.R;
import com.dormerel.fiftytone.TestSupport;
import com.dormerel.fiftytone.ui.activity.answer.FiftyTestActivity;
import com.dormerel.fiftytone.ui.fragment.report.ReportFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The report tab: a tested row's marks, picking rows and categories, and 去测试. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * The root is laid out at 1080x1920 after the lookup, so a RecyclerView has bound holders when
     * the caller reads them.
     */
    private static View laid(View root, int id) {
        View v = root.findViewById(id);
        TestSupport.layOut(root, 1080, 1920);
        return v;
    }

    /**
     * The row list uses tv_item_report for its label and the kana lists use tv_report_name, so the
     * id is chosen by which list is read.
     */
    private static String text(View root, int list, int pos) {
        RecyclerView rv = (RecyclerView) laid(root, list);
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(
                list == R.id.rv_report_h ? R.id.tv_item_report : R.id.tv_report_name)).getText().toString();
    }

    @Test
    public void marksRowsCategoriesAndGoTest() {
        String uid = TestSupport.signIn("13900009001");
        TestSupport.exercise(uid, "1", "3");
        JsonObject param = new JsonObject();
        param.addProperty("category_id", 1);
        param.addProperty("uid", uid);
        // The first element of rv is taken as the selected row's report, giving the expected marks
        // below.
        JsonObject row = TestSupport.call(Constant.INSTANCE.getReportUrl(), param)
                .getAsJsonArray("rv").get(0).getAsJsonObject();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        View root = TestSupport.tab(main, R.id.navigation_report, ReportFragment.class).view;

        // By default the first row is selected, and position 1 of each kana list is its second
        // kana in each script.
        assertEquals("あ行", text(root, R.id.rv_report_h, 0));
        assertEquals("い", text(root, R.id.rv_report_ping_list, 1));
        assertEquals("イ", text(root, R.id.rv_report_pian_list, 1));
        RecyclerView marks = (RecyclerView) laid(root, R.id.rv_report_ping);
        // cell walks every kana's proficiency entries in JSON order, so the n-th entry is checked
        // against the n-th mark holder.
        int cell = 0;
        for (JsonElement kana : row.getAsJsonArray("ping_report_data")) {
            for (JsonElement p : kana.getAsJsonObject().getAsJsonArray("proficiency_data")) {
                int id = p.getAsJsonObject().get("proficiency_id").getAsInt();
                View sign = marks.findViewHolderForAdapterPosition(cell++).itemView.findViewById(R.id.iv_report_sign);
                // A sign shows only for proficiency_id 1 through 4, and any other id hides it.
                assertEquals(id >= 1 && id <= 4 ? View.VISIBLE : View.GONE, sign.getVisibility());
            }
        }
        // The row's report must yield exactly 20 mark cells.
        assertEquals(20, cell);
        assertEquals(View.GONE, root.findViewById(R.id.tv_report_no_show).getVisibility());

        root.findViewById(R.id.btn_fifty_go_test).performClick();
        Intent test = shadowOf(main).getNextStartedActivity();
        assertEquals(FiftyTestActivity.class.getName(), test.getComponent().getClassName());
        // 去测试 starts the test with sort_id "4" and the selected row_id "1".
        assertEquals("4", test.getStringExtra("sort_id"));
        assertEquals("1", test.getStringExtra("row_id"));

        // another row: its kana, untested, so the placeholder shows and the button hides
        ((RecyclerView) laid(root, R.id.rv_report_h)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Settling lets the new row's fetch finish before its kana and placeholder are read.
        TestSupport.settle();
        assertEquals("き", text(root, R.id.rv_report_ping_list, 1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_report_no_show).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_fifty_go_test).getVisibility());

        // category 2, its second row; then another tab, back, and a resume (as after the test screen)
        root.findViewById(R.id.ll_home_z).performClick();
        TestSupport.settle();
        ((RecyclerView) laid(root, R.id.rv_report_h)).findViewHolderForAdapterPosition(1).itemView.performClick();
        nav.setSelectedItemId(R.id.navigation_rank);
        TestSupport.settle();
        nav.setSelectedItemId(R.id.navigation_report);
        controller.pause().resume();
        TestSupport.settle();
        // Category 2 is still shown after the tab switch and resume, and the kana list still shows
        // its second row.
        assertEquals("が行", text(root, R.id.rv_report_h, 0));
        assertEquals("じ", text(root, R.id.rv_report_ping_list, 1));
    }
}
