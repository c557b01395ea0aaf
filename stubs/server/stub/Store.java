// Part of the local stand-in for the app's web API (stubs/), for local runs and tests.
// The in-memory state (users, tokens, subjects, collections, episode progress) loaded from
// stubs/data.json, and the JSON replies built from it. Every public method is synchronized.
package stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Loads users, subjects, collections and episode progress from the parsed data file into maps
 * once, in the constructor, and answers every later call from those maps. Changes made through
 * saveCollection, setEpStatus and watchedEps live only in memory, because nothing is written back
 * to the file, so they are gone when the process ends. Episode ids are mapped to their subject at
 * load time, so setEpStatus knows only episodes listed in the data file. Status words become ids
 * by their position in COLL_TYPES and EP_TYPES. Each login adds a new random token to an in-memory
 * map, so a user's earlier tokens stay valid.
 */
final class Store {
    /** Collection status ids 1..5 by the word the clients send. */
    static final List<String> COLL_TYPES = List.of("", "wish", "collect", "do", "on_hold", "dropped");
    /** Episode status ids 1..3 by the word used in /ep/{id}/status/{word}. */
    static final List<String> EP_TYPES = List.of("", "queue", "watched", "drop");
    private static final List<String> EP_CN = List.of("", "想看", "看过", "抛弃");
    private static final String[][] WEEKDAYS = {
        {"Mon", "星期一", "月曜日"}, {"Tue", "星期二", "火曜日"}, {"Wed", "星期三", "水曜日"},
        {"Thu", "星期四", "木曜日"}, {"Fri", "星期五", "金曜日"}, {"Sat", "星期六", "土曜日"}, {"Sun", "星期日", "日曜日"}};

    static final class Coll {
        int status, rating;
        String comment = "";
        List<String> tags = new ArrayList<>();
        long lasttouch;
    }

    private final String imageHost, avatarHost;
    private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> subjects = new LinkedHashMap<>();
    private final Map<Integer, Integer> epSubject = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Map<Integer, Coll>> colls = new HashMap<>();       // uid -> sid -> entry
    private final Map<Integer, Map<Integer, Integer>> progress = new HashMap<>(); // uid -> ep id -> status id
    private final Map<String, Object> update;
    private final SecureRandom random = new SecureRandom();

    Store(Map<String, Object> data) {
        imageHost = str(data.get("image_host"));
        avatarHost = str(data.get("avatar_host"));
        update = map(data.get("update"));
        for (Object o : list(data.get("users"))) users.put(num(map(o).get("id")), map(o));
        for (Object o : list(data.get("subjects"))) {
            Map<String, Object> s = map(o);
            subjects.put(num(s.get("id")), s);
            for (Object e : list(s.get("eps"))) epSubject.put(num(map(e).get("id")), num(s.get("id")));
        }
        for (Object o : list(data.get("collections"))) {
            Map<String, Object> c = map(o);
            Coll e = new Coll();
            e.status = COLL_TYPES.indexOf(str(c.get("status")));
            e.rating = num(c.get("rating"));
            e.comment = str(c.get("comment"));
            e.tags = splitTags(str(c.get("tags")));
            e.lasttouch = num(c.get("lasttouch"));
            colls.computeIfAbsent(num(c.get("user")), k -> new TreeMap<>()).put(num(c.get("subject")), e);
        }
        for (Object o : list(data.get("progress"))) {
            Map<String, Object> p = map(o);
            int status = EP_TYPES.indexOf(str(p.get("status")));
            for (Object ep : list(p.get("eps")))
                progress.computeIfAbsent(num(p.get("user")), k -> new HashMap<>()).put(num(ep), status);
        }
    }

    // ---- users and tokens

    /** Checks an account (or user name) and password; on success returns the user with a new token. */
    synchronized Map<String, Object> login(String name, String password) {
        if (name == null || password == null) return null;
        for (Map<String, Object> u : users.values()) {
            boolean nameOk = name.trim().equalsIgnoreCase(str(u.get("account"))) || name.trim().equals(str(u.get("username")));
            if (nameOk && password.equals(str(u.get("password")))) {
                String token = newToken();
                tokens.put(token, num(u.get("id")));
                Map<String, Object> r = userJson(num(u.get("id")));
                r.put("auth", token);
                r.put("auth_encode", java.net.URLEncoder.encode(token, java.nio.charset.StandardCharsets.UTF_8));
                return r;
            }
        }
        return null;
    }

    private String newToken() {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 32; k++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    /** The user id a token belongs to, or null. The token arrives already URL-decoded. */
    synchronized Integer userForToken(String token) {
        if (token == null) return null;
        String t = token.trim().replace(' ', '+'); // a '+' that was taken for a space
        Integer uid = tokens.get(t);
        if (uid == null && t.contains("%")) uid = tokens.get(StubServer.urlDecode(t).replace(' ', '+')); // encoded twice
        return uid;
    }

    synchronized Map<String, Object> userJson(int uid) {
        Map<String, Object> u = users.get(uid);
        if (u == null) return null;
        Map<String, Object> r = obj("id", uid, "url", "http://bgm.tv/user/" + str(u.get("username")),
            "username", str(u.get("username")), "nickname", str(u.get("nickname")));
        r.put("avatar", avatar(uid));
        r.put("sign", str(u.get("sign")));
        return r;
    }

    synchronized Integer notifyCount(int uid) {
        Map<String, Object> u = users.get(uid);
        return u == null ? null : num(u.get("notify"));
    }

    synchronized Map<String, Object> update() { return new LinkedHashMap<>(update); }

    // ---- subjects

    synchronized List<Object> calendar() {
        List<Object> days = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            List<Object> items = new ArrayList<>();
            for (int sid : subjects.keySet()) {
                if (num(subjects.get(sid).get("air_weekday")) != d) continue;
                Map<String, Object> it = subjectBase(sid);
                it.put("collection", obj("doing", counts(sid).get("doing")));
                items.add(it);
            }
            String[] w = WEEKDAYS[d - 1];
            days.add(obj("weekday", obj("en", w[0], "cn", w[1], "ja", w[2], "id", d), "items", items));
        }
        return days;
    }

    /** group "small" gives the basic fields and the episode count; any other group adds eps, crt, staff, topic, blog. */
    synchronized Map<String, Object> subject(int sid, String group) {
        Map<String, Object> s = subjects.get(sid);
        if (s == null) return null;
        Map<String, Object> r = subjectBase(sid);
        r.put("collection", counts(sid));
        if ("small".equals(group)) {
            r.put("eps", list(s.get("eps")).size());
            return r;
        }
        r.put("eps", eps(sid));
        List<Object> crt = new ArrayList<>();
        for (Object o : list(s.get("crt"))) {
            Map<String, Object> c = new LinkedHashMap<>(map(o));
            int id = num(c.get("id"));
            c.put("url", "http://bgm.tv/character/" + id);
            c.put("images", images("crt", id, "grid", "large", "medium", "small"));
            crt.add(c);
        }
        r.put("crt", crt);
        List<Object> staff = new ArrayList<>();
        for (Object o : list(s.get("staff"))) {
            Map<String, Object> p = new LinkedHashMap<>(map(o));
            int id = num(p.get("id"));
            p.put("url", "http://bgm.tv/person/" + id);
            p.put("images", images("person", id, "grid", "large", "medium", "small"));
            staff.add(p);
        }
        r.put("staff", staff);
        r.put("topic", posts(list(s.get("topic")), "http://bgm.tv/subject/topic/"));
        r.put("blog", posts(list(s.get("blog")), "http://bgm.tv/blog/"));
        return r;
    }

    synchronized Map<String, Object> subjectEps(int sid) {
        return subjects.containsKey(sid) ? obj("id", sid, "eps", eps(sid)) : null;
    }

    /** Substring match on name and name_cn, ignoring case; type 0 means any type. */
    synchronized List<Object> search(String keyword, int type, int start, int max) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<Object> hits = new ArrayList<>();
        if (k.isEmpty()) return hits;
        for (int sid : subjects.keySet()) {
            Map<String, Object> s = subjects.get(sid);
            boolean match = str(s.get("name")).toLowerCase(Locale.ROOT).contains(k) || str(s.get("name_cn")).toLowerCase(Locale.ROOT).contains(k);
            if (!match || (type != 0 && type != num(s.get("type")))) continue;
            Map<String, Object> r = subjectBase(sid);
            r.put("eps", list(s.get("eps")).size());
            r.put("collection", counts(sid));
            hits.add(r);
        }
        int from = Math.min(Math.max(start, 0), hits.size());
        return new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + (max > 0 ? max : 20))));
    }

    private Map<String, Object> subjectBase(int sid) {
        Map<String, Object> s = subjects.get(sid);
        Map<String, Object> r = obj("id", sid, "url", "http://bgm.tv/subject/" + sid, "type", num(s.get("type")),
            "name", str(s.get("name")), "name_cn", str(s.get("name_cn")), "summary", str(s.get("summary")));
        r.put("air_date", str(s.get("air_date")));
        r.put("air_weekday", num(s.get("air_weekday")));
        r.put("images", images("cover", sid, "large", "common", "medium", "small", "grid"));
        return r;
    }

    private List<Object> eps(int sid) {
        List<Object> r = new ArrayList<>();
        for (Object o : list(subjects.get(sid).get("eps"))) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", num(map(o).get("id")));
            e.put("url", "http://bgm.tv/ep/" + num(map(o).get("id")));
            e.putAll(map(o));
            r.add(e);
        }
        return r;
    }

    private List<Object> posts(List<Object> src, String urlBase) {
        List<Object> r = new ArrayList<>();
        for (Object o : src) {
            Map<String, Object> p = new LinkedHashMap<>(map(o));
            int uid = num(p.get("user"));
            p.put("url", urlBase + num(p.get("id")));
            Map<String, Object> u = users.get(uid);
            p.put("user", obj("id", uid, "url", "http://bgm.tv/user/" + (u == null ? uid : str(u.get("username"))),
                "username", u == null ? "" : str(u.get("username")), "nickname", u == null ? "" : str(u.get("nickname")),
                "avatar", avatar(uid)));
            r.add(p);
        }
        return r;
    }

    /** Base counts from the data file plus the collections held in memory. */
    private Map<String, Object> counts(int sid) {
        Map<String, Object> base = map(subjects.get(sid).get("counts"));
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : List.of("wish", "collect", "doing", "on_hold", "dropped")) r.put(k, base == null ? 0 : num(base.get(k)));
        for (Map<Integer, Coll> byUser : colls.values()) {
            Coll c = byUser.get(sid);
            if (c == null) continue;
            String key = c.status == 3 ? "doing" : COLL_TYPES.get(c.status);
            r.put(key, num(r.get(key)) + 1);
        }
        return r;
    }

    private Map<String, Object> images(String kind, int id, String... sizes) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String size : sizes) r.put(size, imageHost + "/pic/" + kind + "/" + size.charAt(0) + "/" + id + ".jpg");
        return r;
    }

    private Map<String, Object> avatar(int uid) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String size : List.of("large", "medium", "small")) r.put(size, avatarHost + "/pic/user/" + size.charAt(0) + "/" + uid + ".jpg");
        return r;
    }

    // ---- collections

    /** The subjects a user is watching (status "do"), most recently touched first. */
    synchronized List<Object> watching(int uid) {
        List<Map.Entry<Integer, Coll>> doing = new ArrayList<>();
        for (Map.Entry<Integer, Coll> e : colls.getOrDefault(uid, Map.of()).entrySet())
            if (e.getValue().status == 3 && subjects.containsKey(e.getKey())) doing.add(e);
        doing.sort((a, b) -> Long.compare(b.getValue().lasttouch, a.getValue().lasttouch));
        List<Object> r = new ArrayList<>();
        for (Map.Entry<Integer, Coll> e : doing) {
            int sid = e.getKey();
            Map<String, Object> s = subjectBase(sid);
            s.put("eps", list(subjects.get(sid).get("eps")).size());
            s.put("collection", obj("doing", counts(sid).get("doing")));
            r.add(obj("name", s.get("name"), "ep_status", watchedCount(uid, sid), "lasttouch", e.getValue().lasttouch, "subject", s));
        }
        return r;
    }

    /** The user's entry for a subject, or null when not collected. */
    synchronized Map<String, Object> collection(int uid, int sid) {
        Coll c = colls.getOrDefault(uid, Map.of()).get(sid);
        if (c == null) return null;
        String verb = switch (subjects.containsKey(sid) ? num(subjects.get(sid).get("type")) : 2) {
            case 1 -> "读"; case 3 -> "听"; case 4 -> "玩"; default -> "看";
        };
        String name = List.of("", "想" + verb, verb + "过", "在" + verb, "搁置", "抛弃").get(c.status);
        return obj("status", obj("id", c.status, "type", COLL_TYPES.get(c.status), "name", name),
            "rating", c.rating, "comment", c.comment, "tag", c.tags.isEmpty() ? List.of("") : c.tags,
            "ep_status", watchedCount(uid, sid), "lasttouch", c.lasttouch);
    }

    /** Creates or changes an entry from the form fields status, rating, comment, tags. Returns the stored entry. */
    synchronized Map<String, Object> saveCollection(int uid, int sid, Map<String, String> form) {
        Coll c = colls.computeIfAbsent(uid, k -> new TreeMap<>()).computeIfAbsent(sid, k -> new Coll());
        int status = COLL_TYPES.indexOf(form.getOrDefault("status", "").trim());
        if (status > 0) c.status = status;
        else if (c.status == 0) c.status = 1;
        if (form.containsKey("rating")) c.rating = Math.max(0, Math.min(10, parseInt(form.get("rating"), c.rating)));
        if (form.containsKey("comment")) c.comment = form.get("comment");
        if (form.containsKey("tags")) c.tags = splitTags(form.get("tags"));
        c.lasttouch = System.currentTimeMillis() / 1000;
        return collection(uid, sid);
    }

    boolean hasSubject(int sid) { synchronized (this) { return subjects.containsKey(sid); } }

    // ---- episode progress

    /** {} when nothing is recorded for that subject, else {subject_id, eps:[{id, status}]}. */
    synchronized Map<String, Object> progress(int uid, int sid) {
        Map<Integer, Integer> mine = progress.getOrDefault(uid, Map.of());
        List<Object> eps = new ArrayList<>();
        if (subjects.containsKey(sid)) {
            for (Object o : list(subjects.get(sid).get("eps"))) {
                int id = num(map(o).get("id"));
                Integer st = mine.get(id);
                if (st == null) continue;
                String word = EP_TYPES.get(st);
                eps.add(obj("id", id, "status", obj("id", st, "css_name", Character.toUpperCase(word.charAt(0)) + word.substring(1),
                    "url_name", word, "cn_name", EP_CN.get(st))));
            }
        }
        return eps.isEmpty() ? new LinkedHashMap<>() : obj("subject_id", sid, "eps", eps);
    }

    /** Applies queue/watched/drop/remove (and watched_till) to one episode; returns the reply code. */
    synchronized int setEpStatus(int uid, int epId, String word) {
        Integer sid = epSubject.get(epId);
        if (sid == null) return 404;
        Map<Integer, Integer> mine = progress.computeIfAbsent(uid, k -> new HashMap<>());
        switch (word) {
            case "remove" -> mine.remove(epId);
            case "watched_till" -> { return watchedEps(uid, sid, sortOf(sid, epId)); }
            default -> {
                int st = EP_TYPES.indexOf(word);
                if (st <= 0) return 400;
                mine.put(epId, st);
            }
        }
        touch(uid, sid);
        return 200;
    }

    /** Marks the subject's episodes with sort <= n as watched. */
    synchronized int watchedEps(int uid, int sid, int n) {
        if (!subjects.containsKey(sid)) return 404;
        Map<Integer, Integer> mine = progress.computeIfAbsent(uid, k -> new HashMap<>());
        for (Object o : list(subjects.get(sid).get("eps")))
            if (num(map(o).get("sort")) <= n) mine.put(num(map(o).get("id")), 2);
        touch(uid, sid);
        return 200;
    }

    private int sortOf(int sid, int epId) {
        for (Object o : list(subjects.get(sid).get("eps"))) if (num(map(o).get("id")) == epId) return num(map(o).get("sort"));
        return 0;
    }

    private int watchedCount(int uid, int sid) {
        Map<Integer, Integer> mine = progress.getOrDefault(uid, Map.of());
        int n = 0;
        for (Object o : list(subjects.get(sid).get("eps"))) if (Integer.valueOf(2).equals(mine.get(num(map(o).get("id"))))) n++;
        return n;
    }

    private void touch(int uid, int sid) {
        Coll c = colls.getOrDefault(uid, Map.of()).get(sid);
        if (c != null) c.lasttouch = System.currentTimeMillis() / 1000;
    }

    // ---- small helpers

    static List<String> splitTags(String s) {
        List<String> r = new ArrayList<>();
        for (String t : s == null ? new String[0] : s.trim().split("\\s+")) if (!t.isEmpty()) r.add(t);
        return r;
    }

    static int parseInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o == null ? List.of() : (List<Object>) o; }

    static int num(Object o) { return o instanceof Number n ? n.intValue() : 0; }

    static String str(Object o) { return o == null ? "" : o.toString(); }
}
