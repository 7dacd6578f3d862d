/* Stand-in for CC:Tweaked's @LuaFunction: marks a public method a computer may call, under its own name or the names given. */
package dan200.computercraft.api.lua;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LuaFunction {
    /** Names the function is exposed under; empty means the method's own name. */
    String[] value() default {};

    /** Whether the computer must run the call on the server thread. */
    boolean mainThread() default false;
}
