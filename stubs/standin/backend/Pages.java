package standin.backend;

import java.util.Map;

/**
 * Part of the stand-in backend (see Backend): the plain HTML pages the app opens in its web view or shares,
 * made from the stored data.
 */
class Pages {

    /** api.php/Detail/helpinfo/helpId/<id>, Detail/noticeinfo/noticeId/<news id>, Detail/slide/slideId/<id>. */
    static String detail(Data d, String[] parts, String base) {
        String action = parts[1];
        String id = parts.length > 3 ? parts[3] : "";
        if (action.equals("helpinfo")) {
            for (Data.Help h : d.helps) {
                if (h.helpId.equals(id)) return html(h.title, body(h.body, h.content));
            }
        } else if (action.equals("noticeinfo")) {
            for (Data.News n : d.news) {
                if (String.valueOf(n.newsId).equals(id)) {
                    return html(n.title, "<p class=\"meta\">" + esc(n.style_name) + " · " + esc(n.create_time) + "</p>"
                            + img(base, n.image_path) + body(n.body, n.content));
                }
            }
        } else if (action.equals("slide")) {
            for (Data.Slide s : d.slides) {
                if (s.slideId.equals(id)) return html(s.title, img(base, s.image_path) + body(s.body, ""));
            }
        }
        return null;
    }

    /** index.php/Index/rentinfo?rentId=, needinfo?needId=, invite?memberId= (the links the app shares). */
    static String share(Data d, String action, Map<String, String> q, String base) {
        if (action.equals("rentinfo")) {
            Data.Rent r = d.rent(Data.toInt(String.valueOf(q.get("rentId")), -1));
            if (r == null) return null;
            StringBuilder b = new StringBuilder();
            for (String i : r.images) b.append(img(base, i));
            b.append("<p class=\"price\">").append(esc(r.price)).append("元/").append(esc(r.price_type)).append("</p>");
            b.append(row("规格", specs(r.specs))).append(row("库存", r.store_count + r.price_type))
                    .append(row("产地", r.province + " " + r.city + " " + Data.s(r.area)))
                    .append(row("发布时间", r.create_time)).append("<p>").append(esc(r.content)).append("</p>");
            return html(r.breed, b.toString() + footer(d.member(r.memberId)));
        }
        if (action.equals("needinfo")) {
            Data.Need n = d.need(Data.toInt(String.valueOf(q.get("needId")), -1));
            if (n == null) return null;
            String b = row("求购数量", n.num) + row("规格", specs(n.specs))
                    + row("用苗地", n.province + " " + n.city + " " + Data.s(n.area))
                    + row("求购期限", n.days + "天") + row("求购日期", n.create_time)
                    + "<p>" + esc(n.content) + "</p>";
            return html("求购：" + n.breed, b + footer(d.member(n.memberId)));
        }
        if (action.equals("invite")) {
            Data.Member m = d.member(Data.toInt(String.valueOf(q.get("memberId")), -1));
            if (m == null) return null;
            return html("买苗卖苗，就用快苗", "<p>" + esc(mask(m.tel)) + " 邀请您加入快苗苗木交易平台。</p>");
        }
        return null;
    }

    private static String footer(Data.Member m) {
        return m == null ? "" : "<p class=\"meta\">" + esc(Data.nick(m)) + " " + esc(mask(m.tel)) + "</p>";
    }

    private static String specs(java.util.List<Data.Spec> specs) {
        StringBuilder b = new StringBuilder();
        for (Data.Spec s : specs) b.append(s.specs_name).append(":").append(s.specs_value).append("  ");
        return b.toString();
    }

    private static String row(String k, String v) {
        return "<p><b>" + esc(k) + "：</b>" + esc(v) + "</p>";
    }

    private static String img(String base, String path) {
        return path == null || path.isEmpty() ? "" : "<img src=\"" + base + esc(path) + "\" style=\"width:100%\"/>";
    }

    /** A body written as HTML in the data, or else the plain text. */
    private static String body(String html, String text) {
        return html != null && !html.isEmpty() ? html : "<p>" + esc(text) + "</p>";
    }

    static String mask(String tel) {
        return tel != null && tel.length() >= 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : Data.s(tel);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}.meta{color:#888;font-size:13px}"
                + ".price{color:#e4393c;font-size:18px}</style></head><body><h3>" + esc(title) + "</h3>" + body
                + "</body></html>";
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
