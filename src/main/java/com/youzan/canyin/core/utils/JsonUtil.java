package com.youzan.canyin.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A JSON array gives a List of the class, an object gives one instance of it.
     */
    public static <T> T fromJson(String json, Class<?> cls) {
        // Leading whitespace is ignored when looking for an array; the caller's T must then be a
        // List of cls.
        if (json != null && json.trim().startsWith("[")) {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        }
        return (T) GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static HashMap<String, Object> fromJson(String json) {
        return GSON.fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    /**
     * A flat JSON object as a map: whole numbers come back as Long, other numbers as Double,
     * strings as String and booleans as Boolean.
     */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new HashMap<>();
        // Throws when the text is not a JSON object.
        for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (!value.isJsonPrimitive()) {
                // Nested objects and arrays are kept as their JSON text. A JSON null keeps the key
                // with a null value.
                map.put(entry.getKey(), value.isJsonNull() ? null : value.toString());
                continue;
            }
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                map.put(entry.getKey(), primitive.getAsBoolean());
            } else if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                // 3.0 gives 3L and 3.5 gives 3.5.
                map.put(entry.getKey(), number == Math.rint(number) ? (Object) primitive.getAsLong() : number);
            } else {
                map.put(entry.getKey(), primitive.getAsString());
            }
        }
        return map;
    }

    public static boolean isJson(String text) {
        try {
            JsonElement element = new JsonParser().parse(text);
            // Any parse failure gives false. A bare number, string or null parses but still gives
            // false.
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }
}
