/**
 * Stand-in for butterknife 7's @Bind: marks a field to hold the view with the given id. Nothing
 * reads it at run time; the checked-in Xxx$$ViewBinder classes do the binding.
 */
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Bind {
    int[] value();
}
