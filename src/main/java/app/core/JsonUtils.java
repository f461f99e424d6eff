package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The JSON array as a list; empty for null, blank or broken JSON.
     */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            JsonParser.parseString(json).getAsJsonArray().forEach(e -> list.add(GSON.fromJson(e, cls)));
        } catch (RuntimeException e) {
            list.clear();
        }
        return list;
    }
}
