/*
 * Replacement for an outside library that no registry serves: the annotation-style runtime
 * permission helper (PermissionGen-like) the picker calls. Only the member the app calls.
 */
package permission.request.annotation.handler;

import java.lang.reflect.Method;

public class PermissionHelper {

    // Calls the method found for a request code on target; a null method (none annotated) does
    // nothing.
    public static void invokeAnnotatedMethod(Object target, Method method) {
        if (method == null) {
            return;
        }
        try {
            method.setAccessible(true);
            method.invoke(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
