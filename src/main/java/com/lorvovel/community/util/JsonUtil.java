package com.lorvovel.community.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvovel.community.entity.BaseModel;

import java.lang.reflect.Type;

/**
 * Gson helpers: fromJson reads a reply envelope whose entity is of the given class,
 * parseJsonWithGson reads a whole object of the given class.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> BaseModel<T> fromJson(String json, Class<T> entityClass) {
        Type type = TypeToken.getParameterized(BaseModel.class, entityClass).getType();
        return gson.fromJson(json, type);
    }

    public static <T> T parseJsonWithGson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
