// A stand-in for the mart's shop server (Allinfo.Url with its api/... and html/... paths), which
// can't be had. Written from the app's calls in src/main/java: the paths, parameters and reply
// shapes are the ones the code sends and reads. Plain JDK; the state is kept in memory, seeded
// from stubs/server/seed.txt (relative to the working directory; -Dshopstub.seed=<file> overrides).
//
//   ShopServer s = ShopServer.start(0);  // 0 = a free port; listens on 127.0.0.1
//   s.url()     -> "http://127.0.0.1:PORT/", for the app's -Dmart.server
//   s.reset()   reloads the seed;  s.stop() ends it
//   Reads for tests (copies): member(hp), cart(hp, merchant_fk), orders(hp), rows(table)
//   Alone: java -cp <classes> shopstub.ShopServer [port]   (port 8108 by default; prints the URL)
//
// Replies: JSON whose "code" is "000" on success, "001" number already registered, "002" unknown
// member, branch or row, "003" missing or wrong input; plain text for the *.php checks ("1"/"0");
// HTML for the web views; PNG pictures under upload/. Lists come 20 a page.
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class ShopServer {
    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    private HttpServer http;

    public static ShopServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ShopServer s = new ShopServer();
        s.reset();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] a) throws IOException {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8108).url());
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public synchronized void reset() {
        db.clear();
        Map<String, String[]> cols = new HashMap<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("shopstub.seed", "stubs/server/seed.txt")))) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                if (f[0].startsWith("@")) { cols.put(f[0].substring(1), f); continue; }
                String[] c = cols.get(f[0]);
                Map<String, String> r = new LinkedHashMap<>();
                for (int i = 1; i < c.length; i++) r.put(c[i], day(i < f.length ? f[i] : ""));
                t(f[0]).add(r);
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public synchronized Map<String, String> member(String hp) {
        Map<String, String> m = one("member", "hp", hp);
        return m == null ? null : new LinkedHashMap<>(m);
    }

    public synchronized List<Map<String, String>> cart(String hp, String merchantFk) { return copy(of("cart", hp, merchantFk)); }

    /** The member's orders at every branch, each with its payment_price (shipping_fee apart). */
    public synchronized List<Map<String, String>> orders(String hp) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> o : t("order")) if (o.get("hp").equals(hp)) { l.add(new LinkedHashMap<>(o)); l.get(l.size() - 1).put("payment_price", "" + pay(o)); }
        return l;
    }

    public synchronized List<Map<String, String>> rows(String table) { return copy(t(table)); }

    private synchronized void serve(HttpExchange ex) throws IOException {
        Object r;
        int status = 200;
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            // "api/product/cart/merchant_fk/1/hp/010.../page/1": three names, then key/value pairs
            // (a doubled slash before the names is dropped; an empty value between pairs is kept).
            String[] seg = ex.getRequestURI().getPath().split("/", -1);
            List<String> head = new ArrayList<>();
            int i = 0;
            while (i < seg.length && head.size() < 3) if (!seg[i++].isEmpty()) head.add(seg[i - 1]);
            String top = head.isEmpty() ? "" : head.get(0);
            if (top.equals("api")) for (; i + 1 < seg.length; i += 2) p.put(seg[i], seg[i + 1]);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? url() : "http://" + host + "/";
            r = head.size() < 3 ? null
                    : top.equals("api") ? api(head.get(1) + "/" + head.get(2), p, base)
                    : top.equals("html") ? page(seg[seg.length - 1], p, base)
                    : top.equals("upload") ? picture(head.get(1), head.get(2).replace(".png", "")) : null;
        } catch (RuntimeException e) {
            status = 500;
            r = e.toString();
        }
        if (r == null) { status = 404; r = "없는 주소입니다."; }
        byte[] b;
        String type;
        if (r instanceof byte[]) { b = (byte[]) r; type = "image/png"; }
        else {
            String s = r instanceof Map ? json(r) : (String) r;
            type = (r instanceof Map ? "application/json" : s.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8";
            b = s.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    // ---- api/... : JSON (and the barcode picture) ----

    private Object api(String k, Map<String, String> p, String base) {
        String hp = p.getOrDefault("hp", ""), mf = p.getOrDefault("merchant_fk", "");
        Map<String, String> mem = one("member", "hp", hp), br = one("merchant", "idx", mf), mart = one("mart", "idx", p.get("mart_fk"));
        switch (k) {
            case "mart/get_mart_info": {
                if (mart == null) return res("002", "msg", "없는 마트입니다.");
                List<Object> l = new ArrayList<>();
                for (Map<String, String> m : t("merchant")) if (m.get("mart_fk").equals(mart.get("idx"))) l.add(pick(m, "idx", "name", "service_type"));
                return res("000", "mart_name", mart.get("mart_name"), "result", l);
            }
            case "users/get_introducer":
                return res("000", "result", t("introducer"));
            case "mart/get_merchant_info": {
                if (br == null) return res("002", "msg", "없는 지점입니다.");
                Map<String, String> info = new LinkedHashMap<>(br);
                info.put("mart_name", one("mart", "idx", br.get("mart_fk")).get("mart_name"));
                return res("000", "merchant_info", info);
            }
            case "mart/get_mart_terms":
                if (mart == null) return res("002", "msg", "없는 마트입니다.");
                // Each <br /> is followed by a line break, as PHP's nl2br writes it.
                return res("000", "mem_terms", nl2br(mart.get("mem_terms")), "private_terms", nl2br(mart.get("private_terms")), "offer_terms", nl2br(mart.get("offer_terms")));
            case "users/set_user_info": {
                if (hp.isEmpty()) return res("003", "msg", "전화번호가 없습니다.");
                boolean isNew = mem == null;
                if (isNew) t("member").add(mem = row("hp", hp, "name", p.getOrDefault("name", ""), "push_alram", "N", "token", "", "representation", "",
                        "introducer_fk", p.getOrDefault("introducer_fk", "0"), "barcode", "", "point_hp", hp, "reg_date", LocalDate.now().toString()));
                for (String c : List.of("push_alram", "token", "representation")) if (p.containsKey(c)) mem.put(c, p.get(c));
                return isNew ? res("000") : res("001", "msg", "이미 가입된 번호입니다.");
            }
            case "users/representation":
                if (mem == null) return res("002", "msg", "가입되지 않은 번호입니다.");
                if (one("merchant", "idx", p.get("representation")) == null) return res("003", "msg", "없는 지점입니다.");
                mem.put("representation", p.get("representation"));
                return res("000");
            case "users/get_coupon_info": {
                List<Object> l = new ArrayList<>();
                if (mem != null) for (Map<String, String> c : t("coupon"))
                    if (in(c.get("hp"), hp) && in(c.get("merchant_fk"), mf)) l.add(pick(c, "idx", "name", "min_price", "start_date", "end_date", "contents", "use_yn"));
                return res("000", "result", l);
            }
            case "users/barcode_register": {
                if (mem == null) return res("002", "msg", "가입되지 않은 번호입니다.");
                String b = p.getOrDefault("barcode", "").trim();
                if (!b.matches("\\d+")) return res("003", "msg", "숫자로 된 바코드 번호를 입력해주세요.");
                mem.put("barcode", b);
                return res("000");
            }
            case "users/barcode_view":
                return mem == null || mem.get("barcode").isEmpty() ? null : barcode(mem.get("barcode"));
            case "users/attendance":
                if (mem == null) return res("002", "msg", "가입되지 않은 번호입니다.");
                if (of("attendance", hp, null).stream().noneMatch(a -> a.get("date").equals(LocalDate.now().toString())))
                    t("attendance").add(row("hp", hp, "date", LocalDate.now().toString()));
                return res("000", "cnt", "" + of("attendance", hp, null).size());
            case "users/get_attendance":
                return res("000", "cnt", "" + of("attendance", hp, null).size());
            case "product/leaflet_category":
                return res("000", "result", t("leaflet_category"));
            case "product/listing":
                return products(p, base, r -> !p.containsKey("category") || r.get("cate").equals(p.get("category")));
            case "product/search_listing": {
                String v = p.getOrDefault("search_val", "").replace(" ", "");
                return products(p, base, r -> r.get("product_name").replace(" ", "").contains(v));
            }
            case "product/leaflet_listing":
            case "product/leaflet_listing_111": {
                String[] d = p.getOrDefault("dp_date", "").split("-");
                String day = d.length < 3 ? null : "" + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(num(d[0]), num(d[1]), num(d[2])));
                return products(p, base, r -> !r.get("leaflet").isEmpty() && r.get("leaflet").equals(p.get("leaflet_category")) && (day == null || r.get("day").equals(day)));
            }
            case "product/timesale_listing":
                return products(p, base, r -> r.get("timesale").equals("Y"));
            case "product/set_cart_normal_leaflet": {
                if (mem == null) return res("002", "msg", "가입되지 않은 번호입니다.");
                Map<String, String> pr = one("product", "idx", p.get("product_fk"));
                int ea = num(p.get("ea"));
                if (pr == null || br == null || !in(pr.get("merchant"), mf) || ea < 1) return res("003", "msg", "담을 수 없는 상품입니다.");
                addCart(hp, mf, pr.get("idx"), ea, p.getOrDefault("product_type", "N"));
                return res("000");
            }
            case "product/cart": {
                List<Map<String, String>> l = new ArrayList<>();
                int sum = 0;
                for (Map<String, String> c : of("cart", hp, mf)) {
                    Map<String, String> it = item(one("product", "idx", c.get("product_fk")), base);
                    it.put("idx", c.get("idx"));
                    it.put("product_fk", c.get("product_fk"));
                    it.put("ea", c.get("ea"));
                    it.put("product_type", c.get("product_type"));
                    sum += num(it.get("price")) * num(c.get("ea"));
                    l.add(it);
                }
                Map<String, Object> o = paged(l, p);
                o.put("total_price", won(sum) + "원");
                return o;
            }
            case "product/cart_update":
            case "product/cart_delete": {
                Map<String, String> c = one("cart", "idx", p.get("cart_fk"));
                if (c == null || !c.get("hp").equals(hp) || !c.get("merchant_fk").equals(mf)) return res("002", "msg", "장바구니에 없는 상품입니다.");
                if (k.endsWith("delete")) t("cart").remove(c);
                else if (num(p.get("ea")) < 1) return res("003", "msg", "수량을 확인해주세요.");
                else c.put("ea", "" + num(p.get("ea")));
                return res("000");
            }
            case "product/order_save": {
                if (mem == null) return res("002", "msg", "가입되지 않은 번호입니다.");
                List<String> ids = Arrays.asList(p.getOrDefault("cart_fk", "").split("\\|"));
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> c : of("cart", hp, mf)) if (ids.contains(c.get("idx"))) rows.add(c);
                if (rows.isEmpty() || p.getOrDefault("send_address", "").isBlank() || p.getOrDefault("hope_delivery", "").isBlank())
                    return res("003", "msg", "주문 정보를 확인해주세요.");
                String idx = next("order");
                int pay = 0;
                for (Map<String, String> c : rows) {
                    String price = one("product", "idx", c.get("product_fk")).get("price");
                    t("order_item").add(row("order_fk", idx, "product_fk", c.get("product_fk"), "ea", c.get("ea"), "price", price));
                    pay += num(price) * num(c.get("ea"));
                }
                t("cart").removeAll(rows);
                String point = p.getOrDefault("point_hp", "");
                t("order").add(row("idx", idx, "hp", hp, "merchant_fk", mf, "reg_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                        "status", "O", "point_hp", point, "send_address", p.get("send_address"), "hope_delivery", p.get("hope_delivery"),
                        "requests", p.getOrDefault("requests", ""), "payment_type", p.getOrDefault("payment_type", "M"),
                        "shipping_fee", "" + (pay < num(br.get("free_delivery")) ? num(br.get("delivery_price")) : 0)));
                if (!point.isBlank()) mem.put("point_hp", point);
                return res("000", "order_idx", idx);
            }
            case "product/order_listing": {
                String from = LocalDate.now().minusMonths(num(p.get("date_type"))).toString();
                List<Map<String, String>> l = new ArrayList<>();
                for (Map<String, String> o : newest(of("order", hp, mf))) {
                    if (o.get("reg_date").compareTo(from) < 0) continue;
                    List<Map<String, String>> it = items(o);
                    String name = it.isEmpty() ? "" : it.get(0).get("product_name") + (it.size() > 1 ? " 외 " + (it.size() - 1) + "건" : "");
                    l.add(row("idx", o.get("idx"), "reg_date", o.get("reg_date"), "status", o.get("status"), "product_name", name,
                            "payment_price", "" + pay(o), "shipping_fee", o.get("shipping_fee"), "payment_type", o.get("payment_type")));
                }
                return paged(l, p);
            }
            case "product/get_order_detail": {
                Map<String, String> o = one("order", "idx", p.get("idx"));
                if (o == null || !o.get("merchant_fk").equals(mf)) return res("002", "msg", "없는 주문입니다.");
                Map<String, Object> info = new LinkedHashMap<>(o);
                info.put("payment_price", "" + pay(o));
                info.put("product", items(o));
                return res("000", "order_info", info);
            }
            case "board/listing": {
                String brd = p.getOrDefault("brd", "");
                List<Map<String, String>> l = new ArrayList<>();
                for (Map<String, String> b : newest(t("board")))
                    if (b.get("brd").equals(brd) && in(b.get("merchant_fk"), mf) && (!brd.equals("push") || mem != null && in(b.get("hp"), hp)))
                        l.add(row("idx", b.get("idx"), "title", b.get("title"), "contents", b.get("contents"), "reg_date", b.get("reg_date"),
                                "web_upload_path", b.get("img").equals("Y") ? base + "upload/board/" + b.get("idx") + ".png" : ""));
                Map<String, Object> o = paged(l, p);
                if (brd.equals("push")) for (Object x : (List<?>) o.get("result")) {
                    String idx = ((Map<?, ?>) x).get("idx").toString();
                    if (!read(hp, idx)) t("push_read").add(row("hp", hp, "idx", idx));
                }
                return o;
            }
        }
        return null;
    }

    // ---- html/... : the text checks, two JSON lists, and the web views' pages ----

    private Object page(String k, Map<String, String> p, String base) {
        String hp = p.getOrDefault("hp", ""), mf = p.getOrDefault("merchant_fk", "");
        Map<String, String> mem = one("member", "hp", hp), br = one("merchant", "idx", mf);
        switch (k) {
            case "time_sale_use_check.php":
                return br == null ? "0" : br.get("time_sale");
            case "coupon_passwd_check.php":
                return br == null ? "" : br.get("coupon_passwd");
            case "attendance_use.php":
                return br == null ? "0" : br.get("attendance");
            case "app_version.php": {
                Map<String, String> a = one("app", "package_name", p.get("package_name"));
                return a != null && num(p.get("package_version_code")) < num(a.get("version_code")) ? "1" : "0";
            }
            case "leaflet_sikjajae_idx_call.php": {
                Map<String, String> c = one("leaflet_category", "cate_name", "업소용식자재");
                return c == null ? "" : c.get("idx");
            }
            case "get_attendance.php":
                return "" + of("attendance", hp, null).size();
            case "point_hp_read.php":
                return mem == null ? "" : mem.get("point_hp");
            case "push_blink.php":
                if (mem != null) for (Map<String, String> b : t("board"))
                    if (b.get("brd").equals("push") && in(b.get("merchant_fk"), mf) && in(b.get("hp"), hp) && !read(hp, b.get("idx"))) return "1";
                return "0";
            case "coupon_event_blink.php": {
                // news: an event of the last 7 days, or a usable coupon of the member that started then
                String week = LocalDate.now().minusDays(7).toString();
                for (Map<String, String> b : t("board"))
                    if (b.get("brd").equals("event") && in(b.get("merchant_fk"), mf) && b.get("reg_date").compareTo(week) >= 0) return "1";
                if (mem != null) for (Map<String, String> c : t("coupon"))
                    if (in(c.get("hp"), hp) && in(c.get("merchant_fk"), mf) && c.get("use_yn").equals("1") && c.get("start_date").compareTo(week) >= 0) return "1";
                return "0";
            }
            case "pre_order_cart_process.php": {
                List<Map<String, String>> pre = of("preorder", hp, mf);
                for (Map<String, String> r : pre) addCart(hp, mf, r.get("product_fk"), num(r.get("ea")), "N");
                t("preorder").removeAll(pre);
                return pre.isEmpty() ? "0" : "1";
            }
            case "app_popup.php": {
                List<Object> l = new ArrayList<>();
                boolean hidden = "0".equals(p.get("pop_allow")) && p.getOrDefault("pop_time", "").startsWith(LocalDate.now().toString());
                if (!hidden) for (Map<String, String> r : popups(mf))
                    l.add(row("popup_idx", r.get("idx"), "popup_option", r.get("popup_option"), "popup_part", r.get("popup_option"), "title", r.get("title"),
                            "contents", r.get("contents"), "reg_date", r.get("start_date"), "file_name", r.get("img").equals("Y") ? base + "upload/popup/" + r.get("idx") + ".png" : ""));
                return res("000", "result", l);
            }
            case "delivery_address.php": {
                Set<String> seen = new LinkedHashSet<>();
                for (Map<String, String> o : newest(of("order", hp, mf))) seen.add(o.get("send_address"));
                List<Object> l = new ArrayList<>();
                for (String a : seen) l.add(row("send_address", a));
                return res("000", "result", l);
            }
            case "start_popup.php": {
                List<Map<String, String>> l = popups(mf);
                if (l.isEmpty()) return html("알림", "<p>진행 중인 팝업이 없습니다.</p>");
                Map<String, String> r = l.get(l.size() - 1);
                String part = p.getOrDefault("part", r.get("popup_option")), b = "";
                if (!part.equals("2") && r.get("img").equals("Y")) b += "<img src=\"" + base + "upload/popup/" + r.get("idx") + ".png\" width=\"100%\">";
                if (!part.equals("1")) b += "<p>" + h(r.get("contents")) + "</p>";
                return html(r.get("title"), b);
            }
            case "pre_order_list.php": {
                StringBuilder b = new StringBuilder();
                for (Map<String, String> r : of("preorder", hp, mf)) {
                    Map<String, String> pr = one("product", "idx", r.get("product_fk"));
                    b.append("<tr><td>").append(h(pr.get("product_name"))).append("</td><td>").append(r.get("ea")).append("개</td><td>")
                            .append(won(num(pr.get("price")) * num(r.get("ea")))).append("원</td></tr>");
                }
                return html("사전 주문 상품", b.length() == 0 ? "<p>사전 주문한 상품이 없습니다.</p>" : "<table>" + b + "</table><p>확인을 누르면 장바구니에 담깁니다.</p>");
            }
            case "leaflet_view.php": {
                StringBuilder b = new StringBuilder();
                for (Map<String, String> c : t("leaflet_category")) {
                    StringBuilder it = new StringBuilder();
                    for (Map<String, String> pr : t("product"))
                        if (pr.get("leaflet").equals(c.get("idx")) && in(pr.get("merchant"), mf) && (pr.get("day").isEmpty() || pr.get("day").equals("0"))) {
                            Map<String, String> x = item(pr, base);
                            it.append("<div><img src=\"").append(x.get("img")).append("\" width=\"80\"> ").append(h(pr.get("product_name")))
                                    .append(" <b>").append(won(num(x.get("price")))).append("원</b></div>");
                        }
                    if (it.length() > 0) b.append("<h4>").append(h(c.get("cate_name"))).append("</h4>").append(it);
                }
                return html(one("mart", "idx", p.get("mart_fk")).get("mart_name") + " " + (br == null ? "" : br.get("name")) + " 전단", b.toString());
            }
            case "product_detail.php": {
                Map<String, String> pr = one("product", "idx", p.get("idx"));
                if (pr == null) return html("상품 정보", "<p>상품 정보가 없습니다.</p>");
                Map<String, String> x = item(pr, base);
                return html(pr.get("product_name"), "<img src=\"" + x.get("img") + "\" width=\"100%\"><p>판매가 <b>" + won(num(x.get("price"))) + "원</b>"
                        + (num(x.get("dp_price")) > 0 ? " <s>" + won(num(x.get("dp_price"))) + "원</s> (" + x.get("dc_rate") + "% 할인)" : "") + "</p>"
                        + ("L".equals(p.get("product_type")) ? "<p>전단 행사 상품</p>" : ""));
            }
            case "order_contents.php": {
                // the order asked for by order_idx, else the member's latest at this branch
                List<Map<String, String>> l = newest(of("order", hp, mf));
                l.removeIf(o -> p.containsKey("order_idx") && !o.get("idx").equals(p.get("order_idx")));
                if (l.isEmpty()) return html("주문 내역", "<p>주문 내역이 없습니다.</p>");
                Map<String, String> o = l.get(0);
                String st = o.get("status");
                StringBuilder b = new StringBuilder("<p>주문일 " + o.get("reg_date") + " / "
                        + (st.equals("O") ? "주문접수" : st.equals("T") ? "주문처리중" : st.equals("R") ? "배송준비" : "배송완료") + "</p><table>");
                for (Map<String, String> it : items(o))
                    b.append("<tr><td>").append(h(it.get("product_name"))).append("</td><td>").append(it.get("ea")).append("개</td><td>")
                            .append(won(num(it.get("price")) * num(it.get("ea")))).append("원</td></tr>");
                int pay = pay(o), fee = num(o.get("shipping_fee"));
                b.append("</table><p>주문 금액 ").append(won(pay)).append("원<br>배송비 ").append(won(fee)).append("원<br><b>결제 금액 ").append(won(pay + fee))
                        .append("원</b></p><p>배송지 ").append(h(o.get("send_address"))).append("<br>희망 배송시간 ").append(h(o.get("hope_delivery"))).append("</p>");
                return html("주문 내역", b.toString());
            }
        }
        return null;
    }

    // ---- upload/<product|board|popup>/<idx>.png : small generated pictures ----

    private Object picture(String kind, String idx) {
        if (!List.of("product", "board", "popup").contains(kind) || one(kind, "idx", idx) == null) return null;
        BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        int h = (kind + idx).hashCode();
        g.setColor(Color.getHSBColor((h & 255) / 255f, 0.3f, 1f));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.getHSBColor(((h >> 8) & 255) / 255f, 0.6f, 0.8f));
        g.fillOval(20, 20, 80, 80);
        g.dispose();
        return png(im);
    }

    // bars from the digits: after a bar-space-bar guard, each digit d gives a space 1+d/5 and a bar 1+d%5 units wide
    private static byte[] barcode(String num) {
        List<Integer> w = new ArrayList<>(List.of(1, 1, 1));
        for (char c : num.toCharArray()) { w.add(1 + (c - '0') / 5); w.add(1 + (c - '0') % 5); }
        w.addAll(List.of(1, 1));
        int x = 20, u = 2;
        BufferedImage im = new BufferedImage(40 + u * w.stream().mapToInt(Integer::intValue).sum(), 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, im.getWidth(), 100);
        g.setColor(Color.BLACK);
        for (int i = 0; i < w.size(); x += u * w.get(i++)) if (i % 2 == 0) g.fillRect(x, 10, u * w.get(i), 80);
        g.dispose();
        return png(im);
    }

    private static byte[] png(BufferedImage im) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try { ImageIO.write(im, "png", o); } catch (IOException e) { throw new UncheckedIOException(e); }
        return o.toByteArray();
    }

    // ---- the tables ----

    private List<Map<String, String>> t(String name) { return db.computeIfAbsent(name, k -> new ArrayList<>()); }

    private Map<String, String> one(String table, String col, String v) {
        for (Map<String, String> r : t(table)) if (Objects.equals(r.get(col), v)) return r;
        return null;
    }

    /** Rows of a member (and branch, unless null), live. */
    private List<Map<String, String>> of(String table, String hp, String mf) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : t(table)) if (r.get("hp").equals(hp) && (mf == null || r.get("merchant_fk").equals(mf))) l.add(r);
        return l;
    }

    private String next(String table) {
        int m = 0;
        for (Map<String, String> r : t(table)) m = Math.max(m, num(r.get("idx")));
        return "" + (m + 1);
    }

    private void addCart(String hp, String mf, String product, int ea, String type) {
        for (Map<String, String> c : of("cart", hp, mf))
            if (c.get("product_fk").equals(product) && c.get("product_type").equals(type)) { c.put("ea", "" + (num(c.get("ea")) + ea)); return; }
        t("cart").add(row("idx", next("cart"), "hp", hp, "merchant_fk", mf, "product_fk", product, "ea", "" + ea, "product_type", type));
    }

    private Map<String, Object> products(Map<String, String> p, String base, Predicate<Map<String, String>> f) {
        List<Map<String, String>> l = new ArrayList<>();
        String mf = p.getOrDefault("merchant_fk", "");
        for (Map<String, String> r : t("product")) if (one("merchant", "idx", mf) != null && in(r.get("merchant"), mf) && f.test(r)) l.add(item(r, base));
        return paged(l, p);
    }

    private static Map<String, String> item(Map<String, String> r, String base) {
        int price = num(r.get("price")), dp = num(r.get("dp_price"));
        return row("idx", r.get("idx"), "product_name", r.get("product_name"), "price", "" + price, "dp_price", "" + dp,
                "dc_rate", "" + (dp > price ? (dp - price) * 100 / dp : 0), "img", r.get("img").equals("N") ? "" : base + "upload/product/" + r.get("idx") + ".png",
                "leaflet_status", r.get("leaflet").isEmpty() ? "N" : "Y", "status", "Y", "position", "1");
    }

    private List<Map<String, String>> items(Map<String, String> order) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> i : t("order_item"))
            if (i.get("order_fk").equals(order.get("idx")))
                l.add(row("product_name", one("product", "idx", i.get("product_fk")).get("product_name"), "ea", i.get("ea"), "price", i.get("price")));
        return l;
    }

    private int pay(Map<String, String> order) {
        int s = 0;
        for (Map<String, String> i : items(order)) s += num(i.get("price")) * num(i.get("ea"));
        return s;
    }

    private List<Map<String, String>> popups(String mf) {
        String today = LocalDate.now().toString();
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> r : t("popup"))
            if (in(r.get("merchant_fk"), mf) && r.get("start_date").compareTo(today) <= 0 && r.get("end_date").compareTo(today) >= 0) l.add(r);
        return l;
    }

    private boolean read(String hp, String idx) {
        for (Map<String, String> r : t("push_read")) if (r.get("hp").equals(hp) && r.get("idx").equals(idx)) return true;
        return false;
    }

    private static List<Map<String, String>> newest(List<Map<String, String>> l) {
        List<Map<String, String>> c = new ArrayList<>(l);
        c.sort((a, b) -> b.get("reg_date").compareTo(a.get("reg_date")));
        return c;
    }

    private static Map<String, Object> paged(List<?> all, Map<String, String> p) {
        int from = Math.min((Math.max(num(p.get("page")), 1) - 1) * 20, all.size());
        return res("000", "record_count", "" + all.size(), "result", all.subList(from, Math.min(from + 20, all.size())));
    }

    // ---- small helpers ----

    /** "d-3" is the date three days ago, "d+2 10:00:00" a date and time two days ahead. */
    private static String day(String v) {
        if (!v.matches("d[+-]\\d+( .*)?")) return v;
        int sp = v.indexOf(' ');
        return LocalDate.now().plusDays(Integer.parseInt(v.substring(1, sp < 0 ? v.length() : sp))) + (sp < 0 ? "" : v.substring(sp));
    }

    private static boolean in(String cell, String v) { return cell.equals("*") || Arrays.asList(cell.split(",")).contains(v); }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static String won(int n) { return String.format(Locale.US, "%,d", n); }

    private static Map<String, Object> res(String code, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> pick(Map<String, String> r, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, r.get(k));
        return m;
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> l) {
        List<Map<String, String>> c = new ArrayList<>();
        for (Map<String, String> r : l) c.add(new LinkedHashMap<>(r));
        return c;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    private static String json(Object o) {
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(q(e.getKey()) + ":" + json(e.getValue()));
            return j.toString();
        }
        if (o instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object x : (List<?>) o) j.add(json(x));
            return j.toString();
        }
        return q(o);
    }

    private static String q(Object o) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    private static String h(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    private static String nl2br(String s) { return s.replace("<br />", "<br />\n"); }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + h(title)
                + "</title></head><body style=\"font-family:sans-serif\"><h3>" + h(title) + "</h3>" + body + "</body></html>";
    }
}
