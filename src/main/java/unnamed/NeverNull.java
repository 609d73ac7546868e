package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The value (parameter, field or return value) is never null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NeverNull {
}
