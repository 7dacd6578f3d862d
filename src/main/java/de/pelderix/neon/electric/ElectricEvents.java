/*
 * Registers an energy capability on lightbox blocks; each query gets a PartEnergy view that
 * forwards to the energy buffer of the sign's controller. Because the buffer is looked up on every
 * call, every lightbox block of one sign feeds the same buffer. The view also never holds a buffer
 * reference that outlives a controller change or unload.
 */
package de.pelderix.neon.electric;

import de.pelderix.neon.sign.SignPlane;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Exposes the sign's shared energy buffer on lightbox blocks.
 */
@EventBusSubscriber(modid = "neon", bus = EventBusSubscriber.Bus.MOD)
public final class ElectricEvents {
    private ElectricEvents() {}

    @SubscribeEvent
    public static void capabilities(RegisterCapabilitiesEvent event) {
        // The position is copied with immutable(), so the view keeps it even if the caller's
        // position object is mutable and reused.
        event.registerBlock(Capabilities.EnergyStorage.BLOCK,
                (level, pos, state, be, side) -> new PartEnergy(level, pos.immutable()),
                ElectricContent.LIGHTBOX.get());
    }

    /* Resolves the sign's buffer on every call; receive-only, and empty while the position's
     * chunk is not loaded. */
    private record PartEnergy(Level level, BlockPos pos) implements IEnergyStorage {
        private IEnergyStorage buffer() {
            // Checked first, so an unloaded position reports 0 and accepts nothing instead of
            // resolving the controller.
            if (!level.hasChunkAt(pos)) {
                return null;
            }
            return SignPlane.controllerOf(level, pos)
                    .filter(ElectricSignBlockEntity.class::isInstance)
                    .map(be -> ((ElectricSignBlockEntity) be).energy())
                    .orElse(null);
        }

        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            IEnergyStorage b = buffer();
            // Returns how much the shared buffer accepted, or 0 when no electric controller is
            // found.
            return b == null ? 0 : b.receiveEnergy(amount, simulate);
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            // Extraction is always refused, matching canExtract(). canReceive() still reports true
            // when no buffer exists, and receiveEnergy then accepts 0.
            return 0;
        }

        @Override
        public int getEnergyStored() {
            IEnergyStorage b = buffer();
            return b == null ? 0 : b.getEnergyStored();
        }

        @Override
        public int getMaxEnergyStored() {
            IEnergyStorage b = buffer();
            return b == null ? 0 : b.getMaxEnergyStored();
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
