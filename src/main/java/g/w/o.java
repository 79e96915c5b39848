/*
 * Declares a runtime-retained parameter annotation with an optional string value, empty by
 * default, and a binary encoding default.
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
public @interface o {
	String value() default "";
	String encoding() default "binary";
}
