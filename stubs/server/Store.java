// Stand-in for the app's server: in-memory tables of JSON records, filled from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Loads seed.json from the class path or, failing that, from the apsp.seed path or a
 * stubs/server/seed.json found by walking up from the working directory, then from the classes'
 * location. Values such as "@-1 08:00:00" become that time on a date offset from today. Each table
 * is an in-memory synchronized list, and nothing is written back to disk. Queries copy the list
 * under its lock and sort by id, and add numbers a record one above the current maximum id. Pages,
 * solid 96x96 PNGs, the district lookup (the match plus one level of children) and the QR lookup
 * all come from the same seed.
 */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject seed;

    /** seed.json from the class path, -Dapsp.seed, or stubs/server/ above the working dir or the classes. */
    Store() {
        try {
            InputStream in = Store.class.getResourceAsStream("seed.json");
            if (in == null) {
                Path p = Paths.get(System.getProperty("apsp.seed", "stubs/server/seed.json")).toAbsolutePath();
                for (Path d = Paths.get("").toAbsolutePath(); !Files.exists(p) && d != null; d = d.getParent())
                    p = d.resolve("stubs/server/seed.json");
                if (!Files.exists(p))
                    for (Path d = Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()); !Files.exists(p) && d != null; d = d.getParent())
                        p = d.resolve("stubs/server/seed.json");
                in = Files.newInputStream(p);
            }
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found", e);
        }
        for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tables").entrySet())
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    // "@-1 08:00:00" = that time one day before today
                    String v = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
                    if (v.startsWith("@"))
                        f.setValue(new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(v.substring(1, v.indexOf(' ')))) + v.substring(v.indexOf(' '))));
                }
                all(t.getKey()).add(o);
            }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static long id(JsonObject o) {
        return l(o, "id");
    }

    static long l(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsLong() : 0;
    }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    synchronized List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A snapshot of the rows that match, in id order. */
    Stream<JsonObject> q(String table, Predicate<JsonObject> p) {
        List<JsonObject> copy;
        synchronized (all(table)) {
            copy = new ArrayList<>(all(table));
        }
        return copy.stream().filter(p).sorted(Comparator.comparingLong(Store::id));
    }

    Stream<JsonObject> q(String table, String key, long value) {
        return q(table, o -> l(o, key) == value);
    }

    JsonObject get(String table, long id) {
        return q(table, o -> id(o) == id).findFirst().orElse(null);
    }

    /** Gives the record the next id and a createTime. */
    JsonObject add(String table, JsonObject o) {
        synchronized (all(table)) {
            o.addProperty("id", all(table).stream().mapToLong(Store::id).max().orElse(0) + 1);
            if (!o.has("createTime")) o.addProperty("createTime", now());
            all(table).add(o);
        }
        return o;
    }

    void del(String table, Predicate<JsonObject> p) {
        all(table).removeIf(p);
    }

    byte[] page(String name) {
        JsonObject pages = seed.getAsJsonObject("pages");
        return pages.has(name) ? pages.get(name).getAsString().getBytes(StandardCharsets.UTF_8) : null;
    }

    /** The seed's pictures: solid PNGs of the given colours. */
    void images(Map<String, byte[]> files) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(e.getValue().getAsString()).getRGB();
            for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", b);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            files.put(e.getKey(), b.toByteArray());
        }
    }

    /** The map service's district call: the region named by keywords (name or adcode) with its children. */
    JsonObject district(String keywords) {
        JsonObject o = new JsonObject(), d = find(seed.getAsJsonObject("districts"), keywords);
        JsonArray a = new JsonArray();
        if (d != null) {
            d = d.deepCopy();
            for (JsonElement c : d.getAsJsonArray("districts")) c.getAsJsonObject().add("districts", new JsonArray());
            a.add(d);
        }
        o.addProperty("status", "1");
        o.addProperty("info", "OK");
        o.add("districts", a);
        return o;
    }

    private static JsonObject find(JsonObject d, String key) {
        if (s(d, "adcode").equals(key) || s(d, "name").equals(key)) return d;
        if (d.has("districts"))
            for (JsonElement c : d.getAsJsonArray("districts")) {
                JsonObject f = find(c.getAsJsonObject(), key);
                if (f != null) return f;
            }
        return null;
    }

    /** The product behind a scanned code, in the QR service's own envelope. */
    JsonObject qr(String code) {
        JsonObject o = new JsonObject(), p = q("qrcodes", r -> s(r, "Id").equals(code)).findFirst().orElse(null);
        o.addProperty("State", p == null ? 1 : 0);
        o.addProperty("Message", p == null ? "未找到该产品信息" : "成功");
        o.add("ResultData", p);
        return o;
    }
}
