/*
 * Registers the sign system's block entity type and two items with the mod registries, and wires
 * up its event listeners. It also builds the info pages that describe each board, the stencil and
 * the sign key, using translation keys. On server stop, it resets the sign census and the font
 * state so nothing carries over to the next server.
 */
package de.pelderix.neon.sign;

import de.pelderix.neon.compat.NeonInfo;
import de.pelderix.neon.design.DesignComponents;
import de.pelderix.neon.design.SignFont;
import de.pelderix.neon.design.SignKeyItem;
import de.pelderix.neon.design.SignPermissions;
import de.pelderix.neon.design.StencilItem;
import de.pelderix.neon.registry.ModRegistry;
import de.pelderix.neon.registry.NeonSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * The sign system's registry content, listener setup, info pages and server-stop teardown.
 */
public final class SignContent {
	private SignContent() {}

	/** Initialises the design components and registers the sign listeners on the game event bus. */
	public static void init() {
		// The design components are initialised before the permission-node and reload listeners
		// are added to the NeoForge event bus.
		DesignComponents.init();
		NeoForge.EVENT_BUS.addListener(SignPermissions::onGatherNodes);
		NeoForge.EVENT_BUS.addListener(SignFont::onAddReloadListeners);
	}

	/** The oak signboard. */
	public static final SignMaterials.Board OAK_SIGNBOARD = SignMaterials.OAK;

	/**
	 * The controller type is valid on every block returned by SignMaterials.blocks(); build(null)
	 * supplies no data-fixer type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SignControllerBlockEntity>> CONTROLLER =
			ModRegistry.BLOCK_ENTITIES.register("sign_controller", () ->
					BlockEntityType.Builder
							.of(SignControllerBlockEntity::new, SignMaterials.blocks()).build(null));

	/**
	 * Both items stack to 16 and are registered through ModRegistry.owned under NeonSystem.SIGNS.
	 */
	public static final DeferredItem<StencilItem> STENCIL = ModRegistry.owned(NeonSystem.SIGNS,
			ModRegistry.ITEMS.register("stencil", () -> new StencilItem(new Item.Properties().stacksTo(16))));

	public static final DeferredItem<SignKeyItem> SIGN_KEY = ModRegistry.owned(NeonSystem.SIGNS,
			ModRegistry.ITEMS.register("sign_key", () -> new SignKeyItem(new Item.Properties().stacksTo(16))));

	/** The sign system's info pages: one per board, then the stencil and the sign key. */
	public static List<NeonInfo.Page> infoPages() {
		// Board pages come first, in the order SignMaterials.of returns them, followed by the
		// stencil page and then the sign key page.
		List<NeonInfo.Page> pages = new ArrayList<>();
		SignMaterials.of(NeonSystem.SIGNS).forEach(b -> pages.add(boardPage(b)));
		pages.add(new NeonInfo.Page(List.of(STENCIL.get()),
				List.of("jei.neon.stencil.0", "jei.neon.stencil.1")));
		pages.add(new NeonInfo.Page(List.of(SIGN_KEY.get()),
				List.of("jei.neon.sign_key.0", "jei.neon.sign_key.1")));
		return pages;
	}

	/** One board's info page. */
	public static NeonInfo.Page boardPage(SignMaterials.Board b) {
		// Every board uses the same two translation keys; only the item shown on the page differs.
		return new NeonInfo.Page(List.of(b.item().get()),
				List.of("jei.neon.signboard.0", "jei.neon.signboard.1"));
	}

	/** Clears the sign census and the sign font state. */
	public static void onServerStopping() {
		// Both registries are static, so they are cleared here so that a later server in the same
		// process starts with no controllers or font state from the previous one.
		SignCensus.clear();
		SignFont.clear();
	}
}
