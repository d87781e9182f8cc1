/*
 * Turns an object's public fields into a string map keyed by field name, through one shared
 * instance. It reads the fields getFields returns, including inherited public ones, and converts
 * each value with String.valueOf; null values and static fields are skipped.
 */
package com.easemob.redpacketsdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a bean's public fields into request parameters, each under its field's name; null fields
 * are left out.
 */
public class JsonHelper {

    private static final JsonHelper instance = new JsonHelper();

    public static JsonHelper getInstance() {
        return instance;
    }

    public Map<String, String> toParams(Object bean) {
        Map<String, String> params = new HashMap<>();
        for (Field field : bean.getClass().getFields()) {
            try {
                Object value = field.get(bean);
                // Static public fields are read as well, since get ignores the bean for them, but
                // they never reach the map.
                if (value != null && !Modifier.isStatic(field.getModifiers())) {
                    params.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                LogUtil.log("JsonHelper", e.toString());
            }
        }
        return params;
    }
}
