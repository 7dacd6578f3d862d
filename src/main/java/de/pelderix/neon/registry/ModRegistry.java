/*
 * Central registration point for the mod, all under the "neon" namespace. It holds the deferred
 * registers the subsystems fill, a condition codec for config-gated data, and a creative tab. It
 * also keeps a map from item id to owning subsystem, which decides whether an item is enabled.
 * register first initializes every subsystem's content and then attaches each register to the mod
 * event bus.
 */
package de.pelderix.neon.registry;

import com.mojang.serialization.MapCodec;

import de.pelderix.neon.config.ConfigCondition;
import de.pelderix.neon.electric.ElectricContent;
import de.pelderix.neon.emblem.EmblemContent;
import de.pelderix.neon.era.EraContent;
import de.pelderix.neon.neon.NeonContent;
import de.pelderix.neon.sign.SignContent;
import de.pelderix.neon.workshop.WorkshopContent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * All DeferredRegisters plus the subsystems' content, the creative tab
 * and the config-condition registration.
 */
public final class ModRegistry {
    private ModRegistry() {}

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("neon");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("neon");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "neon");
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "neon");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "neon");
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "neon");
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "neon");
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "neon");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "neon");

    /**
     * The condition codec is registered under the path "config", so data files can refer to it as
     * neon:config.
     */
    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "neon");
    public static final DeferredHolder<MapCodec<? extends ICondition>, MapCodec<ConfigCondition>> CONFIG_CONDITION =
            CONDITIONS.register("config", () -> ConfigCondition.CODEC);

    // --- item → subsystem ownership -----------------------------------
    // Which system gates each item; an item belongs to at most one.

    private static final Map<ResourceLocation, NeonSystem> OWNERS = new LinkedHashMap<>();

    /**
     * putIfAbsent returns the earlier owner: registering the same item twice with the same system
     * passes, but two different systems throw at startup.
     */
    public static <T extends Item> DeferredItem<T> owned(NeonSystem system, DeferredItem<T> item) {
        NeonSystem before = OWNERS.putIfAbsent(item.getId(), system);
        if (before != null && before != system) {
            throw new IllegalStateException(item.getId() + " is in " + before + " and " + system);
        }
        return item;
    }

    /**
     * The lookup goes by the item's registry key, so any item never passed to owned, including
     * those of other mods, gives empty.
     */
    public static Optional<NeonSystem> systemOf(Item item) {
        return Optional.ofNullable(OWNERS.get(BuiltInRegistries.ITEM.getKey(item)));
    }

    public static boolean enabled(Item item) {
        // Items without an owner count as enabled, so only owned items can ever be switched off.
        return systemOf(item).map(NeonSystem::enabled).orElse(true);
    }

    /**
     * The tab uses this mod's ITEMS register only, and filters when the tab contents are built, so
     * a toggle is applied the next time the tab is rebuilt.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("neon",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.neon"))
                    .icon(() -> Items.GLOWSTONE.getDefaultInstance())
                    // items of a disabled system stay out of the tab
                    .displayItems((params, out) -> ITEMS.getEntries().forEach(i -> {
                        if (enabled(i.get())) out.accept(i.get());
                    }))
                    .build());

    /** Initializes all subsystems' content and wires every register
     *  into the mod bus. */
    public static void register(IEventBus modBus) {
        // Every content class is initialized before any register is attached, so the entries they
        // add are in place when the bus fires registration.
        SignContent.init();
        EmblemContent.init();
        NeonContent.init();
        EraContent.init();
        ElectricContent.init();
        WorkshopContent.init();
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        DATA_COMPONENTS.register(modBus);
        MENUS.register(modBus);
        SOUNDS.register(modBus);
        RECIPE_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        TABS.register(modBus);
        CONDITIONS.register(modBus);
        // Sound events live in NeonSounds' own register, which is attached separately from
        // ModRegistry.SOUNDS.
        NeonSounds.register(modBus);
    }
}
