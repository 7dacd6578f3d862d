/*
 * Stand-in for FML's IModBusEvent: marks events that are posted on a mod's own bus. The game bus
 * (NeoForge.EVENT_BUS) refuses listeners for, and posts of, these events.
 */
package net.neoforged.fml.event;

public interface IModBusEvent {
}
