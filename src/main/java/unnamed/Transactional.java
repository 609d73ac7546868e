/*
 * Runtime annotation for parameters that selects a CreateMode and a CompletionPhase. When omitted
 * they default to ALWAYS and IN_PROGRESS.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Transactional {
    public CreateMode createMode() default CreateMode.ALWAYS;
    public CompletionPhase phase() default CompletionPhase.IN_PROGRESS;
}
