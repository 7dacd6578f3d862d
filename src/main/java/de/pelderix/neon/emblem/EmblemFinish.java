/*
 * Maps each finish to a GildingRamp.Finish and to a single texture index, the look. The look puts
 * copper's four oxidation stages into slots 2 to 5. look goes from finish and oxidation to an
 * index. ofLook and oxidationOfLook reverse it, and suffix and textureName build name pieces from
 * an index.
 */
package de.pelderix.neon.emblem;

import de.pelderix.neon.Neon;
import de.pelderix.neon.logic.EmblemAging;
import de.pelderix.neon.logic.GildingRamp;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

/** The finish of an emblem. Looks index the textures: 0 iron, 1 gilded, 2..5 copper by oxidation,
 * 6 painted. */
public enum EmblemFinish implements StringRepresentable {
	IRON(GildingRamp.Finish.IRON),
	GILDED(GildingRamp.Finish.GILDED),
	COPPER(GildingRamp.Finish.COPPER),
	PAINTED(GildingRamp.Finish.PAINTED);

	private final GildingRamp.Finish logic;

	/** Number of distinct looks. */
	public static final int LOOKS = 7;
	public static final ResourceLocation LOOK = Neon.id("look");

	EmblemFinish(GildingRamp.Finish logic) {this.logic = logic;}

	public GildingRamp.Finish logic() { return this.logic; }

	@Override
	public String getSerializedName() { return this.name().toLowerCase(Locale.ROOT); }

	// ---- texture axis ----------

	public int look(int oxidation) {
		return switch (this) {
			case IRON -> 0;
			case GILDED -> 1;
			// Oxidation is clamped to 0 to 3. Oxidation 5 gives look 5, and -1 gives look 2.
			case COPPER -> 2 + Math.max(0, Math.min(EmblemAging.OXIDIZED, oxidation));
			case PAINTED -> 6;
		};
	}

	public static EmblemFinish ofLook(int look) {
		// Any index other than 0, 1 or 6 counts as copper, including out-of-range values such as
		// 7.
		return look == 0 ? IRON : look == 1 ? GILDED : look == 6 ? PAINTED : COPPER;
	}

	/**
	 * Looks outside copper's slots report oxidation 0.
	 */
	public static int oxidationOfLook(int look) { return look >= 2 && look <= 5 ? look - 2 : 0; }

	/** Name suffix for a look: empty for iron, {@code _copper_<n>} for copper, otherwise
	 * {@code _<finish>}. */
	public static String suffix(int look) {
		EmblemFinish f = ofLook(look);
		// For example, look 4 gives "_copper_2", look 1 gives "_gilded" and look 0 gives "".
		return f == IRON ? "" : f == COPPER ? "_copper_" + oxidationOfLook(look) : "_" + f.getSerializedName();
	}

	/** The texture name for a look: {@code copper_<n>} for copper, otherwise the finish name. */
	public static String textureName(int look) {
		EmblemFinish f = ofLook(look);
		// For example, look 3 gives "copper_1" and look 0 gives "iron".
		return f == COPPER ? "copper_" + oxidationOfLook(look) : f.getSerializedName();
	}
}
