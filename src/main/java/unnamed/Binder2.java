/*
 * Fluent binding contract: bind narrows to a subtype by TypeKey or Class plus annotations, and set
 * supplies the bound instance.
 */
package unnamed;

import java.lang.annotation.Annotation;

public interface Binder2<T> {

	<U extends T> Binder2<U> bind(TypeKey<U> type, Annotation... annotations);

	<U extends T> Binder2<U> bind(Class<U> type, Annotation... annotations);

	Binder2<T> withAnnotations(Annotation... annotations);

	void set(T instance);

}
