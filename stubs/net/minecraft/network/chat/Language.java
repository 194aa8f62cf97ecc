// Stand-in for Minecraft 1.20.1's translation lookup (host stub, not the real game code): en_us.json files from the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys are looked up in {@code assets/<namespace>/lang/en_us.json}; every dot-separated part of a
 * key is tried as a namespace, so "gui.mymod.save" loads mymod's file.
 */
public final class Language {
    private static final Map<String, String> TABLE = new ConcurrentHashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    public static String get(String key) {
        for (String part : key.split("\\.")) {
            load(part);
        }
        return TABLE.getOrDefault(key, key);
    }

    private static synchronized void load(String namespace) {
        if (namespace.isEmpty() || !LOADED.add(namespace)) {
            return;
        }
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    TABLE.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    /** The translated pattern with %s, %d, %n$s and %% filled in; a missing key gives the key. */
    public static String format(String key, Object[] args) {
        String pattern = get(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            if (pattern.charAt(j) == '%') {
                out.append('%');
                i = j;
                continue;
            }
            int index = -1;
            int k = j;
            while (k < pattern.length() && Character.isDigit(pattern.charAt(k))) {
                k++;
            }
            if (k > j && k + 1 < pattern.length() && pattern.charAt(k) == '$') {
                index = Integer.parseInt(pattern.substring(j, k)) - 1;
                j = k + 1;
            }
            char type = pattern.charAt(j);
            // Accepts %d as well as %s and copies other specifiers as text, where the game's
            // translation formatter supports only %s and %%.
            if (type != 's' && type != 'd') {
                out.append(c);
                continue;
            }
            int argIndex = index >= 0 ? index : next++;
            out.append(argIndex < args.length ? argText(args[argIndex]) : "");
            i = j;
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        if (arg instanceof Component component) {
            return component.getString();
        }
        return String.valueOf(arg);
    }
}
