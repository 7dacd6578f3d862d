/* Stand-in for NeoForge's IMenuTypeExtension: makes a menu type whose client side is built from extra data. */
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory, FeatureFlagSet.of(FeatureFlags.VANILLA));
    }
}
