/*
 * Builds a one-line debug text of any object by reflection, reading only the fields declared by
 * the object's own class; inherited fields are not visited.
 */
package com.prirovan.connector.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ModelPrinter {

    /** "ClassName{field=value, ...}" over the object's own instance fields. */
    public static String printCompleteObject(Object object) {
        StringBuilder text = new StringBuilder(object.getClass().getSimpleName()).append('{');
        String separator = "";
        for (Field field : object.getClass().getDeclaredFields()) {
            // Static and compiler-made synthetic fields are skipped, so only per-object state
            // appears.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
            field.setAccessible(true);
            try {
                text.append(separator).append(field.getName()).append('=').append(field.get(object));
            } catch (IllegalAccessException e) {
                text.append(separator).append(field.getName()).append("=?");
            }
            // The separator stays empty until the first field is written, so the text has no
            // leading comma.
            separator = ", ";
        }
        return text.append('}').toString();
    }
}
