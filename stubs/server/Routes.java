// Stand-in for the app's server: the route table, one short handler per path of api/ApiUrl.java.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static server.Store.id;
import static server.Store.l;
import static server.Store.s;

/**
 * Maps request paths to handlers that read and change JSON records held in Store, and wraps each
 * handler's result in an envelope of state, message and resultData (state 0 on success, 2 for bad
 * input, 8 for denied access). The constructor fills the table section by section, and every entry
 * goes in through on(), so the mainId/blockId check in allowed() runs before any handler. Handlers
 * read their inputs through Req, whose s, l, d and h give an empty string or 0 for a missing or
 * unparsable value. Records are JsonObjects changed in place, so a handler that edits the object
 * returned by db.get or db.q changes the stored record with no further save call. List routes page
 * through page(), which returns ten rows, newest id first, starting from lastId or firstId.
 */
final class Routes {
    interface Handler {
        JsonElement handle(Req r);
    }

    /** One request: headers, form or multipart params, saved file paths, JSON body, the user. */
    static final class Req {
        Headers headers;
        final Map<String, List<String>> params = new HashMap<>(), files = new HashMap<>();
        JsonObject json = new JsonObject();
        JsonObject user;

        String header(String k) {
            String v = headers.getFirst(k);
            return v == null ? "" : v;
        }

        String s(String k) {
            List<String> v = params.get(k);
            if (v != null && !v.isEmpty()) return v.get(0);
            return json.has(k) && json.get(k).isJsonPrimitive() ? json.get(k).getAsString() : "";
        }

        long l(String k) {
            return (long) d(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        long h(String k) {
            try {
                return Long.parseLong(header(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        long uid() {
            return user == null ? 0 : id(user);
        }

        JsonArray pics() {
            JsonArray a = new JsonArray();
            files.getOrDefault("files", Collections.emptyList()).forEach(a::add);
            return a;
        }
    }

    static final Gson GSON = new Gson();
    static final String[] CATEGORIES = {"", "水产养殖", "作物种植", "畜禽养殖", "其他"};
    final Map<String, Handler> table = new HashMap<>();
    private final ApsServer srv;
    private final Store db;
    private final Random random = new Random();

    // ---- envelope and view helpers

    static JsonObject env(int state, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("message", message);
        o.add("resultData", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject ok(Object data) {
        return env(0, "操作成功", data);
    }

    static JsonObject done(String message) {
        return env(0, message, true);
    }

    static JsonObject fail(int state, String message) {
        return env(state, message, JsonNull.INSTANCE);
    }

    /** A copy of src with the given key/value pairs set. */
    static JsonObject with(JsonObject src, Object... kv) {
        JsonObject o = src == null ? new JsonObject() : src.deepCopy();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject obj(Object... kv) {
        return with(null, kv);
    }

    static JsonArray arr(Stream<JsonObject> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    /** Newest first, 10 a page: below lastId when it is set, else above firstId. */
    static JsonObject page(Req r, Stream<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        long last = r.l("lastId"), first = r.l("firstId");
        List<JsonObject> l = rows.filter(o -> last > 0 ? id(o) < last : id(o) > first)
                .sorted(Comparator.comparingLong(Store::id).reversed()).limit(10).collect(Collectors.toList());
        return ok(obj("lastId", l.isEmpty() ? 0 : id(l.get(l.size() - 1)), "lists", arr(l.stream().map(view))));
    }

    /** Fields the app loads as they are get this server's address in front. */
    static JsonObject abs(Req r, JsonObject o, String... keys) {
        for (String k : keys)
            if (s(o, k).startsWith("/")) o.addProperty(k, "http://" + r.header("Host") + s(o, k));
        return o;
    }

    JsonObject user(long id) {
        JsonObject u = db.get("users", id);
        return u == null ? new JsonObject() : u;
    }

    String nick(long id) {
        return s(user(id), "nickName");
    }

    JsonObject block(long id) {
        return db.get("blocks", id);
    }

    JsonObject member(long blockId, long userId) {
        return db.q("members", m -> l(m, "blockId") == blockId && l(m, "childId") == userId).findFirst().orElse(null);
    }

    /** The rights this user has on a plot: "YY" for its owner, a member's authority, else null. */
    String rights(Req r, JsonObject b) {
        if (b == null) return null;
        if (l(b, "userId") == r.uid()) return "YY";
        JsonObject m = member(id(b), r.uid());
        return m == null ? null : s(m, "authority") + "NN";
    }

    /** Whose records a plot-scoped call reads: header mainId, else the caller. */
    static long main(Req r) {
        return r.h("mainId") > 0 ? r.h("mainId") : r.uid();
    }

    /** mainId must be the caller or an owner whose plot (header blockId, if any) the caller is a member of. */
    boolean allowed(Req r) {
        long main = r.h("mainId"), b = r.h("blockId");
        return main == 0 || r.user == null || main == r.uid() || db.q("members", m -> l(m, "childId") == r.uid()
                && (b > 0 ? l(m, "blockId") == b : l(block(l(m, "blockId")), "userId") == main)).findAny().isPresent();
    }

    void on(String path, Handler h) {
        table.put(path, r -> allowed(r) ? h.handle(r) : fail(8, "您没有访问该地块的权限"));
    }

    /** Copies the named params into the record (numbers stay numbers). */
    static JsonObject put(JsonObject o, Req r, String... keys) {
        for (String k : keys) {
            if (!r.params.containsKey(k) && !r.json.has(k)) continue; // a field not sent stays absent
            String v = r.s(k).trim();
            o.add(k, !num(v) ? new JsonPrimitive(r.s(k)) : v.contains(".") ? new JsonPrimitive(r.d(k)) : new JsonPrimitive(r.l(k)));
        }
        return o;
    }

    static boolean num(String v) {
        return v.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** Device commands are only recorded: the stand-in has no gateways to pass them to. */
    void command(Req r, String name) {
        JsonObject p = r.json.deepCopy();
        r.params.forEach((k, v) -> p.addProperty(k, v.get(0)));
        db.add("commands", obj("userId", r.uid(), "command", name, "body", p));
    }

    void notify(long to, int type, long firstId, long secondId, String firstName, String content) {
        db.add("messages", obj("userId", to, "contentType", type, "firstId", firstId, "secondId", secondId, "firstName", firstName, "content", content));
    }

    JsonObject userView(JsonObject u) {
        return obj("userId", id(u), "picPath", s(u, "picPath"), "nickName", s(u, "nickName"), "realName", s(u, "realName"),
                "address", s(u, "address"), "email", s(u, "email"));
    }

    Routes(ApsServer srv) {
        this.srv = srv;
        this.db = srv.db;
        account();
        content();
        community();
        plots();
        devices();
        cameras();
        records();
        experts();
    }

    // ---- A, E: account and user centre

    private void account() {
        on("sms/sendSms", r -> {
            if (!r.s("phone").matches("1\\d{10}")) return fail(2, "错误的手机号");
            String[] s = {String.format("%06d", random.nextInt(1000000)), UUID.randomUUID().toString().replace("-", ""),
                    String.valueOf(System.currentTimeMillis())};
            srv.sms.put(r.s("phone"), s);
            System.out.println("SMS code for " + r.s("phone") + ": " + s[0]);
            return env(0, "验证码已发送", obj("preSmsRandCode", s[1], "preDateTime", Long.parseLong(s[2])));
        });
        on("register/register", r -> {
            if (!smsOk(r)) return fail(2, "验证码错误");
            if (byPhone(r.s("phone")) != null) return fail(2, "该手机号已注册");
            if (r.s("nickName").trim().isEmpty() || r.s("password").length() < 6) return fail(2, "昵称不能为空，密码最少6位");
            srv.sms.remove(r.s("phone"));
            db.add("users", obj("phone", r.s("phone"), "password", r.s("password"), "nickName", r.s("nickName"), "picPath", "",
                    "realName", "", "address", "", "email", "", "describe", "", "identityName", "普通用户"));
            return done("注册成功");
        });
        on("register/recoveryPassword", r -> {
            if (!smsOk(r)) return fail(2, "验证码错误");
            JsonObject u = byPhone(r.s("phone"));
            if (u == null) return fail(2, "该手机号未注册");
            if (r.s("password").length() < 6) return fail(2, "密码最少6位");
            srv.sms.remove(r.s("phone"));
            u.addProperty("password", r.s("password"));
            return done("密码已重置，请登录");
        });
        on("register/clearRegistrationId", r -> {
            db.all("users").stream().filter(u -> s(u, "registrationId").equals(r.s("registrationId"))).forEach(u -> u.remove("registrationId"));
            return done("操作成功");
        });
        on("user/getUserInfo", r -> ok(userView(r.user)));
        on("user/updatePassword", r -> {
            if (!s(r.user, "password").equals(r.s("oldPassWord"))) return fail(2, "旧密码错误");
            if (r.s("newPassword").length() < 6) return fail(2, "密码最少6位");
            r.user.addProperty("password", r.s("newPassword"));
            return done("密码修改成功");
        });
        on("user/updateNickName", r -> {
            if (r.s("nickname").trim().isEmpty()) return fail(2, "请填写昵称");
            r.user.addProperty("nickName", r.s("nickname"));
            return done("修改成功");
        });
        on("user/updateAddress", r -> {
            r.user.addProperty("address", r.s("address"));
            return done("修改成功");
        });
        on("user/updateDescribe", r -> {
            r.user.addProperty("describe", r.s("describe"));
            return done("修改成功");
        });
        on("user/addHeadPic", r -> {
            if (r.pics().size() == 0) return fail(2, "图片资源错误");
            r.user.addProperty("picPath", r.pics().get(0).getAsString());
            return done("头像已更新");
        });
        on("feedback/add", r -> {
            if (r.s("content").trim().isEmpty()) return fail(2, "请填写建议");
            db.add("feedback", put(obj("userId", r.uid()), r, "content", "type"));
            return done("感谢您的反馈");
        });
        on("appversion/get", r -> {
            JsonObject v = db.q("versions", o -> true).max(Comparator.comparingLong(o -> l(o, "versionCode"))).orElse(new JsonObject());
            // newer: a patch from the caller's version ("patches": {versionCode: path}) if there is one, else the full APK
            String patch = s(v.has("patches") ? v.getAsJsonObject("patches") : null, r.s("versionCode"));
            int flag = l(v, "versionCode") <= r.l("versionCode") ? 0 : patch.isEmpty() ? 1 : 2;
            return ok(with(v, "flag", flag, "url", abs(r, obj("url", flag == 2 ? patch : s(v, "url")), "url").get("url")));
        });
        // contacts (D)
        on("contacts/getList", r -> ok(obj("lastId", db.q("contactRecords", o -> l(o, "toId") == r.uid() && l(o, "state") == 0).count(),
                "lists", arr(db.q("contacts", "userId", r.uid()).map(c -> {
                    JsonObject u = user(l(c, "friendId"));
                    return obj("contactId", id(c), "userId", id(u), "picPath", s(u, "picPath"), "identityName", s(u, "identityName"),
                            "nickName", s(c, "remarkName").isEmpty() ? s(u, "nickName") : s(c, "remarkName"));
                })))));
        on("contacts/updateNickName", r -> {
            db.q("contacts", c -> l(c, "userId") == r.uid() && l(c, "friendId") == r.l("userId")).forEach(c -> c.addProperty("remarkName", r.s("nickname")));
            return done("修改成功");
        });
        on("contactsRecord/searchUserList", r -> page(r, db.q("users", u -> !r.s("content").isEmpty()
                        && (s(u, "nickName").contains(r.s("content")) || s(u, "phone").contains(r.s("content")))),
                u -> obj("userId", id(u), "nickName", s(u, "nickName"), "picPath", s(u, "picPath"))));
        on("contactsRecord/applyContacts", r -> {
            if (r.l("userId") == r.uid()) return fail(2, "不可以添加自己到联系人");
            if (db.get("users", r.l("userId")) == null) return fail(2, "用户不存在");
            if (db.q("contacts", c -> l(c, "userId") == r.uid() && l(c, "friendId") == r.l("userId")).findAny().isPresent())
                return fail(2, "对方已经是您的联系人");
            db.add("contactRecords", obj("fromId", r.uid(), "toId", r.l("userId"), "content", r.s("content"), "state", 0));
            return done("申请已发送");
        });
        on("contactsRecord/operationContacts", r -> {
            JsonObject c = db.get("contactRecords", r.l("id"));
            if (c == null || l(c, "toId") != r.uid() || l(c, "state") != 0) return fail(2, "该申请已处理");
            boolean yes = r.s("isAgree").equals("true");
            c.addProperty("state", yes ? 1 : 2);
            if (yes) {
                db.add("contacts", obj("userId", r.uid(), "friendId", l(c, "fromId"), "remarkName", ""));
                db.add("contacts", obj("userId", l(c, "fromId"), "friendId", r.uid(), "remarkName", ""));
            }
            return done(yes ? "已同意" : "已拒绝");
        });
        on("contactsRecord/getList", r -> ok(arr(db.q("contactRecords", c -> l(c, "fromId") == r.uid() || l(c, "toId") == r.uid())
                .sorted(Comparator.comparingLong(Store::id).reversed()).map(c -> {
                    boolean in = l(c, "toId") == r.uid();
                    JsonObject u = user(l(c, in ? "fromId" : "toId"));
                    long st = l(c, "state");
                    return obj("id", id(c), "nickName", s(u, "nickName"), "picPath", s(u, "picPath"), "createTime", s(c, "createTime"),
                            "content", s(c, "content"), "state", in ? st + 1 : st == 0 ? 0 : st + 3);
                }))));
        on("systemMessage/getList", r -> page(r, db.q("messages", "userId", r.uid()), m -> m));
    }

    private boolean smsOk(Req r) {
        String[] s = srv.sms.get(r.s("phone"));
        return s != null && s[0].equals(r.s("smsRandCode")) && s[1].equals(r.s("preSmsRandCode"));
    }

    private JsonObject byPhone(String phone) {
        return db.q("users", u -> s(u, "phone").equals(phone)).findFirst().orElse(null);
    }

    // ---- B: news, knowledge, bookmarks, ads

    private void content() {
        on("news/getList", r -> page(r, db.q("news", n -> r.l("classifyId") <= 0 || l(n, "classifyId") == r.l("classifyId")),
                n -> abs(r, n.deepCopy(), "url", "picPath")));
        on("news/getBannerList", r -> ok(arr(db.q("banners", b -> true).map(b -> abs(r, b.deepCopy(), "url", "picPath")))));
        on("class/getList", r -> ok(arr(db.q("classes", "groupId", r.l("id")))));
        on("knowledge/getList", r -> page(r, db.q("knowledge", "classId", r.l("id")),
                k -> abs(r, with(k, "className", s(db.get("classes", l(k, "classId")), "className")), "url", "picPath")));
        on("collection/Collection", r -> {
            Predicate<JsonObject> mine = c -> l(c, "userId") == r.uid() && l(c, "collectionId") == r.l("collectionId");
            db.del("collections", mine);
            if (r.s("state").equals("true"))
                db.add("collections", obj("userId", r.uid(), "collectionId", r.l("collectionId"), "collectionClass", r.l("collectionClass")));
            return done(r.s("state").equals("true") ? "收藏成功" : "取消收藏成功");
        });
        on("collection/getCollectionState", r -> ok(db.q("collections", c -> l(c, "userId") == r.uid()
                && l(c, "collectionId") == r.l("collectionId")).findAny().isPresent()));
        on("collection/getCollection", r -> page(r, db.q("collections", "userId", r.uid()), c -> {
            JsonObject item = db.get(l(c, "collectionClass") == 0 ? "news" : "knowledge", l(c, "collectionId"));
            return abs(r, obj("id", l(c, "collectionId"), "collectionClass", l(c, "collectionClass"), "createTime", s(c, "createTime"),
                    "url", s(item, "url"), "picPath", s(item, "picPath"), "title", s(item, "title"), "source", s(item, "source")), "url", "picPath");
        }));
        on("sale/getList", r -> ok(obj("products", arr(db.q("products", p -> true).map(p -> abs(r, p.deepCopy(), "picPath", "url"))),
                "ads", arr(db.q("ads", p -> true).map(p -> abs(r, p.deepCopy(), "picPath"))))));
    }

    // ---- C: community

    private JsonObject post(Req r, JsonObject p) {
        long self = r.l("selfId") > 0 ? r.l("selfId") : r.uid();
        JsonObject u = user(l(p, "userId"));
        long replies = db.q("groups", "communityId", id(p)).mapToLong(g -> 1 + db.q("childs", "groupId", id(g)).count()).sum();
        return with(p, "nickName", s(u, "nickName"), "picPath", s(u, "picPath"), "replyNum", replies,
                "follow", follows(self, l(p, "userId")) ? 1 : 0);
    }

    private boolean follows(long self, long other) {
        return db.q("follows", f -> l(f, "userId") == self && l(f, "followId") == other).findAny().isPresent();
    }

    private void community() {
        on("comm/getListComm", r -> page(r, db.q("posts", p -> r.l("userId") <= 0 || l(p, "userId") == r.l("userId")), p -> post(r, p)));
        on("comm/getCommById", r -> {
            JsonObject p = db.get("posts", r.l("id"));
            return p == null ? fail(2, "该动态已被删除") : ok(post(r, p));
        });
        on("comm/getListGroup", r -> page(r, db.q("groups", "communityId", r.l("communityId")), g -> with(g,
                "nickName", nick(l(g, "userId")), "picPath", s(user(l(g, "userId")), "picPath"), "childCount", db.q("childs", "groupId", id(g)).count())));
        on("comm/getListChild", r -> page(r, db.q("childs", "groupId", r.l("groupId")), c -> with(c,
                "nickName", nick(l(c, "userId")), "nickName2", nick(l(c, "userId2")), "picPath", s(user(l(c, "userId")), "picPath"))));
        on("community/add", r -> {
            if (r.s("content").trim().isEmpty()) return fail(2, "请随便写点啥");
            db.add("posts", obj("userId", r.uid(), "content", r.s("content"), "picPaths", r.pics()));
            return done("发表成功");
        });
        on("community/replyGroup", r -> {
            JsonObject p = db.get("posts", r.l("communityId"));
            if (p == null) return fail(2, "该动态已被删除");
            if (r.s("content").trim().isEmpty()) return fail(2, "请输入回复内容");
            JsonObject g = db.add("groups", obj("communityId", id(p), "userId", r.uid(), "content", r.s("content")));
            if (l(p, "userId") != r.uid()) notify(l(p, "userId"), 2, id(p), id(g), nick(r.uid()), nick(r.uid()) + "评论了你：" + r.s("content"));
            return done("回复成功");
        });
        on("community/replyChild", r -> {
            if (db.get("groups", r.l("groupId")) == null) return fail(2, "该评论已被删除");
            if (r.s("content").trim().isEmpty()) return fail(2, "请输入回复内容");
            db.add("childs", obj("groupId", r.l("groupId"), "userId", r.uid(), "userId2", r.l("userId"), "content", r.s("content")));
            if (r.l("userId") != r.uid()) notify(r.l("userId"), 3, r.l("groupId"), r.uid(), nick(r.uid()), nick(r.uid()) + "回复了你：" + r.s("content"));
            return done("回复成功");
        });
        on("comm/getPersonal", r -> {
            JsonObject u = db.get("users", r.l("userId"));
            if (u == null) return fail(2, "用户不存在");
            long self = r.l("userIdSelf") > 0 ? r.l("userIdSelf") : r.uid();
            JsonObject c = db.q("contacts", o -> l(o, "userId") == self && l(o, "friendId") == id(u)).findFirst().orElse(null);
            return ok(obj("follow", self == id(u) ? 2 : follows(self, id(u)) ? 1 : 0, "idetityName", s(u, "identityName"),
                    "describe", s(u, "describe"), "commNum", db.q("posts", "userId", id(u)).count(),
                    "collNum", db.q("collections", "userId", id(u)).count(), "questionNum", db.q("questions", "askId", id(u)).count(),
                    "picPath", s(u, "picPath"), "nickName", s(u, "nickName"), "remarkName", s(c, "remarkName"), "state", 0));
        });
        on("follow/add", r -> {
            long other = r.l("id") > 0 ? r.l("id") : r.l("userId");
            if (other == r.uid()) return fail(2, "对自己不可用");
            if (db.get("users", other) == null) return fail(2, "用户不存在");
            if (!follows(r.uid(), other)) db.add("follows", obj("userId", r.uid(), "followId", other));
            return done("关注成功");
        });
        on("follow/del", r -> {
            long other = r.l("id") > 0 ? r.l("id") : r.l("userId");
            db.del("follows", f -> l(f, "userId") == r.uid() && l(f, "followId") == other);
            return done("已取消关注");
        });
    }

    // ---- F: plots and their members

    private JsonObject plotView(JsonObject b, int link) {
        return with(b, "isLink", link, "userName", nick(l(b, "userId")));
    }

    private void plots() {
        on("block/getList", r -> {
            long main = main(r);
            Stream<JsonObject> own = main == r.uid() ? db.q("blocks", "userId", main).map(b -> plotView(b, 0)) : Stream.empty();
            Stream<JsonObject> shared = db.q("members", "childId", r.uid()).map(m -> block(l(m, "blockId")))
                    .filter(b -> b != null && (main == r.uid() || l(b, "userId") == main)).map(b -> plotView(b, 1));
            return ok(arr(Stream.concat(own, shared)));
        });
        on("block/getBlockById", r -> {
            JsonObject b = block(r.h("blockId"));
            if (b == null) return fail(2, "该地块已被删除");
            return rights(r, b) == null ? fail(8, "您没有访问该地块的权限") : ok(b);
        });
        on("block/addBlock", r -> {
            if (r.s("blockName").trim().isEmpty() || r.s("area").trim().isEmpty()) return fail(2, "请填写完整");
            long cat = r.l("categoryId");
            db.add("blocks", obj("userId", r.uid(), "categoryId", cat < 1 || cat > 4 ? 4 : cat, "blockName", r.s("blockName"),
                    "address", r.s("address"), "area", r.s("area"), "unit", r.s("unit"), "picPaths", r.pics()));
            return done("添加成功");
        });
        on("block/update", r -> {
            JsonObject b = block(r.l("Id"));
            if (b == null) return fail(2, "该地块已被删除");
            if (l(b, "userId") != r.uid()) return fail(8, "只有地块的创建者可以修改");
            if (r.s("blockName").trim().isEmpty() || r.s("area").trim().isEmpty()) return fail(2, "请填写完整");
            JsonArray pics = new JsonArray();
            List<String> gone = r.params.getOrDefault("delPicPaths", Collections.emptyList());
            b.getAsJsonArray("picPaths").forEach(p -> {
                if (gone.stream().noneMatch(g -> g.endsWith(p.getAsString()))) pics.add(p);
            });
            pics.addAll(r.pics());
            b.add("picPaths", pics);
            for (String k : new String[]{"blockName", "address", "area", "unit"}) b.addProperty(k, r.s(k));
            return done("修改成功");
        });
        on("block/del", r -> {
            JsonObject b = block(r.l("id"));
            if (b == null || l(b, "userId") != r.uid()) return fail(8, "只有地块的创建者可以删除");
            db.del("blocks", o -> o == b);
            db.del("members", m -> l(m, "blockId") == id(b));
            for (String t : new String[]{"gateways", "cameras"}) db.q(t, "blockId", id(b)).forEach(o -> o.addProperty("blockId", 0));
            return done("删除成功");
        });
        on("check/check", r -> {
            JsonObject b = block(r.h("blockId"));
            if (b == null) return fail(2, "该地块已被删除");
            String right = rights(r, b);
            return right != null && right.charAt(1) == 'Y' ? done("验证通过") : fail(8, "您没有该地块生产记录的权限，请联系地块管理员");
        });
        on("blockAuth/getPersonsInBlock", r -> ok(arr(db.q("members", "blockId", r.l("blockId")).map(m -> {
            JsonObject u = user(l(m, "childId"));
            return obj("userId", id(u), "nickName", s(u, "nickName"), "picPath", s(u, "picPath"), "identityName", s(u, "identityName"));
        }))));
        on("blockAuth/getPersionBlockAuth", r -> {
            JsonObject u = db.get("users", r.l("childId")), m = member(r.l("blockId"), r.l("childId"));
            if (u == null) return fail(2, "用户不存在");
            return ok(obj("picPath", s(u, "picPath"), "nickName", s(u, "nickName"), "phone", s(u, "phone"),
                    "isExit", m == null ? 0 : 1, "authority", m == null ? "NN" : s(m, "authority")));
        });
        on("blockAuth/setBlockAuth", r -> {
            JsonObject b = block(r.l("blockId"));
            if (b == null || l(b, "userId") != r.uid()) return fail(8, "只有地块的创建者可以设置权限");
            if (r.l("childId") == r.uid() || db.get("users", r.l("childId")) == null) return fail(2, "不能添加该用户");
            JsonObject m = member(id(b), r.l("childId"));
            if (m == null) db.add("members", obj("blockId", id(b), "childId", r.l("childId"), "authority", r.s("authority")));
            else m.addProperty("authority", r.s("authority"));
            return done("设置成功");
        });
        on("blockAuth/delBlockAuth", r -> {
            JsonObject b = block(r.l("blockId"));
            if (b == null || l(b, "userId") != r.uid()) return fail(8, "只有地块的创建者可以删除成员");
            db.del("members", m -> l(m, "blockId") == id(b) && l(m, "childId") == r.l("childId"));
            return done("已删除");
        });
    }

    // ---- F, H: gateways, collectors, sensors, controllers and their commands

    private JsonObject gateway(JsonObject g) {
        JsonObject b = block(l(g, "blockId"));
        return obj("gatewayId", id(g), "gatewaySn", l(g, "gatewaySn"), "deviceName", s(g, "deviceName"), "deviceType", l(g, "deviceType"),
                "deviceTypeName", s(g, "deviceTypeName"), "from", b == null ? "" : nick(l(b, "userId")) + ">" + s(b, "blockName"));
    }

    private JsonObject accused(JsonObject a) {
        JsonObject g = db.get("gateways", l(a, "gatewayId")), c = db.get("controllers", l(a, "controlId"));
        return with(a, "controlEquipmentSn", c == null ? l(g, "gatewaySn") : l(c, "controllerSn"), "gatewaySn", l(g, "gatewaySn"),
                "deviceType", l(g, "deviceType"));
    }

    /** The channel addressed by gateway SN, controller SN (the gateway's own for built-in channels) and number. */
    private JsonObject channel(Req r, String channelKey) {
        JsonObject g = db.q("gateways", "gatewaySn", r.l("gatewaySN")).findFirst().orElse(null);
        if (g == null) return null;
        long c = db.q("controllers", o -> l(o, "gatewayId") == id(g) && l(o, "controllerSn") == r.l("controllerSN")).mapToLong(Store::id).findFirst().orElse(0);
        return db.q("accuseds", a -> l(a, "gatewayId") == id(g) && l(a, "controlId") == c && l(a, "channelNo") == r.l(channelKey)).findFirst().orElse(null);
    }

    /** Device control needs the plot owner's account or a member's first right. */
    private boolean mayControl(Req r, JsonObject a) {
        JsonObject g = db.get("gateways", l(a, "gatewayId"));
        String right = rights(r, block(l(g, "blockId")));
        return l(g, "userId") == r.uid() || right != null && right.charAt(0) == 'Y';
    }

    /** A sensor or channel on a gateway of the account the call acts for (header mainId). */
    private boolean mine(Req r, JsonObject o) {
        return l(db.get("gateways", l(o, "gatewayId")), "userId") == main(r);
    }

    private void removeGateway(long id) {
        db.del("gateways", g -> id(g) == id);
        db.q("transmitters", "gatewayId", id).forEach(t -> removeTransmitter(id(t)));
        db.q("controllers", "gatewayId", id).forEach(c -> removeController(id(c)));
        db.del("sensors", s -> l(s, "gatewayId") == id);
        db.del("accuseds", a -> l(a, "gatewayId") == id);
    }

    private void removeTransmitter(long id) {
        db.del("transmitters", t -> id(t) == id);
        db.del("sensors", s -> l(s, "transmitterId") == id);
    }

    private void removeController(long id) {
        db.del("controllers", c -> id(c) == id);
        db.del("accuseds", a -> l(a, "controlId") == id);
    }

    private List<JsonObject> history(Req r, LocalDate day) {
        return db.q("history", h -> l(h, "sensorId") == r.l("id") && s(h, "createTime").startsWith(day.toString()))
                .sorted(Comparator.comparing((JsonObject h) -> s(h, "createTime")).reversed()).collect(Collectors.toList());
    }

    private void devices() {
        on("hardwareQuery/getGateways", r -> ok(arr(db.q("gateways", g -> l(g, "userId") == main(r)
                && (r.h("blockId") == 0 || l(g, "blockId") == r.h("blockId"))).map(this::gateway))));
        on("hardwareQuery/getGatewaysByDeviceType", r -> {
            JsonObject t = db.q("deviceTypes", "type", r.l("deviceType")).findFirst().orElse(new JsonObject());
            String hosts = t.has("hosts") ? t.get("hosts").toString() : "[]";
            return ok(arr(db.q("gateways", g -> l(g, "userId") == main(r) && hosts.matches(".*\\b" + l(g, "deviceType") + "\\b.*")).map(this::gateway)));
        });
        on("device/add", r -> {
            JsonObject t = db.q("deviceTypes", "type", r.l("deviceType")).findFirst().orElse(null);
            if (t == null) return fail(2, "该设备暂不支持");
            String kind = s(t, "kind"), name = r.s("deviceName").trim().isEmpty() ? s(t, "name") : r.s("deviceName");
            String table = kind.equals("gateway") ? "gateways" : kind.equals("controller") ? "controllers" : "transmitters";
            String snKey = kind.equals("gateway") ? "gatewaySn" : kind.equals("controller") ? "controllerSn" : "transmitterSn";
            if (db.q(table, snKey, r.l("deviceSN")).findAny().isPresent()) return fail(2, "该设备已被添加");
            if (kind.equals("gateway")) {
                db.add(table, obj("userId", main(r), "blockId", r.l("blockId"), "gatewaySn", r.l("deviceSN"), "deviceName", name,
                        "deviceType", r.l("deviceType"), "deviceTypeName", s(t, "name"), "uploadInterval", 10, "alterInterval", 30,
                        "upperLimitFlag", 0, "lowerLimitFlag", 0));
                return done("添加成功");
            }
            JsonObject g = db.get("gateways", r.l("gatewayId"));
            if (g == null) return fail(2, "必须分配到网关类型设备下");
            JsonObject d = db.add(table, obj("gatewayId", id(g), snKey, r.l("deviceSN"), "deviceName", name, "describen", s(t, "name"),
                    "channelNoSum", r.l("channelNoSum")));
            for (long n = 1; n <= r.l("channelNoSum"); n++)
                if (kind.equals("controller"))
                    db.add("accuseds", obj("gatewayId", id(g), "controlId", id(d), "channelNo", n, "equipmentName", "通道" + n,
                            "equipmentState", 0, "controlMode", 1, "timeSlots", ""));
                else
                    db.add("sensors", obj("gatewayId", id(g), "transmitterId", id(d), "channelNo", n, "sensorName", "通道" + n, "remarkName", "",
                            "sensorTypeId", 0, "sUnit", "", "picPath", "", "useState", 1, "lowerRange", 0, "upperRange", 0, "lastValue", 0, "lastTime", ""));
            return done("添加成功");
        });
        on("device/updateDeviceName", r -> {
            if (r.s("deviceName").trim().isEmpty()) return fail(2, "请填写名字");
            JsonObject d = db.get(r.l("type") == 1 ? "gateways" : r.l("type") == 2 ? "transmitters" : "controllers", r.l("id"));
            if (d == null) return fail(2, "设备不存在");
            d.addProperty("deviceName", r.s("deviceName"));
            return done("修改成功");
        });
        on("gateway/del", r -> {
            removeGateway(r.l("id"));
            return done("删除成功");
        });
        on("gateway/updateBlock", r -> {
            JsonObject g = db.get("gateways", r.l("id"));
            if (g == null) return fail(2, "设备不存在");
            g.addProperty("blockId", r.l("blockId"));
            return done("修改成功");
        });
        on("hardwareQuery/getDevice33", r -> {
            JsonObject g = db.get("gateways", r.l("gatewayId"));
            return g == null ? fail(2, "设备不存在") : ok(g);
        });
        on("gateway/updataDevice33", r -> {
            JsonObject g = db.get("gateways", r.l("gatewayId"));
            if (g == null) return fail(2, "设备不存在");
            if (r.l("uploadInterval") < 1 || r.l("uploadInterval") > 480 || r.l("alterInterval") < 1 || r.l("alterInterval") > 480)
                return fail(2, "间隔须在1到480分钟之间");
            for (String k : new String[]{"uploadInterval", "alterInterval", "upperLimitFlag", "lowerLimitFlag"}) g.addProperty(k, r.l(k));
            command(r, "gateway/updataDevice33");
            return done("设置成功");
        });
        on("hardwareQuery/getTransmitters", r -> ok(arr(db.q("transmitters", "gatewayId", r.l("gatewayId")))));
        on("sensor/delTransmitter", r -> {
            removeTransmitter(r.l("id"));
            return done("删除成功");
        });
        on("hardwareQuery/getSensors", r -> ok(arr(db.q("sensors", s -> l(s, "gatewayId") == r.l("gatewayId")
                && (r.l("transmitterId") == 0 || l(s, "transmitterId") == r.l("transmitterId"))))));
        on("hardwareQuery/getListByBlockId", r -> ok(arr(db.q("gateways", "blockId", r.h("blockId"))
                .flatMap(g -> db.q("sensors", s -> l(s, "gatewayId") == id(g) && l(s, "useState") == 1)
                        .map(s -> with(s, "deviceType", String.valueOf(l(g, "deviceType")), "gatewaySN", l(g, "gatewaySn")))))));
        on("hardwareQuery/getSensorInfoById", r -> {
            JsonObject s = db.get("sensors", r.l("sensorId"));
            return s == null || !mine(r, s) ? fail(2, "传感器不存在") : ok(with(s, "unit", s(s, "sUnit")));
        });
        on("sensor/updateUseState", r -> sensor(r, s -> s.addProperty("useState", r.l("useState"))));
        on("sensor/updateSensorLimitValue", r -> {
            if (r.d("upperRange") <= r.d("lowerRange")) return fail(2, "上限值必须大于下限值");
            return sensor(r, s -> {
                s.addProperty("upperRange", r.d("upperRange"));
                s.addProperty("lowerRange", r.d("lowerRange"));
            });
        });
        on("sensor/updateRemarkName", r -> sensor(r, s -> s.addProperty("remarkName", r.s("remarkName"))));
        on("sensor/getSensorHistoryToday", r -> ok(arr(history(r, LocalDate.now()).stream())));
        on("sensor/getSensorHistoryWithDate", r -> {
            try {
                return ok(arr(history(r, LocalDate.parse(r.s("day"), DateTimeFormatter.ofPattern("y-M-d"))).stream()));
            } catch (RuntimeException e) {
                return fail(2, "日期格式错误");
            }
        });
        on("hardwareQuery/getControls", r -> ok(arr(db.q("controllers", "gatewayId", r.l("gatewayId")))));
        on("accusedequipment/delControlEquipment", r -> {
            removeController(r.l("id"));
            return done("删除成功");
        });
        on("hardwareQuery/getControlleds", r -> ok(arr(db.q("accuseds", a -> l(a, "gatewayId") == r.l("gatewayId")
                && (r.l("controlId") == 0 || l(a, "controlId") == r.l("controlId"))).map(this::accused))));
        on("hardwareQuery/getAccusedInfoById", r -> {
            JsonObject a = db.get("accuseds", r.l("accusedId"));
            return a == null || !mine(r, a) ? fail(2, "设备不存在") : ok(accused(a));
        });
        on("accusedequipment/upDateAccusedequipmentName", r -> {
            JsonObject a = db.get("accuseds", r.l("id"));
            if (a == null || !mine(r, a)) return fail(2, "设备不存在");
            a.addProperty("equipmentName", r.s("equipmentName"));
            return done("修改成功");
        });
        on("hardwareQuery/getControlsByBlockId", r -> ok(arr(db.q("gateways", "blockId", r.h("blockId")).map(g -> {
            JsonArray controls = new JsonArray();
            Stream.concat(Stream.of(obj("id", 0, "controllerSn", l(g, "gatewaySn"), "deviceName", s(g, "deviceName"))),
                    db.q("controllers", "gatewayId", id(g))).forEach(c -> {
                JsonArray acc = arr(db.q("accuseds", a -> l(a, "gatewayId") == id(g) && l(a, "controlId") == id(c)));
                if (acc.size() > 0)
                    controls.add(obj("controlName", s(c, "deviceName"), "controlEquipmentSn", l(c, "controllerSn"), "accuseds", acc));
            });
            return obj("gatewayName", s(g, "deviceName"), "gatewaySn", l(g, "gatewaySn"), "deviceType", l(g, "deviceType"), "controls", controls);
        }).filter(g -> g.getAsJsonArray("controls").size() > 0))));
        on("downsend/control", r -> {
            List<JsonObject> sent = new ArrayList<>();
            for (JsonElement c : r.json.has("command") ? r.json.getAsJsonArray("command") : new JsonArray()) {
                Req one = new Req();
                one.json = with(r.json, "channel", c.getAsJsonObject().get("channel"));
                JsonObject a = channel(one, "channel");
                if (a == null) return fail(2, "设备不存在");
                if (!mayControl(r, a)) return fail(8, "您没有控制该设备的权限");
                a.addProperty("equipmentState", c.getAsJsonObject().get("state").getAsInt());
                sent.add(a);
            }
            if (sent.isEmpty()) return fail(2, "没有要发送的指令");
            command(r, "downsend/control");
            return done("指令已发送");
        });
        on("downsend/settingControlMode", r -> {
            JsonObject a = db.get("accuseds", r.l("accusedId"));
            long mode = r.l("controlMode");
            if (a == null) return fail(2, "设备不存在");
            if (!mayControl(r, a)) return fail(8, "您没有控制该设备的权限");
            if (mode == 2 && s(a, "timeSlots").isEmpty()) return fail(2, "请先设置时间段，再启用时间段控制");
            if (mode == 3 && !a.has("th2") || mode == 4 && !a.has("th1")) return fail(2, "请先设置阈值，再启用该控制方式");
            if (mode < 1 || mode > 4) return fail(2, "该设备暂不支持");
            a.addProperty("controlMode", mode);
            command(r, "downsend/settingControlMode");
            return done("设置成功");
        });
        on("hardwareQuery/getTimeSlotList", r -> {
            JsonObject a = db.get("accuseds", r.l("accusedId"));
            return a == null ? fail(2, "设备不存在") : ok(s(a, "timeSlots"));
        });
        on("downsend/settingTimeSpan", r -> {
            JsonObject a = channel(r, "controlledChannel");
            if (a == null) return fail(2, "设备不存在");
            if (!mayControl(r, a)) return fail(8, "您没有控制该设备的权限");
            JsonArray t = r.json.has("timespan") ? r.json.getAsJsonArray("timespan") : new JsonArray();
            List<String> spans = new ArrayList<>();
            for (int i = 0; i + 3 < t.size(); i += 4)
                spans.add(String.format("%02d:%02d-%02d:%02d", t.get(i).getAsInt(), t.get(i + 1).getAsInt(), t.get(i + 2).getAsInt(), t.get(i + 3).getAsInt()));
            a.addProperty("timeSlots", String.join("/", spans));
            command(r, "downsend/settingTimeSpan");
            return done("设置成功");
        });
        on("hardwareQuery/getThresholdList", r -> {
            long type = r.l("type") == 1 ? 1 : 2;  // dissolved oxygen or temperature sensors
            long gw = db.q("gateways", "gatewaySn", r.l("gatewaySn")).mapToLong(Store::id).findFirst().orElse(-1);
            JsonObject a = db.q("accuseds", o -> l(o, "gatewayId") == gw && l(o, "channelNo") == r.l("channelNo")
                    && l(accused(o), "controlEquipmentSn") == r.l("controlEquipmentSn")).findFirst().orElse(new JsonObject());
            JsonObject th = a.has("th" + type) ? a.getAsJsonObject("th" + type) : new JsonObject();
            return ok(obj("sensorList", arr(db.q("sensors", s -> l(s, "gatewayId") == gw && l(s, "sensorTypeId") == type)),
                    "threshold", th.has("threshold") ? th.get("threshold").getAsDouble() : 0, "limitValueType", l(th, "limitValueType")));
        });
        on("downsend/settingThreshold", r -> {
            JsonObject a = channel(r, "controlledChannel");
            if (a == null) return fail(2, "设备不存在");
            if (!mayControl(r, a)) return fail(8, "您没有控制该设备的权限");
            if (!num(r.s("threshold"))) return fail(2, "请填写正确的阈值");
            a.add("th" + r.l("sernsorTypeId"), obj("threshold", r.d("threshold"), "limitValueType", r.l("limitValueType"),
                    "collectChannel", r.l("collectChannel")));
            command(r, "downsend/settingThreshold");
            return done("设置成功");
        });
        on("hardwareQuery/getWarningMsgList", r -> page(r, db.q("warnings", "userId", main(r)),
                w -> with(w, "isExist", block(l(w, "blockId")) == null ? 0 : 1)));
        // J: handheld meter and analyzer
        on("offline/addHandset", r -> {
            JsonObject h = put(obj("userId", main(r), "blockId", r.l("blockId"), "oxygenUnit", "mg/L", "condUnit", "μS/cm",
                    "salinityUnit", "‰", "tempUnit", "℃"), r, "oxygen", "temp", "ph", "cond", "salinity", "blockName");
            if (r.s("blockName").isEmpty()) h.addProperty("blockName", s(block(r.l("blockId")), "blockName"));
            db.add("handsets", h);
            return done("保存成功");
        });
        on("hardwareQuery/getHandsets", r -> page(r, db.q("handsets", "userId", main(r)), h -> h));
        on("hardwareQuery/getHandsetsByBlockId", r -> page(r, db.q("handsets", "blockId", r.h("blockId")), h -> h));
        on("hardwareQuery/getListAnalyzerSensor", r -> ok(arr(db.q("analyzerTypes", t -> true))));
        on("offline/addOfflineOther", r -> {
            if (db.get("analyzerTypes", r.l("sensorTypeId")) == null) return fail(2, "没有选择类型");
            if (!num(r.s("val"))) return fail(2, "请填写正确的数值");
            db.add("analyses", obj("userId", main(r), "blockId", r.l("blockId"), "sensorTypeId", r.l("sensorTypeId"), "val", r.d("val")));
            return done("保存成功");
        });
        on("hardwareQuery/getOfflineOthers", r -> {
            long b = r.l("blockId") > 0 ? r.l("blockId") : r.h("blockId");
            return page(r, db.q("analyses", a -> b > 0 ? l(a, "blockId") == b : l(a, "userId") == main(r)), a -> {
                JsonObject t = db.get("analyzerTypes", l(a, "sensorTypeId"));
                return with(a, "picPath", s(t, "picPath"), "sensorTypeName", s(t, "typeName"), "unit", s(t, "sUnit"),
                        "regionBlockName", s(block(l(a, "blockId")), "blockName"));
            });
        });
    }

    private JsonObject sensor(Req r, java.util.function.Consumer<JsonObject> change) {
        JsonObject s = db.get("sensors", r.l("id"));
        if (s == null || !mine(r, s)) return fail(2, "传感器不存在");
        change.accept(s);
        return done("设置成功");
    }

    // ---- I: cameras (the camera cloud's token is issued here)

    private void cameras() {
        Function<JsonObject, JsonObject> view = c -> with(c, "blockName", s(block(l(c, "blockId")), "blockName"));
        on("ezviz/getList", r -> ok(arr(db.q("cameras", "userId", main(r)).map(view).map(c -> abs(r, c, "picAdress")))));
        on("ezviz/getListByBlockId", r -> ok(arr(db.q("cameras", "blockId", r.h("blockId")).map(view).map(c -> abs(r, c, "picAdress")))));
        on("ezviz/add", r -> {
            if (r.s("deviceSerial").trim().isEmpty()) return fail(2, "设备序列号错误");
            if (db.q("cameras", c -> s(c, "deviceSerial").equals(r.s("deviceSerial"))).findAny().isPresent()) return fail(2, "该设备已被添加");
            db.add("cameras", obj("userId", main(r), "blockId", r.h("blockId"), "deviceSerial", r.s("deviceSerial"), "deviceName", r.s("deviceName"),
                    "validateCode", r.s("validateCode"), "channelNo", 1, "picAdress", "", "model", "CS-C6CN", "status", 1,
                    "ptz_left_right", "1", "ptz_top_bottom", "1", "ptz_45", "0", "ptz_zoom", "0"));
            return done("添加成功");
        });
        on("ezviz/token", r -> {
            String t = "at." + UUID.randomUUID().toString().replace("-", "");
            srv.ezTokens.add(t);
            return obj("code", 200, "msg", "操作成功", "data", obj("accessToken", t, "expireTime", System.currentTimeMillis() + 518400000L));
        });
        Function<Req, JsonObject> cam = r -> srv.ezTokens.contains(r.s("token"))
                ? db.q("cameras", c -> s(c, "deviceSerial").equals(r.s("deviceSerial"))).findFirst().orElse(null) : null;
        on("ezviz/getInfo", r -> cam.apply(r) == null ? fail(2, "设备不存在或令牌无效") : ok(cam.apply(r)));
        on("ezviz/getCapacity", r -> cam.apply(r) == null ? fail(2, "设备不存在或令牌无效") : ok(cam.apply(r)));
        on("ezviz/delete", r -> {
            db.del("cameras", c -> id(c) == r.l("id"));
            return done("已移除");
        });
        on("ezviz/updataName", r -> camera(r, c -> c.addProperty("deviceName", r.s("deviceName"))));
        on("ezviz/updataBlockId", r -> camera(r, c -> c.addProperty("blockId", r.l("blockId"))));
    }

    private JsonObject camera(Req r, java.util.function.Consumer<JsonObject> change) {
        JsonObject c = db.get("cameras", r.l("cameraId"));
        if (c == null) return fail(2, "设备不存在");
        if (l(c, "userId") != r.uid()) return fail(8, "只有设备的添加者可以修改");
        change.accept(c);
        return done("修改成功");
    }

    // ---- G: production records (stocking, harvests, inputs, journals) by plot

    private void records() {
        Handler addStock = r -> {
            if (r.s("species").trim().isEmpty()) return fail(2, "请填写放养类别");
            db.add("productions", put(obj("blockId", r.l("blockId"), "creatorId", r.uid()), r, "species", "putWeight", "putNumber", "source", "remark"));
            return done("添加成功");
        };
        for (String p : new String[]{"production/addSea", "production/addCrop", "production/addAnimal"}) on(p, addStock);
        Handler stock = r -> page(r, db.q("productions", "blockId", r.h("blockId")),
                o -> with(o, "creatorName", nick(l(o, "creatorId")), "creatTime", s(o, "createTime")));
        for (String p : new String[]{"Sea", "Crop", "Animal"}) on("archiverQuery/get" + p + "ProductionListByBlockId", stock);
        for (String p : new String[]{"Sea", "Crop", "Animal"}) { // each kind keeps its own harvests
            on("harvest/add" + p + "Harvest", r -> {
                if (r.s("harvestName").trim().isEmpty()) return fail(2, "请填写起捕类别");
                if (!num(r.s("harvestWeight")) || !r.s("harvestNumber").trim().matches("\\d+")) return fail(2, "请填写正确的重量和数量");
                db.add("harvests", put(obj("kind", p, "blockId", r.l("blockId"), "userId", r.uid()), r, "harvestName", "harvestWeight", "harvestNumber", "remark"));
                return done("添加成功");
            });
            on("archiverQuery/get" + p + "HarvestList", r -> page(r, db.q("harvests", o -> l(o, "blockId") == r.h("blockId") && s(o, "kind").equals(p)),
                    o -> with(o, "nickName", nick(l(o, "userId")), "fishName", s(o, "harvestName"))));
        }
        Handler addInput = r -> {
            if (r.s("name").trim().isEmpty()) return fail(2, "名称不能为空");
            db.add("investments", put(obj("blockId", r.l("blockId"), "weight", 0), r, "name", "inputType", "certificate", "supplier", "buyAddress"));
            return done("保存成功");
        };
        for (String p : new String[]{"Sea", "Crop", "Animal"}) on("investment/add" + p, addInput);
        on("archiverQuery/getInvestmentList", r -> page(r, db.q("investments", o -> l(o, "blockId") == r.h("blockId")
                && l(o, "inputType") == r.l("inputType")), o -> o));
        on("archiverQuery/getInvestmentForJournal", r -> { // the input types of the plot's category
            long cat = l(block(r.h("blockId")), "categoryId");
            JsonArray groups = new JsonArray();
            for (long type : cat == 2 ? new long[]{1, 2} : cat == 3 ? new long[]{1, 3} : new long[]{1, 2, 3}) {
                groups.add(obj("outInvestments", arr(db.q("investments", o -> l(o, "blockId") == r.h("blockId") && l(o, "inputType") == type)
                        .map(o -> obj("id", id(o), "name", s(o, "name"))))));
            }
            return ok(groups);
        });
        Handler addJournal = r -> {
            if (Stream.of("medicineAmount", "fertilizerAmount", "fodderAmount").anyMatch(k -> !r.s(k).isEmpty() && !num(r.s(k))))
                return fail(2, "请填写正确的用量");
            db.add("journals", put(obj("blockId", r.l("blockId"), "creatorId", r.uid(), "picPaths", r.pics()), r, "weather", "temp", "feedState",
                    "remark", "medicineId", "medicineAmount", "fertilizerId", "fertilizerAmount", "fodderId", "fodderAmount"));
            return done("添加成功");
        };
        for (String p : new String[]{"Sea", "Crop", "Animal"}) on("journal/add" + p, addJournal);
        on("archiverQuery/getJournalListByBlockId", r -> page(r, db.q("journals", "blockId", r.h("blockId")),
                j -> obj("id", id(j), "createTime", s(j, "createTime"), "nickName", nick(l(j, "creatorId")))));
        Handler journal = r -> {
            JsonObject j = db.get("journals", r.l("id"));
            return j == null ? fail(2, "该日志已被删除") : ok(with(j, "creatorName", nick(l(j, "creatorId"))));
        };
        for (String p : new String[]{"Sea", "Crop", "Animal"}) on("archiverQuery/get" + p + "JournalById", journal);
        on("journal/del", r -> {
            JsonObject j = db.get("journals", r.l("id"));
            if (j == null) return fail(2, "该日志已被删除");
            if (l(j, "creatorId") != r.uid() && l(block(l(j, "blockId")), "userId") != r.uid()) return fail(8, "只能删除自己的日志");
            db.del("journals", o -> o == j);
            return done("删除成功");
        });
        on("archiverQuery/getPlantingLogList", r -> page(r, db.q("journals", j -> {
            JsonObject b = block(l(j, "blockId"));
            return b != null && (l(b, "userId") == main(r) || member(id(b), r.uid()) != null);
        }), j -> {
            JsonObject b = block(l(j, "blockId"));
            int cat = (int) l(b, "categoryId");
            return obj("journalId", id(j), "blockId", id(b), "categoryId", cat, "createTime", s(j, "createTime"), "blockName", s(b, "blockName"),
                    "creatorName", nick(l(j, "creatorId")), "categoryName", CATEGORIES[cat < 1 || cat > 4 ? 4 : cat]);
        }));
    }

    // ---- K: expert consultation

    private JsonObject question(JsonObject q) {
        JsonObject u = user(l(q, "askId"));
        return with(q, "askName", s(u, "nickName"), "picPath", s(u, "picPath"), "answerNumber", db.q("replies", "questionId", id(q)).count(),
                "specialistName", s(db.get("specialists", l(q, "specialistId")), "name"));
    }

    private void experts() {
        on("specialist/getList", r -> page(r, db.q("specialists", "categoryId", r.l("categoryId")), o -> o));
        on("question/getSpecialistInfo", r -> {
            JsonObject sp = db.get("specialists", r.l("specialistId"));
            return sp == null ? fail(2, "专家不存在") : ok(sp);
        });
        on("question/getList", r -> page(r, db.q("questions", "specialistId", r.l("specialistId")), this::question));
        on("question/getListByUserId", r -> page(r, db.q("questions", "askId", r.l("userId") > 0 ? r.l("userId") : r.uid()), this::question));
        on("question/getQuestionById", r -> {
            JsonObject q = db.get("questions", r.l("id"));
            return q == null ? fail(2, "该问题已被删除") : ok(question(q));
        });
        on("question/add", r -> {
            JsonObject sp = db.get("specialists", r.l("specialistId"));
            if (sp == null) return fail(2, "专家不存在");
            if (r.s("content").trim().isEmpty()) return fail(2, "请填写问题描述");
            JsonObject q = db.add("questions", obj("specialistId", id(sp), "askId", r.uid(), "content", r.s("content"), "picPathList", r.pics()));
            if (l(sp, "userId") > 0) notify(l(sp, "userId"), 4, id(q), r.uid(), nick(r.uid()), nick(r.uid()) + "向您提问：" + r.s("content"));
            return done("提交成功");
        });
        on("reply/getListByQuestionId", r -> page(r, db.q("replies", "questionId", r.l("questionId")), o -> {
            JsonObject u = user(l(o, "userId")), sp = db.get("specialists", l(db.get("questions", l(o, "questionId")), "specialistId"));
            return with(o, "userName", s(u, "nickName"), "picPath", s(u, "picPath"), "isSpecialist", l(sp, "userId") == id(u) ? 1 : 0);
        }));
        on("reply/reply", r -> {
            JsonObject q = db.get("questions", r.l("questionId"));
            if (q == null) return fail(2, "该问题已被删除");
            if (r.s("content").trim().isEmpty()) return fail(2, "请输入回复内容");
            db.add("replies", obj("questionId", id(q), "userId", r.uid(), "content", r.s("content")));
            long to = l(q, "askId") == r.uid() ? l(db.get("specialists", l(q, "specialistId")), "userId") : l(q, "askId");
            if (to > 0 && to != r.uid()) notify(to, 4, id(q), r.uid(), nick(r.uid()), nick(r.uid()) + "回复了问题：" + r.s("content"));
            return done("回复成功");
        });
    }
}
