/*
 * Runs Accessor operations, optionally with a Callback, and reports its annotation type and
 * whether it is active.
 */
package unnamed;

import java.lang.annotation.Annotation;

public interface TaskRunner {
	
	Class<? extends Annotation> getAnnotationType();
	
	<T> T execute(Accessor<T> accessor);

	<T> T execute(Accessor<T> accessor, Callback<T> usage);

	boolean isActive();
}
