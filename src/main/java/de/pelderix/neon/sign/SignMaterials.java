/*
 * Keeps every signboard material registered so far in registration order, each paired with its
 * deferred Block and BlockItem, and answers lookups over that list. Static fields such as OAK call
 * register while the class initialises. Each register call builds the shared block properties,
 * queues the Block and item in ModRegistry's deferred registers and then appends a Board. The
 * queries only read the list, and blocks() additionally needs the deferred blocks to have been
 * created.
 */
package de.pelderix.neon.sign;

import de.pelderix.neon.Neon;
import de.pelderix.neon.registry.ModRegistry;
import de.pelderix.neon.registry.NeonSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * All Signboard materials.
 *
 * <p>To add a material: append a {@code register} call. Each one yields the Block and its BlockItem.
 */
public final class SignMaterials {
	/**
	 * Static holder only, so it is never instantiated.
	 */
	private SignMaterials() {}

	/** A registered material with its Block and BlockItem. */
	public record Board(SignMaterial material,
			DeferredBlock<SignboardBlock> block,
			DeferredItem<BlockItem> item) {}

	/**
	 * Shared, insertion-ordered registry of boards. It is written only by register and exposed
	 * read-only by all().
	 */
	private static final List<Board> BOARDS = new ArrayList<>();

	// === Materials ===========================================================

	public static final Board OAK = register(new SignMaterial(
		"oak", "Oak",
		NeonSystem.SIGNS, Neon.id("block/material/board_oak"),
		Neon.id("block/material/trim_painted"),
		MapColor.WOOD, SoundType.WOOD,
		() -> Items.OAK_PLANKS,
		0x9F844D, true, BlockTags.MINEABLE_WITH_AXE));

	// === Registration machinery ====================================================

	/** Register a material: Block + BlockItem + Neon ownership. */
	public static synchronized Board register(SignMaterial material) {
		// Uses the SignboardBlock constructor as the factory for materials that need no custom
		// block class.
		return register(material, SignboardBlock::new);
	}

	/**
	 * Register a material with a caller-chosen block class.
	 *
	 * @throws IllegalArgumentException if a material of the same name is already registered
	 */
	public static synchronized Board register(
			SignMaterial material,
			BiFunction<SignMaterial, BlockBehaviour.Properties, ? extends SignboardBlock> block) {
		// Linear scan by material name, done before anything is queued. A rejected material
		// therefore leaves both deferred registers and BOARDS untouched.
		if (BOARDS.stream().anyMatch(b -> b.material().name().equals(material.name())))
			throw new IllegalArgumentException("a Signboard material named " + material.name() + " exists already");

		// Every signboard shares these settings: bass note-block sound, strength 1.0 and
		// noOcclusion. PushReaction.BLOCK means pistons cannot push it.
		BlockBehaviour.Properties props = BlockBehaviour.Properties.of()
			.mapColor(material.mapColor())
			.sound(material.sound())
			.instrument(NoteBlockInstrument.BASS)
			.strength(1.0F)
			.noOcclusion()
			.pushReaction(PushReaction.BLOCK);
		// Only wood-like materials gain ignitedByLava; for example OAK passes true here.
		if (material.flammable()) props = props.ignitedByLava();

		// The lambda below needs an effectively final variable, and props may have been reassigned
		// on the line above.
		BlockBehaviour.Properties finalProps = props;

		// The supplier runs later, when the deferred register creates the block.
		DeferredBlock<SignboardBlock> registered = ModRegistry.BLOCKS.register(material.blockName(),
			() -> block.apply(material, finalProps));
		// The BlockItem is registered under the block's name with default item properties and is
		// tagged with the material's system through ModRegistry.owned.
		DeferredItem<BlockItem> item = ModRegistry.owned(material.system(), ModRegistry.ITEMS.registerSimpleBlockItem(registered, new Item.Properties()));

		// The Board is added only after both registrations have been queued, so a failure above
		// never leaves a half-registered entry in the list.
		var board = new Board(material, registered, item);
		BOARDS.add(board);
		return board;
	}

	// === Queries ================================================================

	public static List<Board> all() { return Collections.unmodifiableList(BOARDS); }

	/**
	 * Returns a new unmodifiable snapshot on each call, comparing systems by reference.
	 */
	public static List<Board> of(NeonSystem system) {
		return BOARDS.stream().filter(b -> b.material().system() == system).toList();
	}

	/** Backing lookup — {@code neon:oak} → the oak signboard. */
	public static Optional<Board> byBacking(String backing) {
		// Material names are unique, so backing IDs are unique too and at most one board matches.
		// An unknown ID, or null, yields an empty Optional.
		return BOARDS.stream()
			.filter(b -> b.material().backingId().equals(backing))
			.findFirst();
	}

	/** All signboard Blocks in registration order. */
	static Block[] blocks() {
		// Resolves each deferred block, so it requires block registration to have already run.
		// Each call returns a fresh array in registration order.
		return BOARDS.stream().map(b -> b.block().get()).toArray(Block[]::new);
	}
}
