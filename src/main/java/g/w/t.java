/*
 * Declares a documented, runtime-retained parameter annotation with one boolean element, encoded,
 * false unless set.
 */
package g.w;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface t {
	boolean encoded() default false;
}
