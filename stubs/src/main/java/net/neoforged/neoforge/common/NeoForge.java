/*
 * Stand-in for NeoForge's NeoForge class: holds the game bus, a real event bus from BusBuilder
 * that refuses mod-bus events (IModBusEvent) both when a listener is added and when one is posted.
 * Unlike the real one it starts live, so the host need not start it.
 */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(eventType -> {
                if (IModBusEvent.class.isAssignableFrom(eventType)) {
                    throw new IllegalArgumentException("Mod bus event " + eventType.getName()
                            + " cannot be used on the game bus (NeoForge.EVENT_BUS)");
                }
            })
            .checkTypesOnDispatch()
            .build();

    private NeoForge() {}
}
