package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.backend.Backend.P;
import standin.backend.Backend.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Part of the stand-in backend (see Backend): api.php/User/*. */
class UserApi {

    static Reply call(String action, P p, Data d) {
        switch (action) {
            case "index": return index(p, d);
            case "set": return set(d);
            case "storeinfo": return storeinfo(p, d);
            case "collectList": return collectList(p, d);
            case "myRent": return myRent(p, d);
            case "myNeed": return myNeed(p, d);
            case "collectnotice": return collectnotice(p, d);
            case "noticeList": return noticeList(p, d);
            case "messageList": return messageList(p, d);
            case "helpList": return helpList(p, d);
            case "beanlist": return beanlist(p, d);
            case "cashlist": return cashlist(p, d);
            case "deluser": return deluser(p, d);
            case "dochange": return dochange(p, d);
            case "auth": return auth(p, d);
            case "authinfo": return authinfo(p, d);
            case "blackList": return blackList(p, d);
            case "hotList": return hotList(p, d);
            default: return null;
        }
    }

    private static Reply index(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(401, "请先登录");
        int collects = d.marksOf(m.memberId, "rent").size() + d.marksOf(m.memberId, "need").size()
                + d.marksOf(m.memberId, "shop").size();
        JsonObject o = new JsonObject();
        o.addProperty("memberId", String.valueOf(m.memberId));
        o.addProperty("tel", Data.s(m.tel));
        o.addProperty("nickName", Data.nick(m));
        o.addProperty("trueName", Data.s(m.trueName));
        o.addProperty("image_head", Data.s(m.image_head));
        o.addProperty("member_type", Data.s(m.member_type));
        o.addProperty("member_grade", String.valueOf(m.member_grade));
        o.addProperty("wallet", Data.money(m.wallet));
        o.addProperty("beans", String.valueOf(m.beans));
        o.addProperty("collects", String.valueOf(collects));
        o.addProperty("is_ok", Data.s(m.is_ok).isEmpty() ? "0" : m.is_ok);
        o.addProperty("shareurl", inviteLink(p.base, m.memberId));
        o.addProperty("erweima", "Uploads/qr/" + m.memberId + ".png");
        return Reply.ok("获取成功", o);
    }

    /** The page a member's invitation links to; the member's QR code holds it too. */
    static String inviteLink(String base, int memberId) {
        return base + "index.php/Index/invite?memberId=" + memberId;
    }

    private static Reply set(Data d) {
        JsonObject o = new JsonObject();
        o.addProperty("kai_jing", d.settings.kai_jing);
        o.addProperty("kai_dong", d.settings.kai_dong);
        o.addProperty("index_week", d.settings.index_week);
        o.addProperty("index_month", d.settings.index_month);
        o.addProperty("guanggao", d.settings.guanggao);
        return Reply.ok("获取成功", o);
    }

    /** A shop by its memberId; collects is "1" when the asking member (key user_id) follows it. */
    private static Reply storeinfo(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(404, "该店铺不存在");
        JsonObject o = d.storeJson(m);
        o.addProperty("collects", d.marked(p.i("user_id", -1), "shop", m.memberId) ? "1" : "2");
        o.addProperty("breeds", Data.s(m.breeds));
        o.addProperty("breeds2", Data.s(m.breeds2));
        o.addProperty("strength", Data.s(m.strength));
        JsonArray imgs = new JsonArray();
        for (String i : m.strength_image) imgs.add(i);
        o.add("strength_image", imgs);
        o.addProperty("is_ok", Data.s(m.is_ok).isEmpty() ? "0" : m.is_ok);
        return Reply.ok("获取成功", o);
    }

    /** The member's collections, latest first: type 1 listings, 2 requests, 3 followed shops. */
    private static Reply collectList(P p, Data d) {
        int asker = p.i("memberId", -1);
        String type = p.s("type");
        List<JsonObject> all = new ArrayList<>();
        if (type.equals("2")) {
            for (Data.Mark k : d.marksOf(asker, "need")) {
                Data.Need n = d.need(k.targetId);
                if (n != null && d.member(n.memberId) != null) all.add(d.needJson(n, asker));
            }
        } else if (type.equals("3")) {
            for (Data.Mark k : d.marksOf(asker, "shop")) {
                Data.Member m = d.member(k.targetId);
                if (m != null) all.add(d.storeJson(m));
            }
        } else {
            for (Data.Mark k : d.marksOf(asker, "rent")) {
                Data.Rent r = d.rent(k.targetId);
                if (r != null && d.member(r.memberId) != null) all.add(d.rentJson(r, asker));
            }
        }
        return Reply.ok("获取成功", IndexApi.list(page(all, p)));
    }

    private static JsonArray page(List<JsonObject> all, P p) {
        JsonArray a = new JsonArray();
        for (JsonObject o : Data.page(all, p.i("page", 1))) a.add(o);
        return a;
    }

    /** A member's own listings with the given status (2 on shelf, 3 off), optionally by breed. */
    private static Reply myRent(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(404, "用户不存在");
        List<Data.Rent> mine = new ArrayList<>();
        for (Data.Rent r : d.rents) {
            if (r.memberId != m.memberId) continue;
            if (!p.s("status").isEmpty() && !p.s("status").equals(String.valueOf(r.status))) continue;
            if (!IndexApi.keyword(p.s("breed"), r.breed)) continue;
            if (!p.s("type").isEmpty() && !p.s("type").equals("0") && !p.s("type").equals(r.type)) continue;
            mine.add(r);
        }
        IndexApi.sortRents(d, mine);
        JsonArray a = new JsonArray();
        for (Data.Rent r : Data.page(mine, p.i("page", 1))) a.add(d.rentJson(r, -1));
        JsonObject o = IndexApi.list(a);
        o.addProperty("rent_top_count", String.valueOf(m.rent_top_count));
        o.addProperty("rent_top_days", String.valueOf(m.rent_top_days));
        return Reply.ok("获取成功", o);
    }

    /** A member's own requests with the given status (2 open, 3 stopped), optionally by breed. */
    private static Reply myNeed(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(404, "用户不存在");
        List<Data.Need> mine = new ArrayList<>();
        for (Data.Need n : d.needs) {
            if (n.memberId != m.memberId) continue;
            if (!p.s("status").isEmpty() && !p.s("status").equals(String.valueOf(n.status))) continue;
            if (!IndexApi.keyword(p.s("breed"), n.breed)) continue;
            if (!p.s("type").isEmpty() && !p.s("type").equals("0") && !p.s("type").equals(n.type)) continue;
            mine.add(n);
        }
        IndexApi.sortNeeds(d, mine);
        JsonArray a = new JsonArray();
        for (Data.Need n : Data.page(mine, p.i("page", 1))) a.add(d.needJson(n, -1));
        JsonObject o = IndexApi.list(a);
        o.addProperty("need_top_count", String.valueOf(m.need_top_count));
        o.addProperty("need_top_days", String.valueOf(m.need_top_days));
        return Reply.ok("获取成功", o);
    }

    /** What the shops the member follows have posted: type 1 listings, 2 requests. */
    private static Reply collectnotice(P p, Data d) {
        int asker = p.i("memberId", -1);
        List<Integer> shops = new ArrayList<>();
        for (Data.Mark k : d.marksOf(asker, "shop")) shops.add(k.targetId);
        List<JsonObject> all = new ArrayList<>();
        if (p.s("type").equals("2")) {
            for (Data.Need n : IndexApi.publicNeeds(d)) if (shops.contains(n.memberId)) all.add(d.needJson(n, asker));
        } else {
            for (Data.Rent r : IndexApi.publicRents(d)) if (shops.contains(r.memberId)) all.add(d.rentJson(r, asker));
        }
        return Reply.ok("获取成功", IndexApi.list(page(all, p)));
    }

    private static JsonObject noticeJson(Data.Notice n) {
        JsonObject o = new JsonObject();
        o.addProperty("noticeId", n.noticeId);
        o.addProperty("title", n.title);
        o.addProperty("intro", Data.s(n.intro));
        o.addProperty("memberId", Data.s(n.memberId).isEmpty() ? "0" : n.memberId);
        o.addProperty("rentId", Data.s(n.rentId).isEmpty() ? "0" : n.rentId);
        o.addProperty("needId", Data.s(n.needId).isEmpty() ? "0" : n.needId);
        o.addProperty("image_path", Data.s(n.image_path));
        o.addProperty("create_time", n.create_time);
        return o;
    }

    private static List<Data.Notice> latestNotices(Data d) {
        List<Data.Notice> all = new ArrayList<>(d.notices);
        Collections.sort(all, new Comparator<Data.Notice>() {
            public int compare(Data.Notice a, Data.Notice b) {
                return b.create_time.compareTo(a.create_time);
            }
        });
        return all;
    }

    private static Reply noticeList(P p, Data d) {
        List<JsonObject> all = new ArrayList<>();
        for (Data.Notice n : latestNotices(d)) all.add(noticeJson(n));
        return Reply.ok("获取成功", IndexApi.list(page(all, p)));
    }

    /** The member's hot items (notices they own), with how often they were looked at and called about. */
    private static Reply hotList(P p, Data d) {
        int member = p.i("memberId", -1);
        List<JsonObject> all = new ArrayList<>();
        for (Data.Notice n : latestNotices(d)) {
            if (n.owner != member) continue;
            JsonObject o = noticeJson(n);
            Data.Rent r = d.rent(Data.toInt(Data.s(n.rentId), -1));
            Data.Need nd = d.need(Data.toInt(Data.s(n.needId), -1));
            Data.Member shop = d.member(Data.toInt(Data.s(n.memberId), -1));
            int looks = r != null ? r.looks : nd != null ? nd.looks : shop != null ? d.storeLooks(shop) : 0;
            o.addProperty("looks", String.valueOf(looks));
            o.addProperty("calls", String.valueOf(d.countMarks("call", member)));
            all.add(o);
        }
        return Reply.ok("获取成功", IndexApi.list(page(all, p)));
    }

    private static Reply messageList(P p, Data d) {
        int member = p.i("memberId", -1);
        List<JsonObject> all = new ArrayList<>();
        for (int i = d.messages.size() - 1; i >= 0; i--) {
            Data.Message m = d.messages.get(i);
            if (m.memberId != member) continue;
            JsonObject o = new JsonObject();
            o.addProperty("messageId", String.valueOf(m.messageId));
            o.addProperty("title", m.title);
            o.addProperty("content", m.content);
            o.addProperty("create_time", m.create_time);
            all.add(o);
        }
        return Reply.ok("获取成功", IndexApi.list(page(all, p)));
    }

    private static Reply helpList(P p, Data d) {
        JsonArray a = new JsonArray();
        for (Data.Help h : d.helps) {
            if (!p.s("type").isEmpty() && !p.s("type").equals(h.type)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("helpId", h.helpId);
            o.addProperty("title", h.title);
            o.addProperty("content", Data.s(h.content));
            a.add(o);
        }
        return Reply.ok("获取成功", a);
    }

    /** Bean records, latest first: type 1 gained, 2 spent. */
    private static Reply beanlist(P p, Data d) {
        int member = p.i("memberId", -1);
        List<JsonObject> all = new ArrayList<>();
        for (int i = d.beanRecords.size() - 1; i >= 0; i--) {
            Data.BeanRecord b = d.beanRecords.get(i);
            if (b.memberId != member || (!p.s("type").isEmpty() && p.i("type", 0) != b.type)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("recordId", String.valueOf(b.recordId));
            o.addProperty("type", String.valueOf(b.type));
            o.addProperty("num", String.valueOf(b.num));
            o.addProperty("content", Data.s(b.content));
            o.addProperty("create_time", b.create_time);
            all.add(o);
        }
        return Reply.ok("获取成功", IndexApi.list(page(all, p)));
    }

    /** Wallet records, latest first: change_type 1 in, 2 out. */
    private static Reply cashlist(P p, Data d) {
        int member = p.i("memberId", -1);
        List<JsonObject> all = new ArrayList<>();
        for (int i = d.cashRecords.size() - 1; i >= 0; i--) {
            Data.CashRecord c = d.cashRecords.get(i);
            if (c.memberId != member) continue;
            JsonObject o = new JsonObject();
            o.addProperty("cashId", String.valueOf(c.cashId));
            o.addProperty("content", Data.s(c.content));
            o.addProperty("change_type", String.valueOf(c.change_type));
            o.addProperty("amount", c.amount);
            o.addProperty("create_time", c.create_time);
            all.add(o);
        }
        return Reply.ok("获取成功", IndexApi.list(page(all, p)));
    }

    /** Deletes the member with their listings, requests and marks. */
    private static Reply deluser(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(404, "用户不存在");
        d.members.remove(m);
        for (Iterator<Data.Rent> i = d.rents.iterator(); i.hasNext(); ) if (i.next().memberId == m.memberId) i.remove();
        for (Iterator<Data.Need> i = d.needs.iterator(); i.hasNext(); ) if (i.next().memberId == m.memberId) i.remove();
        for (Iterator<Data.Mark> i = d.marks.iterator(); i.hasNext(); ) {
            Data.Mark k = i.next();
            if (k.memberId == m.memberId || (k.targetId == m.memberId && (k.kind.equals("shop") || k.kind.equals("call")))) i.remove();
        }
        return Reply.ok("账号已注销", null);
    }

    // ---------------------------------------------------------------- verification

    /** Stores a verification: passed when the ID number is a valid one, else not passed. */
    static boolean verify(Data d, Data.Member m, String trueName, String idCard) {
        boolean ok = !Data.s(trueName).isEmpty() && Data.validIdCard(idCard);
        m.trueName = trueName;
        m.card_number = idCard;
        m.is_ok = ok ? "2" : "3";
        m.auth_time = Data.now();
        d.message(m.memberId, "实名认证", ok ? "您的实名认证已通过。" : "您的实名认证未通过：身份证号码有误，请重新认证。");
        return ok;
    }

    private static Reply auth(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(401, "请先登录");
        if ("2".equals(m.is_ok)) return Reply.fail(400, "您已通过认证");
        if (p.s("trueName").isEmpty()) return Reply.fail(400, "请输入真实姓名");
        if (p.s("idCard").isEmpty()) return Reply.fail(400, "请输入身份证号");
        boolean ok = verify(d, m, p.s("trueName"), p.s("idCard"));
        return Reply.ok(ok ? "认证通过" : "认证未通过：身份证号码有误", null);
    }

    private static Reply authinfo(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(404, "用户不存在");
        if (Data.s(m.is_ok).isEmpty() || m.is_ok.equals("0")) return Reply.fail(404, "尚未提交认证");
        JsonObject o = new JsonObject();
        o.addProperty("memberId", String.valueOf(m.memberId));
        o.addProperty("trueName", Data.s(m.trueName));
        o.addProperty("idCard", Data.s(m.card_number));
        o.addProperty("is_ok", m.is_ok);
        o.addProperty("create_time", Data.s(m.auth_time));
        return Reply.ok("获取成功", o);
    }

    /** The member's reports, latest first (status 1 not yet handled). */
    private static Reply blackList(P p, Data d) {
        int member = p.i("memberId", -1);
        List<JsonObject> all = new ArrayList<>();
        for (int i = d.reports.size() - 1; i >= 0; i--) {
            Data.Report r = d.reports.get(i);
            if (r.memberId != member) continue;
            JsonObject o = new JsonObject();
            o.addProperty("reportId", String.valueOf(r.reportId));
            o.addProperty("rentId", String.valueOf(r.rentId));
            o.addProperty("needId", String.valueOf(r.needId));
            o.addProperty("breed", Data.s(r.breed));
            o.addProperty("price", Data.s(r.price));
            o.addProperty("price_type", Data.s(r.price_type));
            o.addProperty("nickName", Data.s(r.nickName));
            o.addProperty("type", r.report_type);
            o.addProperty("reason", r.reason);
            o.addProperty("status", r.status);
            o.addProperty("create_time", r.create_time);
            all.add(o);
        }
        return Reply.ok("获取成功", IndexApi.list(page(all, p)));
    }

    // ---------------------------------------------------------------- dochange

    private static Reply dochange(P p, Data d) {
        int type = p.i("type", 0);
        switch (type) {
            case 6: {
                Data.Rent r = d.rent(p.i("rentId", -1));
                if (r == null) return Reply.fail(404, "该供应不存在");
                if (!p.s("status").equals("2") && !p.s("status").equals("3")) return Reply.fail(400, "状态错误");
                r.status = p.i("status", 2);
                return Reply.ok(r.status == 2 ? "已上架" : "已下架", null);
            }
            case 7:
                if (!d.rents.remove(d.rent(p.i("rentId", -1)))) return Reply.fail(404, "该供应不存在");
                return Reply.ok("已删除", null);
            case 8: {
                Data.Need n = d.need(p.i("needId", -1));
                if (n == null) return Reply.fail(404, "该求购不存在");
                n.status = 3;
                return Reply.ok("已停止求购", null);
            }
            case 9:
                if (!d.needs.remove(d.need(p.i("needId", -1)))) return Reply.fail(404, "该求购不存在");
                return Reply.ok("已删除", null);
            default:
                break;
        }
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(401, "请先登录");
        switch (type) {
            case 1:
                m.breeds = p.s("breeds");
                m.breeds2 = p.s("breeds2");
                return Reply.ok("保存成功", null);
            case 2:
                m.strength = p.s("strength");
                m.strength_image = IndexApi.parseList(p.s("strength_image"));
                return Reply.ok("保存成功", null);
            case 3:
            case 10:
                return report(p, d, m, type == 3);
            case 11:
            case 12:
                return pin(p, d, m, type == 12);
            case 13:
            case 14:
                return refresh(p, d, m, type == 14);
            default:
                return Reply.fail(400, "未知操作");
        }
    }

    private static Reply report(P p, Data d, Data.Member m, boolean rent) {
        Data.Report r = new Data.Report();
        if (rent) {
            Data.Rent x = d.rent(p.i("rentId", -1));
            if (x == null) return Reply.fail(404, "该供应不存在");
            r.rentId = x.rentId;
            r.breed = x.breed;
            r.price = x.price;
            r.price_type = x.price_type;
            r.nickName = d.member(x.memberId) == null ? "" : Data.nick(d.member(x.memberId));
        } else {
            Data.Need x = d.need(p.i("needId", -1));
            if (x == null) return Reply.fail(404, "该求购不存在");
            r.needId = x.needId;
            r.breed = x.breed;
            r.nickName = d.member(x.memberId) == null ? "" : Data.nick(d.member(x.memberId));
        }
        if (p.s("report_type").isEmpty()) return Reply.fail(400, "请选择举报原因");
        r.reportId = d.newId();
        r.memberId = m.memberId;
        r.report_type = p.s("report_type");
        r.reason = p.s("reason");
        r.status = "1";
        r.create_time = Data.now();
        d.reports.add(r);
        d.message(m.memberId, "举报已受理", "您对“" + r.breed + "”的举报（" + r.report_type + "）已收到，我们会尽快处理。");
        return Reply.ok("举报成功", null);
    }

    /** The member's own listings (or requests) named by a comma-joined id list, or null if one isn't theirs. */
    private static List<Object> own(P p, Data d, Data.Member m, boolean rent) {
        List<Object> items = new ArrayList<>();
        for (String id : IndexApi.parseList(p.s(rent ? "rentId" : "needId"))) {
            Object x = rent ? d.rent(Data.toInt(id, -1)) : d.need(Data.toInt(id, -1));
            int owner = x == null ? -1 : rent ? ((Data.Rent) x).memberId : ((Data.Need) x).memberId;
            if (owner != m.memberId) return null;
            items.add(x);
        }
        return items;
    }

    /** Pins items for some days, paid from the member's pin days (days times items). */
    private static Reply pin(P p, Data d, Data.Member m, boolean rent) {
        List<Object> items = own(p, d, m, rent);
        int days = p.i("days", 0);
        if (items == null) return Reply.fail(403, "只能置顶自己的发布");
        if (items.isEmpty()) return Reply.fail(400, "请选择要置顶的发布");
        if (days <= 0) return Reply.fail(400, "请输入天数");
        int cost = days * items.size();
        int left = rent ? m.rent_top_days : m.need_top_days;
        if (cost > left) return Reply.fail(400, "剩余置顶天数不足（剩余" + left + "天，需要" + cost + "天）");
        long now = System.currentTimeMillis();
        for (Object x : items) {
            if (rent) ((Data.Rent) x).top_until = Math.max(now, ((Data.Rent) x).top_until) + days * Data.DAY;
            else ((Data.Need) x).top_until = Math.max(now, ((Data.Need) x).top_until) + days * Data.DAY;
        }
        if (rent) m.rent_top_days -= cost;
        else m.need_top_days -= cost;
        return Reply.ok("置顶成功", null);
    }

    /** Moves items to the top of the latest, one refresh each from the member's refreshes. */
    private static Reply refresh(P p, Data d, Data.Member m, boolean rent) {
        List<Object> items = own(p, d, m, rent);
        if (items == null) return Reply.fail(403, "只能刷新自己的发布");
        if (items.isEmpty()) return Reply.fail(400, "请选择要刷新的发布");
        int left = rent ? m.rent_top_count : m.need_top_count;
        if (items.size() > left) return Reply.fail(400, "剩余刷新次数不足（剩余" + left + "次）");
        long now = System.currentTimeMillis();
        for (Object x : items) {
            if (rent) ((Data.Rent) x).sort_time = now;
            else ((Data.Need) x).sort_time = now;
        }
        if (rent) m.rent_top_count -= items.size();
        else m.need_top_count -= items.size();
        return Reply.ok("刷新成功", null);
    }
}
