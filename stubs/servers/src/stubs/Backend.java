/*
 * Stands for: the app's backend, http://api.reader.example (modules jalvabex, fantuan, fantuanbbs:
 * every path of constant/NetConst.kt, upgrade /jalvabex/packageUpdate/*, migration config, rule
 * files, feedback, covers), http://report.reader.example (/report/event/report) and the ad
 * strategy of http://api.adservice.example. Answers in the envelope FtHttpConnector parses:
 * {"errCode":"000000","msg":"success","data":"<JSON text>"}; bad input gets errCode 400001 and
 * an unknown path errCode 404001 (HTTP 404). Posted data (shelf uploads and deletes, active times,
 * push tokens, feedback, report events, upgrade reports) is kept per device (uuid) and shows up
 * in later answers (getAllBook, and GET /stub/posted for everything).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class Backend implements HttpHandler {

    static final String OK = "000000";
    static final String BAD_INPUT = "400001";
    static final String NOT_FOUND = "404001";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Data data;
    /** uuid -> shelf books (bookName, author, ...) uploaded by that device. */
    private final Map<String, JsonArray> shelves = new ConcurrentHashMap<>();
    /** Everything else that was posted, by kind. */
    private final Map<String, JsonArray> posted = new ConcurrentHashMap<>();
    private final AtomicInteger imgSeq = new AtomicInteger();
    /** Feedback upload tokens handed out by getImgToken -> the key each allows (Qiniu's upload host). */
    private final Map<String, String> uploadTokens = new ConcurrentHashMap<>();

    Backend(Data data) {
        this.data = data;
    }

    /** A request-level error: answered as an error envelope. */
    static final class BadInput extends RuntimeException {
        final String code;

        BadInput(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/cover/")) {
            cover(ex, path);
            return;
        }
        if (path.startsWith("/rules/")) {
            rules(ex, path);
            return;
        }
        if (path.equals("/put")) {
            upload(ex);
            return;
        }
        JsonObject p = params(ex);
        int status = 200;
        String body;
        try {
            Object result = route(path, p, ex);
            body = envelope(OK, "success", result == null ? null
                    : result instanceof String ? (String) result : GSON.toJson(result));
        } catch (BadInput e) {
            status = NOT_FOUND.equals(e.code) ? 404 : 200;
            body = envelope(e.code, e.getMessage(), null);
        }
        StubServers.send(ex, status, "application/json; charset=utf-8", body);
    }

    private static String envelope(String code, String msg, String dataText) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("msg", msg);
        o.addProperty("data", dataText);
        return GSON.toJson(o);
    }

    /** GET: the query; POST: the JSON body (query parameters added where the body lacks them). */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        if ("POST".equals(ex.getRequestMethod())) {
            String text = StubServers.body(ex).trim();
            if (!text.isEmpty()) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) {
                        p = e.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    p.addProperty("_unparsable", text);
                }
            }
        }
        for (Map.Entry<String, String> e : StubServers.query(ex).entrySet()) {
            if (!p.has(e.getKey())) {
                p.addProperty(e.getKey(), e.getValue());
            }
        }
        return p;
    }

    private Object route(String path, JsonObject p, HttpExchange ex) {
        if (p.has("_unparsable")) {
            throw new BadInput(BAD_INPUT, "body is not a JSON object");
        }
        switch (path) {
            case "/fantuan/book/bookDetailsV2": {
                Data.Book b = data.book(str(p, "bookName", true), str(p, "author", false));
                if (b == null) {
                    throw new BadInput("300001", "book not found");
                }
                JsonObject info = new JsonObject();
                info.addProperty("bookid", String.valueOf(b.id));
                JsonObject o = new JsonObject();
                o.add("bookInfo", info);
                return o;
            }
            case "/fantuanbbs/book/bookCommentAndPushBookV2": {
                Data.Book b = data.book(str(p, "bookName", true), str(p, "bookAuthor", false));
                int gender = num(p, "bookChannel", 0);
                List<JsonObject> list = pushBooks(x -> x != b && (b == null ? gender == 0 || x.gender == gender
                        : sharesTag(x, b)));
                if (b != null && list.size() < 3) {
                    list.addAll(pushBooks(x -> x != b && x.gender == b.gender && !sharesTag(x, b)));
                }
                return wrap("pushBookInfoListV2", list);
            }
            case "/jalvabex/book/recommendBookshelf": {
                int gender = num(p, "bookChannel", 0);
                return wrap("list", pushBooks(x -> x.push != null && (gender == 0 || x.gender == gender)));
            }
            case "/jalvabex/book/recommendDefault": {
                int gender = num(p, "bookChannel", 0);
                return wrap("list", pushBooks(x -> x.isDefault && (gender == 0 || x.gender == gender)));
            }
            case "/fantuanbbs/push/pushAboutBookV2": {
                int sex = num(p, "sex", 0);
                List<JsonObject> list = pushBooks(x -> sex == 0 || x.gender == sex);
                return wrap("pushBookV2", list);
            }
            case "/jalvabex/rule_v2/getRuleUrl": {
                JsonArray a = new JsonArray();
                for (int type : new int[]{13, 9}) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", type);
                    o.addProperty("version", Long.parseLong(StubServers.setting("ruleVersion")));
                    o.addProperty("rulesurl", "http://api.reader.example/rules/" + type + ".json");
                    a.add(o);
                }
                return a;
            }
            case "/fantuanbbs/shield/getShieldAppAdState":
                return obj("shieldAppAdState", Integer.parseInt(StubServers.setting("shieldAppAdState")));
            case "/fantuanbbs/shield/getShieldAreaList": {
                JsonArray a = new JsonArray();
                for (String c : StubServers.setting("shieldCities").split(",")) {
                    if (!c.isBlank()) {
                        a.add(obj("city", c.trim()));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("shieldAreaList", a);
                return o;
            }
            case "/fantuanbbs/waterfallAd/getSensorsPointInfo": {
                JsonArray a = new JsonArray();
                for (String s : StubServers.setting("sensorsEvents").split(",")) {
                    a.add(s.trim());
                }
                JsonObject o = new JsonObject();
                o.add("needReportEventNameList", a);
                return o;
            }
            case "/fantuanbbs/userGroup/getCommunityGroup": {
                JsonObject o = new JsonObject();
                o.addProperty("groupKey", StubServers.setting("qqGroupKey"));
                o.addProperty("groupNumber", StubServers.setting("qqGroupNumber"));
                return o;
            }
            case "/fantuanbbs/comment/allList":
                return allReviews(p);
            case "/fantuanbbs/comment/serchCommentByBookid":
                return bookReviews(p);
            case "/fantuanbbs/booklist/getList":
                return bookLists(p);
            case "/fantuanbbs/booklist/detailList":
                return bookListDetails(p);
            case "/jalvabex/classification/classificationlist": {
                JsonArray a = new JsonArray();
                for (int g = 1; g <= 2; g++) {
                    JsonArray tags = new JsonArray();
                    for (Data.Tag t : data.tags) {
                        if (t.gender == g) {
                            JsonObject o = new JsonObject();
                            o.addProperty("id", String.valueOf(t.id));
                            o.addProperty("name", t.name);
                            tags.add(o);
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("gender", g);
                    o.add("classification", tags);
                    a.add(o);
                }
                return a;
            }
            case "/jalvabex/classification/booklist":
                return tagBooks(p);
            case "/jalvabex/bookcasedevice/getAllBook": {
                JsonObject o = new JsonObject();
                o.add("bookcaseInfoList", shelf(p));
                return o;
            }
            case "/jalvabex/bookcasedevice/uploadAll": {
                JsonArray shelf = shelf(p);
                for (JsonElement e : arr(p, "bookcaseInfoList")) {
                    JsonObject b = e.getAsJsonObject();
                    removeBook(shelf, b);
                    shelf.add(b);
                }
                return null;
            }
            case "/jalvabex/bookcasedevice/delBook": {
                JsonArray shelf = shelf(p);
                if (p.has("delAll") && p.get("delAll").getAsBoolean()) {
                    while (shelf.size() > 0) {
                        shelf.remove(0);
                    }
                } else {
                    for (JsonElement e : arr(p, "bookcaseInfoList")) {
                        removeBook(shelf, e.getAsJsonObject());
                    }
                }
                return null;
            }
            case "/jalvabex/device/updatePushToken":
                str(p, "pushtoken", true);
                return store("pushToken", p);
            case "/jalvabex/active/uploadActiveTime":
                num(p, "activeTime", -1);
                if (!p.has("activeTime")) {
                    throw new BadInput(BAD_INPUT, "missing parameter activeTime");
                }
                return store("activeTime", p);
            case "/fantuanbbs/feedback/getImgToken": {
                int n = imgSeq.incrementAndGet();
                JsonObject o = new JsonObject();
                o.addProperty("fkName", "feedback/" + uuid(p) + "/" + n + ".png");
                o.addProperty("fkKey", "stub-upload-token-" + n);
                uploadTokens.put("stub-upload-token-" + n, o.get("fkName").getAsString());
                return o;
            }
            case "/fantuanbbs/feedback/information": {
                // the app reads a non-null data (its success callback takes a String): the stored feedback's number
                str(p, "content", true);
                store("feedback", p);
                JsonObject o = new JsonObject();
                o.addProperty("id", posted.get("feedback").size());
                return o;
            }
            case "/jalvabex/packageUpdate/getUpdateConfig":
                return upgrade(p);
            case "/jalvabex/packageUpdate/report":
                return store("upgradeReport", p);
            case "/jalvabex/packageUpdate/getDataMigrationConfig": {
                JsonObject o = new JsonObject();
                o.addProperty("state", OldReaderApp.enabled() ? 0 : Integer.parseInt(StubServers.setting("migrationState")));
                o.addProperty("oldPackageSign", StubServers.setting("migrationOldPackage"));
                return o;
            }
            case "/jalvabex/packageUpdate/getDataMigrationConfigByOldPackage": {
                JsonObject o = new JsonObject();
                o.addProperty("state", Integer.parseInt(StubServers.setting("migrationState")));
                o.addProperty("newPackageSign", StubServers.setting("migrationNewPackage"));
                return o;
            }
            case "/report/event/report":
                return report(p, ex);
            case "/adsvc/advertisement/getAdConfigV2":
            case "/fantuan/advertisement/getAdConfigV2":
                try {
                    return Data.text("ad_strategy.json");
                } catch (IOException e) {
                    throw new BadInput("500001", "no ad strategy configured (stubs/servers/data/ad_strategy.json)");
                }
            case "/stub/posted": {
                JsonObject o = new JsonObject();
                synchronized (posted) { // copies: store() may add while the answer is written
                    for (Map.Entry<String, JsonArray> e : posted.entrySet()) {
                        o.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                JsonObject sh = new JsonObject();
                shelves.forEach(sh::add);
                o.add("shelves", sh);
                return o;
            }
            default:
                throw new BadInput(NOT_FOUND, "no such path " + path);
        }
    }

    // ---- books

    private static boolean sharesTag(Data.Book a, Data.Book b) {
        for (int t : a.tags) {
            if (b.hasTag(t)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> pushBooks(Predicate<Data.Book> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (Data.Book b : data.books) {
            if (filter.test(b)) {
                JsonObject o = new JsonObject();
                o.addProperty("bookName", b.name);
                o.addProperty("bookAuthor", b.author);
                o.addProperty("intro", b.intro);
                o.addProperty("tag", tagName(b.tags[0]));
                o.addProperty("recommendText", b.push != null ? b.push : b.intro);
                o.addProperty("bookImgUrl", b.cover());
                out.add(o);
            }
        }
        return out;
    }

    private String tagName(int id) {
        for (Data.Tag t : data.tags) {
            if (t.id == id) {
                return t.name;
            }
        }
        return "";
    }

    private Object tagBooks(JsonObject p) {
        int tag = num(p, "classificationid", Integer.MIN_VALUE);
        if (tag == Integer.MIN_VALUE) {
            throw new BadInput(BAD_INPUT, "missing parameter classificationid");
        }
        List<Data.Book> books = new ArrayList<>();
        for (Data.Book b : data.books) {
            if (b.hasTag(tag)) {
                books.add(b);
            }
        }
        books.sort(Comparator.comparingInt((Data.Book b) -> -b.words));
        int size = Math.max(1, num(p, "pageSize", 20));
        JsonArray list = new JsonArray();
        for (Data.Book b : page(books, num(p, "pageNum", 0) * size, size)) {
            JsonObject o = new JsonObject();
            o.addProperty("bookName", b.name);
            o.addProperty("author", b.author);
            o.addProperty("imgurl", b.cover());
            o.addProperty("num", b.words);
            o.addProperty("intro", b.intro);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    // ---- community

    private JsonArray allReviews(JsonObject p) {
        List<Data.Review> list = new ArrayList<>(data.community.reviews);
        int type = num(p, "type", 1);
        list.sort(type == 2 ? Comparator.comparingInt((Data.Review r) -> -r.likes)
                : Comparator.comparingLong((Data.Review r) -> -r.time));
        int size = Math.max(1, num(p, "pageSize", 20));
        int offset = num(p, "index", 0) > 0 ? num(p, "index", 0) : num(p, "pageNum", 0) * size;
        JsonArray a = new JsonArray();
        for (Data.Review r : page(list, offset, size)) {
            Data.Book b = data.book(r.bookId);
            JsonObject o = new JsonObject();
            o.addProperty("commentid", r.id);
            o.addProperty("bookName", b.name);
            o.addProperty("author", b.author);
            o.addProperty("content", r.content);
            o.addProperty("nickName", r.nick);
            o.addProperty("createTime", r.time * 1000);
            o.addProperty("userImgurl", "http://api.reader.example/cover/" + (9000 + r.id) + ".png");
            o.addProperty("bookImgurl", b.cover());
            a.add(o);
        }
        return a;
    }

    private JsonArray bookReviews(JsonObject p) {
        int bookId = num(p, "bookid", Integer.MIN_VALUE);
        if (bookId == Integer.MIN_VALUE) {
            throw new BadInput(BAD_INPUT, "missing parameter bookid");
        }
        List<Data.Review> list = new ArrayList<>();
        for (Data.Review r : data.community.reviews) {
            if (r.bookId == bookId) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((Data.Review r) -> -r.time));
        JsonArray a = new JsonArray();
        for (Data.Review r : page(list, num(p, "index", 0), Math.max(1, num(p, "pagesize", 20)))) {
            JsonObject o = new JsonObject();
            o.addProperty("commentid", r.id);
            o.addProperty("nickname", r.nick);
            o.addProperty("userImgurl", "http://api.reader.example/cover/" + (9000 + r.id) + ".png");
            o.addProperty("content", r.content);
            o.addProperty("createtime", r.time);
            a.add(o);
        }
        return a;
    }

    /** type 1 newest, 2 hottest, 3 recommended; typeid filters by list type; pagenum from 0. */
    private JsonObject bookLists(JsonObject p) {
        int type = num(p, "type", 1);
        int typeId = num(p, "typeid", 0);
        List<Data.BookList> lists = new ArrayList<>();
        for (Data.BookList l : data.community.booklists) {
            if ((typeId == 0 || l.typeId == typeId) && (type != 3 || l.recommend == 1)) {
                lists.add(l);
            }
        }
        lists.sort(type == 2 ? Comparator.comparingInt((Data.BookList l) -> -l.hot)
                : Comparator.comparingLong((Data.BookList l) -> -l.time));
        int size = Math.max(1, num(p, "pagesize", 20));
        JsonArray a = new JsonArray();
        for (Data.BookList l : page(lists, num(p, "pagenum", 0) * size, size)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("title", l.title);
            o.addProperty("content", l.content);
            JsonArray show = new JsonArray();
            for (int id : l.books) {
                show.add(obj("bookname", data.book(id).name));
            }
            o.add("showBookList", show);
            a.add(o);
        }
        JsonArray types = new JsonArray();
        for (Data.ListType t : data.community.listTypes) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("name", t.name);
            types.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("booklistList", a);
        o.add("typeList", types);
        return o;
    }

    /** page {size, pagestart (from 1)}. */
    private JsonObject bookListDetails(JsonObject p) {
        int id = num(p, "booklistid", Integer.MIN_VALUE);
        Data.BookList list = null;
        for (Data.BookList l : data.community.booklists) {
            if (l.id == id) {
                list = l;
            }
        }
        if (list == null) {
            throw new BadInput(BAD_INPUT, "missing or unknown booklistid");
        }
        JsonObject page = p.has("page") && p.get("page").isJsonObject() ? p.getAsJsonObject("page") : new JsonObject();
        int size = Math.max(1, num(page, "size", 20));
        int start = Math.max(1, num(page, "pagestart", 1));
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < list.books.length; i++) {
            idx.add(i);
        }
        JsonArray infos = new JsonArray();
        for (int i : page(idx, (start - 1) * size, size)) {
            Data.Book b = data.book(list.books[i]);
            JsonObject o = new JsonObject();
            o.addProperty("bookname", b.name);
            o.addProperty("author", b.author);
            o.addProperty("remark", list.remarks[i]);
            o.addProperty("imgsourceurl", b.cover());
            infos.add(o);
        }
        JsonObject bean = new JsonObject();
        bean.add("bookListInfos", infos);
        JsonObject o = new JsonObject();
        o.add("bean", bean);
        return o;
    }

    // ---- posted data

    private static String uuid(JsonObject p) {
        return p.has("uuid") ? p.get("uuid").getAsString() : "";
    }

    private JsonArray shelf(JsonObject p) {
        return shelves.computeIfAbsent(uuid(p), k -> new JsonArray());
    }

    private static void removeBook(JsonArray shelf, JsonObject b) {
        String name = b.has("bookName") ? b.get("bookName").getAsString() : "";
        String author = b.has("author") && !b.get("author").isJsonNull() ? b.get("author").getAsString() : "";
        for (int i = shelf.size() - 1; i >= 0; i--) {
            JsonObject e = shelf.get(i).getAsJsonObject();
            if (name.equals(e.get("bookName").getAsString())
                    && author.equals(e.has("author") && !e.get("author").isJsonNull() ? e.get("author").getAsString() : "")) {
                shelf.remove(i);
            }
        }
    }

    /** Qiniu's upload host (POST /put?key=&token=, the body is the file): the token must be one getImgToken gave for that key. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServers.query(ex);
        byte[] file = ex.getRequestBody().readAllBytes();
        String key = q.get("key");
        if (key == null || !key.equals(uploadTokens.get(q.getOrDefault("token", ""))) || file.length == 0) {
            StubServers.send(ex, 401, "application/json", "{\"error\":\"bad token or empty file\"}");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("size", file.length);
        store("upload", o);
        StubServers.send(ex, 200, "application/json", GSON.toJson(o));
    }

    private Object store(String kind, JsonObject p) {
        synchronized (posted) {
            posted.computeIfAbsent(kind, k -> new JsonArray()).add(p);
        }
        return null;
    }

    private Object upgrade(JsonObject p) {
        String have = str(p, "versionName", true);
        String newest = StubServers.setting("upgradeVersionName");
        if (compareVersions(have, newest) >= 0) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("versionName", newest);
        o.addProperty("versionCode", Integer.parseInt(StubServers.setting("upgradeVersionCode")));
        o.addProperty("id", Long.parseLong(StubServers.setting("upgradeId")));
        o.addProperty("title", StubServers.setting("upgradeTitle"));
        o.addProperty("content", StubServers.setting("upgradeContent"));
        o.addProperty("size", StubServers.setting("upgradeSize"));
        o.addProperty("time", StubServers.setting("upgradeTime"));
        o.addProperty("downloadUrl", "http://api.reader.example/download/app-" + newest + ".apk");
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        try {
            return i < v.length ? Integer.parseInt(v[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Body {eventData: base64 of the events text, timestamp, packageName, sid} + header jyklcsign. */
    private Object report(JsonObject p, HttpExchange ex) {
        String events = str(p, "eventData", true);
        if (ex.getRequestHeaders().getFirst("jyklcsign") == null) {
            throw new BadInput(BAD_INPUT, "missing header jyklcsign");
        }
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(events), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new BadInput(BAD_INPUT, "eventData is not base64");
        }
        JsonObject o = new JsonObject();
        o.addProperty("packageName", p.has("packageName") ? p.get("packageName").getAsString() : "");
        o.addProperty("events", text);
        return store("reportEvents", o);
    }

    // ---- files

    /** Book-source rule file of a type, encrypted as SourceUpdater decrypts it (DesUtils.customdecrypt). */
    private void rules(HttpExchange ex, String path) throws IOException {
        String type = path.replaceAll("\\D", "");
        JsonObject all = JsonParser.parseString(Data.text("sources.json")).getAsJsonObject();
        if (!all.has(type)) {
            StubServers.send(ex, 404, "text/plain; charset=utf-8", "no rules of type " + type);
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("version", Long.parseLong(StubServers.setting("ruleVersion")));
        o.add("data", all.get(type));
        StubServers.send(ex, 200, "text/plain; charset=utf-8",
                StubServers.appEncrypt("com.jalvabex.baselib.utils.DesUtils", GSON.toJson(o)));
    }

    /** A plain cover image, its colour from the id. */
    private static void cover(HttpExchange ex, String path) throws IOException {
        int id;
        try {
            id = Integer.parseInt(path.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            StubServers.send(ex, 404, "text/plain", "no cover");
            return;
        }
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((id * 37 % 360) / 360f, 0.5f, 0.8f);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                img.setRGB(x, y, y < 60 ? c.getRGB() : c.darker().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubServers.send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- parameter helpers

    private static String str(JsonObject p, String key, boolean required) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull() || (required && e.getAsString().isEmpty())) {
            if (required) {
                throw new BadInput(BAD_INPUT, "missing parameter " + key);
            }
            return null;
        }
        return e.getAsString();
    }

    private static int num(JsonObject p, String key, int def) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(e.getAsString());
        } catch (RuntimeException x) {
            throw new BadInput(BAD_INPUT, "parameter " + key + " is not a number");
        }
    }

    private static JsonArray arr(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ignored) {
                // reported below
            }
        }
        if (e == null || !e.isJsonArray()) {
            throw new BadInput(BAD_INPUT, "missing parameter " + key);
        }
        return e.getAsJsonArray();
    }

    private static <T> List<T> page(List<T> list, int offset, int size) {
        if (offset < 0 || offset >= list.size()) {
            return new ArrayList<>();
        }
        return list.subList(offset, Math.min(list.size(), offset + size));
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    private static JsonObject wrap(String key, List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add(key, a);
        return o;
    }
}
