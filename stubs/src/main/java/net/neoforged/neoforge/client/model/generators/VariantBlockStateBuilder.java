/*
 * Stand-in for NeoForge's VariantBlockStateBuilder: a "variants" block state. Each variant key
 * lists property=value pairs sorted by property name ("" matches every state) and maps to one or
 * more weighted model choices; a state may be given models only once.
 */
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Function;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder implements IGeneratedBlockState {
    private final Block owner;
    private final Map<String, ConfiguredModel[]> models = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    /** Gives every state of the block the models the mapper picks for it. */
    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        for (BlockState state : owner.getStateDefinition().getPossibleStates()) {
            setModels(key(state), mapper.apply(state));
        }
        return this;
    }

    /** Gives all states of the block the same models, under the empty variant key. */
    void setModelsForAll(ConfiguredModel... choices) {
        setModels("", choices);
    }

    private void setModels(String key, ConfiguredModel[] choices) {
        if (choices == null || choices.length == 0) {
            throw new IllegalArgumentException("No models given for variant \"" + key + "\" of " + owner);
        }
        if (models.containsKey(key) || (!models.isEmpty() && (key.isEmpty() || models.containsKey("")))) {
            throw new IllegalArgumentException("Overlapping block state variant \"" + key + "\" for " + owner);
        }
        models.put(key, choices);
    }

    private static String key(BlockState state) {
        List<Property<?>> props = new ArrayList<>(state.getProperties());
        props.sort(Comparator.comparing(Property::getName));
        StringJoiner out = new StringJoiner(",");
        for (Property<?> prop : props) {
            out.add(prop.getName() + "=" + valueName(state, prop));
        }
        return out.toString();
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> prop) {
        return prop.getName(state.getValue(prop));
    }

    @Override
    public JsonObject toJson() {
        JsonObject variants = new JsonObject();
        models.forEach((key, choices) -> variants.add(key, ConfiguredModel.toJson(choices)));
        JsonObject root = new JsonObject();
        root.add("variants", variants);
        return root;
    }
}
