/*
 * Dispatches an action name to its handler and returns null for an unknown name; each handler
 * reads parameters through P and answers with Reply.ok or Reply.fail. Listing searches start from
 * publicRents or publicNeeds, which keep on-shelf or open records whose owner exists and sort them
 * pinned first, then by newest sort_time. They then filter by type, keyword, place, price and
 * specs before Data.page cuts a page of ten. The info calls add to looks and record a browse mark,
 * and posting checks the daily allowance in postsLeft before adding a record with a new id.
 * dochange maps numeric types to setting or clearing marks, adding a comment, or a call, which
 * members without a VIP grade pay for with beans first and then from the wallet.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.backend.Backend.P;
import standin.backend.Backend.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Part of the stand-in backend (see Backend): api.php/Index/*. */
class IndexApi {

    static Reply call(String action, P p, Data d) {
        switch (action) {
            case "index": return index(p, d);
            case "rentList": return rentList(p, d);
            case "needList": return needList(p, d);
            case "rentInfo": return rentInfo(p, d);
            case "needInfo": return needInfo(p, d);
            case "lookList": return lookList(p, d);
            case "hotstore": return stores(p, d, false);
            case "nearstore": return stores(p, d, true);
            case "hotsearch": return hotsearch(d);
            case "breedList": return breedList(p, d);
            case "specsList": return specsList(d);
            case "newsList": return newsList(p, d);
            case "newsInfo": return newsInfo(p, d);
            case "telalert": return telalert(p, d);
            case "addrent": return addrent(p, d);
            case "addneed": return addneed(p, d);
            case "dochange": return dochange(p, d);
            default: return null;
        }
    }

    static JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("list", items);
        return o;
    }

    // ---------------------------------------------------------------- listings

    /** On-shelf listings, pinned ones first, then the most recently posted or refreshed. */
    static List<Data.Rent> publicRents(Data d) {
        List<Data.Rent> out = new ArrayList<>();
        for (Data.Rent r : d.rents) if (r.status == 2 && d.member(r.memberId) != null) out.add(r);
        sortRents(d, out);
        return out;
    }

    static void sortRents(final Data d, List<Data.Rent> rents) {
        Collections.sort(rents, new Comparator<Data.Rent>() {
            public int compare(Data.Rent a, Data.Rent b) {
                boolean ta = d.pinned(a.top_until), tb = d.pinned(b.top_until);
                if (ta != tb) return ta ? -1 : 1;
                return Long.compare(b.sort_time, a.sort_time);
            }
        });
    }

    static List<Data.Need> publicNeeds(Data d) {
        List<Data.Need> out = new ArrayList<>();
        for (Data.Need n : d.needs) if (d.needOpen(n) && d.member(n.memberId) != null) out.add(n);
        sortNeeds(d, out);
        return out;
    }

    static void sortNeeds(final Data d, List<Data.Need> needs) {
        Collections.sort(needs, new Comparator<Data.Need>() {
            public int compare(Data.Need a, Data.Need b) {
                boolean ta = d.pinned(a.top_until), tb = d.pinned(b.top_until);
                if (ta != tb) return ta ? -1 : 1;
                return Long.compare(b.sort_time, a.sort_time);
            }
        });
    }

    /** An address filter matches when unset ("", "null", 全国, 不限) or when one name starts the other. */
    static boolean place(String want, String have) {
        if (want.isEmpty() || want.equals("null") || want.equals("全国") || want.equals("不限")) return true;
        have = Data.s(have);
        return !have.isEmpty() && (have.startsWith(want) || want.startsWith(have));
    }

    static boolean keyword(String kw, String... fields) {
        if (kw.isEmpty()) return true;
        for (String f : fields) if (f != null && f.toLowerCase().contains(kw.toLowerCase())) return true;
        return false;
    }

    /** The specs filter "specsId:low:high,...": each named spec must be there with its number in range. */
    static boolean specsMatch(String filter, List<Data.Spec> specs) {
        if (filter.isEmpty()) return true;
        for (String f : filter.split(",")) {
            String[] part = f.split(":", -1);
            if (part[0].trim().isEmpty()) continue;
            double low = part.length > 1 ? num(part[1]) : Double.NaN;
            double high = part.length > 2 ? num(part[2]) : Double.NaN;
            boolean found = false;
            for (Data.Spec s : specs) {
                if (!part[0].trim().equals(s.specsId)) continue;
                double v = Data.leadingNumber(s.specs_value);
                if (Double.isNaN(v)) continue;
                if ((Double.isNaN(low) || v >= low) && (Double.isNaN(high) || v <= high)) found = true;
            }
            if (!found) return false;
        }
        return true;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static Reply rentList(P p, Data d) {
        int asker = p.i("memberId", -1);
        double low = num(p.s("min_price")), high = num(p.s("max_price"));
        JsonArray items = new JsonArray();
        List<Data.Rent> found = new ArrayList<>();
        for (Data.Rent r : publicRents(d)) {
            if (!p.s("type").isEmpty() && !p.s("type").equals(r.type)) continue;
            if (!keyword(p.s("keyword"), r.breed, r.content)) continue;
            if (!place(p.s("province"), r.province) || !place(p.s("city"), r.city) || !place(p.s("area"), r.area)) continue;
            double price = num(r.price);
            if (!Double.isNaN(low) && !(price >= low)) continue;
            if (!Double.isNaN(high) && !(price <= high)) continue;
            if (!specsMatch(p.s("specs"), r.specs)) continue;
            found.add(r);
        }
        for (Data.Rent r : Data.page(found, p.i("page", 1))) items.add(d.rentJson(r, asker));
        JsonObject o = list(items);
        o.addProperty("count", found.size());
        return Reply.ok("获取成功", o);
    }

    private static Reply needList(P p, Data d) {
        int asker = p.i("memberId", -1);
        List<Data.Need> found = new ArrayList<>();
        for (Data.Need n : publicNeeds(d)) {
            if (!p.s("type").isEmpty() && !p.s("type").equals(n.type)) continue;
            if (!keyword(p.s("keyword"), n.breed, n.content)) continue;
            if (!place(p.s("province"), n.province) || !place(p.s("city"), n.city) || !place(p.s("area"), n.area)) continue;
            found.add(n);
        }
        JsonArray items = new JsonArray();
        for (Data.Need n : Data.page(found, p.i("page", 1))) items.add(d.needJson(n, asker));
        JsonObject o = list(items);
        o.addProperty("count", found.size());
        return Reply.ok("获取成功", o);
    }

    private static Reply index(P p, Data d) {
        int asker = p.i("memberId", -1);
        JsonObject o = new JsonObject();
        JsonArray slides = new JsonArray();
        for (Data.Slide s : d.slides) {
            JsonObject j = new JsonObject();
            j.addProperty("slideId", s.slideId);
            j.addProperty("href_type", s.href_type);
            j.addProperty("rentId", Data.s(s.rentId).isEmpty() ? "0" : s.rentId);
            j.addProperty("needId", Data.s(s.needId).isEmpty() ? "0" : s.needId);
            j.addProperty("memberId", Data.s(s.memberId).isEmpty() ? "0" : s.memberId);
            j.addProperty("image_path", s.image_path);
            j.addProperty("title", Data.s(s.title));
            slides.add(j);
        }
        o.add("slide", slides);
        JsonArray news = new JsonArray();
        for (Data.News n : latestNews(d)) {
            if (news.size() == 5) break;
            JsonObject j = new JsonObject();
            j.addProperty("newsId", n.newsId);
            j.addProperty("title", n.title);
            news.add(j);
        }
        o.add("news", news);
        JsonArray stores = new JsonArray();
        for (Data.Member m : hotStores(d)) {
            if (stores.size() == 8) break;
            JsonObject j = new JsonObject();
            j.addProperty("memberId", String.valueOf(m.memberId));
            j.addProperty("image_head", Data.s(m.image_head));
            stores.add(j);
        }
        o.add("store", stores);
        JsonArray rents = new JsonArray();
        for (Data.Rent r : Data.page(publicRents(d), 1)) rents.add(d.rentJson(r, asker));
        o.add("rent", rents);
        JsonArray needs = new JsonArray();
        for (Data.Need n : Data.page(publicNeeds(d), 1)) needs.add(d.needJson(n, asker));
        o.add("need", needs);
        return Reply.ok("获取成功", o);
    }

    private static Reply rentInfo(P p, Data d) {
        Data.Rent r = d.rent(p.i("rentId", -1));
        if (r == null || d.member(r.memberId) == null) return Reply.fail(404, "该供应不存在或已删除");
        int asker = p.i("memberId", -1);
        r.looks++;
        if (d.member(asker) != null) d.setMark(asker, "lookrent", r.rentId, true);
        JsonObject o = d.rentJson(r, asker);
        JsonObject video = new JsonObject();
        video.addProperty("video_img", "");
        video.addProperty("video_path", Data.s(r.video));
        o.add("videos", video);
        // Similar listings: the same kind, the same breed first.
        List<Data.Rent> like = new ArrayList<>();
        for (Data.Rent x : publicRents(d)) if (x != r && Data.s(x.type).equals(Data.s(r.type)) && x.breed.equals(r.breed)) like.add(x);
        for (Data.Rent x : publicRents(d)) if (x != r && Data.s(x.type).equals(Data.s(r.type)) && !x.breed.equals(r.breed)) like.add(x);
        JsonArray likes = new JsonArray();
        for (Data.Rent x : like) {
            if (likes.size() == 4) break;
            likes.add(d.rentJson(x, asker));
        }
        o.add("like", likes);
        return Reply.ok("获取成功", o);
    }

    private static Reply needInfo(P p, Data d) {
        Data.Need n = d.need(p.i("needId", -1));
        if (n == null || d.member(n.memberId) == null) return Reply.fail(404, "该求购不存在或已删除");
        int asker = p.i("memberId", -1);
        n.looks++;
        if (d.member(asker) != null) d.setMark(asker, "lookneed", n.needId, true);
        return Reply.ok("获取成功", d.needJson(n, asker));
    }

    /** The asking member's browsing history, latest first: type 1 listings, 2 requests. */
    private static Reply lookList(P p, Data d) {
        int asker = p.i("memberId", -1);
        boolean sell = !p.s("type").equals("2");
        List<JsonObject> all = new ArrayList<>();
        for (Data.Mark k : d.marksOf(asker, sell ? "lookrent" : "lookneed")) {
            if (sell) {
                Data.Rent r = d.rent(k.targetId);
                if (r != null && d.member(r.memberId) != null) all.add(d.rentJson(r, asker));
            } else {
                Data.Need n = d.need(k.targetId);
                if (n != null && d.member(n.memberId) != null) all.add(d.needJson(n, asker));
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject o : Data.page(all, p.i("page", 1))) page.add(o);
        return Reply.ok("获取成功", list(page));
    }

    // ---------------------------------------------------------------- shops

    /** Shops (members with an on-shelf listing), most looked at first. */
    static List<Data.Member> hotStores(final Data d) {
        List<Data.Member> out = new ArrayList<>();
        for (Data.Member m : d.members) if (!d.shelf(m.memberId).isEmpty()) out.add(m);
        Collections.sort(out, new Comparator<Data.Member>() {
            public int compare(Data.Member a, Data.Member b) {
                return Integer.compare(d.storeLooks(b), d.storeLooks(a));
            }
        });
        return out;
    }

    private static Reply stores(P p, Data d, boolean near) {
        List<Data.Member> shops = hotStores(d);
        final double lat = num(p.s("lat")), lng = num(p.s("lng"));
        final java.util.Map<Data.Member, Long> dist = new java.util.HashMap<>();
        if (near) {
            List<Data.Member> located = new ArrayList<>();
            for (Data.Member m : shops) {
                if (m.lat == 0 && m.lng == 0) continue;
                located.add(m);
                dist.put(m, Math.round(distance(Double.isNaN(lat) ? 0 : lat, Double.isNaN(lng) ? 0 : lng, m.lat, m.lng)));
            }
            shops = located;
            Collections.sort(shops, new Comparator<Data.Member>() {
                public int compare(Data.Member a, Data.Member b) {
                    return Long.compare(dist.get(a), dist.get(b));
                }
            });
        }
        JsonArray items = new JsonArray();
        for (Data.Member m : Data.page(shops, p.i("page", 1))) {
            JsonObject o = d.storeJson(m);
            if (near) o.addProperty("distance", String.valueOf(dist.get(m)));
            items.add(o);
        }
        return Reply.ok("获取成功", list(items));
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- reference data

    private static Reply hotsearch(Data d) {
        JsonArray a = new JsonArray();
        for (String w : d.hot_words) a.add(w);
        return Reply.ok("获取成功", a);
    }

    private static Reply breedList(P p, Data d) {
        String type = p.s("type").isEmpty() ? "1" : p.s("type");
        JsonArray hot = new JsonArray();
        List<Data.Breed> found = new ArrayList<>();
        for (Data.Breed b : d.breeds) {
            if (!type.equals(b.type)) continue;
            if (b.hot) hot.add(breedJson(b));
            if (keyword(p.s("keyword"), b.name)) found.add(b);
        }
        JsonArray items = new JsonArray();
        for (Data.Breed b : Data.page(found, p.i("page", 1))) items.add(breedJson(b));
        JsonObject o = list(items);
        o.add("hot", hot);
        return Reply.ok("获取成功", o);
    }

    private static JsonObject breedJson(Data.Breed b) {
        JsonObject o = new JsonObject();
        o.addProperty("breedId", b.breedId);
        o.addProperty("name", b.name);
        return o;
    }

    private static Reply specsList(Data d) {
        JsonArray a = new JsonArray();
        for (Data.SpecDef s : d.specs) {
            JsonObject o = new JsonObject();
            o.addProperty("specsId", s.specsId);
            o.addProperty("specs_name", s.specs_name);
            a.add(o);
        }
        return Reply.ok("获取成功", a);
    }

    static List<Data.News> latestNews(Data d) {
        List<Data.News> out = new ArrayList<>(d.news);
        Collections.sort(out, new Comparator<Data.News>() {
            public int compare(Data.News a, Data.News b) {
                return b.create_time.compareTo(a.create_time);
            }
        });
        return out;
    }

    /** News, latest first; kuaimiao and nongye count the topics (style 1) and the farming knowledge (style 2). */
    private static Reply newsList(P p, Data d) {
        int topics = 0, knowledge = 0;
        for (Data.News n : d.news) {
            if ("1".equals(n.styleId)) topics++;
            else if ("2".equals(n.styleId)) knowledge++;
        }
        JsonArray items = new JsonArray();
        List<Data.News> style = new ArrayList<>();
        for (Data.News n : latestNews(d)) if (p.s("styleId").isEmpty() || p.s("styleId").equals(n.styleId)) style.add(n);
        for (Data.News n : Data.page(style, p.i("page", 1))) {
            JsonObject o = new JsonObject();
            o.addProperty("newsId", String.valueOf(n.newsId));
            o.addProperty("title", n.title);
            o.addProperty("looks", String.valueOf(n.looks));
            o.addProperty("content", Data.s(n.content));
            o.addProperty("news_goods", String.valueOf(d.countMarks("newsgood", n.newsId)));
            o.addProperty("styleId", n.styleId);
            o.addProperty("style_name", n.style_name);
            o.addProperty("image_path", Data.s(n.image_path));
            o.addProperty("create_time", n.create_time);
            items.add(o);
        }
        JsonObject o = list(items);
        o.addProperty("kuaimiao", String.valueOf(topics));
        o.addProperty("nongye", String.valueOf(knowledge));
        return Reply.ok("获取成功", o);
    }

    private static Reply newsInfo(P p, Data d) {
        Data.News n = null;
        for (Data.News x : d.news) if (x.newsId == p.i("newsId", -1)) n = x;
        if (n == null) return Reply.fail(404, "该资讯不存在");
        int asker = p.i("memberId", -1);
        n.looks++;
        JsonObject info = new JsonObject();
        info.addProperty("newsId", String.valueOf(n.newsId));
        info.addProperty("title", n.title);
        info.addProperty("goods", String.valueOf(d.countMarks("newsgood", n.newsId)));
        info.addProperty("is_good", d.marked(asker, "newsgood", n.newsId) ? "1" : "2");
        // The app has no call that collects a news article, so none is ever collected.
        info.addProperty("is_collect", "2");
        info.addProperty("looks", String.valueOf(n.looks));
        JsonArray comments = new JsonArray();
        for (int i = d.comments.size() - 1; i >= 0; i--) {
            Data.Comment c = d.comments.get(i);
            Data.Member m = d.member(c.memberId);
            if (c.newsId != n.newsId || m == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("commentId", String.valueOf(c.commentId));
            o.addProperty("memberId", String.valueOf(c.memberId));
            // The comment list loads the head as a whole URL.
            o.addProperty("image_head", Data.s(m.image_head).isEmpty() || m.image_head.startsWith("http") ? Data.s(m.image_head) : p.base + m.image_head);
            o.addProperty("tel", Pages.mask(m.tel));
            o.addProperty("content", c.content);
            o.addProperty("is_good", d.marked(asker, "commentgood", c.commentId) ? "1" : "2");
            o.addProperty("goods", String.valueOf(d.countMarks("commentgood", c.commentId)));
            o.addProperty("create_time", c.create_time);
            comments.add(o);
        }
        JsonObject o = list(comments);
        o.addProperty("count", String.valueOf(comments.size()));
        o.add("info", info);
        return Reply.ok("获取成功", o);
    }

    // ---------------------------------------------------------------- calls and posting

    private static Reply telalert(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(401, "请先登录");
        JsonObject o = new JsonObject();
        o.addProperty("tel_price", d.settings.tel_price);
        o.addProperty("beans_price", d.settings.beans_price);
        o.addProperty("wallet", Double.parseDouble(Data.money(m.wallet)));
        o.addProperty("beans", m.beans);
        o.addProperty("member_grade", m.member_grade);
        return Reply.ok("获取成功", o);
    }

    /** Posts left today after the ones already made (a VIP grade has the larger allowance). */
    static int postsLeft(Data d, Data.Member m) {
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        int used = 0;
        for (Data.Rent r : d.rents) if (r.memberId == m.memberId && r.posted >= today) used++;
        for (Data.Need n : d.needs) if (n.memberId == m.memberId && n.posted >= today) used++;
        return (m.member_grade > 0 ? d.settings.vip_release_limit : d.settings.release_limit) - used;
    }

    static List<Data.Spec> parseSpecs(Data d, String specs) {
        List<Data.Spec> out = new ArrayList<>();
        for (String f : specs.split(",")) {
            int c = f.indexOf(':');
            if (c <= 0) continue;
            Data.Spec s = new Data.Spec();
            s.specsId = f.substring(0, c).trim();
            s.specs_value = f.substring(c + 1).trim();
            s.specs_name = s.specsId;
            for (Data.SpecDef def : d.specs) if (def.specsId.equals(s.specsId)) s.specs_name = def.specs_name;
            out.add(s);
        }
        return out;
    }

    static List<String> parseList(String joined) {
        List<String> out = new ArrayList<>();
        for (String s : joined.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** Keeps the member's place and location from what they post, so their shop can be found nearby. */
    private static void locate(Data.Member m, P p) {
        double lat = num(p.s("lat")), lng = num(p.s("lng"));
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0)) {
            m.lat = lat;
            m.lng = lng;
        }
        if (Data.s(m.province).isEmpty()) {
            m.province = p.s("province");
            m.city = p.s("city");
            m.area = p.s("area");
        }
    }

    private static Reply posted(P p, Data d, Data.Member m, String page, String key, int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("count", String.valueOf(postsLeft(d, m)));
        o.addProperty("share_url", p.base + "index.php/Index/" + page + "?" + key + "=" + id);
        return Reply.ok("发布成功", o);
    }

    private static Reply addrent(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(401, "请先登录");
        if (p.s("breed").isEmpty()) return Reply.fail(400, "请选择品种");
        if (Double.isNaN(num(p.s("price")))) return Reply.fail(400, "请输入价格");
        if (parseList(p.s("images")).isEmpty()) return Reply.fail(400, "请选择图片");
        if (postsLeft(d, m) <= 0) return Reply.fail(400, "今日发布次数已用完");
        Data.Rent r = new Data.Rent();
        r.rentId = d.newId();
        r.memberId = m.memberId;
        r.type = p.s("type").isEmpty() ? "1" : p.s("type");
        r.breed = p.s("breed");
        r.content = p.s("content");
        r.province = p.s("province");
        r.city = p.s("city");
        r.area = p.s("area");
        r.price = p.s("price");
        r.price_type = p.s("price_type");
        r.store_count = p.s("store_count");
        r.min_num = p.s("min_num");
        r.specs = parseSpecs(d, p.s("specs"));
        r.images = parseList(p.s("images"));
        r.video = p.s("videoIds");
        r.lat = num(p.s("lat"));
        r.lng = num(p.s("lng"));
        r.posted = r.sort_time = System.currentTimeMillis();
        r.create_time = Data.now();
        d.rents.add(r);
        locate(m, p);
        return posted(p, d, m, "rentinfo", "rentId", r.rentId);
    }

    private static Reply addneed(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(401, "请先登录");
        if (p.s("breed").isEmpty()) return Reply.fail(400, "请选择品种");
        if (p.s("num").isEmpty()) return Reply.fail(400, "请输入数量");
        if (p.i("days", 0) <= 0) return Reply.fail(400, "请输入期限");
        if (postsLeft(d, m) <= 0) return Reply.fail(400, "今日发布次数已用完");
        Data.Need n = new Data.Need();
        n.needId = d.newId();
        n.memberId = m.memberId;
        n.type = p.s("type").isEmpty() ? "1" : p.s("type");
        n.breed = p.s("breed");
        n.content = p.s("content");
        n.province = p.s("province");
        n.city = p.s("city");
        n.area = p.s("area");
        n.num = p.s("num");
        n.days = String.valueOf(p.i("days", 0));
        n.specs = parseSpecs(d, p.s("specs"));
        n.lat = num(p.s("lat"));
        n.lng = num(p.s("lng"));
        n.posted = n.sort_time = System.currentTimeMillis();
        n.create_time = Data.now();
        d.needs.add(n);
        locate(m, p);
        return posted(p, d, m, "needinfo", "needId", n.needId);
    }

    // ---------------------------------------------------------------- dochange

    private static Reply dochange(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(401, "请先登录");
        int type = p.i("type", 0);
        switch (type) {
            case 1:
            case 16: {
                if (d.rent(p.i("rentId", -1)) == null) return Reply.fail(404, "该供应不存在");
                d.setMark(m.memberId, "rent", p.i("rentId", -1), type == 1);
                return Reply.ok(type == 1 ? "收藏成功" : "已取消收藏", null);
            }
            case 2:
            case 4:
            case 17: {
                if (d.need(p.i("needId", -1)) == null) return Reply.fail(404, "该求购不存在");
                d.setMark(m.memberId, "need", p.i("needId", -1), type == 2);
                return Reply.ok(type == 2 ? "收藏成功" : "已取消收藏", null);
            }
            case 3:
            case 15: {
                if (d.member(p.i("memberIds", -1)) == null) return Reply.fail(404, "该店铺不存在");
                d.setMark(m.memberId, "shop", p.i("memberIds", -1), type == 3);
                return Reply.ok(type == 3 ? "关注成功" : "已取消关注", null);
            }
            case 6:
            case 7: {
                if (!newsExists(d, p.i("newsId", -1))) return Reply.fail(404, "该资讯不存在");
                d.setMark(m.memberId, "newsgood", p.i("newsId", -1), type == 6);
                return Reply.ok(type == 6 ? "点赞成功" : "已取消点赞", null);
            }
            case 8:
            case 9: {
                boolean found = false;
                for (Data.Comment c : d.comments) found |= c.commentId == p.i("commentId", -1);
                if (!found) return Reply.fail(404, "该评论不存在");
                d.setMark(m.memberId, "commentgood", p.i("commentId", -1), type == 8);
                return Reply.ok(type == 8 ? "点赞成功" : "已取消点赞", null);
            }
            case 10: {
                if (!newsExists(d, p.i("newsId", -1))) return Reply.fail(404, "该资讯不存在");
                if (p.s("content").isEmpty()) return Reply.fail(400, "请输入评论内容");
                Data.Comment c = new Data.Comment();
                c.commentId = d.newId();
                c.newsId = p.i("newsId", -1);
                c.memberId = m.memberId;
                c.content = p.s("content");
                c.create_time = Data.now();
                d.comments.add(c);
                return Reply.ok("评论成功", null);
            }
            case 11:
                return call(p, d, m);
            default:
                return Reply.fail(400, "未知操作");
        }
    }

    private static boolean newsExists(Data d, int id) {
        for (Data.News n : d.news) if (n.newsId == id) return true;
        return false;
    }

    /** Records a call to a member: free for a VIP grade, else paid with beans, else from the wallet. */
    private static Reply call(P p, Data d, Data.Member m) {
        Data.Member callee = d.member(p.i("memberIds", -1));
        if (callee == null) return Reply.fail(404, "该用户不存在");
        String what = "拨打电话：" + Data.nick(callee);
        if (m.member_grade <= 0) {
            if (m.beans >= d.settings.beans_price) {
                m.beans -= d.settings.beans_price;
                Data.BeanRecord b = new Data.BeanRecord();
                b.recordId = d.newId();
                b.memberId = m.memberId;
                b.type = 2;
                b.num = d.settings.beans_price;
                b.content = what;
                b.create_time = Data.now();
                d.beanRecords.add(b);
            } else if (m.wallet + 1e-9 >= d.settings.tel_price) {
                m.wallet = Double.parseDouble(Data.money(m.wallet - d.settings.tel_price));
                Data.CashRecord c = new Data.CashRecord();
                c.cashId = d.newId();
                c.memberId = m.memberId;
                c.change_type = 2;
                c.amount = Data.money(d.settings.tel_price);
                c.content = what;
                c.create_time = Data.now();
                d.cashRecords.add(c);
            } else {
                return Reply.fail(402, "苗豆和余额不足，请充值或成为会员");
            }
        }
        d.marks.add(new Data.Mark(m.memberId, "call", callee.memberId));
        return Reply.ok("操作成功", null);
    }
}
