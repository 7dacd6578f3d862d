/*
 * Stand-in for Jade's start and look-up: load builds every @WailaPlugin class (those whose named
 * mod is loaded) and calls its common registration, and on the client its client registration.
 * tooltip does one look-up at a block as Jade does: the server providers fill the data tag on the
 * server's level, then the client components build the lines from it on the client's level.
 */
package snownee.jade;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.impl.BlockAccessorImpl;
import snownee.jade.impl.Tooltip;
import snownee.jade.impl.WailaClientRegistration;
import snownee.jade.impl.WailaCommonRegistration;

public final class Jade {
    private Jade() {}

    public static void load(List<Class<?>> plugins) {
        for (Class<?> c : plugins) {
            String needs = c.getAnnotation(WailaPlugin.class).value();
            if (!needs.isEmpty() && !ModList.get().isLoaded(needs)) continue;
            IWailaPlugin plugin;
            try {
                plugin = (IWailaPlugin) c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("Jade could not build the plugin " + c.getName(), e);
            }
            plugin.register(WailaCommonRegistration.instance());
            if (FMLEnvironment.dist.isClient()) plugin.registerClient(WailaClientRegistration.instance());
        }
    }

    /** The tooltip lines for the block at pos: data from the server's level, lines on the client's. */
    public static List<Component> tooltip(Level server, Level client, BlockPos pos) {
        CompoundTag data = new CompoundTag();
        BlockAccessor onServer = accessor(server, pos);
        for (IServerDataProvider<BlockAccessor> provider : WailaCommonRegistration.instance()
                .getBlockNBTProviders(server.getBlockState(pos).getBlock(), server.getBlockEntity(pos))) {
            provider.appendServerData(data, onServer);
        }
        BlockAccessor onClient = accessor(client, pos);
        onClient.getServerData().merge(data);
        Tooltip tooltip = new Tooltip();
        for (IBlockComponentProvider provider : WailaClientRegistration.instance().getBlockProviders(client.getBlockState(pos).getBlock())) {
            provider.appendTooltip(tooltip, onClient, new IPluginConfig() {});
        }
        return tooltip.lines();
    }

    private static BlockAccessor accessor(Level level, BlockPos pos) {
        return new BlockAccessorImpl.Builder().level(level).blockState(level.getBlockState(pos))
                .blockEntity(() -> level.getBlockEntity(pos))
                .hit(new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false))
                .serverConnected(true).build();
    }
}
