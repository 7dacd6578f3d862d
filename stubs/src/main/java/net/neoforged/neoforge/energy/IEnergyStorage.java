/* Stand-in for NeoForge's IEnergyStorage: something that stores Forge Energy (FE) and moves it in and out. */
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Adds up to {@code toReceive} FE; returns how much was (or, simulated, would be) accepted. */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Removes up to {@code toExtract} FE; returns how much was (or, simulated, would be) removed. */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
