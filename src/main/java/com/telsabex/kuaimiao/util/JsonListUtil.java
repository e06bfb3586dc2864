package com.telsabex.kuaimiao.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A list stored as JSON text (used for the search history).
 */
public class JsonListUtil {

    public static String listToJson(List<?> list) {
        return new Gson().toJson(list);
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
