/*
 * Stand-in for FML's @EventBusSubscriber: a class whose static @SubscribeEvent methods the host
 * loader registers on a bus, the game bus (NeoForge.EVENT_BUS) unless bus = MOD names the mod bus,
 * and only on the dists listed in value.
 */
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    String modid() default "";

    Bus bus() default Bus.GAME;

    enum Bus {
        /** The game bus, NeoForge.EVENT_BUS. */
        GAME,
        /** The mod's own bus, for IModBusEvent events. */
        MOD
    }
}
