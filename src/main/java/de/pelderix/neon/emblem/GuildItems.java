/*
 * Defines the emblem system's item classes: a plain item, a gilder's book and a block item. The
 * book loses one use each time it is left behind by a crafting recipe. The block item reads the
 * block state stored on the stack to pick a name for its finish and, for copper, to add the
 * oxidation stage and waxed marker to the tooltip. finishKey and stageKey build the translation
 * keys these use.
 */
package de.pelderix.neon.emblem;

import de.pelderix.neon.logic.EmblemAging;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.Block;

/** Item classes for the emblem items. */
public final class GuildItems {

	private GuildItems() {}

	/** Translation key of a block item with the given finish. */
	public static String finishKey(String path, EmblemFinish finish) { return "block.neon." + path + "." + finish.getSerializedName(); }

	public static final String WAXED = "tooltip.neon.copper.waxed";

	/**
	 * For example, stage 2 gives "tooltip.neon.copper.2".
	 */
	public static String stageKey(int stage) { return "tooltip.neon.copper." + stage; }

	public static class GuildItem extends Item {
		public GuildItem(Properties properties, String path) {
			super(properties);
		}
	}

	public static final class GildersBook extends GuildItem {
		/** Number of uses before the book is used up. */
		public static final int USES = 64;

		public GildersBook(Properties properties, String path) {
			// Durability 64 makes 64 the book's maximum damage, which getCraftingRemainingItem
			// compares against.
			super(properties.durability(USES), path);
		}

		@Override public boolean hasCraftingRemainingItem(ItemStack stack) { return true; }

		/** Returns the book worn by one use, or nothing once it is used up. */
		@Override
		public ItemStack getCraftingRemainingItem(ItemStack stack) {
			// At damage 62 the worn value is 63, so a copy with damage 63 is returned. At damage
			// 63 the worn value reaches 64 and nothing remains, which gives exactly 64 uses. The
			// copy always has a count of 1.
			int worn = stack.getDamageValue() + 1;
			if (worn >= stack.getMaxDamage()) return ItemStack.EMPTY;
			ItemStack out = stack.copyWithCount(1);
			out.setDamageValue(worn);
			return out;
		}
	}

	public static final class GuildBlockItem extends BlockItem {

		/**
		 * Used to build the translation key. Path "emblem" with the GILDED finish gives
		 * "block.neon.emblem.gilded".
		 */
		private final String path;
		/** Whether the item's name and tooltip depend on the finish in its block state. */
		private final boolean finishes;

		public GuildBlockItem(Block block, Properties properties, String path, boolean finishes) {
			super(block, properties);
			this.path = path;
			this.finishes = finishes;
		}

		/** The block state properties stored on the stack. */
		private Map<String, String> state(ItemStack stack) {
			// A stack with no stored block state yields an empty map, so every lookup falls back
			// to its default.
			return stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY)
					.properties();
		}

		/** Names the item by the finish stored in its block state. */
		@Override
		public Component getName(ItemStack stack) {
			if (!this.finishes) return super.getName(stack);
			// A missing finish reads as iron. A value that matches no finish falls through to the
			// default item name.
			String finish = this.state(stack).getOrDefault(ReliefBlock.FINISH.getName(), EmblemFinish.IRON.getSerializedName());
			for (EmblemFinish f : EmblemFinish.values()) {
				if (f.getSerializedName().equals(finish)) return Component.translatable(finishKey(this.path, f));
			}
			return super.getName(stack);
		}

		@Override
		public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
			// copper shows its oxidation stage and whether it is waxed
			if (this.finishes && EmblemFinish.COPPER.getSerializedName().equals(this.state(stack).get(ReliefBlock.FINISH.getName()))) {
				int stage = 0;
				// A missing or non-numeric oxidation reads as 0, and the stage shown is clamped to
				// 0 to 3.
				try { stage = Integer.parseInt(this.state(stack).getOrDefault(ReliefBlock.OXIDATION.getName(), "0")); }
				catch (NumberFormatException ignored) {}
				lines.add(Component.translatable(stageKey(Math.max(0, Math.min(EmblemAging.OXIDIZED, stage))))
						.withStyle(ChatFormatting.DARK_AQUA));
				// The waxed line appears only when the stored value is exactly "true".
				if ("true".equals(this.state(stack).get(ReliefBlock.WAXED.getName())))
					lines.add(Component.translatable(WAXED).withStyle(ChatFormatting.GOLD));
			}
		}
	}
}
