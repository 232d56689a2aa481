package com.wa.sdk.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflection helpers over a class's fields.
 */
public final class BeanRefUtil {

    private BeanRefUtil() {
    }

    /**
     * Field name to Field for every field the class declares, static and non-public ones included.
     */
    public static Map<String, Field> getFields(Class<?> clazz) {
        Map<String, Field> fields = new HashMap<String, Field>();
        for (Field field : clazz.getDeclaredFields()) {
            // Inherited fields are not included; getFieldValueMap walks the superclasses.
            fields.put(field.getName(), field);
        }
        return fields;
    }

    /**
     * Field name to value for every instance field of the bean, its superclasses' fields included
     * (up to, not including, Object). Values may be null.
     */
    public static Map<String, Object> getFieldValueMap(Object bean) {
        // bean must not be null.
        Map<String, Object> values = new HashMap<String, Object>();
        for (Class<?> clazz = bean.getClass(); clazz != null && clazz != Object.class;
             clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Subclass fields are visited first, so a subclass field hides a superclass field
                // of the same name.
                if (Modifier.isStatic(field.getModifiers()) || values.containsKey(field.getName())) {
                    continue;
                }
                try {
                    // Needed for private fields. If access fails, the error is logged and that
                    // field is left out of the map.
                    field.setAccessible(true);
                    values.put(field.getName(), field.get(bean));
                } catch (Exception e) {
                    LogUtil.e("BeanRefUtil", LogUtil.getStackTrace(e));
                }
            }
        }
        return values;
    }
}
