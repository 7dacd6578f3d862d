/*
 * Stand-in for NeoForge's BlockStateProvider: generates block state JSON together with the block
 * and item models they use. When run, registerStatesAndModels fills it; then every model is written
 * under assets/<namespace>/models and every block state to
 * <output>/assets/<namespace>/blockstates/<block>.json.
 */
package net.neoforged.neoforge.client.model.generators;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    protected final Map<Block, IGeneratedBlockState> registeredBlocks = new LinkedHashMap<>();

    private final PackOutput output;
    private final String modid;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
        this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        models().clear();
        itemModels().clear();
        registeredBlocks.clear();
        registerStatesAndModels();
        List<CompletableFuture<?>> writes = new ArrayList<>();
        writes.add(models().generateAll(cache));
        writes.add(itemModels().generateAll(cache));
        Path root = output.getOutputFolder().resolve("assets");
        registeredBlocks.forEach((block, state) -> {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            Path target = root.resolve(id.getNamespace()).resolve("blockstates").resolve(id.getPath() + ".json");
            writes.add(DataProvider.saveStable(cache, state.toJson(), target));
        });
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    protected abstract void registerStatesAndModels();

    public VariantBlockStateBuilder getVariantBuilder(Block b) {
        IGeneratedBlockState existing = registeredBlocks.get(b);
        if (existing != null) {
            if (existing instanceof VariantBlockStateBuilder variants) {
                return variants;
            }
            throw new IllegalStateException(b + " already has a multipart block state");
        }
        VariantBlockStateBuilder builder = new VariantBlockStateBuilder(b);
        registeredBlocks.put(b, builder);
        return builder;
    }

    public MultiPartBlockStateBuilder getMultipartBuilder(Block b) {
        IGeneratedBlockState existing = registeredBlocks.get(b);
        if (existing != null) {
            if (existing instanceof MultiPartBlockStateBuilder multipart) {
                return multipart;
            }
            throw new IllegalStateException(b + " already has a variant block state");
        }
        MultiPartBlockStateBuilder builder = new MultiPartBlockStateBuilder(b);
        registeredBlocks.put(b, builder);
        return builder;
    }

    public BlockModelProvider models() {
        return blockModels;
    }

    public ItemModelProvider itemModels() {
        return itemModels;
    }

    public ResourceLocation modLoc(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    /** One model for every state of the block. */
    public void simpleBlock(Block block, ModelFile model) {
        getVariantBuilder(block).setModelsForAll(new ConfiguredModel(model));
    }

    public void horizontalBlock(Block block, ModelFile model) {
        horizontalBlock(block, state -> model);
    }

    /** The mapper's model per state, turned about y from a north-facing model to the state's horizontal facing. */
    public void horizontalBlock(Block block, Function<BlockState, ModelFile> modelFunc) {
        getVariantBuilder(block).forAllStates(state -> ConfiguredModel.builder()
                .modelFile(modelFunc.apply(state))
                .rotationY(((int) state.getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot() + 180) % 360)
                .build());
    }

    @Override
    public String getName() {
        return "Block States: " + modid;
    }
}
