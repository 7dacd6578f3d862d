/*
 * Owns one dynamic atlas texture and the map from item-and-look keys to tiles in it. tile()
 * answers from the map or builds a new tile: read the item's face through ItemSprites, recolour it
 * with the look's ramp, write it into its cell, upload that cell and compute its relief spans. The
 * cache is created on the first get() and registers its texture under LOCATION. Builds are limited
 * per frame, so newFrame must run each frame for new tiles to keep appearing; clearAll empties the
 * atlas.
 */
package de.pelderix.neon.client.gilding;

import com.mojang.blaze3d.platform.NativeImage;

import de.pelderix.neon.Neon;
import de.pelderix.neon.emblem.EmblemFinish;
import de.pelderix.neon.logic.EmblemRamps;
import de.pelderix.neon.logic.GildingRamp;
import de.pelderix.neon.logic.ReliefMesh;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The gilding atlas: every stack + finish look the client has met owns one tile of a 1024²
 * dynamic texture. Tiles are handed out in row-major order; when the atlas is full, everything
 * is cleared and allocation starts again.
 *
 * A tile holds the item's sprite, recoloured through the finish ramp of its look, and the
 * `ReliefMesh` spans of its opaque pixels.
 */
public final class GildingCache {

	/** The atlas edge in pixels. */
	public static final int ATLAS = 1024;
	/** One tile: 16 px plus a 1 px border on each side. */
	public static final int CELL = 18;
	/** Tiles per row. */
	public static final int PER_ROW = ATLAS / CELL;
	/** Tiles per atlas — the clear trigger. */
	public static final int TILES = PER_ROW * PER_ROW;
	/** The texture's resource location — the relief pass draws through it. */
	public static final ResourceLocation LOCATION = Neon.id("dynamic/gilding");

	/** Max tile builds per frame. */
	static final int PER_FRAME = 8;

	/**
	 * Held statically so every renderer shares one atlas.
	 */
	private static @Nullable GildingCache instance;

	/** A tile's atlas position and relief spans; `empty` tiles draw nothing. */
	public record Tile(int x, int y, java.util.List<ReliefMesh.Span> spans, boolean empty) {}

	/** Item id, hash of item and components, and finish look. */
	record Key(ResourceLocation item, int components, int look) {}

	private final DynamicTexture texture;
	private final Map<Key, Tile> tiles = new HashMap<>();
	/**
	 * Index of the next free cell; it only grows until a clear resets it to 0.
	 */
	private int next;
	/**
	 * Builds since the last newFrame, compared against PER_FRAME.
	 */
	private int builtThisFrame;

	private GildingCache() {
		// The third argument asks for a zero-filled image, so unused cells start transparent.
		this.texture = new DynamicTexture(ATLAS, ATLAS, true);
		Minecraft.getInstance().getTextureManager().register(LOCATION, this.texture);
	}

	/** @return the lazily created client singleton */
	public static GildingCache get() {
		if (instance == null) {
			instance = new GildingCache();
		}
		return instance;
	}

	/** Drops every tile and clears the texture, if the cache exists. */
	public static void clearAll() {
		if (instance != null) {
			instance.clear();
		}
	}

	/** Resets the per-frame build budget. */
	public static void newFrame() {
		if (instance != null) {
			instance.builtThisFrame = 0;
		}
	}

	/** @return the dynamic texture's id */
	public ResourceLocation location() {
		return LOCATION;
	}

	/** @return the tile count */
	public int size() {
		return this.tiles.size();
	}

	void clear() {
		this.tiles.clear();
		this.next = 0;
		final NativeImage pixels = this.texture.getPixels();
		if (pixels != null) {
			// Zero fills every pixel, including borders, with fully transparent black.
			pixels.fillRect(0, 0, ATLAS, ATLAS, 0);
			this.texture.upload();
		}
	}

	/**
	 * The tile of one stack + finish look — at once when known, else built if the frame's
	 * budget of `PER_FRAME` builds allows, else null.
	 *
	 * @param stack the item shown
	 * @param look  an `EmblemFinish.look` value
	 * @return the tile, or null while its build waits for the frame's budget
	 */
	public @Nullable Tile tile(final ItemStack stack, final int look) {
		final Key key = key(stack, look);
		Tile tile = this.tiles.get(key);
		if (tile != null) {
			return tile;
		}
		// With the budget spent the caller gets null and asks again in a later frame.
		if (this.builtThisFrame >= PER_FRAME) {
			return null;
		}
		// The budget counts every build, including those that end in an empty tile.
		this.builtThisFrame++;
		// Example: PER_ROW is 1024 / 18 = 56, so TILES is 3136; once all 3136 cells are used, the
		// next new key clears the atlas and restarts at cell 0.
		if (this.next >= TILES) {
			this.clear();
		}
		// Failed reads are stored as empty tiles too, so they are not retried until the next
		// clear.
		tile = this.build(stack, look, this.next++);
		this.tiles.put(key, tile);
		return tile;
	}

	private Tile build(final ItemStack stack, final int look, final int index) {
		// Example: index 57 is row 1, column 1, giving tx = ty = 19; the +1 skips the cell's
		// border pixel.
		final int tx = (index % PER_ROW) * CELL + 1;
		final int ty = (index / PER_ROW) * CELL + 1;
		final int[] picture = ItemSprites.read(stack);
		if (picture == null) {
			// An unreadable item still uses up its cell index.
			return new Tile(tx, ty, java.util.List.of(), true);
		}
		final EmblemFinish finish = EmblemFinish.ofLook(look);
		final int[] ramp = EmblemRamps.ramp(finish.logic(), EmblemFinish.oxidationOfLook(look));
		final int[] relief = GildingRamp.apply(picture, ItemSprites.SIZE, ItemSprites.SIZE, ramp);
		final NativeImage pixels = this.texture.getPixels();
		if (pixels == null) {
			return new Tile(tx, ty, java.util.List.of(), true);
		}
		for (int y = 0; y < ItemSprites.SIZE; y++) {
			for (int x = 0; x < ItemSprites.SIZE; x++) {
				// Pixels pass through the same GildingRamp.abgrToArgb that ItemSprites applies
				// when reading sprites.
				pixels.setPixelRGBA(tx + x, ty + y, GildingRamp.abgrToArgb(relief[y * ItemSprites.SIZE + x]));
			}
		}
		// Upload only the new tile's region.
		this.texture.bind();
		pixels.upload(0, tx, ty, tx, ty, ItemSprites.SIZE, ItemSprites.SIZE, false, false);
		// The mask marks opaque pixels; a tile with none is flagged empty and the renderer skips
		// it.
		final boolean[] mask = ReliefMesh.mask(relief);
		boolean any = false;
		for (final boolean b : mask) {
			any |= b;
		}
		return new Tile(tx, ty, ReliefMesh.spans(mask, ItemSprites.SIZE, ItemSprites.SIZE), !any);
	}

	static Key key(final ItemStack stack, final int look) {
		return new Key(BuiltInRegistries.ITEM.getKey(stack.getItem()),
				ItemStack.hashItemAndComponents(stack), look);
	}
}
