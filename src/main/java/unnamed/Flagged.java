/*
 * Meta-annotation for annotation types, kept at runtime, with an enabled flag that defaults to
 * false; Entity carries it.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface Flagged {

    public boolean enabled() default false;

}
