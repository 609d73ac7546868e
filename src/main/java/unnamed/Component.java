/*
 * Runtime annotation for types, fields and methods that describes a component by alias, name,
 * implementation class and description. singleton defaults to true and scope defaults to
 * CONTAINER. The string attributes default to empty and implementation defaults to Object.class.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})    
public @interface Component {
	public String alias() default "";
	public String name() default "";
	public Class implementation() default Object.class;
	public String description() default "";
	public boolean singleton() default true;
	public Scope scope() default Scope.CONTAINER;
	
	public static enum Scope {
		CONTAINER, APPLICATION;
	}

}
