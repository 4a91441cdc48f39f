/*
 * Replacement for an outside library that no registry serves: the lookup half of the
 * annotation-style permission helper (see permission.request.annotation.handler), which the app
 * keeps in this package.
 */
package com.bramerel.welvalia;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class AnnotatedMethodFinder {

    // The method of clazz carrying the annotation with this request code, or null if there is
    // none.
    public static Method findAnnotatedMethod(Class clazz, Class<? extends Annotation> annotation, int requestCode) {
        for (Method method : clazz.getDeclaredMethods()) {
            Annotation found = method.getAnnotation(annotation);
            if (found == null) {
                continue;
            }
            try {
                if ((Integer) annotation.getMethod("requestCode").invoke(found) == requestCode) {
                    return method;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }
}
