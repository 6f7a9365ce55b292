/*
 * Checks helpers the app offers to callers, each test setting up its own inputs with no server.
 * Counter publishes its first parameter from a worker thread and, given more parameters, loops
 * until an interrupt ends it. The test thread waits on Counter's latches and then idles the main
 * looper so the posted progress arrives. Other tests exercise DualStore syncing against external
 * storage state, CountryComparator ordering, ToastUtil.similarity on tiny bitmaps, and TimeUtil
 * under a UTC default zone that is always restored afterward.
 */
package com.dormerel.fiftytone.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.dormerel.fiftytone.utils.Tools.CountryComparator;
import com.dormerel.fiftytone.utils.Tools.CountrySortModel;
import com.dormerel.fiftytone.utils.TimeUtil;
import com.dormerel.fiftytone.utils.ToastUtil;
import com.sdk.base.framework.task.BackgroundTask;
import com.ta.utdid2.storage.DualStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Code the app offers to callers: BackgroundTask, DualStore, CountryComparator, ToastUtil's similarity, TimeUtil. */
@RunWith(RobolectricTestRunner.class)
public class CallerJobsTest {

    /** Publishes its param as progress, then (when told to) loops until cancelled. */
    static class Counter extends BackgroundTask<Integer, Integer, Void> {
        /**
         * The worker thread writes these fields and the test thread reads them. The latches let
         * the test wait for publishing and for the end of doInBackground. volatile makes the
         * worker's writes visible to the test thread.
         */
        final List<Integer> progress = new ArrayList<>();
        final CountDownLatch published = new CountDownLatch(1), ended = new CountDownLatch(1);
        volatile Thread worker;
        volatile boolean progressOnMain = true;

        @Override
        protected Void doInBackground(Integer... params) {
            worker = Thread.currentThread();
            publishProgress(params[0]);
            published.countDown();
            try {
                // With one parameter this returns at once. With two or more it spins until
                // cancel(true) interrupts the sleep.
                while (params.length > 1) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                // cancel(true) interrupts the worker
            }
            ended.countDown();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Because of &=, a single update delivered off the main thread leaves the flag false
            // for good.
            progressOnMain &= Looper.myLooper() == Looper.getMainLooper();
            progress.addAll(Arrays.asList(values));
        }
    }

    @Test
    public void backgroundTaskRunsOnceOffMainAndCancels() throws Exception {
        Counter task = new Counter();
        task.execute(7);
        assertTrue(task.ended.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), task.worker);
        // Progress is posted to the main looper, so it only reaches onProgressUpdate when the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(7), task.progress);
        assertTrue(task.progressOnMain);
        try {
            // A task can run only once, so a second execute must throw IllegalStateException.
            // Reaching the next line means it ran, which fails the test.
            task.execute(8);
            throw new AssertionError("second execute ran");
        } catch (IllegalStateException expected) {
        }

        Counter endless = new Counter();
        // Two parameters make doInBackground loop. cancel(true) must return true and interrupt it
        // so that ended counts down.
        endless.execute(1, 0);
        assertTrue(endless.published.await(5, TimeUnit.SECONDS));
        assertTrue(endless.cancel(true));
        assertTrue(endless.ended.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void dualStoreKeepsSyncsByTimeAndReservesT() {
        // External storage is mounted so the store keeps its external copy alongside the local
        // preferences.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        DualStore store = new DualStore(context, "dual", "ids", false, false);
        store.putString("id", "A1");
        store.commit();
        // A new store with the same names reads back the committed value.
        assertEquals("A1", new DualStore(context, "dual", "ids", false, false).getString("id"));

        // Local data cleared: the external copy, newer by "t", is copied back over it.
        SharedPreferences local = context.getSharedPreferences("ids", 0);
        local.edit().clear().commit();
        // Constructing the store is what syncs the copies, so no further call is needed before
        // reading local.
        new DualStore(context, "dual", "ids", false, false);
        assertEquals("A1", local.getString("id", ""));

        // In a store built with both flags true, the key "t" is refused. Reading it gives "" and
        // the local preferences never hold it.
        DualStore primary = new DualStore(context, "dual", "primary", true, true);
        primary.putString("t", "x");
        primary.commit();
        assertEquals("", primary.getString("t"));
        assertFalse(context.getSharedPreferences("primary", 0).contains("t"));

        // Storage mounted only after the store was made: the fresh external copy takes the local data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DualStore late = new DualStore(context, "late", "late", false, true);
        late.putString("id", "B2");
        late.commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first commit ran while storage was removed. The second commit, made after mounting,
        // is the one the external copy takes the data from.
        late.commit();
        assertEquals("B2", late.getString("id"));
        assertEquals("B2", context.getSharedPreferences("late", 0).getString("id", ""));
    }

    @Test
    public void countryComparatorPutsAtFirstAndHashLast() {
        List<CountrySortModel> list = new ArrayList<>();
        // The list holds six models with duplicated "#" and "@". sortLetters is set explicitly on
        // each one.
        for (String letter : new String[]{"B", "#", "A", "@", "#", "@"}) {
            CountrySortModel model = new CountrySortModel(letter, null, letter);
            model.sortLetters = letter;
            list.add(model);
        }
        Collections.sort(list, new CountryComparator());
        StringBuilder order = new StringBuilder();
        for (CountrySortModel model : list) {
            order.append(model.sortLetters);
        }
        // "@" sorts before the letters and "#" after them: B, #, A, @, #, @ becomes @@AB##.
        assertEquals("@@AB##", order.toString());
        // Two "@" or two "#" sort the same, whichever comes first.
        assertEquals(0, new CountryComparator().compare(list.get(0), list.get(1)));
        assertEquals(0, new CountryComparator().compare(list.get(5), list.get(4)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void similarityComparesOnlyThePairItIsGiven() {
        // Each bitmap is 2 by 1 pixels of a single colour.
        Bitmap red = Bitmap.createBitmap(new int[]{Color.RED, Color.RED}, 2, 1, Bitmap.Config.ARGB_8888);
        Bitmap blue = Bitmap.createBitmap(new int[]{Color.BLUE, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);
        // Different bitmaps give 00.00%, with two integer digits. Identical ones give 100.00%.
        assertEquals("相似度为：00.00%", ToastUtil.INSTANCE.similarity(red, blue));
        assertEquals("相似度为：100.00%", ToastUtil.INSTANCE.similarity(red, red));
    }

    @Test
    public void timeUtilConvertsServerSecondsAndDates() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is UTC so that getTime's output is fixed. finally puts back the zone
        // that was there before.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // getStrTime_type reads seconds in GMT+8 whatever the device's zone; getTime uses the device's.
            assertEquals("2023-11-15 06:13", TimeUtil.getStrTime_type("1700000000", "yyyy-MM-dd HH:mm"));
            // A value of "0" seconds yields an empty string rather than a formatted date.
            assertEquals("", TimeUtil.getStrTime_type("0", "yyyy-MM-dd"));
            assertEquals("2023年11月14日  22:13", TimeUtil.getTime(1700000000L, TimeUtil.DATE_TEMPLATE_4));
            assertEquals("2023-11-14 22:13:20", TimeUtil.getTime(1700000000L, ""));
            assertEquals(1700000000L, TimeUtil.getTimestamp("2023-11-14 22:13:20"));
            assertEquals("星期二", TimeUtil.getWeek("2023-11-14"));
            // February 30 is not a real date, so isDate rejects it.
            assertFalse(TimeUtil.isDate("2023-02-30", TimeUtil.DATE_TEMPLATE_DATE));

            // The show-time helpers take milliseconds: twenty days ago by date, two minutes ago by its time of day,
            // and yesterday's noon as 昨天.
            long now = System.currentTimeMillis();
            // These values are milliseconds, and each expected string is formatted from the same
            // instant by SimpleDateFormat under the same template.
            long old = now - 20 * TimeUtil.ONE_DAY;
            assertEquals(new SimpleDateFormat(TimeUtil.DATE_TEMPLATE_DATE).format(new Date(old)), TimeUtil.getShowTime2(old, null));
            long recent = now - 2 * TimeUtil.ONE_MINUTE;
            assertEquals(new SimpleDateFormat(TimeUtil.DATE_TEMPLATE_23).format(new Date(recent)), TimeUtil.getShowTime(recent, null));
            // Under UTC, now minus now % ONE_DAY is today's midnight. Subtracting 12 hours more
            // gives yesterday's 12:00:00.
            long yesterdayNoon = now - now % TimeUtil.ONE_DAY - 12 * TimeUtil.ONE_HOUR;
            assertEquals("昨天 12:00:00", TimeUtil.getDialogueTime(yesterdayNoon, null));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
