package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.backend.Backend.P;
import standin.backend.Backend.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in backend (see Backend): api.php/Vip/*. A VIP order is only recorded, unpaid: payment
 * goes through the app's billing stand-in, so nothing here ever marks an order paid or changes a grade.
 */
class VipApi {

    static Reply call(String action, P p, Data d) {
        if (action.equals("vipList")) return vipList(p, d);
        if (action.equals("addorder")) return addorder(p, d);
        if (action.equals("vippaylist")) return vippaylist(p, d);
        return null;
    }

    /** The plans with their rights, and a fresh order number (never given before) for the member's next order. */
    private static Reply vipList(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(401, "请先登录");
        JsonArray plans = new JsonArray();
        for (Data.Vip v : d.vips) {
            JsonObject o = new JsonObject();
            o.addProperty("typeId", v.typeId);
            o.addProperty("image_path", v.image_path);
            o.addProperty("name", v.name);
            o.addProperty("price", v.price);
            JsonArray rights = new JsonArray();
            for (Data.Right r : v.grade_intro) {
                JsonObject j = new JsonObject();
                j.addProperty("name", r.name);
                j.addProperty("content", r.content);
                rights.add(j);
            }
            o.add("grade_intro", rights);
            plans.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + m.memberId + String.format("%04d", d.newId()));
        o.addProperty("tel", Data.s(m.tel));
        o.add("viplist", plans);
        return Reply.ok("获取成功", o);
    }

    private static Reply addorder(P p, Data d) {
        Data.Member m = d.member(p.i("memberId", -1));
        if (m == null) return Reply.fail(401, "请先登录");
        Data.Vip plan = null;
        for (Data.Vip v : d.vips) if (v.typeId.equals(p.s("vipId"))) plan = v;
        if (plan == null) return Reply.fail(404, "会员类型不存在");
        if (p.s("order_number").isEmpty()) return Reply.fail(400, "订单号不能为空");
        Data.VipOrder order = null;
        for (Data.VipOrder o : d.vipOrders) if (o.order_number.equals(p.s("order_number"))) order = o;
        if (order != null && order.memberId != m.memberId) return Reply.fail(400, "订单号已存在");
        if (order == null) {
            order = new Data.VipOrder();
            order.payId = d.newId();
            order.memberId = m.memberId;
            order.order_number = p.s("order_number");
            order.create_time = Data.now();
            d.vipOrders.add(order);
        }
        order.vipId = plan.typeId;
        order.name = plan.name;
        order.price = plan.price;
        order.pay_status = "1";
        return Reply.ok("下单成功", orderJson(order));
    }

    private static JsonObject orderJson(Data.VipOrder v) {
        JsonObject o = new JsonObject();
        o.addProperty("payId", String.valueOf(v.payId));
        o.addProperty("vipId", v.vipId);
        o.addProperty("pay_status", v.pay_status);
        o.addProperty("order_number", v.order_number);
        o.addProperty("price", v.price);
        o.addProperty("name", v.name);
        o.addProperty("create_time", v.create_time);
        return o;
    }

    /** The member's VIP orders, latest first (pay_status 1 unpaid). */
    private static Reply vippaylist(P p, Data d) {
        int member = p.i("memberId", -1);
        List<JsonObject> all = new ArrayList<>();
        for (int i = d.vipOrders.size() - 1; i >= 0; i--) {
            if (d.vipOrders.get(i).memberId == member) all.add(orderJson(d.vipOrders.get(i)));
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : Data.page(all, p.i("page", 1))) a.add(o);
        return Reply.ok("获取成功", IndexApi.list(a));
    }
}
