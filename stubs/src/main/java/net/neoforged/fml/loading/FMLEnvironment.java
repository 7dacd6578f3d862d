/*
 * Stand-in for FML's FMLEnvironment: the dist and whether this is a production run. Both are host
 * settings read once from system properties, which the launcher sets before anything touches this
 * class: neon.host.dist = client | dedicated_server (default dedicated_server) and
 * neon.host.production = true | false (default false, a development run).
 */
package net.neoforged.fml.loading;

import java.util.Locale;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static final Dist dist =
            Dist.valueOf(System.getProperty("neon.host.dist", "dedicated_server").toUpperCase(Locale.ROOT));
    public static final boolean production = Boolean.getBoolean("neon.host.production");

    private FMLEnvironment() {}
}
