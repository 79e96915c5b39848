/*
 * Declares a documented, runtime-retained parameter annotation whose only element is an encoding
 * string defaulting to binary.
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
public @interface p {
	String encoding() default "binary";
}
