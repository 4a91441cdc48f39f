/*
 * Replacement for an outside library that no registry serves: one of the permission helper's
 * method annotations. The picker looks it up when a permission was refused.
 */
package permission.request.annotation.handler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionRationale {
    int requestCode();
}
