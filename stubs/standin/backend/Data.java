/*
 * Keeps every record in memory: load() reads data.json with Gson, from the class resource or else
 * from a file path. It then resets the transient marks and the id counter, and spaces rent and
 * need sort times an hour apart in file order. Lookups scan their lists and return null when
 * nothing matches, and newId hands out increasing ids from one shared counter. setMark removes any
 * matching mark before adding the new one, so marksOf, which reads from the end, returns the
 * latest first. The JSON builders write most values as strings, with null fields as empty strings,
 * while pinned, topDaysLeft and expired compare stored times with the current clock on each call.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see Backend): everything it keeps, in memory. Reference data and the demo
 * member come from data.json beside this class; the rest is stored as the app sends it.
 */
class Data {

    static final int PAGE_SIZE = 10;
    static final long DAY = 24L * 3600 * 1000;
    static final int HOT_LOOKS = 100;

    static class Spec { String specsId, specs_name, specs_value; }

    static class Member {
        int memberId, member_grade, beans, rent_top_count, rent_top_days, need_top_count, need_top_days;
        String tel, password, openid, nickName, image_head, trueName, card_number, member_type, is_ok,
                company_name, company_code, company_address, province, city, area, breeds, breeds2, strength,
                token, create_time, auth_time;
        double wallet, lat, lng;
        List<String> strength_image = new ArrayList<>();
    }

    static class Rent {
        int rentId, memberId, status = 2, looks, top_days;
        String type, breed, content, province, city, area, price, price_type, store_count, min_num, video,
                create_time;
        List<Spec> specs = new ArrayList<>();
        List<String> images = new ArrayList<>();
        double lat, lng;
        long top_until, sort_time, posted;
    }

    static class Need {
        int needId, memberId, status = 2, looks, top_days;
        String type, breed, content, province, city, area, num, days, create_time;
        List<Spec> specs = new ArrayList<>();
        double lat, lng;
        long top_until, sort_time, posted;
    }

    static class Breed { String breedId, type, name; boolean hot; }
    static class SpecDef { String specsId, specs_name; }
    static class News { int newsId, looks; String styleId, style_name, title, content, body, image_path, create_time; }
    static class Comment { int commentId, newsId, memberId; String content, create_time; }
    static class Help { String helpId, type, title, content, body; }
    static class Right { String name, content; }
    static class Vip { String typeId, name, price, image_path; int grade; List<Right> grade_intro = new ArrayList<>(); }
    static class Slide { String slideId, href_type, rentId, needId, memberId, image_path, title, body; }
    static class Notice { int owner; String noticeId, memberId, rentId, needId, title, intro, image_path, create_time; }
    static class Message { int messageId, memberId; String title, content, create_time; }
    static class BeanRecord { int recordId, memberId, type, num; String content, create_time; }
    static class CashRecord { int cashId, memberId, change_type; String amount, content, create_time; }
    static class VipOrder { int payId, memberId; String vipId, order_number, price, name, pay_status, create_time; }
    static class Report {
        int reportId, memberId, rentId, needId;
        String report_type, reason, status, create_time, breed, price, price_type, nickName;
    }

    /** A member's mark on something: a collection, a follow, a like, a browse or a call. */
    static class Mark {
        int memberId, targetId;
        String kind;
        long time;

        Mark(int memberId, String kind, int targetId) {
            this.memberId = memberId;
            this.kind = kind;
            this.targetId = targetId;
            this.time = System.currentTimeMillis();
        }
    }

    static class Settings {
        double tel_price;
        int beans_price, release_limit, vip_release_limit;
        String kai_jing, kai_dong, index_week, index_month, guanggao;
    }

    Settings settings;
    List<Member> members = new ArrayList<>();
    List<Rent> rents = new ArrayList<>();
    List<Need> needs = new ArrayList<>();
    List<Breed> breeds = new ArrayList<>();
    List<SpecDef> specs = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Help> helps = new ArrayList<>();
    List<Vip> vips = new ArrayList<>();
    List<Slide> slides = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<BeanRecord> beanRecords = new ArrayList<>();
    List<CashRecord> cashRecords = new ArrayList<>();
    List<VipOrder> vipOrders = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    List<String> hot_words = new ArrayList<>();
    /** Paths of reference pictures that the data names outside its records (e.g. the default logo). */
    List<String> images = new ArrayList<>();
    transient List<Mark> marks = new ArrayList<>();
    transient int nextId = 1000;

    static Data load() throws Exception {
        InputStream in = Data.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/standin/backend/data.json"));
        }
        Data d;
        try {
            d = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Data.class);
        } finally {
            in.close();
        }
        d.marks = new ArrayList<>();
        d.nextId = 1000;
        long now = System.currentTimeMillis();
        // The file lists items newest first; their order is kept by spacing their times an hour apart.
        for (int i = 0; i < d.rents.size(); i++) {
            Rent r = d.rents.get(i);
            r.sort_time = now - (i + 1) * 3600000L;
            r.top_until = r.top_days > 0 ? now + r.top_days * DAY : 0;
        }
        for (int i = 0; i < d.needs.size(); i++) {
            Need n = d.needs.get(i);
            n.sort_time = now - (i + 1) * 3600000L;
            n.top_until = n.top_days > 0 ? now + n.top_days * DAY : 0;
        }
        return d;
    }

    int newId() {
        return ++nextId;
    }

    // ---------------------------------------------------------------- lookups

    Member member(int id) {
        for (Member m : members) if (m.memberId == id) return m;
        return null;
    }

    Member memberByTel(String tel) {
        for (Member m : members) if (tel != null && tel.equals(m.tel)) return m;
        return null;
    }

    Rent rent(int id) {
        for (Rent r : rents) if (r.rentId == id) return r;
        return null;
    }

    Need need(int id) {
        for (Need n : needs) if (n.needId == id) return n;
        return null;
    }

    Mark mark(int memberId, String kind, int targetId) {
        for (Mark k : marks) if (k.memberId == memberId && k.targetId == targetId && k.kind.equals(kind)) return k;
        return null;
    }

    boolean marked(int memberId, String kind, int targetId) {
        return mark(memberId, kind, targetId) != null;
    }

    int countMarks(String kind, int targetId) {
        int c = 0;
        for (Mark k : marks) if (k.targetId == targetId && k.kind.equals(kind)) c++;
        return c;
    }

    /** Sets or clears a mark; a browse mark set again moves to the top of the history. */
    void setMark(int memberId, String kind, int targetId, boolean on) {
        Mark k = mark(memberId, kind, targetId);
        if (k != null) marks.remove(k);
        if (on) marks.add(new Mark(memberId, kind, targetId));
    }

    List<Mark> marksOf(int memberId, String kind) {
        List<Mark> out = new ArrayList<>();
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark k = marks.get(i);
            if (k.memberId == memberId && k.kind.equals(kind)) out.add(k);
        }
        return out;
    }

    void message(int memberId, String title, String content) {
        Message m = new Message();
        m.messageId = newId();
        m.memberId = memberId;
        m.title = title;
        m.content = content;
        m.create_time = now();
        messages.add(m);
    }

    boolean pinned(long topUntil) {
        return topUntil > System.currentTimeMillis();
    }

    static int topDaysLeft(long topUntil) {
        long left = topUntil - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
    }

    boolean needOpen(Need n) {
        return n.status == 2 && !expired(n);
    }

    boolean expired(Need n) {
        if (n.posted == 0) return false;
        return System.currentTimeMillis() > n.posted + toInt(n.days, 0) * DAY;
    }

    // ---------------------------------------------------------------- JSON of the records

    static String s(String v) {
        return v == null ? "" : v;
    }

    static String gradeImg(Member m) {
        return m.member_grade > 0 ? "public/grade/" + m.member_grade + ".png" : "";
    }

    static String nick(Member m) {
        if (m.nickName != null && m.nickName.length() > 0) return m.nickName;
        if (m.company_name != null && m.company_name.length() > 0) return m.company_name;
        if (m.trueName != null && m.trueName.length() > 0) return m.trueName;
        return "快苗用户";
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    static JsonArray specsJson(List<Spec> specs) {
        JsonArray a = new JsonArray();
        for (Spec sp : specs) {
            JsonObject o = new JsonObject();
            o.addProperty("specsId", s(sp.specsId));
            o.addProperty("specs_name", s(sp.specs_name));
            o.addProperty("specs_value", s(sp.specs_value));
            a.add(o);
        }
        return a;
    }

    void owner(JsonObject o, Member m) {
        o.addProperty("memberId", String.valueOf(m.memberId));
        o.addProperty("tel", s(m.tel));
        o.addProperty("nickName", nick(m));
        o.addProperty("image_head", s(m.image_head));
        o.addProperty("member_type", s(m.member_type));
        o.addProperty("member_grade", String.valueOf(m.member_grade));
        o.addProperty("grade_img", gradeImg(m));
    }

    JsonObject rentJson(Rent r, int asker) {
        JsonObject o = new JsonObject();
        o.addProperty("rentId", String.valueOf(r.rentId));
        o.addProperty("type", s(r.type));
        o.addProperty("breed", s(r.breed));
        o.addProperty("content", s(r.content));
        o.addProperty("price", s(r.price));
        o.addProperty("price_type", s(r.price_type));
        o.addProperty("province", s(r.province));
        o.addProperty("city", s(r.city));
        o.addProperty("area", s(r.area));
        o.addProperty("store_count", s(r.store_count));
        o.addProperty("min_num", s(r.min_num));
        o.addProperty("create_time", s(r.create_time));
        o.addProperty("status", String.valueOf(r.status));
        o.addProperty("looks", String.valueOf(r.looks));
        o.addProperty("is_collect", marked(asker, "rent", r.rentId) ? "1" : "2");
        o.addProperty("is_top", pinned(r.top_until) ? "2" : "1");
        o.addProperty("top_days", String.valueOf(topDaysLeft(r.top_until)));
        o.addProperty("image_path", r.images.isEmpty() ? "" : r.images.get(0));
        JsonArray imgs = new JsonArray();
        for (String i : r.images) imgs.add(i);
        o.add("images", imgs);
        o.add("specs", specsJson(r.specs));
        owner(o, member(r.memberId));
        return o;
    }

    JsonObject needJson(Need n, int asker) {
        JsonObject o = new JsonObject();
        o.addProperty("needId", String.valueOf(n.needId));
        o.addProperty("type", s(n.type));
        o.addProperty("breed", s(n.breed));
        o.addProperty("content", s(n.content));
        o.addProperty("num", s(n.num));
        o.addProperty("days", s(n.days));
        o.addProperty("province", s(n.province));
        o.addProperty("city", s(n.city));
        o.addProperty("area", s(n.area));
        o.addProperty("create_time", s(n.create_time));
        o.addProperty("status", String.valueOf(n.status));
        o.addProperty("looks", String.valueOf(n.looks));
        o.addProperty("call_count", String.valueOf(n.looks));
        o.addProperty("is_collect", marked(asker, "need", n.needId) ? "1" : "2");
        o.addProperty("is_top", pinned(n.top_until) ? "2" : "1");
        o.addProperty("top_days", String.valueOf(topDaysLeft(n.top_until)));
        o.add("specs", specsJson(n.specs));
        owner(o, member(n.memberId));
        return o;
    }

    /** A member's own on-shelf listings; a shop is a member with at least one. */
    List<Rent> shelf(int memberId) {
        List<Rent> out = new ArrayList<>();
        for (Rent r : rents) if (r.memberId == memberId && r.status == 2) out.add(r);
        return out;
    }

    int storeLooks(Member m) {
        int looks = 0;
        for (Rent r : rents) if (r.memberId == m.memberId) looks += r.looks;
        return looks;
    }

    String storeBreeds(Member m) {
        if (m.breeds != null && m.breeds.length() > 0) return m.breeds;
        Map<String, Boolean> names = new LinkedHashMap<>();
        for (Rent r : shelf(m.memberId)) names.put(r.breed, true);
        StringBuilder b = new StringBuilder();
        for (String n : names.keySet()) b.append(b.length() > 0 ? "，" : "").append(n);
        return b.toString();
    }

    JsonObject storeJson(Member m) {
        JsonObject o = new JsonObject();
        owner(o, m);
        int looks = storeLooks(m);
        boolean top = false;
        for (Rent r : shelf(m.memberId)) top |= pinned(r.top_until);
        o.addProperty("looks", String.valueOf(looks));
        o.addProperty("breeds", storeBreeds(m));
        o.addProperty("province", s(m.province));
        o.addProperty("city", s(m.city));
        o.addProperty("area", s(m.area));
        o.addProperty("is_top", top ? "2" : "1");
        o.addProperty("is_hot", looks >= HOT_LOOKS ? "2" : "1");
        return o;
    }

    JsonObject loginJson(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("memberId", String.valueOf(m.memberId));
        o.addProperty("tel", s(m.tel));
        o.addProperty("image_head", s(m.image_head));
        o.addProperty("status", 1);
        o.addProperty("reason", "");
        o.addProperty("token", s(m.token));
        o.addProperty("trueName", s(m.trueName));
        o.addProperty("nickName", nick(m));
        o.addProperty("member_type", s(m.member_type));
        o.addProperty("member_grade", String.valueOf(m.member_grade));
        return o;
    }

    // ---------------------------------------------------------------- small helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The leading number of a value such as "8cm" or "1.5米"; NaN when there is none. */
    static double leadingNumber(String v) {
        if (v == null) return Double.NaN;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(v);
        return m.find() ? Double.parseDouble(m.group()) : Double.NaN;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Checks a mainland resident ID number: 18 characters with the GB 11643 check character. */
    static boolean validIdCard(String id) {
        if (id == null || !id.trim().toUpperCase().matches("\\d{17}[\\dX]")) return false;
        id = id.trim().toUpperCase();
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
