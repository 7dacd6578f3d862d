/* Stand-in for Minecraft's Advancement: parent, display, criteria and requirements, with its data codec and builder. */
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display, Map<String, Criterion<?>> criteria,
                          List<List<String>> requirements) {
    /**
     * Unlike Minecraft's advancement codec, this one has no rewards or sends_telemetry_event
     * fields, so such keys are skipped when reading and never written, and it does not reject
     * requirement groups that name a criterion missing from criteria, which Minecraft's codec
     * refuses.
     */
    public static final Codec<Advancement> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("parent").forGetter(Advancement::parent),
            DisplayInfo.CODEC.optionalFieldOf("display").forGetter(Advancement::display),
            Codec.unboundedMap(Codec.STRING, Criterion.CODEC).fieldOf("criteria").forGetter(Advancement::criteria),
            Codec.STRING.listOf().listOf().optionalFieldOf("requirements", List.of()).forGetter(Advancement::requirements)
    ).apply(i, Advancement::new));

    /** Every criterion must be met: one requirement group per criterion, unless groups were given. */
    public Advancement {
        criteria = Collections.unmodifiableMap(new LinkedHashMap<>(criteria));
        if (requirements.isEmpty()) {
            List<List<String>> each = new ArrayList<>();
            for (String name : criteria.keySet().stream().sorted().toList()) each.add(List.of(name));
            requirements = List.copyOf(each);
        }
    }

    /** Stand-in for Advancement.Builder: records what the data generator gives it and builds the advancement. */
    public static class Builder {
        private Optional<ResourceLocation> parent = Optional.empty();
        private Optional<DisplayInfo> display = Optional.empty();
        private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        private List<List<String>> requirements = List.of();

        private Builder() {
        }

        public static Builder advancement() {
            return new Builder();
        }

        public Builder parent(ResourceLocation parent) {
            this.parent = Optional.of(parent);
            return this;
        }

        public Builder display(ItemStack icon, Component title, Component description, @Nullable ResourceLocation background,
                               AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
            return display(new DisplayInfo(icon, title, description, Optional.ofNullable(background), type, showToast, announceChat, hidden));
        }

        public Builder display(ItemLike icon, Component title, Component description, @Nullable ResourceLocation background,
                               AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
            return display(new ItemStack(icon.asItem()), title, description, background, type, showToast, announceChat, hidden);
        }

        public Builder display(DisplayInfo display) {
            this.display = Optional.of(display);
            return this;
        }

        public Builder addCriterion(String name, Criterion<?> criterion) {
            if (criteria.containsKey(name)) throw new IllegalArgumentException("Duplicate criterion " + name);
            criteria.put(name, criterion);
            return this;
        }

        /** Groups of criteria names: every group needs one met criterion (empty: every criterion is its own group). */
        public Builder requirements(List<List<String>> groups) {
            this.requirements = List.copyOf(groups);
            return this;
        }

        public AdvancementHolder build(ResourceLocation id) {
            if (criteria.isEmpty()) throw new IllegalStateException("Advancement " + id + " has no criteria");
            return new AdvancementHolder(id, new Advancement(parent, display, criteria, requirements));
        }

        public AdvancementHolder save(Consumer<AdvancementHolder> saver, ResourceLocation id) {
            AdvancementHolder holder = build(id);
            saver.accept(holder);
            return holder;
        }

        /** NeoForge's variant: the file helper would check the parent exists; the parent is not checked here. */
        public AdvancementHolder save(Consumer<AdvancementHolder> saver, ResourceLocation id, ExistingFileHelper files) {
            return save(saver, id);
        }
    }
}
