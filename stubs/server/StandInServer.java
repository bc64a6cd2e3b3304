/*
 * Stand-in for the app's server and its update service, which can't be had here: a small HTTP server
 * on this machine that answers the service ids the app posts to Config.ServerUrl from data it keeps
 * (users, tokens, customs declarations, fee settlements, invoice data), the update check at /update
 * and the attachment folder at /files/.
 * Run on its own: java -cp target/classes:<gson jar> server.StandInServer [port]   (default 8686)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class StandInServer {
    private static final String COMPANY = "重庆测试贸易有限公司";
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    public final List<Map<String, String>> declarations = new ArrayList<>();
    public final List<Map<String, String>> settlements = new ArrayList<>();
    public final List<Map<String, String>> invoices = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public volatile String appVersion = "1.0";
    private int nextId = 1;

    public StandInServer(int port) throws IOException {
        user("ent", "123456", "1", COMPANY);
        user("person", "123456", "0", "张三");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String[] modes = {"2", "2", "5", "3"};
        for (int i = 0; i < modes.length; i++) {
            declarations.add(record("owner", COMPANY, "check_id", "C00" + (i + 1), "entry_id", "50002026100000000" + (i + 1),
                    "trade_name", COMPANY, "bill_no", "BL00" + (i + 1), "apply_date", now, "ddate", now.substring(0, 10),
                    "step_name", "已放行", "trafmode", modes[i]));
        }
        settlement(declarations.get(1), "1", "XX", now);
        settlement(declarations.get(2), "5", "XJ", now);
        settlement(declarations.get(3), "3", "YJ", now);
        invoices.add(record("owner", "ent", "id", id(), "ent_name", COMPANY, "tax_no", "91500000MA5U000001"));
        invoices.add(record("owner", "ent", "id", id(), "ent_name", "重庆示例物流有限公司", "tax_no", "91500000MA5U000002"));
        File folder = new File("stubs/files");
        File[] list = folder.listFiles();
        for (File f : list == null ? new File[0] : list) {
            files.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("stand-in server at " + server.url());
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void user(String name, String password, String type, String company) {
        users.put(name, record("password", password, "type", type, "company_name", company));
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static Map<String, String> record(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private Map<String, String> settlement(Map<String, String> decl, String status, String method, String date) {
        Map<String, String> s = record("owner", decl.get("owner"), "payment_id", "P" + id(), "check_id", decl.get("check_id"),
                "entry_id", decl.get("entry_id"), "trade_name", decl.get("trade_name"), "bill_no", decl.get("bill_no"),
                "insert_date", date, "declare_status", status, "payment_method", method);
        settlements.add(s);
        return s;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        String type = "application/json; charset=UTF-8";
        if (path.equals("/update")) {
            out = gson.toJson(record("versionName", appVersion, "downloadUrl", url() + "files/app-" + appVersion + ".apk"))
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/files/")) {
            out = files.get(path.substring("/files/".length()));
            type = "application/octet-stream";
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
        } else if (path.startsWith("/app/")) {
            Map<String, String> params = params(ex);
            out = gson.toJson(service(path.substring("/app/".length()), params)).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        String body = buffer.toString(StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/json")) {
            Map<String, Object> json = gson.fromJson(body, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (json != null) {
                json.forEach((k, v) -> params.put(k, v == null ? "" : String.valueOf(v)));
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data == null ? null : new Gson().toJson(data));
        return result;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Map<String, Object> service(String serviceId, Map<String, String> p) {
        if (serviceId.equals("login")) {
            Map<String, String> u = users.get(p.get("username"));
            if (u == null || !u.get("password").equals(p.get("password"))) {
                return answer(1, "用户名或密码错误", null);
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, p.get("username"));
            return answer(0, "登录成功", record("username", p.get("username"), "type", u.get("type"),
                    "company_name", u.get("company_name"), "token", token));
        }
        String username = tokens.get(p.containsKey("token") ? p.get("token") : p.get("Token"));
        if (username == null) {
            return answer(1, "登录已失效，请重新登录", null);
        }
        String company = users.get(username).get("company_name");
        switch (serviceId) {
            case "getMenus":
                List<Map<String, String>> menus = new ArrayList<>();
                if (users.get(username).get("type").equals("1")) {
                    menus.add(record("FUN_CODE", "1001001", "FUN_NAME", "结费申请管理"));
                    menus.add(record("FUN_CODE", "1001003", "FUN_NAME", "结费确认管理"));
                }
                menus.add(record("FUN_CODE", "1001004", "FUN_NAME", "银行对账信息"));
                return answer(0, "查询成功", menus);
            case "CustomDeclAnalysis":
                Map<String, Integer> perDay = new TreeMap<>();
                for (Map<String, String> d : owned(declarations, company)) {
                    String day = d.get("ddate");
                    if (day.compareTo(p.getOrDefault("startdate", "")) >= 0 && day.compareTo(p.getOrDefault("enddate", "")) <= 0
                            && (blank(p.get("trafmode")) || p.get("trafmode").equals(d.get("trafmode")))) {
                        perDay.merge(day, 1, Integer::sum);
                    }
                }
                List<Map<String, String>> rows = new ArrayList<>();
                perDay.forEach((day, n) -> rows.add(record("ddate", day, "amount", String.valueOf(n))));
                return answer(0, "查询成功", rows);
            case "GetCustomDeclList":
                return answer(0, "查询成功", owned(declarations, company));
            case "GetCustomDeclDetail":
                return one(declarations, company, "check_id", p.get("checkid"));
            case "GetPaymentList":
                return answer(0, "查询成功", owned(settlements, company));
            case "GetPaymentDetail":
                return one(settlements, company, "payment_id", p.get("payment_id"));
            case "PaymentApply":
                return paymentApply(company, p);
            case "PaymentConfirmByOk":
            case "PaymentConfirmByCancel":
                Map<String, String> s = find(settlements, company, "payment_id", p.get("payment_id"));
                boolean ok = serviceId.endsWith("Ok");
                String state = s == null ? "" : s.get("declare_status");
                if (ok ? !state.equals("1") : !(state.equals("1") || state.equals("5"))) {
                    return answer(1, "该结费记录当前不能" + (ok ? "确认" : "取消"), null);
                }
                s.put("declare_status", ok ? "3" : "2");
                return answer(0, ok ? "确认结费成功" : "取消结费成功", null);
            case "PostSearchListInfo":
                return answer(0, "查询成功", owned(invoices, username));
            case "PostSearchDetailInfo":
                return one(invoices, username, "id", p.get("id"));
            case "PostAddInfo":
            case "PostUpdateInfo":
                if (blank(p.get("ent_name"))) {
                    return answer(1, "企业名称不能为空", null);
                }
                if (blank(p.get("tax_no"))) {
                    return answer(1, "企业税号不能为空", null);
                }
                Map<String, String> invoice;
                if (serviceId.equals("PostAddInfo")) {
                    invoice = record("owner", username, "id", id());
                    invoices.add(invoice);
                } else if ((invoice = find(invoices, username, "id", p.get("id"))) == null) {
                    return answer(1, "开票资料不存在", null);
                }
                for (String key : new String[]{"ent_name", "tax_no", "ent_credit_code", "ent_addr", "tel", "bank", "bank_account"}) {
                    invoice.put(key, p.getOrDefault(key, ""));
                }
                return answer(0, serviceId.equals("PostAddInfo") ? "添加成功" : "修改成功", null);
            case "PostDeleteInfo":
                Map<String, String> removed = find(invoices, username, "id", p.get("id"));
                if (removed == null) {
                    return answer(1, "开票资料不存在", null);
                }
                invoices.remove(removed);
                return answer(0, "删除成功", null);
            default:
                return answer(1, "未知的服务：" + serviceId, null);
        }
    }

    private Map<String, Object> paymentApply(String company, Map<String, String> p) {
        Map<String, String> decl = find(declarations, company, "check_id", p.get("checkid"));
        if (decl == null) {
            return answer(1, "报关单不存在", null);
        }
        if (blank(p.get("invoicetitle")) || blank(p.get("corporationtax"))) {
            return answer(1, "请填写发票抬头和税号", null);
        }
        if (!"Z".equals(p.get("invoicetype")) && !"P".equals(p.get("invoicetype"))) {
            return answer(1, "发票类型错误", null);
        }
        if (!List.of("XX", "XJ", "YJ").contains(p.get("paymentmethod"))) {
            return answer(1, "缴费方式错误", null);
        }
        Map<String, String> s = settlement(decl, "0", p.get("paymentmethod"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.put("invoicetitle", p.get("invoicetitle"));
        s.put("invoicetype", p.get("invoicetype"));
        s.put("corporationtax", p.get("corporationtax"));
        return answer(0, "结费申请已提交", null);
    }

    private static List<Map<String, String>> owned(List<Map<String, String>> table, String owner) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : table) {
            if (r.get("owner").equals(owner)) {
                list.add(r);
            }
        }
        return list;
    }

    private static Map<String, String> find(List<Map<String, String>> table, String owner, String key, String value) {
        for (Map<String, String> r : owned(table, owner)) {
            if (r.get(key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> one(List<Map<String, String>> table, String owner, String key, String value) {
        Map<String, String> r = find(table, owner, key, value);
        return r == null ? answer(1, "记录不存在", null) : answer(0, "查询成功", r);
    }
}
