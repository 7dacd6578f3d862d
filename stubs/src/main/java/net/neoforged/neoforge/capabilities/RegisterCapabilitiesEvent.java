/*
 * Stand-in for NeoForge's RegisterCapabilitiesEvent: the mod-bus event in which mods attach
 * capability providers to blocks and block entity types; each registration goes straight onto
 * the capability.
 */
package net.neoforged.neoforge.capabilities;

import java.util.Arrays;
import java.util.HashSet;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public RegisterCapabilitiesEvent() {}

    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        if (blocks.length == 0) throw new IllegalArgumentException("Must register at least one block for " + capability.name());
        capability.addBlocks(new HashSet<>(Arrays.asList(blocks)), provider);
    }

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        capability.addBlockEntity(blockEntityType, provider);
    }
}
