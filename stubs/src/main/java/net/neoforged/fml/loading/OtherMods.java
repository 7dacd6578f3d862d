/*
 * The stand-in host's "when loaded" steps for the other mods that neon.host.mods counts as loaded:
 * each such mod's stand-in does its part at the loader's steps. Before the registry events: Create's
 * display target registry and Display Link, Patchouli's guide book item and book component,
 * Plantations' neon sign. After setup: the plug-ins found by their annotations (Jade). Once a client
 * has joined: JEI's start. The server's data: the other mods' packs (Plantations' data, KubeJS's
 * data folder and the tags its server scripts add), and Patchouli's book loading.
 */
package net.neoforged.fml.loading;

import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlock;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;

import dev.latvian.mods.kubejs.server.ServerScriptManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.library.startup.JeiStarter;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import snownee.jade.Jade;

import vazkii.patchouli.common.book.BookRegistry;

final class OtherMods {
    private OtherMods() {}

    private static boolean loaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /** Before the registry events: the other mods' own registries and content. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void register() {
        if (loaded("create")) {
            ((WritableRegistry) BuiltInRegistries.REGISTRY).register(CreateRegistries.DISPLAY_TARGET,
                    new MappedRegistry<>(CreateRegistries.DISPLAY_TARGET));
            Block link = Registry.register(BuiltInRegistries.BLOCK, id("create", "display_link"),
                    new DisplayLinkBlock(BlockBehaviour.Properties.of()));
            DisplayLinkBlock.TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("create", "display_link"),
                    new BlockEntityType<>((pos, state) -> new DisplayLinkBlockEntity(DisplayLinkBlock.TYPE, pos, state), Set.of(link), null));
        }
        if (loaded("patchouli")) {
            Registry.register(BuiltInRegistries.ITEM, id("patchouli", "guide_book"), new Item(new Item.Properties()));
            Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id("patchouli", "book"), BookRegistry.BOOK);
            NeoForge.EVENT_BUS.addListener(AddReloadListenerEvent.class, e -> e.addListener(BookRegistry.INSTANCE));
        }
        if (loaded("plantations")) {
            Registry.register(BuiltInRegistries.BLOCK, id("plantations", "neon_sign"), new Block(BlockBehaviour.Properties.of()));
        }
    }

    /** After setup: the plug-ins the other mods find by their annotations in the loaded mods' classes. */
    static void plugins() {
        if (loaded("jade")) Jade.load(annotated(snownee.jade.api.WailaPlugin.class));
    }

    /** Once a client has joined its world: JEI starts with the plug-ins it finds. */
    static void joined() {
        if (loaded("jei")) JeiStarter.start(annotated(mezz.jei.api.JeiPlugin.class));
    }

    /** The other mods' data packs the server loads after the mods' own. */
    static List<PackResources> packs(PackType type) {
        List<PackResources> out = new ArrayList<>();
        if (type != PackType.SERVER_DATA) return out;
        if (loaded("plantations")) out.add(new PathPackResources(standInRoot("plantations")));
        if (loaded("kubejs")) out.addAll(ServerScriptManager.reload(FMLPaths.GAMEDIR.get().resolve("kubejs")));
        return out;
    }

    /** The classes of the loaded mods that carry the annotation. */
    private static List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        return ModLoading.classes().stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
    }

    /** The folder a stand-in's own files sit in: stubs/src/main/resources/<mod id>. */
    private static Path standInRoot(String modId) {
        URL url = OtherMods.class.getResource("/" + modId + "/data");
        if (url == null) throw new IllegalStateException("the " + modId + " stand-in ships no data");
        try {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    // opened before
                }
            }
            return Path.of(uri).getParent();
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ResourceLocation id(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }
}
