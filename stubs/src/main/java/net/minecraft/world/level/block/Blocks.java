/* Stand-in for Minecraft's Blocks: the vanilla blocks the mod uses, each a real block registered under minecraft:<name>. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    public static final Block AIR = register("air",
            new AirBlock(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block PISTON = register("piston", new PistonBaseBlock(false, BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE).strength(1.5F).isRedstoneConductor((state, level, pos) -> false)
            .pushReaction(PushReaction.BLOCK)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.FIRE).requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL)
            .isRedstoneConductor((state, level, pos) -> false)));
    public static final Block HOPPER = register("hopper", new HopperBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 4.8F).sound(SoundType.METAL).noOcclusion()));
    /**
     * A plain Block here, where vanilla's lantern is a LanternBlock, so its states carry no
     * hanging or waterlogged property.
     */
    public static final Block LANTERN = register("lantern", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL).forceSolidOn().requiresCorrectToolForDrops().strength(3.5F).sound(SoundType.LANTERN)
            .lightLevel(state -> 15).noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * A plain Block here, where vanilla uses DecoratedPotBlock, so this pot has no block entity.
     */
    public static final Block DECORATED_POT = register("decorated_pot", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.TERRACOTTA_RED).strength(0.0F, 0.0F).pushReaction(PushReaction.DESTROY).noOcclusion()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
