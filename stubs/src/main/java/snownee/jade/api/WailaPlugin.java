/* Stand-in for Jade's @WailaPlugin: marks an IWailaPlugin class for Jade to find, optionally only with a given mod loaded. */
package snownee.jade.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WailaPlugin {
    /** The mod id that must be loaded for the plug-in to be used; empty for always. */
    String value() default "";
}
