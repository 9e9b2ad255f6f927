// Stand-in for the school's backend: the one store of named tables, loaded from backend/seed.json.
package com.landedex.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Tables are lists of rows; a seed value "@n" or "@nT..." is today plus n days (yyyy-MM-dd, rest kept). */
public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> removedIds = new HashMap<>();

    static Store load() throws IOException {
        Store st = new Store();
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement e : t.getValue().getAsJsonArray()) {
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        String v = f.getValue().getAsString();
                        if (v.matches("@[-+]?\\d+(T.*)?")) {
                            int k = v.indexOf('T') < 0 ? v.length() : v.indexOf('T');
                            f.setValue(new JsonPrimitive(Ctx.today().plusDays(Long.parseLong(v.substring(1, k))) + v.substring(k)));
                        }
                    }
                    st.table(t.getKey()).add(e.getAsJsonObject());
                }
            }
        }
        return st;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String t, String... kv) {
        return table(t).stream().filter(r -> match(r, kv)).collect(Collectors.toList());
    }

    public JsonObject get(String t, String... kv) {
        for (JsonObject r : table(t)) if (match(r, kv)) return r;
        return null;
    }

    /** Removes the matching rows; their numbers stay given out (see add). */
    public void remove(String t, String... kv) {
        table(t).removeIf(r -> {
            if (!match(r, kv)) return false;
            for (String k : r.keySet()) removedIds.merge(t + "." + k, n(r, k), Math::max);
            return true;
        });
    }

    /** Adds a row; with an id key, the row gets the next number there, never one given out before. */
    public JsonObject add(String t, String idKey, JsonObject row) {
        if (idKey != null) {
            long max = removedIds.getOrDefault(t + "." + idKey, 0L);
            for (JsonObject r : table(t)) max = Math.max(max, n(r, idKey));
            row.addProperty(idKey, String.valueOf(max + 1));
        }
        table(t).add(row);
        return row;
    }

    static boolean match(JsonObject r, String[] kv) {
        for (int i = 0; i < kv.length; i += 2) if (!s(r, kv[i]).equals(kv[i + 1])) return false;
        return true;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long n(JsonObject o, String k) {
        return (long) d(o, k);
    }
}
