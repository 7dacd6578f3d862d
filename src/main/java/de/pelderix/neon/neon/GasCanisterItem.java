/*
 * Defines a canister item that holds at most one fill gas, fixed per item instance, with a null
 * gas marking the empty canister. The static gasOf reads the gas from any stack, and the tooltip
 * picks one of two translation keys depending on whether a gas is set.
 */
package de.pelderix.neon.neon;

import de.pelderix.neon.logic.NeonBill;
import de.pelderix.neon.logic.NeonColors;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A canister of fill gas, one item per gas. {@code gas == null} is the <em>empty</em> canister, which the
 * Gas Condenser fills and the Neon Bench hands back after bending.
 */
public class GasCanisterItem extends Item {

    /** {@code null} for the empty canister. */
    @Nullable
    private final NeonColors.Gas gas;

    public GasCanisterItem(@Nullable NeonColors.Gas gas, Properties properties) {
        super(properties);
        this.gas = gas;
    }

    /** The gas this canister holds, or {@code null} if empty. */
    @Nullable
    public NeonColors.Gas gas() {
        return gas;
    }

    /** The gas in {@code stack}, or {@code null} for an empty canister or any other item. */
    @Nullable
    public static NeonColors.Gas gasOf(ItemStack stack) {
        // Any stack whose item is not a canister, including the empty stack, yields null just as
        // the empty canister does, so callers cannot tell those cases apart from this result
        // alone.
        return stack.getItem() instanceof GasCanisterItem c ? c.gas : null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        if (gas == null) {
            lines.add(Component.translatable("item.neon.gas_canister.tooltip").withStyle(ChatFormatting.GRAY));
        } else {
            lines.add(Component.translatable("item.neon.gas_canister.filled", NeonBill.TUBES_PER_CANISTER)
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
