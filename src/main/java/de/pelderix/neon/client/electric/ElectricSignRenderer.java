/*
 * Draws an electric sign block entity each frame. render culls by frustum, fetches or rebuilds the
 * Cached mesh held in the block entity's renderCache, and works out which channel groups are lit
 * from the game time and seed. It then hands all of this to frame, which fills a per-cell light
 * array from the world and sets the pose so the panel's pixel grid lands on the placed board.
 * frame then dispatches to bulbs, lightbox or letters. Each of these replays mesh layers into
 * block-atlas buffers, using a group mask that splits world-lit unlit quads from fullbright lit
 * ones.
 */
package de.pelderix.neon.client.electric;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import de.pelderix.neon.client.RenderSprites;
import de.pelderix.neon.client.SignClient;
import de.pelderix.neon.client.sign.SignTextMesh;
import de.pelderix.neon.config.ClientConfig;
import de.pelderix.neon.electric.ElectricKind;
import de.pelderix.neon.electric.ElectricSignBlockEntity;
import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.ElectricLight;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.sign.SignAccess;
import de.pelderix.neon.sign.SignEdits;
import de.pelderix.neon.sign.SignPlane;
import de.pelderix.neon.sign.SignboardBlock;

import java.util.Arrays;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Renders electric signs: bulb letters, lightboxes and channel letters, each from a mesh
 * cached on the block entity.
 *
 * <p>The mesh is rebuilt only when the mesh generation or the text filtering changes; each
 * frame only picks up the world light and the currently lit channel groups.
 */
public final class ElectricSignRenderer implements BlockEntityRenderer<ElectricSignBlockEntity> {

    public ElectricSignRenderer(BlockEntityRendererProvider.Context ctx) {
        // nothing baked from the context: every sprite streams from the block atlas
    }

    /** The built mesh and text, the cells they cover, and the state they were built for. */
    record Cached(ElectricMesh mesh, SignTextMesh text, int[] cells, int[] meshCells,
                  int generation, boolean filtering) {
        Cached(ElectricMesh mesh, SignTextMesh text, int generation, boolean filtering) {
            // cells merges the mesh cells with the text cells, without duplicates, so an unlit
            // lightbox gets world light on every cell that the plate or the text covers. meshCells
            // keeps the mesh's own list for the lit case. For example, mesh cells {0,1} and text
            // cells {1,2} give cells {0,1,2}.
            this(mesh, text,
                    IntStream.concat(Arrays.stream(mesh.cells()),
                            text == null ? IntStream.empty() : Arrays.stream(text.cells()))
                            .distinct().toArray(),
                    mesh.cells(), generation, filtering);
        }
    }

    /** The electric sign sprites, indexed by the constants below. */
    static final RenderSprites SPRITES = new RenderSprites(
            "block/material/bulb", "block/material/bulb_on", "block/material/aluminum",
            "block/electric/lightbox_face_dark",
            "block/electric/channel_face", "block/electric/channel_face_on",
            "block/electric/bulb_socket", "block/electric/cabinet_bronze",
            "block/electric/channel_return");

    /**
     * These indices follow the order of the path list in SPRITES, so adding or reordering a path
     * means shifting these constants to match.
     */
    static final int BULB = 0;
    static final int BULB_ON = 1;
    static final int ALUMINUM = 2;
    static final int DARK_FACE = 3;
    static final int FACE = 4;
    static final int FACE_ON = 5;
    static final int SOCKET = 6;
    static final int BRONZE = 7;
    static final int RETURN = 8;

    /** The tint of the channel letter caps. */
    static final int CAP_TINT = 0xFFA8A8A8;

    /** Each kind's panel depth, in pixels. */
    private static float baseZ(ElectricKind kind) {
        return switch (kind) {
            case BULB_LETTERS -> 14;
            case LIGHTBOX -> 10;
            case CHANNEL_LETTERS -> 12;
        };
    }

    @Override
    public void render(ElectricSignBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Skips entities that have no level or whose block is no longer a SignboardBlock, because
        // frame reads that block state's FACING property.
        if (be.getLevel() == null || !(be.getBlockState().getBlock() instanceof SignboardBlock)) {
            return;
        }
        // When no frustum is available, culling is skipped and the panel always draws.
        Frustum frustum = Minecraft.getInstance().levelRenderer.getFrustum();
        if (frustum != null && !frustum.isVisible(getRenderBoundingBox(be))) {
            return;
        }
        ElectricKind kind = be.kind();
        Cached c = cache(be, kind);

        // litGroups stays 0 while the sign is off, so every pass treats all groups as unlit. When
        // the sign is on, Channels.mask gives the animated pattern for this tick and seed, and
        // ElectricLight.litGroups turns it into the group bits used by the replay masks.
        int litGroups = 0;
        if (be.lit()) {
            int mask = Channels.mask(be.channels(), be.getLevel().getGameTime(), be.seed());
            litGroups = ElectricLight.litGroups(be.channels().channels(), mask);
        }

        Level level = be.getLevel();
        // Light is supplied as a position-to-light function, so frame itself never touches the
        // level and can be driven by any light source.
        frame(c, kind, be.design(), be.lit(), litGroups, be.getBlockPos(),
                be.getBlockState().getValue(SignboardBlock.FACING), be.width(), be.height(),
                be.offsetX(), be.offsetY(),
                pos -> LevelRenderer.getLightColor(level, pos), pose, buffers, SPRITES);
    }

    /**
     * Draws one placed panel from a cached mesh: the panel space sits at the controller,
     * each cached cell takes the light of the world cell under it, and the kind-specific
     * passes replay.
     *
     * @param litGroups the bits of the lit channel groups
     */
    static void frame(Cached c, ElectricKind kind, SignDesign design, boolean lit, int litGroups,
                      BlockPos controller, Direction facing, int width, int height, int offsetX,
                      int offsetY, ToIntFunction<BlockPos> lightAt, PoseStack pose,
                      MultiBufferSource buffers, RenderSprites sprites) {
        // One packed light value per panel cell, in row-major order over width times height; cells
        // not listed in the cache stay 0.
        int[] light = new int[width * height];
        // Steps back from the controller by the offsets to reach the panel's top-left cell, since
        // cell indices count from there.
        BlockPos topLeft = SignPlane.at(controller, facing, -offsetX, -offsetY);
        // When lit, only the mesh cells need world light, because the lightbox text then draws
        // fullbright. When unlit, the text cells are included too.
        for (int cell : lit ? c.meshCells() : c.cells()) {
            // Indices at or past width times height are skipped rather than written out of bounds.
            // With width 3, cell 7 maps to column 7 % 3 = 1 and row 7 / 3 = 2.
            if (cell < light.length) {
                light[cell] = lightAt.applyAsInt(SignPlane.at(topLeft, facing, cell % width, cell / width));
            }
        }

        // The pose rotates about the block centre to the facing and moves to the panel corner at
        // the kind's depth. It then turns to face outward and scales to one unit per pixel, with y
        // growing downward. A LIGHTBOX's baseZ of 10 puts the plane at 10/16 = 0.625 blocks.
        pose.pushPose();
        pose.translate(0.5F, 0.5F, 0.5F);
        pose.mulPose(Axis.YP.rotationDegrees(-(facing.toYRot() + 180)));
        pose.translate(-0.5F, -0.5F, -0.5F);
        pose.translate(1 + offsetX, 1 + offsetY, baseZ(kind) / 16F);
        pose.mulPose(Axis.YP.rotationDegrees(180));
        pose.scale(1 / 16F, -1 / 16F, 1 / 16F);
        PoseStack.Pose p = pose.last();

        // Each pass receives the light array. The lightbox gets the whole PoseStack because it
        // pushes its own text offset, and the popPose below must pair with the pushPose above.
        switch (kind) {
            case BULB_LETTERS -> bulbs(c.mesh(), p, buffers, light, lit, litGroups, sprites);
            case LIGHTBOX -> lightbox(lit, c, pose, buffers, light, sprites);
            case CHANNEL_LETTERS ->
                    letters(kind.style(design) == 1,
                            0xFF000000 | faceColor(design), c.mesh(), p, buffers, light,
                            litGroups, sprites);
        }
        pose.popPose();
    }

    /** The bulb letters: sockets, unlit bulbs and covers cutout, lit bulbs fullbright. */
    private static void bulbs(ElectricMesh mesh, PoseStack.Pose p, MultiBufferSource buffers,
                              int[] light, boolean lit, int litGroups, RenderSprites sprites) {
        // Border quads draw only while the sign is lit and not all twelve group bits are on; they
        // then use the same inverted mask as the unlit bulbs.
        boolean covers = lit && litGroups != 0xFFF && mesh.border.size() > 0;
        if (mesh.bulbs.size() == 0 && !covers) {
            return;
        }
        VertexConsumer metal = buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS));
        // Passing the light array with a 0 fallback gives world-lit quads drawn for all twelve
        // groups. The lit passes instead pass null plus the fullbright value.
        mesh.sockets.replay(metal, p, sprites.get(SOCKET), -1, light, 0, 0xFFF);
        // unlit bulbs take the world light
        mesh.bulbs.replay(metal, p, sprites.get(BULB), -1, light, 0, 0xFFF & ~litGroups);
        if (covers) {
            mesh.border.replay(metal, p, sprites.get(BULB), -1, light, 0, 0xFFF & ~litGroups);
        }
        if (litGroups != 0 && mesh.bulbs.size() > 0) {
            // lit bulbs draw fullbright
            VertexConsumer glass = buffers.getBuffer(RenderType.text(TextureAtlas.LOCATION_BLOCKS));
            mesh.bulbs.replay(glass, p, sprites.get(BULB_ON), -1, null, LightTexture.FULL_BRIGHT, litGroups);
        }
    }

    /** The lightbox: a dark plate quad and the text layer. */
    private static void lightbox(boolean lit, Cached c, PoseStack pose,
                                 MultiBufferSource buffers, int[] light, RenderSprites sprites) {
        // The plate is only built for style 1 lightboxes, because cache gives other lightboxes
        // ElectricMesh.empty. A size of 0 therefore skips the buffer request.
        if (c.mesh().plate.size() > 0) {
            VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS));
            c.mesh().plate.replay(vc, pose.last(), sprites.get(DARK_FACE), -1, light, 0, 0xFFF);
        }
        if (c.text() != null && !c.text().isEmpty()) {
            pose.pushPose();
            // clear of the plate
            pose.translate(0, 0, 0.32F);
            // When lit, the text gets no light array and so uses the fullbright value; when unlit,
            // it follows the world light per cell.
            c.text().replay(pose.last(), buffers, lit ? null : light, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }
    }

    /**
     * The channel letters: bronze raceway and caps, the returns, then the faces. Plain
     * letters glow through their acrylic face; halo letters show aluminum faces and glow
     * from behind.
     */
    private static void letters(boolean halo, int tint, ElectricMesh mesh, PoseStack.Pose p,
                                MultiBufferSource buffers, int[] light, int litGroups,
                                RenderSprites sprites) {
        TextureAtlasSprite bronze = sprites.get(BRONZE);
        // No-cull cutout keeps the raceway, caps and return faces drawn from both sides.
        VertexConsumer metal = buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        mesh.raceway.replay(metal, p, bronze, -1, light, 0, 0xFFF);
        mesh.caps.replay(metal, p, bronze, CAP_TINT, light, 0, 0xFFF);
        // With no faces there are no letters, so only the raceway and caps show.
        if (mesh.faces.size() == 0) {
            return; // the cabinet alone
        }
        // Halo returns stay plain bronze, while plain letters' returns use the return sprite in
        // the face tint.
        if (halo) {
            mesh.returns.replay(metal, p, bronze, -1, light, 0, 0xFFF);
        } else {
            mesh.returns.replay(metal, p, sprites.get(RETURN), tint, light, 0, 0xFFF);
        }
        if (halo) {
            mesh.faces.replay(metal, p, sprites.get(ALUMINUM), -1, light, 0, 0xFFF);
        }
        if (!halo) {
            VertexConsumer acrylic = buffers.getBuffer(RenderType.text(TextureAtlas.LOCATION_BLOCKS));
            // The acrylic faces split like the bulbs: unlit groups take world light through the
            // inverted mask, and lit groups redraw with FACE_ON at full brightness.
            mesh.faces.replay(acrylic, p, sprites.get(FACE), tint, light, 0, 0xFFF & ~litGroups);
            if (litGroups != 0) {
                mesh.faces.replay(acrylic, p, sprites.get(FACE_ON), tint, null, LightTexture.FULL_BRIGHT, litGroups);
            }
        } else if (litGroups != 0) {
            // the halo glow, translucent and fullbright, only for the lit groups
            VertexConsumer glow = buffers.getBuffer(RenderType.beaconBeam(TextureAtlas.LOCATION_BLOCKS, true));
            // Keeps the face RGB and sets a fixed alpha of 0x60 for the translucent glow; for
            // example, tint 0xFF3366CC becomes 0x603366CC.
            int argb = 0x60000000 | (tint & 0xFFFFFF);
            mesh.halo.replay(glow, p, sprites.get(FACE_ON), argb, null, LightTexture.FULL_BRIGHT, litGroups);
        }
    }

    /** The face color: an unset (0) text color draws white. */
    static int faceColor(SignDesign design) {
        return design.textColor() == 0 ? 0xFFFFFF : design.textColor();
    }

    /** The board material's preview color; 0 for any other block. */
    private static int boardRgb(ElectricSignBlockEntity be) {
        return be.getBlockState().getBlock() instanceof SignboardBlock b ? b.material().previewRgb() : 0;
    }

    /** The cached mesh, rebuilt when the mesh generation or the text filtering changes. */
    private static Cached cache(ElectricSignBlockEntity be, ElectricKind kind) {
        Minecraft mc = Minecraft.getInstance();
        boolean filtering = mc.isTextFilteringEnabled();
        // Both values are read every frame, and a change in either discards the block entity's
        // cache. A mesh built under the other filtering state is therefore never reused.
        int generation = SignClient.meshGeneration();
        if (be.renderCache instanceof Cached c && c.generation() == generation
                && c.filtering() == filtering) {
            return c;
        }
        SignDesign design = be.design();
        // Filtered or unfiltered lines, matching the filtering flag stored in the cache.
        List<String> lines = be.lines(filtering);
        Cached built = switch (kind) {
            case BULB_LETTERS -> new Cached(
                    ElectricMesh.bulbs(design, lines, be.width(), be.height()), null,
                    generation, filtering);
            case LIGHTBOX -> new Cached(
                    kind.style(design) == 1
                            ? ElectricMesh.darkFace(be.width(), be.height())
                            : ElectricMesh.empty(),
                    SignTextMesh.build(design, lines, be.width(), be.height(),
                            SignAccess.textPadding(be.getBlockState(), design), boardRgb(be)),
                    generation, filtering);
            case CHANNEL_LETTERS -> new Cached(ElectricMesh.letters(design, lines, be.width(), be.height()),
                    null, generation, filtering);
        };
        // Stored on the block entity so the next frame passes the check above.
        be.renderCache = built;
        return built;
    }

    @Override
    public boolean shouldRenderOffScreen(ElectricSignBlockEntity be) {
        return true; // panels reach past their controller block
    }

    @Override
    public AABB getRenderBoundingBox(ElectricSignBlockEntity be) {
        // Widened by half a block on every side beyond SignEdits.bounds; render tests this box
        // against the frustum.
        return SignEdits.bounds(be).inflate(0.5);
    }

    public int getViewDistance() {
        // Read from the client config on every call rather than stored.
        return ClientConfig.TEXT_DISTANCE.get();
    }

    @Override
    public boolean shouldRender(ElectricSignBlockEntity sign, Vec3 camera) {
        AABB box = SignEdits.bounds(sign);
        // Measures the distance from the camera to the nearest point of the box: each axis gap is
        // 0 inside the span, otherwise the distance to the near face. For a box spanning x 0 to 3
        // and a camera at x 5, dx is 2. Squared lengths are compared, so no square root is taken.
        double dx = Math.max(Math.max(box.minX - camera.x, 0), camera.x - box.maxX);
        double dy = Math.max(Math.max(box.minY - camera.y, 0), camera.y - box.maxY);
        double dz = Math.max(Math.max(box.minZ - camera.z, 0), camera.z - box.maxZ);
        double d = getViewDistance();
        return dx * dx + dy * dy + dz * dz <= d * d;
    }
}
