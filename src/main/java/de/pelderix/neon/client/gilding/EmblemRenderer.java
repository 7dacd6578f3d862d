/*
 * Renders the block entity of relief blocks. After rejecting other blocks and non-controller
 * emblem parts, it turns the pose about the block centre to the FACING direction; hanging emblems
 * may also swing, and they draw their block model here. It then asks GildingCache for the tile of
 * the held item in the block's finish look and emits the relief as quads straight into an entity
 * cutout buffer bound to the gilding atlas. relief lays out geometry in tile pixels, x and y
 * mirror that into block pixels, and quad turns block and atlas pixels into vertex positions and
 * UVs. Two distances apply: shouldRender uses reach, and a hanging emblem's relief also checks the
 * text distance.
 */
package de.pelderix.neon.client.gilding;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import de.pelderix.neon.config.ClientConfig;
import de.pelderix.neon.emblem.EmblemBlock;
import de.pelderix.neon.emblem.EmblemBlockEntity;
import de.pelderix.neon.emblem.EmblemFinish;
import de.pelderix.neon.emblem.ReliefBlock;
import de.pelderix.neon.logic.BracketSwing;
import de.pelderix.neon.logic.ReliefMesh;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws an emblem's relief from the shared gilding atlas: a front face, an optional back face
 * and side walls along the tile's spans. Hanging emblems also draw their block model here,
 * optionally swinging.
 */
public final class EmblemRenderer implements BlockEntityRenderer<EmblemBlockEntity> {

	/** @param context the renderer provider context — nothing of it needed */
	public EmblemRenderer(final BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void render(final EmblemBlockEntity be, final float partialTick, final PoseStack pose, final MultiBufferSource buffers, final int light, final int overlay) {
		final BlockState state = be.getBlockState();
		if (!(state.getBlock() instanceof ReliefBlock)) {
			return;
		}
		// Relief blocks that are not emblems are never hanging and never big.
		final boolean hanging = state.getBlock() instanceof EmblemBlock && state.getValue(EmblemBlock.HANGING);
		// The TOP_LEFT part marks the two-by-two emblem, whose tile is drawn at double scale from
		// that block.
		final boolean big = state.getBlock() instanceof EmblemBlock && state.getValue(EmblemBlock.PART) == EmblemBlock.Part.TOP_LEFT;
		// Only the controller part of an emblem renders.
		if (state.getBlock() instanceof EmblemBlock && !state.getValue(EmblemBlock.PART).logic().controller()) {
			return;
		}

		// Every early return comes before this push, so each push is matched by the popPose at the
		// end.
		pose.pushPose();
		pose.translate(0.5, 0.5, 0.5);
		// Rotates about the block centre by the negated (yRot + 180) % 360: NORTH (180) gives 0,
		// SOUTH (0) gives -180.
		pose.mulPose(Axis.YP.rotationDegrees(-((state.getValue(ReliefBlock.FACING).toYRot() + 180.0F) % 360.0F)));
		pose.translate(-0.5, -0.5, -0.5);

		if (hanging) {
			// When enabled, the emblem swings about the block's top edge by a position-seeded,
			// weather-dependent angle.
			final Level level = be.getLevel();
			// Without a level there is no game time or weather, so the emblem hangs still.
			if (ClientConfig.BRACKET_SWING.get() && level != null) {
				final BlockPos p = be.getBlockPos();
				final double angle = BracketSwing.angle(
						level.getGameTime() + partialTick,
						BracketSwing.seed(p.getX(), p.getY(), p.getZ()),
						level.getRainLevel(partialTick), level.getThunderLevel(partialTick));
				// Moving to (0.5, 1, 0.5) first makes the X-axis rotation pivot on the block's top
				// edge.
				pose.translate(0.5, 1.0, 0.5);
				pose.mulPose(Axis.XP.rotationDegrees((float) angle));
				pose.translate(-0.5, -1.0, -0.5);
			}
			// The block model is drawn with the same pose, so it swings together with the relief
			// drawn after it.
			final BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
			dispatcher.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(Sheets.cutoutBlockSheet()),
					state, dispatcher.getBlockModel(state), 1.0F, 1.0F, 1.0F, light, overlay,
					ModelData.EMPTY, RenderType.cutout());
		}

		// Relief pass: only with an item, and for hanging emblems only within the relief's own
		// draw distance.
		if (!be.isEmpty() && (!hanging || this.reliefInReach(be))) {
			// The look folds finish and oxidation into one int, the value GildingCache keys tiles
			// by and EmblemFinish.ofLook decodes.
			final int look = state.getValue(ReliefBlock.FINISH).look(state.getValue(ReliefBlock.OXIDATION));
			final GildingCache cache = GildingCache.get();
			final GildingCache.Tile tile = cache.tile(be.item(), look);
			// tile is null while this frame's build budget is spent, so the relief appears a frame
			// or more later; an empty tile has no opaque pixel to draw.
			if (tile != null && !tile.empty()) {
				final VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(cache.location()));
				final float scale = big ? 2.0F : 1.0F;
				// Depths are block pixels along pose z. A hanging emblem puts its front at 7.5
				// and, at scale 1, its back at 8.5, centred in the block; wall emblems use 13, or
				// 12 at scale 2, so both end at z = 14 (13 + 1, 12 + 2).
				final float front = hanging ? 7.5F : (big ? 12.0F : 13.0F);
				// hanging doubles as the back flag: only hanging emblems get a back face.
				relief(out, pose.last(), tile, scale, front, hanging, light, overlay);
			}
		}
		pose.popPose();
	}

	/**
	 * One tile's relief into `out` — front face at depth `zf`, back face at `zf + s` when `back`
	 * is set, and side walls between the two along the tile's spans, all at scale `s`.
	 */
	static void relief(final VertexConsumer out, final PoseStack.Pose pose, final GildingCache.Tile t, final float s,
			final float zf, final boolean back, final int light, final int overlay) {
		// The relief is s pixels thick, so a big emblem is twice as deep as well as twice as wide.
		final float zb = zf + s; // back
		// u0, v0 is the tile's top-left corner inside its border, in atlas pixels.
		final float u0 = t.x(), v0 = t.y();
		// Front face: the whole tile.
		quad(out, pose, light, overlay, 0, 0, -1,
				x(0.0F, s),  y(0.0F, s),  zf, u0,      v0,
				x(0.0F, s),  y(16.0F, s), zf, u0,      v0 + 16.0F,
				x(16.0F, s), y(16.0F, s), zf, u0 + 16.0F, v0 + 16.0F,
				x(16.0F, s), y(0.0F, s),  zf, u0 + 16.0F, v0);
		// The back face lists the same corners in the opposite order to the front, flipping its
		// winding to face +z.
		if (back) {
			quad(out, pose, light, overlay, 0, 0, 1,
					x(16.0F, s), y(0.0F, s),  zb, u0 + 16.0F, v0,
					x(16.0F, s), y(16.0F, s), zb, u0 + 16.0F, v0 + 16.0F,
					x(0.0F, s),  y(16.0F, s), zb, u0,      v0 + 16.0F,
					x(0.0F, s),  y(0.0F, s),  zb, u0,      v0);
		}
		for (final ReliefMesh.Span sp : t.spans()) {
			// A span covers pixels [min, max] along one axis at row or column `anchor`; its wall
			// samples that one-pixel strip of the tile.
			final int a = sp.min(), b = sp.max() + 1, c = sp.anchor();
			// Each wall is a band from zf to zb whose u or v covers only the strip of row or
			// column c, so it takes the colours of that edge. Because x and y are mirrored, a
			// tile's top edge lies at the larger pose y and its left edge at the larger pose x,
			// which is why UP has normal +y and LEFT +x.
			switch (sp.side()) {
				case UP ->
					quad(out, pose, light, overlay, 0, 1, 0,
							x(a, s), y(c, s), zb, u0 + a,    v0 + c,
							x(a, s), y(c, s), zf, u0 + a,    v0 + c + 1.0F,
							x(b, s), y(c, s), zf, u0 + b,    v0 + c + 1.0F,
							x(b, s), y(c, s), zb, u0 + b,    v0 + c);
				// DOWN lies on row c's lower edge, y(c + 1), with the vertex order reversed
				// against UP.
				case DOWN ->
					quad(out, pose, light, overlay, 0, -1, 0,
							x(a, s), y(c + 1, s), zf, u0 + a,    v0 + c,
							x(a, s), y(c + 1, s), zb, u0 + a,    v0 + c + 1.0F,
							x(b, s), y(c + 1, s), zb, u0 + b,    v0 + c + 1.0F,
							x(b, s), y(c + 1, s), zf, u0 + b,    v0 + c);
				case LEFT ->
					quad(out, pose, light, overlay, 1, 0, 0,
							x(c, s), y(a, s), zb, u0 + c,    v0 + a,
							x(c, s), y(b, s), zb, u0 + c,    v0 + b,
							x(c, s), y(b, s), zf, u0 + c + 1.0F, v0 + b,
							x(c, s), y(a, s), zf, u0 + c + 1.0F, v0 + a);
				// RIGHT lies on column c's right edge, x(c + 1), facing -x.
				case RIGHT ->
					quad(out, pose, light, overlay, -1, 0, 0,
							x(c + 1, s), y(a, s), zf, u0 + c,    v0 + a,
							x(c + 1, s), y(b, s), zf, u0 + c,    v0 + b,
							x(c + 1, s), y(b, s), zb, u0 + c + 1.0F, v0 + b,
							x(c + 1, s), y(a, s), zb, u0 + c + 1.0F, v0 + a);
			}
		}
	}

	/** Pose x of tile pixel `px` at scale `s`, mirrored from the block's far edge. */
	private static float x(final float px, final float s) {
		// Example: px 0 maps to 16 and px 16 at scale 2 maps to -16, so a big tile spans 32
		// pixels, reaching one block past x = 0.
		return 16.0F - px * s;
	}

	/** Pose y of tile pixel `py` at scale `s`, mirrored from the block's top. */
	private static float y(final float py, final float s) {
		// At scale 2, py 16 gives -16, so a big tile reaches one block below its controller block.
		return 16.0F - py * s;
	}

	/**
	 * One quad of four vertices, each given as five floats (x, y, z in block pixels, u, v in
	 * atlas pixels), white and lit with the given light.
	 */
	private static void quad(final VertexConsumer out, final PoseStack.Pose pose, final int light, final int overlay,
			final float nx, final float ny, final float nz, final float... v) {
		// Turns atlas pixels into UV, the atlas being GildingCache.ATLAS pixels wide.
		final float k = 1.0F / GildingCache.ATLAS;
		for (int i = 0; i < 4; i++) {
			// v holds twenty floats, five per vertex.
			final int o = i * 5;
			// Dividing by 16 converts block pixels to block units before the pose transform.
			out.addVertex(pose, v[o] / 16.0F, v[o + 1] / 16.0F, v[o + 2] / 16.0F)
					.setColor(255, 255, 255, 255)
					.setUv(v[o + 3] * k, v[o + 4] * k)
					.setOverlay(overlay).setLight(light)
					.setNormal(pose, nx, ny, nz);
		}
	}

	@Override
	public AABB getRenderBoundingBox(final EmblemBlockEntity be) {
		// Inflating by one block covers the second row and column of a big emblem and the swing of
		// a hanging one.
		return new AABB(be.getBlockPos()).inflate(1.0);
	}

	@Override
	public int getViewDistance() {
		return ClientConfig.TEXT_DISTANCE.get();
	}

	@Override
	public boolean shouldRender(final EmblemBlockEntity be, final Vec3 camera) {
		final BlockState state = be.getBlockState();
		final boolean hanging = state.getBlock() instanceof EmblemBlock && state.getValue(EmblemBlock.HANGING);
		// Example: with a text distance of 32 and a render distance of 12 chunks, a hanging emblem
		// is drawn up to 192 blocks away, a wall emblem up to 32.
		final double reach = reach(hanging, this.getViewDistance(), Minecraft.getInstance().options.getEffectiveRenderDistance());
		return Vec3.atCenterOf(be.getBlockPos()).closerThan(camera, reach);
	}

	/** The draw reach — a hanging emblem's at least the render distance, the relief's own distance else. */
	static double reach(final boolean hanging, final int textDistance, final int renderChunks) {
		// renderChunks * 16 converts chunks to blocks.
		return hanging ? Math.max(textDistance, renderChunks * 16.0) : (double) textDistance;
	}

	/** Whether the camera is within the relief's own draw distance. */
	private boolean reliefInReach(final EmblemBlockEntity be) {
		// render gets no camera argument, so the distance is measured from the main camera.
		final Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
		return Vec3.atCenterOf(be.getBlockPos()).closerThan(camera, this.getViewDistance());
	}
}
