package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * The stand-in server's state (in memory) and rules, computed from what each user sent. See StubServer for what it
 * stands in for; type 2 (writing) answers are graded by ink: a drawing with ink is right, a blank canvas wrong.
 */
public final class Store {
    static final Store STORE = new Store();
    static final long DAY = 86_400_000L;
    /** Practices of a row needed before its test opens (home's exercise_count). */
    static final int PRACTICES = 3;
    static final String[] PROF = {"", "熟练", "良好", "模糊", "陌生"};
    /** A right answer is quick within this many ms, by operation type. */
    static final long[] QUICK = {0, 5000, 10000, 10000, 8000};
    static final String[] TIERS = {"青铜", "白银", "黄金", "铂金", "钻石", "星耀", "王者"};
    static final int[] TIER_ENERGY = {0, 50, 150, 300, 600, 1000, 2000};
    static final String[][] MEDALS = {{"勤学苦练", "完成练习", "1,10,50"}, {"小试牛刀", "完成测试", "1,5,20"},
            {"温故知新", "完成复习", "1,10,30"}, {"经验达人", "获得经验", "50,500,2000"}};
    static final String SPAN = "<span style=\"font-family: 微软雅黑;color: rgb(255, 0, 0)\">";
    static final String[] SETTINGS = {"proficiency_id", "1", "write_flag", "Y", "sound_speed", "1.0",
            "not_disturb_type", "1", "not_disturb_start_time", "79200", "not_disturb_end_time", "28800"};

    static final class Row {
        String id, name, categoryName;
        int category;
        final List<Kana> kana = new ArrayList<>();
    }

    static final class Kana {
        String hira, kata, romaji, word, meaning;
        int index;
        Row row;
    }

    static final class User {
        String uid, nickname, invitation;
        byte[] avatar;
        int avatarVersion, energy, practices, tests, reviews;
        final Map<String, String> settings = new LinkedHashMap<>();
        final Map<String, Integer> practiced = new HashMap<>();
        /** Per kana: {right answers, answers}. */
        final Map<Kana, int[]> rate = new HashMap<>();
        /** Per row: each test's proficiency per kana, oldest first. */
        final Map<String, List<Map<Kana, Integer>>> testResults = new HashMap<>();
    }

    static final class Question {
        String guid;
        int type;
        Kana kana;
        final List<String> right = new ArrayList<>();
    }

    static final class Answer {
        Question q;
        boolean right;
        long time;
        int energy;
    }

    static final class Exercise {
        String guid, uid;
        Row row;
        int sort;
        Review review;
        final List<Question> questions = new ArrayList<>();
        final Map<String, Answer> answers = new LinkedHashMap<>();
        Map<String, Object> result;
    }

    static final class Review {
        String id, uid, exeGuid;
        Kana kana;
        long due, done;
        int proficiency;
    }

    final List<Row> rows = new ArrayList<>();
    final Map<Integer, List<Kana>> byCategory = new HashMap<>();
    final Map<String, Kana> byHira = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> byMobile = new HashMap<>();
    final Map<String, Exercise> exercises = new HashMap<>();
    final List<Review> reviews = new ArrayList<>();
    int seq;
    String base = "http://127.0.0.1:8090/";

    private Store() {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("kana.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            JsonObject cat = c.getAsJsonObject();
            for (JsonElement r : cat.getAsJsonArray("rows")) {
                JsonArray a = r.getAsJsonArray();
                Row row = new Row();
                row.id = String.valueOf(rows.size() + 1);
                row.name = a.get(0).getAsString();
                row.category = cat.get("id").getAsInt();
                row.categoryName = cat.get("name").getAsString();
                for (int i = 1; i < a.size(); i++) {
                    String[] f = a.get(i).getAsString().split(" ");
                    Kana k = new Kana();
                    k.hira = f[0]; k.kata = f[1]; k.romaji = f[2]; k.word = f[3]; k.meaning = f[4];
                    k.index = byHira.size() + 1;
                    k.row = row;
                    row.kana.add(k);
                    byHira.put(k.hira, k);
                    byCategory.computeIfAbsent(row.category, x -> new ArrayList<>()).add(k);
                }
                rows.add(row);
            }
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object rv) {
        return m("rc", 0, "rv", rv);
    }

    static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject p, String key, long orElse) {
        try {
            return Long.parseLong(s(p, key).trim());
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    /** Answers the call named by the URL's last part, or null when there is no such call. */
    synchronized Map<String, Object> handle(String name, JsonObject p, String base) {
        this.base = base;
        if (name.equals("login")) {
            return login(s(p, "mobile").trim());
        }
        User u = user(s(p, "uid"), "");
        switch (name) {
            case "home": return ok(home(u, (int) num(p, "category_id", 1)));
            case "detail": return ok(detail(rowOf(s(p, "row_id"))));
            case "report": return ok(report(u, (int) num(p, "category_id", 1)));
            case "rank": return ok(rank(u));
            case "userInfo": return ok(userInfo(u));
            case "medalList": return ok(medals(u, s(p, "type")));
            case "updateUser": return update(u, p);
            case "reviewList": return ok(reviewList(u, s(p, "row_id")));
            case "questions": return ok(questions(u, p));
            case "questionRecord": return record(u, p);
            case "submitExercise": return submit(u, s(p, "guid"));
            default: return null;
        }
    }

    Map<String, Object> login(String mobile) {
        if (mobile.isEmpty()) {
            return m("rc", 1, "msg", "请输入手机号");
        }
        String uid = byMobile.get(mobile);
        if (uid == null) {
            do {
                uid = String.valueOf(1000 + ++seq);
            } while (users.containsKey(uid));
            byMobile.put(mobile, uid);
            user(uid, mobile);
        }
        return ok(m("uid", uid));
    }

    User user(String uid, String mobile) {
        return users.computeIfAbsent(uid, id -> {
            User u = new User();
            u.uid = id;
            u.nickname = "学员" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : id);
            u.invitation = "FT" + id;
            for (int i = 0; i < SETTINGS.length; i += 2) {
                u.settings.put(SETTINGS[i], SETTINGS[i + 1]);
            }
            return u;
        });
    }

    Row rowOf(String id) {
        return rows.stream().filter(r -> r.id.equals(id)).findFirst().orElse(null);
    }

    String media(Kana k, String what) {
        return base + "media/k" + k.index + what;
    }

    /** The avatar's address; the app prepends "http://" to userInfo's avatar, so that one goes without it. */
    String avatar(User u, boolean scheme) {
        String url = base + "media/avatar/" + u.uid + "-" + u.avatarVersion + ".png";
        return scheme ? url : url.substring("http://".length());
    }

    synchronized byte[] avatarBytes(String uid) {
        User u = users.get(uid);
        return u == null ? null : u.avatar;
    }

    int rate(User u, Kana k) {
        int[] r = u.rate.get(k);
        return r == null || r[1] == 0 ? 0 : r[0] * 100 / r[1];
    }

    boolean due(Review r) {
        return r.done == 0 && r.due <= now();
    }

    List<Object> home(User u, int category) {
        List<Object> out = new ArrayList<>();
        for (Row row : rows) {
            if (row.category != category) {
                continue;
            }
            List<Object> yin = new ArrayList<>();
            for (Kana k : row.kana) {
                yin.add(m("ping_kana", k.hira, "pian_kana", k.kata, "complete_rate", rate(u, k)));
            }
            long dueCount = reviews.stream().filter(r -> r.uid.equals(u.uid) && r.kana.row == row && due(r)).count();
            // The home card puts 行 after the row's kana itself.
            out.add(m("row_id", row.id, "row_name", row.name.replace("行", ""), "exercise_count", PRACTICES,
                    "is_exercised_count", u.practiced.getOrDefault(row.id, 0), "no_review_count", (int) dueCount,
                    "yin_data", yin));
        }
        return out;
    }

    List<Object> detail(Row row) {
        List<Object> out = new ArrayList<>();
        for (Kana k : row == null ? List.<Kana>of() : row.kana) {
            String key = k.word.contains(k.hira) ? k.hira : k.kata;
            int at = k.word.indexOf(key);
            String example = k.word.substring(0, at) + SPAN + key + "</span>" + k.word.substring(at + key.length())
                    + "（" + k.meaning + "）";
            Map<String, Object> d = m("ping_kana", k.hira, "pian_kana", k.kata, "luoma", k.romaji,
                    "skill_content", "平假名「" + k.hira + "」与片假名「" + k.kata + "」读音相同，读作 " + k.romaji + "。",
                    "kana_sound_source", media(k, ".wav"), "teach_vedio_source", media(k, ".mp4"),
                    "example_data", List.of(m("content", example, "sound_source", media(k, "-word.wav"))));
            for (String form : new String[]{"ping", "pian"}) {
                for (String kind : new String[]{"origin", "gif_img", "base_img", "write_img"}) {
                    d.put(form + "_kana_" + kind + "_source", media(k, "-" + form + "-" + kind + ".png"));
                }
            }
            out.add(d);
        }
        return out;
    }

    List<Object> report(User u, int category) {
        List<Object> out = new ArrayList<>();
        for (Row row : rows) {
            if (row.category != category) {
                continue;
            }
            List<Map<Kana, Integer>> tests = u.testResults.getOrDefault(row.id, List.of());
            List<Map<Kana, Integer>> last = tests.subList(Math.max(0, tests.size() - 4), tests.size());
            List<Object> kana = new ArrayList<>();
            for (Kana k : row.kana) {
                List<Object> cells = new ArrayList<>();
                for (int j = 0; j < 4; j++) {
                    cells.add(m("dimension_id", j + 1, "proficiency_id", j < last.size() ? last.get(j).get(k) : -1));
                }
                kana.add(m("row_id", row.id, "guid", k.hira, "ping_kana", k.hira, "pian_kana", k.kata,
                        "proficiency_data", cells));
            }
            out.add(m("row_id", row.id, "row_name", row.name, "ping_report_data", kana, "pian_report_data", kana));
        }
        return out;
    }

    int tier(User u) {
        int t = 0;
        while (t + 1 < TIER_ENERGY.length && u.energy >= TIER_ENERGY[t + 1]) {
            t++;
        }
        return t + 1;
    }

    Map<String, Object> rank(User u) {
        List<User> ranked = new ArrayList<>();
        users.values().stream().filter(x -> x.energy > 0).forEach(ranked::add);
        ranked.sort(Comparator.comparingInt((User x) -> -x.energy));
        int place = ranked.indexOf(u) + 1;
        List<Object> list = new ArrayList<>();
        for (User x : ranked.subList(0, Math.min(100, ranked.size()))) {
            list.add(m("uid", x.uid, "nickname", x.nickname, "user_avatar", avatar(x, true), "energy", x.energy));
        }
        ZoneId zone = ZoneId.systemDefault();
        long settlement = LocalDate.ofInstant(Instant.ofEpochMilli(now()), zone)
                .with(TemporalAdjusters.next(DayOfWeek.MONDAY)).atStartOfDay(zone).toEpochSecond();
        return m("user_rank_data", m("energy", u.energy, "rank_num", place > 0 && place <= 999 ? place : -1),
                "rank_base_data", m("settlement_time", String.valueOf(settlement), "through_num", 10,
                        "ranking_name", TIERS[tier(u) - 1], "rank_id", String.valueOf(tier(u))),
                "rank_list_data", list);
    }

    Map<String, Object> userInfo(User u) {
        Map<String, Object> rv = m("id", u.uid, "uid", u.uid, "avatar", avatar(u, false), "nickname", u.nickname,
                "invitation_code", u.invitation, "ranking_name", TIERS[tier(u) - 1]);
        rv.putAll(u.settings);
        return rv;
    }

    Map<String, Object> update(User u, JsonObject p) {
        for (String key : p.keySet()) {
            String v = s(p, key);
            if (key.equals("nickname")) {
                u.nickname = v;
            } else if (key.equals("invitation_code")) {
                u.invitation = v;
            } else if (key.equals("avatar_base_data")) {
                u.avatar = Base64.getMimeDecoder().decode(v.substring(v.indexOf(',') + 1));
                u.avatarVersion++;
            } else if (u.settings.containsKey(key)) {
                u.settings.put(key, v);
            }
        }
        return m("rc", 0);
    }

    List<Object> medals(User u, String type) {
        int[] counts = {u.practices, u.tests, u.reviews, u.energy};
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int g = 0; g < MEDALS.length; g++) {
            String[] t = MEDALS[g][2].split(",");
            List<Object> levels = new ArrayList<>();
            for (int lv = 0; lv < t.length; lv++) {
                levels.add(m("medal_id", (g + 1) + "-" + (lv + 1), "level", String.valueOf(lv + 1),
                        "medal_name", MEDALS[g][0] + " Lv" + (lv + 1), "complete_count", t[lv],
                        "complete_flag", counts[g] >= Integer.parseInt(t[lv]) ? "Y" : "N",
                        "complete_instructions", MEDALS[g][1] + t[lv],
                        "user_complete_count", String.valueOf(counts[g])));
            }
            groups.add(m("base_data", m("overview_title", MEDALS[g][0], "medal_name", MEDALS[g][0],
                    "medal_instructions", MEDALS[g][1], "user_complete_count", String.valueOf(counts[g]),
                    "have_complete_medal", counts[g] >= Integer.parseInt(t[0]) ? "Y" : "N",
                    "medal_img_url", base + "media/medal-" + g + ".png",
                    "no_complete_medal_img_url", base + "media/medal-" + g + "-gray.png"),
                    "all", counts[g] >= Integer.parseInt(t[t.length - 1]), "medal_data", levels));
        }
        // NOTALL (the "my" page's preview): two groups, those not yet all won first.
        groups.sort(Comparator.comparing(x -> (Boolean) x.get("all")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : groups.subList(0, "ALL".equals(type) ? groups.size() : 2)) {
            g.remove("all");
            out.add(g);
        }
        return out;
    }

    static int expiredType(Review r) {
        long now = now();
        return now < r.due ? 1 : now < r.due + DAY ? 2 : 3;
    }

    Map<String, Object> reviewList(User u, String rowId) {
        Map<String, List<Object>> pending = new TreeMap<>();
        Map<String, List<Object>> done = new TreeMap<>(Comparator.reverseOrder());
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());
        DateTimeFormatter time = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault());
        List<Review> mine = new ArrayList<>();
        reviews.stream().filter(r -> r.uid.equals(u.uid) && (rowId.isEmpty() || r.kana.row.id.equals(rowId)))
                .forEach(mine::add);
        mine.sort(Comparator.comparingLong(r -> r.done > 0 ? r.done : r.due));
        for (Review r : mine) {
            Instant at = Instant.ofEpochMilli(r.done > 0 ? r.done : r.due);
            Row row = r.kana.row;
            (r.done > 0 ? done : pending).computeIfAbsent(day.format(at), x -> new ArrayList<>()).add(m(
                    "review_id", r.id, "row_id", row.id, "exe_guid", r.exeGuid,
                    "title", r.kana.hira + " / " + r.kana.kata,
                    "subtitle", row.categoryName + " " + row.name + " · " + PROF[r.proficiency],
                    "review_time", time.format(at), "user_is_review", r.done > 0 ? "Y" : "N",
                    "expired_type", expiredType(r)));
        }
        return m("review_data", groups(done), "no_review_data", groups(pending));
    }

    static List<Object> groups(Map<String, List<Object>> byDay) {
        List<Object> out = new ArrayList<>();
        byDay.forEach((day, list) -> out.add(m("day_time", day, "list_data", list)));
        return out;
    }

    Map<String, Object> questions(User u, JsonObject p) {
        int sort = (int) num(p, "sort_id", 1);
        Review review = reviews.stream().filter(r -> r.id.equals(s(p, "review_id")) && r.uid.equals(u.uid))
                .findFirst().orElse(null);
        Row row = sort == 2 && review != null ? review.kana.row : rowOf(s(p, "row_id"));
        if (row == null) {
            return m("exercise_data", m("guid", "", "row_id", "", "sort_id", String.valueOf(sort)),
                    "question_data", List.of());
        }
        Exercise e = new Exercise();
        e.guid = "e" + ++seq;
        e.uid = u.uid;
        e.row = row;
        e.sort = sort;
        e.review = sort == 2 ? review : null;
        List<Kana> kana = e.review != null ? List.of(review.kana) : row.kana;
        // Each kana gets a choice question and one of the other types in turn (all of them for a single kana);
        // writing only while the user's write_flag is on.
        int[] extra = "N".equals(u.settings.get("write_flag")) ? new int[]{3, 4} : new int[]{2, 3, 4};
        Random rnd = new Random(e.guid.hashCode());
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < kana.size(); i++) {
            out.add(question(e, kana.get(i), 1, i, rnd));
            for (int j = 0; j < extra.length; j++) {
                if (kana.size() == 1 || j == i % extra.length) {
                    out.add(question(e, kana.get(i), extra[j], i, rnd));
                }
            }
        }
        exercises.put(e.guid, e);
        return m("exercise_data", m("guid", e.guid, "row_id", row.id, "sort_id", String.valueOf(sort), "uid", u.uid),
                "question_data", out);
    }

    /** Other kana of k's category, shuffled, with romaji unlike k's and each other's. */
    List<Kana> others(Kana k, int n, Random rnd) {
        List<Kana> pool = new ArrayList<>(byCategory.get(k.row.category));
        Collections.shuffle(pool, rnd);
        List<Kana> out = new ArrayList<>();
        HashSet<String> seen = new HashSet<>(List.of(k.romaji));
        for (Kana o : pool) {
            if (out.size() < n && seen.add(o.romaji)) {
                out.add(o);
            }
        }
        return out;
    }

    Map<String, Object> question(Exercise e, Kana k, int type, int variant, Random rnd) {
        Question q = new Question();
        q.guid = "q" + ++seq;
        q.type = type;
        q.kana = k;
        List<String> contents = new ArrayList<>();
        List<Object> show = new ArrayList<>();
        String title;
        int right;
        int v = variant % 4;
        if (type == 1) {
            String[] fields = {"", "pian_kana_base_img_source", "luoma_base_img_source", "ping_kana_base_img_source"};
            if (v > 0) {
                show.add(m("show_category", "QUESTION_IMG", "show_field", fields[v]));
            }
            if (v == 0 || v == 3) {
                show.add(m("show_category", "QUESTION_SOUND", "show_field", "kana_sound_source"));
            }
            title = new String[]{"听音选择平假名", "选出「" + k.kata + "」的平假名", "选出「" + k.romaji + "」的平假名",
                    "选出「" + k.hira + "」的罗马音"}[v];
            contents.add(v == 3 ? k.romaji : k.hira);
            others(k, 3, rnd).forEach(o -> contents.add(v == 3 ? o.romaji : o.hira));
            right = 1;
        } else if (type == 2) {
            title = "写出「" + k.romaji + "」的平假名";
            right = 0;
        } else if (type == 3) {
            title = "按顺序拼出「" + k.meaning + "」";
            for (char c : k.word.toCharArray()) {
                if ("ゃゅょャュョ".indexOf(c) >= 0 && !contents.isEmpty()) {
                    contents.set(contents.size() - 1, contents.get(contents.size() - 1) + c);
                } else {
                    contents.add(String.valueOf(c));
                }
            }
            right = contents.size();
            for (Kana o : others(k, 6, rnd)) {
                if (contents.size() < right + 2 && !contents.contains(o.hira)) {
                    contents.add(o.hira);
                }
            }
        } else {
            title = "找出同一个音的平假名、片假名和罗马音";
            List<Kana> d = others(k, 3, rnd);
            contents.addAll(List.of(k.hira, k.kata, k.romaji, d.get(0).hira, d.get(1).kata, d.get(2).romaji));
            right = 3;
        }
        List<Object> options = new ArrayList<>();
        for (int i = 0; i < contents.size(); i++) {
            String id = q.guid + "-" + i;
            Kana sound = type == 1 ? byHira.get(contents.get(i)) : null;
            options.add(m("option_guid", id, "content", contents.get(i),
                    "sound_source", sound == null ? "" : media(sound, ".wav")));
            if (i < right) {
                q.right.add(id);
            }
        }
        Collections.shuffle(options, rnd);
        e.questions.add(q);
        return m("question_guid", q.guid, "title", title, "operation_id", String.valueOf(type),
                "right_o_guid", q.right, "title_img_url", media(k, "-word.png"),
                "audio_resources_url", media(k, "-word.wav"), "category_show_data", show,
                "yin_data", m("ping_kana", k.hira, "pian_kana", k.kata, "luoma", k.romaji,
                        "ping_kana_base_img_source", media(k, "-ping-base_img.png"),
                        "pian_kana_base_img_source", media(k, "-pian-base_img.png"),
                        "luoma_base_img_source", media(k, "-luoma.png"), "kana_sound_source", media(k, ".wav")),
                "option_data", options);
    }

    Map<String, Object> record(User u, JsonObject p) {
        Exercise e = exercises.get(s(p, "exe_guid"));
        Question q = e == null ? null : e.questions.stream()
                .filter(x -> x.guid.equals(s(p, "question_guid"))).findFirst().orElse(null);
        if (q == null || !e.uid.equals(u.uid)) {
            return m("rc", 1, "msg", "no such question", "rv", m("is_right", "N", "energy_count", 0));
        }
        List<String> ids = new ArrayList<>();
        try {
            JsonParser.parseString(s(p, "answer_o_guids")).getAsJsonArray().forEach(x -> ids.add(x.getAsString()));
        } catch (RuntimeException notAList) {
            // "" or not a list: nothing chosen
        }
        boolean right = q.type == 2 ? inked(s(p, "write_image"))
                : q.type == 4 ? new HashSet<>(ids).equals(new HashSet<>(q.right)) : ids.equals(q.right);
        int energy = 0;
        // The first answer to a question counts; later ones are graded but earn and store nothing.
        if (e.result == null && !e.answers.containsKey(q.guid)) {
            Answer a = new Answer();
            a.q = q;
            a.right = right;
            a.time = num(p, "use_time", 0);
            a.energy = energy = right ? (q.type == 1 ? 1 : 2) : 0;
            e.answers.put(q.guid, a);
            u.energy += energy;
            int[] r = u.rate.computeIfAbsent(q.kana, x -> new int[2]);
            r[0] += right ? 1 : 0;
            r[1]++;
        }
        return ok(m("is_right", right ? "Y" : "N", "energy_count", energy));
    }

    /** Stand-in for a handwriting grader: ink (enough pixels unlike the canvas's main colour) is right. */
    static boolean inked(String data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1))));
            if (img == null) {
                return false;
            }
            Map<Integer, Integer> counts = new HashMap<>();
            int w = img.getWidth(), h = img.getHeight();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    counts.merge(img.getRGB(x, y) & 0xF0F0F0, 1, Integer::sum);
                }
            }
            int bg = Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
            int ink = 0;
            for (Map.Entry<Integer, Integer> c : counts.entrySet()) {
                int d = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    d += Math.abs((c.getKey() >> shift & 0xFF) - (bg >> shift & 0xFF));
                }
                ink += d > 96 ? c.getValue() : 0;
            }
            return ink >= Math.max(10, w * h / 1000);
        } catch (Exception unreadable) {
            return false;
        }
    }

    /** 1 all right and quick, 2 all right, 3 partly right, 4 all wrong (or unanswered). */
    static int proficiency(List<Answer> answers) {
        long right = answers.stream().filter(a -> a.right).count();
        if (right == 0) {
            return 4;
        }
        if (right < answers.size()) {
            return 3;
        }
        return answers.stream().allMatch(a -> a.time <= QUICK[a.q.type]) ? 1 : 2;
    }

    Map<String, Object> submit(User u, String guid) {
        Exercise e = exercises.get(guid);
        if (e == null || !e.uid.equals(u.uid)) {
            return m("rc", 1, "msg", "no such exercise", "rv", m("energy_count", 0, "learn_data", List.of()));
        }
        if (e.result == null) {
            e.result = finish(u, e);
        }
        return ok(e.result);
    }

    Map<String, Object> finish(User u, Exercise e) {
        Map<Kana, List<Answer>> perKana = new LinkedHashMap<>();
        e.questions.forEach(q -> perKana.computeIfAbsent(q.kana, k -> new ArrayList<>()));
        e.answers.values().forEach(a -> perKana.get(a.q.kana).add(a));
        Map<Kana, Integer> profs = new LinkedHashMap<>();
        List<Object> learn = new ArrayList<>();
        int energy = 0;
        for (Map.Entry<Kana, List<Answer>> entry : perKana.entrySet()) {
            Kana k = entry.getKey();
            int prof = proficiency(entry.getValue());
            profs.put(k, prof);
            energy += entry.getValue().stream().mapToInt(a -> a.energy).sum();
            learn.add(m("ping_kana", k.hira, "pian_kana", k.kata, "category_name", k.row.categoryName,
                    "proficiency_id", String.valueOf(prof), "proficiency_name", PROF[prof],
                    "use_time", String.valueOf(entry.getValue().stream().mapToLong(a -> a.time).sum())));
        }
        if (e.sort == 1) {
            u.practices++;
            u.practiced.merge(e.row.id, 1, Integer::sum);
        } else if (e.sort == 2) {
            u.reviews++;
            if (e.review != null && e.review.done == 0) {
                e.review.done = now();
            }
        } else {
            u.tests++;
            u.testResults.computeIfAbsent(e.row.id, x -> new ArrayList<>()).add(profs);
        }
        // Kana at proficiency 3-4 get a review: the weakest due at once, the others a day later.
        int weakest = Collections.max(profs.values());
        profs.forEach((k, prof) -> {
            if (prof >= 3) {
                Review r = reviews.stream().filter(x -> x.uid.equals(u.uid) && x.kana == k && x.done == 0)
                        .findFirst().orElse(null);
                if (r == null) {
                    r = new Review();
                    r.id = "r" + ++seq;
                    r.uid = u.uid;
                    r.kana = k;
                    reviews.add(r);
                }
                r.exeGuid = e.guid;
                r.proficiency = prof;
                r.due = now() + (prof == weakest ? 0 : DAY);
            }
        });
        return m("energy_count", energy, "learn_data", learn);
    }
}
