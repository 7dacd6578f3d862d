/* Stand-in for Minecraft's DisplayInfo: how an advancement shows (icon, title, description, background, frame, flags). */
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import java.util.Optional;

/**
 * Keeps no x and y position, unlike the game's DisplayInfo, which stores a layout location set
 * through setLocation.
 */
public class DisplayInfo {
    /** The icon as {"id": item, "count": n}. */
    private static final Codec<ItemStack> ICON_CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
    ).apply(i, ItemStack::new));

    public static final Codec<DisplayInfo> CODEC = RecordCodecBuilder.create(i -> i.group(
            ICON_CODEC.fieldOf("icon").forGetter(DisplayInfo::getIcon),
            ComponentSerialization.CODEC.fieldOf("title").forGetter(DisplayInfo::getTitle),
            ComponentSerialization.CODEC.fieldOf("description").forGetter(DisplayInfo::getDescription),
            ResourceLocation.CODEC.optionalFieldOf("background").forGetter(DisplayInfo::getBackground),
            AdvancementType.CODEC.optionalFieldOf("frame", AdvancementType.TASK).forGetter(DisplayInfo::getType),
            Codec.BOOL.optionalFieldOf("show_toast", true).forGetter(DisplayInfo::shouldShowToast),
            Codec.BOOL.optionalFieldOf("announce_to_chat", true).forGetter(DisplayInfo::shouldAnnounceChat),
            Codec.BOOL.optionalFieldOf("hidden", false).forGetter(DisplayInfo::isHidden)
    ).apply(i, DisplayInfo::new));

    private final ItemStack icon;
    private final Component title;
    private final Component description;
    private final Optional<ResourceLocation> background;
    private final AdvancementType type;
    private final boolean showToast;
    private final boolean announceChat;
    private final boolean hidden;

    public DisplayInfo(ItemStack icon, Component title, Component description, Optional<ResourceLocation> background,
                       AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.background = background;
        this.type = type;
        this.showToast = showToast;
        this.announceChat = announceChat;
        this.hidden = hidden;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }

    public Optional<ResourceLocation> getBackground() {
        return background;
    }

    public AdvancementType getType() {
        return type;
    }

    public boolean shouldShowToast() {
        return showToast;
    }

    public boolean shouldAnnounceChat() {
        return announceChat;
    }

    public boolean isHidden() {
        return hidden;
    }
}
