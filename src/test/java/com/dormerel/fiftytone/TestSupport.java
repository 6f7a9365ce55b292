package com.dormerel.fiftytone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.dormerel.fiftytone.utils.SharedPreferencesUtils;
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import kotlin.Lazy;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

/** Shared by the tests: the stub server, waiting for the app's requests, signing a user in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stub server where server_url points (once per JVM). */
    public static void startServer() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the port is taken from server_url. The stub listens there, so the app's own
        // requests reach it.
        StubServer.start(URI.create(context.getString(R.string.server_url)).getPort());
    }

    /** Waits until the app has no request in flight and the main looper has run what the answers posted. */
    public static void settle() {
        // The condition always holds, so this waits only for the app to go quiet.
        waitFor(() -> true);
    }

    /** Like settle, and then until the condition holds (at most 15 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because answers come from real threads, not from the
        // looper's paused clock.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running() == 0) {
                // Runs the looper again once the count reaches zero. A finished call's callback
                // posts here, and that work may start a new request, so running() is checked
                // again.
                shadowOf(Looper.getMainLooper()).idle();
                if (running() == 0 && condition.getAsBoolean()) {
                    return;
                }
            }
            try {
                // Gives OkHttp's threads and the stub server time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the server's answers");
    }

    private static Lazy<?> client() {
        try {
            // The app's client is a Kotlin lazy top-level property, kept in a static field named
            // after it with "$delegate" on OkHttpManagerKt.
            Field field = OkHttpManagerKt.class.getDeclaredField("mOkHttpClient$delegate");
            field.setAccessible(true);
            return (Lazy<?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int running() {
        Lazy<?> lazy = client();
        // A client the app never touched can have no call running. isInitialized keeps this read
        // from creating it.
        return lazy.isInitialized() ? ((OkHttpClient) lazy.getValue()).dispatcher().runningCallsCount() : 0;
    }

    private static OkHttpClient plain;

    /**
     * Until network(null), the app's requests go through interceptor first, e.g. one that throws as a lost network
     * does ({@link #OFFLINE}) or one that is slow; it swaps the app's client for one with the interceptor.
     */
    public static void network(Interceptor interceptor) {
        try {
            Lazy<?> lazy = client();
            // plain holds the app's own client from the first call onward. Each swap builds on it,
            // and network(null) puts it back, so interceptors never stack.
            if (plain == null) {
                plain = (OkHttpClient) lazy.getValue();
            }
            // This relies on the lazy storing its value in a field named "_value". Overwriting it
            // makes the app's later reads return the swapped client.
            Field value = lazy.getClass().getDeclaredField("_value");
            value.setAccessible(true);
            // newBuilder shares plain's dispatcher, so running() counts the same calls whichever
            // client is installed.
            value.set(lazy, interceptor == null ? plain : plain.newBuilder().addInterceptor(interceptor).build());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Fails every request as without a network. */
    public static final Interceptor OFFLINE = chain -> {
        // An IOException is how OkHttp reports a failed call, so the app takes its failure path.
        throw new IOException("offline");
    };

    /** Signs a mobile number in with the server and stores its uid and mobile as the sign-in screen does. */
    public static String signIn(String mobile) {
        // startServer starts the server only once, so signIn can be a test's first call.
        startServer();
        JsonObject param = new JsonObject();
        param.addProperty("mobile", mobile);
        String uid = call(Constant.INSTANCE.getLoginUrl(), param).getAsJsonObject("rv").get("uid").getAsString();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setUid(context, uid);
        SharedPreferencesUtils.setMobile(context, mobile);
        return uid;
    }

    /** Posts param to the server as the app does (form field "param") and returns the parsed answer. */
    public static JsonObject call(String url, JsonObject param) {
        try {
            // The JSON travels URL-encoded in one form field. For example, {"uid":"5"} becomes
            // param=%7B%22uid%22%3A%225%22%7D.
            String body = "param=" + URLEncoder.encode(param.toString(), StandardCharsets.UTF_8);
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body)).build();
            // This is a JDK client, not the app's OkHttp one, so these calls are neither
            // intercepted nor counted by settle.
            String answer = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
            return JsonParser.parseString(answer).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The server's user info (userInfo's rv) for uid. */
    public static JsonObject userInfo(String uid) {
        JsonObject param = new JsonObject();
        param.addProperty("uid", uid);
        return call(Constant.INSTANCE.getGetUserInfo(), param).getAsJsonObject("rv");
    }

    /** The text of the TextView with this id below root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the activity's screen. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** One exercise through the server's API: every question answered with its right options, then submitted. */
    public static void exercise(String uid, String rowId, String sortId) {
        JsonObject param = new JsonObject();
        param.addProperty("sort_id", sortId);
        param.addProperty("row_id", rowId);
        param.addProperty("guid", "");
        param.addProperty("review_id", "");
        param.addProperty("uid", uid);
        JsonObject rv = call(Constant.INSTANCE.getGetQuestions(), param).getAsJsonObject("rv");
        String guid = rv.getAsJsonObject("exercise_data").get("guid").getAsString();
        for (JsonElement q : rv.getAsJsonArray("question_data")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("uid", uid);
            answer.addProperty("exe_guid", guid);
            answer.addProperty("question_guid", q.getAsJsonObject().get("question_guid").getAsString());
            // toString sends right_o_guid as JSON array text, e.g. ["g1","g2"], in a string field.
            answer.addProperty("answer_o_guids", q.getAsJsonObject().get("right_o_guid").toString());
            answer.addProperty("use_time", 1000);
            call(Constant.INSTANCE.getGetQuestionRecord(), answer);
        }
        // The same param, now carrying the exercise's guid, submits it.
        param.addProperty("guid", guid);
        call(Constant.INSTANCE.getGetSubmitExercise(), param);
    }

    /** Picks a tab on the main screen's bottom bar and returns its fragment, found by type. */
    public static <T extends Fragment> T tab(MainActivity main, int item, Class<T> type) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(item);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The fragment is matched by type, not visibility, and the first match wins.
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Measures and lays v out at exactly width x height px, so lists bind their rows. */
    public static void layOut(View v, int width, int height) {
        // EXACTLY specs force the size whatever the layout params say. A RecyclerView binds only
        // the rows that fit that height.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }
}
