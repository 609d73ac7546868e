/*
 * Meta-annotation kept only in source, so it is absent from class files and invisible at runtime.
 * It holds a flag and a timestamp array.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface SyncHint {
	public boolean enabled() default false;
	public long[] timestamps() default {};
}
