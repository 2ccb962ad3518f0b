/*
 * Fills each field marked with FindIdAnno on an activity with the view found under the
 * annotation's id, starting at the runtime class and climbing through its superclasses.
 */
package com.elraVan.yirimao.foundation.annotation;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * 给带 @FindIdAnno 的字段赋值为 findViewById 的结果（含父类中声明的字段）
 */
public class FindId {

    public static void findById(Activity activity) {
        Class<?> clazz = activity.getClass();
        // getDeclaredFields returns only the fields of the current class, so the loop climbs the
        // hierarchy to reach inherited fields, stopping before Activity itself.
        while (clazz != null && clazz != Activity.class) {
            for (Field field : clazz.getDeclaredFields()) {
                FindIdAnno anno = field.getAnnotation(FindIdAnno.class);
                if (anno == null) {
                    continue;
                }
                try {
                    // Lets private fields be set. This must run after the content view is set, or
                    // findViewById finds nothing and the fields stay null.
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(anno.value()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
