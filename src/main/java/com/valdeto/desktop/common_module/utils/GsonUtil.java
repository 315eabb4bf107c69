/*
 * Builds Gson instances with lenient parsing and a String deserializer that also accepts arrays
 * and objects, and offers helpers that read and write JSON with them. Each helper creates a fresh
 * Gson per call.
 */
package com.valdeto.desktop.common_module.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Json转换工具类
 *
 */
public class GsonUtil {

    /**
     * 使用fromJson2()，确保实体类里的字段跟这里传入的Json格式的字段名一致
     */
    public static <T> T fromJson2(String str, Type type) {
        Gson gson = createGson();
        return gson.fromJson(str, type);
    }

    public static <T> T fromJson2(String str, Class<T> clazz) {
        return fromJson2(str, (Type) clazz);
    }

    /**
     * 创建GSON对象
     */
    public static Gson createGson() {
        return createGsonBuilder().create();
    }

    @NonNull
    public static GsonBuilder createGsonBuilder() {
        return new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(String.class, new JsonDeserializer<String>() {

                    @Override
                    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        if (!json.isJsonArray() && !json.isJsonObject()) {
                            return json.getAsString();
                        } else {
                            return json.toString();
                        }
                    }
                });
    }

    /**
     * 将对象转成json格式
     */
    public static String toJson3(Object object) {
        // Uses the same configuration; the String adapter affects only reading, not writing.
        Gson gson = createGson();
        return gson.toJson(object);
    }

}
