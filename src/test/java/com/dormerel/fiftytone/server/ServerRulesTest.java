package com.dormerel.fiftytone.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormerel.fiftytone.TestSupport;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

/** The stand-in server's rules no screen test reaches: grading, proficiency, review due states, rank order. */
public class ServerRulesTest {
    /** server_url. */
    private static final String URL = "http://127.0.0.1:8090/";

    @BeforeClass
    public static void start() {
        StubServer.start(8090);
    }

    private static JsonElement rv(String name, Object... kv) {
        JsonObject p = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            p.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return TestSupport.call(URL + name, p).get("rv");
    }

    private static JsonObject call(String name, Object... kv) {
        return rv(name, kv).getAsJsonObject();
    }

    private static String signIn(String mobile) {
        return call("login", "mobile", mobile).get("uid").getAsString();
    }

    private static JsonObject questions(String uid, String sort, String row, String review) {
        return call("questions", "sort_id", sort, "row_id", row, "guid", "", "review_id", review, "uid", uid);
    }

    private static List<String> ids(JsonObject q, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray(key)) {
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("option_guid").getAsString() : e.getAsString());
        }
        return out;
    }

    /** Records an answer (right or wrong for its type) and returns the server's verdict. */
    private static JsonObject answer(String uid, JsonObject ex, JsonObject q, boolean right, long time)
            throws Exception {
        String type = q.get("operation_id").getAsString();
        List<String> chosen = ids(q, "right_o_guid");
        List<String> others = ids(q, "option_data");
        others.removeAll(chosen);
        if (type.equals("4") == right) {
            Collections.reverse(chosen); // look: any order is right; association: the order counts
        }
        if (!right && (type.equals("1") || type.equals("4"))) {
            chosen.set(0, others.get(0));
        }
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(8));
        if (right) {
            g.drawLine(30, 30, 170, 150);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        return call("questionRecord", "uid", uid,
                "exe_guid", ex.getAsJsonObject("exercise_data").get("guid").getAsString(),
                "question_guid", q.get("question_guid").getAsString(), "use_time", time,
                "answer_o_guids", type.equals("2") ? "" : new Gson().toJson(chosen),
                "write_image", type.equals("2") ? Base64.getEncoder().encodeToString(jpeg.toByteArray()) : "");
    }

    private static JsonObject submit(String uid, JsonObject ex) {
        JsonObject data = ex.getAsJsonObject("exercise_data");
        return call("submitExercise", "guid", data.get("guid").getAsString(),
                "row_id", data.get("row_id").getAsString(), "sort_id", data.get("sort_id").getAsString(),
                "review_id", "", "uid", uid, "phone_category", "ANDROID");
    }

    @Test
    public void gradesEachQuestionTypeFromWhatWasSent() throws Exception {
        String uid = signIn("13900000001");
        Map<String, Integer> seen = new HashMap<>();
        for (int round = 0; round < 2; round++) {
            JsonObject ex = questions(uid, "1", "1", "");
            for (JsonElement e : ex.getAsJsonArray("question_data")) {
                JsonObject q = e.getAsJsonObject();
                // per type the first answer is right (look in another order, writing with ink), the others wrong
                String type = q.get("operation_id").getAsString();
                boolean right = seen.merge(type, 1, Integer::sum) == 1;
                JsonObject verdict = answer(uid, ex, q, right, 1000);
                assertEquals("type " + type, right ? "Y" : "N", verdict.get("is_right").getAsString());
                assertEquals(right, verdict.get("energy_count").getAsInt() > 0);
                if (!right) {
                    JsonObject again = answer(uid, ex, q, true, 1000);
                    assertEquals("Y", again.get("is_right").getAsString());
                    assertEquals("only the first answer earns", 0, again.get("energy_count").getAsInt());
                }
            }
        }
        assertEquals(4, seen.size());
    }

    /** Pending reviews of row 1: kana → {expired_type, review_id}. */
    private static Map<String, List<String>> pending(String uid) {
        Map<String, List<String>> out = new HashMap<>();
        for (JsonElement day : call("reviewList", "uid", uid, "row_id", "1").getAsJsonArray("no_review_data")) {
            for (JsonElement item : day.getAsJsonObject().getAsJsonArray("list_data")) {
                JsonObject r = item.getAsJsonObject();
                out.put(r.get("title").getAsString().substring(0, 1),
                        List.of(r.get("expired_type").getAsString(), r.get("review_id").getAsString()));
            }
        }
        return out;
    }

    private static String types(Map<String, List<String>> pending) {
        StringBuilder out = new StringBuilder();
        new java.util.TreeMap<>(pending).forEach((kana, r) -> out.append(kana).append(r.get(0)));
        return out.toString();
    }

    @Test
    public void proficiencyFromAnswersSchedulesReviewsThatFallDue() throws Exception {
        String uid = signIn("13900000002");
        JsonObject ex = questions(uid, "1", "1", "");
        // あ right and quick, い right but slow, う half right, え all wrong, お unanswered
        Map<String, Integer> count = new HashMap<>();
        for (JsonElement e : ex.getAsJsonArray("question_data")) {
            JsonObject q = e.getAsJsonObject();
            String kana = q.getAsJsonObject("yin_data").get("ping_kana").getAsString();
            int n = count.merge(kana, 1, Integer::sum);
            if (!kana.equals("お")) {
                answer(uid, ex, q, "あい".contains(kana) || kana.equals("う") && n == 1, kana.equals("い") ? 20000 : 1000);
            }
        }
        List<String> profs = new ArrayList<>();
        for (JsonElement e : submit(uid, ex).getAsJsonArray("learn_data")) {
            profs.add(e.getAsJsonObject().get("proficiency_id").getAsString());
        }
        assertEquals(List.of("1", "2", "3", "4", "4"), profs);
        // the weakest (4) due at once, う (3) a day later
        assertEquals("う1え2お2", types(pending(uid)));
        try {
            System.setProperty(Store.CLOCK_SHIFT, String.valueOf(36 * 3600_000L));
            assertEquals("う2え3お3", types(pending(uid)));
            JsonObject review = questions(uid, "2", "1", pending(uid).get("え").get(1));
            assertEquals(4, review.getAsJsonArray("question_data").size());
            for (JsonElement e : review.getAsJsonArray("question_data")) {
                answer(uid, review, e.getAsJsonObject(), true, 1000);
            }
            submit(uid, review);
            assertEquals("う2お3", types(pending(uid)));
            JsonArray done = call("reviewList", "uid", uid, "row_id", "1").getAsJsonArray("review_data");
            assertTrue(done.get(0).toString().contains("え / エ"));
            JsonObject row = rv("home", "uid", uid, "category_id", 1).getAsJsonArray().get(0).getAsJsonObject();
            assertEquals(1, row.get("is_exercised_count").getAsInt());
            assertEquals(2, row.get("no_review_count").getAsInt());
        } finally {
            System.clearProperty(Store.CLOCK_SHIFT);
        }
    }

    @Test
    public void rankOrdersUsersByEnergy() throws Exception {
        String idle = signIn("13900000003");
        String[] earners = {signIn("13900000004"), signIn("13900000005")};
        for (int u = 0; u < 2; u++) {
            JsonObject ex = questions(earners[u], "1", "2", "");
            for (int i = 0; i < 4 - 2 * u; i++) {
                answer(earners[u], ex, ex.getAsJsonArray("question_data").get(i).getAsJsonObject(), true, 1000);
            }
        }
        JsonObject rank = call("rank", "uid", earners[1]);
        List<String> order = new ArrayList<>();
        int last = Integer.MAX_VALUE;
        for (JsonElement e : rank.getAsJsonArray("rank_list_data")) {
            int energy = e.getAsJsonObject().get("energy").getAsInt();
            assertTrue(energy > 0 && energy <= last);
            last = energy;
            order.add(e.getAsJsonObject().get("uid").getAsString());
        }
        assertTrue(order.indexOf(earners[0]) < order.indexOf(earners[1]));
        assertEquals(order.indexOf(earners[1]) + 1, rank.getAsJsonObject("user_rank_data").get("rank_num").getAsInt());
        assertEquals(-1, call("rank", "uid", idle).getAsJsonObject("user_rank_data").get("rank_num").getAsInt());
        long settlement = rank.getAsJsonObject("rank_base_data").get("settlement_time").getAsLong();
        assertTrue(settlement > System.currentTimeMillis() / 1000
                && settlement <= System.currentTimeMillis() / 1000 + 7 * 86400);
        assertEquals("1", rank.getAsJsonObject("rank_base_data").get("rank_id").getAsString());
    }
}
