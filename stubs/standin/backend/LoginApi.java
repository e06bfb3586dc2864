package standin.backend;

import standin.backend.Backend.P;
import standin.backend.Backend.Reply;

import java.util.UUID;

/** Part of the stand-in backend (see Backend): api.php/Login/*. */
class LoginApi {

    static Reply call(String action, P p, Data d) {
        if (action.equals("passLogin")) return passLogin(p, d);
        if (action.equals("telLogin")) return telLogin(p, d);
        if (action.equals("weiLogin")) return weiLogin(p, d);
        if (action.equals("weiTel")) return weiTel(p, d);
        if (action.equals("regist")) return regist(p, d);
        if (action.equals("forgetPass")) return forgetPass(p, d);
        return null;
    }

    private static Reply login(Data d, Data.Member m) {
        m.token = UUID.randomUUID().toString().replace("-", "");
        return Reply.ok("登录成功", d.loginJson(m));
    }

    private static Reply passLogin(P p, Data d) {
        if (p.s("tel").isEmpty()) return Reply.fail(400, "请输入手机号");
        Data.Member m = d.memberByTel(p.s("tel"));
        if (m == null) return Reply.fail(404, "该手机号未注册");
        if (m.password == null || !m.password.equals(p.s("password"))) return Reply.fail(400, "密码错误");
        return login(d, m);
    }

    /** Logging in with a phone (its code already checked by the app) registers a phone it doesn't know. */
    private static Reply telLogin(P p, Data d) {
        String tel = p.s("tel");
        if (tel.length() != 11) return Reply.fail(400, "请输入正确手机号");
        Data.Member m = d.memberByTel(tel);
        if (m == null) {
            m = newMember(d, tel, "1");
            d.message(m.memberId, "欢迎加入快苗", "您已使用手机号" + tel + "注册快苗，祝您交易顺利！");
        }
        return login(d, m);
    }

    private static Reply weiLogin(P p, Data d) {
        String openid = p.s("openid");
        if (openid.isEmpty()) return Reply.fail(400, "微信授权失败");
        Data.Member m = null;
        for (Data.Member x : d.members) if (openid.equals(x.openid)) m = x;
        if (m == null) {
            m = newMember(d, "", "1");
            m.openid = openid;
            m.nickName = p.s("nickName");
            m.image_head = p.s("image_head");
        }
        return login(d, m);
    }

    /** Binds a phone to a WeChat member; a phone that already has a member takes over the WeChat login. */
    private static Reply weiTel(P p, Data d) {
        Data.Member w = d.member(p.i("memberId", -1));
        String tel = p.s("tel");
        if (w == null) return Reply.fail(404, "用户不存在");
        if (!Data.s(w.tel).isEmpty()) return Reply.fail(400, "该账号已绑定手机号");
        if (tel.length() != 11) return Reply.fail(400, "请输入正确手机号");
        Data.Member m = d.memberByTel(tel);
        if (m != null && m != w) {
            m.openid = w.openid;
            if (Data.s(m.nickName).isEmpty()) m.nickName = w.nickName;
            if (Data.s(m.image_head).isEmpty()) m.image_head = w.image_head;
            d.members.remove(w);
        } else {
            m = w;
            m.tel = tel;
            d.message(m.memberId, "欢迎加入快苗", "您的微信已绑定手机号" + tel + "，祝您交易顺利！");
        }
        return login(d, m);
    }

    /** A member (type 1) sends tel and password; a company (type 2) also its company and applicant fields. */
    private static Reply regist(P p, Data d) {
        String tel = p.s("tel");
        String type = p.s("member_type").isEmpty() ? p.s("type") : p.s("member_type");
        if (type.isEmpty()) type = p.s("company_name").isEmpty() ? "1" : "2";
        if (tel.length() != 11) return Reply.fail(400, "请输入正确手机号");
        if (p.s("password").isEmpty()) return Reply.fail(400, "请输入密码");
        if (type.equals("2") && p.s("company_name").isEmpty()) return Reply.fail(400, "请输入企业名字");
        if (type.equals("2") && p.s("card_number").isEmpty()) return Reply.fail(400, "请输入申请人身份证号");
        if (d.memberByTel(tel) != null) return Reply.fail(400, "该手机号已注册");
        Data.Member m = newMember(d, tel, type);
        m.password = p.s("password");
        m.trueName = p.s("trueName");
        m.nickName = p.s("nickName");
        if (type.equals("2")) {
            m.company_name = p.s("company_name");
            m.company_code = p.s("company_code");
            m.company_address = p.s("company_address");
            String[] area = p.s("company_area").split("\\s+");
            m.province = area.length > 0 ? area[0] : "";
            m.city = area.length > 1 ? area[1] : "";
            m.area = area.length > 2 ? area[2] : "";
            UserApi.verify(d, m, m.trueName, p.s("card_number"));
        }
        d.message(m.memberId, "欢迎加入快苗", "您已注册成功，祝您交易顺利！");
        return Reply.ok("注册成功", d.loginJson(m));
    }

    private static Reply forgetPass(P p, Data d) {
        Data.Member m = d.memberByTel(p.s("tel"));
        if (m == null) return Reply.fail(404, "该手机号未注册");
        if (p.s("password").isEmpty()) return Reply.fail(400, "请输入新密码");
        m.password = p.s("password");
        return Reply.ok("密码已重置", null);
    }

    private static Data.Member newMember(Data d, String tel, String type) {
        Data.Member m = new Data.Member();
        m.memberId = d.newId();
        m.tel = tel;
        m.member_type = type;
        m.is_ok = "0";
        m.create_time = Data.now();
        d.members.add(m);
        return m;
    }
}
