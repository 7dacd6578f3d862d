/*
 * Renders a neon piece block entity every frame from a mesh cached on the block entity. render
 * rebuilds that mesh only when the entity's version changes, works out which channels are on at
 * this tick, and passes everything to frame. frame turns the pose to the block's facing and draws
 * in two steps: unlit glass, blockout and posts with the cutout render type, then lit tube cores
 * and halos with the two beacon-beam types at full brightness. boxes, posts, fronts and side turn
 * integer rectangles on a 16-pixel grid into quads through vertex. The camera position from eye
 * decides which distance culling applies and which side faces are drawn.
 */
package de.pelderix.neon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import de.pelderix.neon.config.ClientConfig;
import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.NeonColors;
import de.pelderix.neon.neon.NeonPieceBlock;
import de.pelderix.neon.neon.NeonPieceBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Draws a neon piece: unlit tubes, blockout and posts on the cutout pass, lit tubes and their halos on the
 * beacon-beam passes.
 */
public final class NeonPieceRenderer implements BlockEntityRenderer<NeonPieceBlockEntity> {

	/**
	 * Alpha bytes for the inner and outer halo. frame shifts them into the top byte of the lit
	 * colour, so 0x40 gives a colour of the form 0x40RRGGBB.
	 */
	private static final int HALO_ALPHA = 0x40;
	private static final int HALO2_ALPHA = 0x18;

	/** Squared eye distance below which tube sides are drawn. */
	static final float SIDES_DISTANCE_SQ = 32F * 32F;

	/** Squared eye distance below which mounting posts are drawn. */
	static final float POSTS_DISTANCE_SQ = 24F * 24F;

	/** Depth of the tube front face. */
	private static final float TUBE_Z = 13F / 16F;

	/**
	 * Depth of the tube's back edge. Tube sides run from TUBE_Z to here, and posts run from here
	 * to WALL_Z.
	 */
	private static final float BACK_Z = 7F / 8F;

	/**
	 * Full block depth, where posts end.
	 */
	private static final float WALL_Z = 1F;

	/**
	 * Depth of the halo quads, behind the back plane and 1/64 block in front of WALL_Z.
	 */
	private static final float HALO_Z = 63F / 64F;

	/** Texture rows used for the upper, middle and lower shading of a tube. */
	private static final int HIGHLIGHT = 1;
	/**
	 * BODY is also used for both side rows when there is no profile, and for every halo and post
	 * face.
	 */
	private static final int BODY = 2;
	private static final int LOWER = 3;

	/**
	 * Post colours: posts uses BOOT when a triple's kind is 1 and IRON for any other kind.
	 */
	private static final int IRON = 0xFF24_252D;
	private static final int BOOT = 0xFF18_1A1C;

	/**
	 * Tint for blockout boxes, used for both their front and side faces.
	 */
	private static final int BLOCKOUT = 0xFF25_282B;

	/**
	 * frame looks these sprites up by the LIT_TUBE, CLEAR and COATED indices below, so their order
	 * must stay in step with those constants.
	 */
	static final RenderSprites SPRITES = new RenderSprites("block/material/glass_tube_lit", "block/material/glass_tube",
			"block/material/glass_tube_coated");
	static final int LIT_TUBE = 0;
	static final int CLEAR = 1;
	static final int COATED = 2;

	/**
	 * The config value is read on every call rather than cached in a field.
	 */
	@Override
	public int getViewDistance() {
		return ClientConfig.TEXT_DISTANCE.get();
	}

	public NeonPieceRenderer(BlockEntityRendererProvider.Context ctx) {
	}

	@Override
	public void render(NeonPieceBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light,
			int overlay) {
		Level level = be.getLevel();
		// A block entity that is not in a level has no biome or game time to read, so nothing is
		// drawn.
		if (level == null) {
			return;
		}
		/* The mesh is cached on the block entity and rebuilt only when its version changes. */
		NeonMesh mesh = be.clientMesh instanceof NeonMesh m && m.version == be.version() ? m : null;
		if (mesh == null) {
			// Coldness is sampled only when the mesh is built: a position too cold to rain marks
			// the mesh cold until the next version change forces a rebuild.
			Biome biome = level.getBiome(be.getBlockPos()).value();
			boolean cold = !biome.warmEnoughToRain(be.getBlockPos());
			mesh = NeonMesh.build(be.drawing(), be.version(), cold);
			be.clientMesh = mesh;
		}
		// An empty group list returns before frame, so a mesh with no groups also draws no
		// blockout or posts.
		if (mesh.groups.isEmpty()) {
			return;
		}
		long time = level.getGameTime();
		// Bit n of on is set when channel n is on at this tick. An unlit piece gets 0, so every
		// group takes the dark path in frame.
		int on = be.lit() ? Channels.mask(be.channels(), time, be.seed()) : 0;
		/* Pieces built in cold biomes may flicker, if the client allows it. */
		boolean cold = mesh.cold && ClientConfig.COLD_FLICKER.get();
		Direction facing = be.getBlockState().getValue(NeonPieceBlock.FACING);
		Vector3f eye = eye(Minecraft.getInstance().gameRenderer.getMainCamera().getPosition(), be.getBlockPos(), facing);
		frame(mesh, facing, on, cold, be.seed(), time, pose, buffers, light, SPRITES, eye);
	}

	/**
	 * The camera position in the piece's own block space, rotated the same way the piece is drawn.
	 */
	static Vector3f eye(Vec3 camera, BlockPos pos, Direction facing) {
		// Moves the camera into block-local space, centres it on the block middle, and rotates by
		// facing minus 180 degrees, which undoes frame's rotation of 180 minus facing. For
		// example, a north-facing piece (yRot 180) is not rotated, so a camera at the block origin
		// plus (0.5, 0.5, -3) gives an eye of (0.5, 0.5, -3).
		Vector3f eye = new Vector3f((float) (camera.x - pos.getX()) - 0.5F, (float) (camera.y - pos.getY()) - 0.5F,
				(float) (camera.z - pos.getZ()) - 0.5F)
				.rotateY((float) Math.toRadians(facing.toYRot() - 180F));
		return eye.add(0.5F, 0.5F, 0.5F);
	}

	/**
	 * Draws all passes of one piece for the given channel mask and tick.
	 */
	static void frame(NeonMesh mesh, Direction facing, int on, boolean cold, long seed, long time, PoseStack pose,
			MultiBufferSource buffers, int light, RenderSprites sprites, @Nullable Vector3f eye) {
		// The rotation turns about the block centre so the piece stays inside its own block space;
		// the pose is restored at the end.
		pose.pushPose();
		pose.translate(0.5, 0.5, 0.5);
		pose.mulPose(Axis.YP.rotationDegrees(180F - facing.toYRot()));
		pose.translate(-0.5, -0.5, -0.5);
		PoseStack.Pose p = pose.last();
		TextureAtlasSprite litTube = sprites.get(LIT_TUBE);
		TextureAtlasSprite clear = sprites.get(CLEAR);
		TextureAtlasSprite coated = sprites.get(COATED);
		// A group is lit when its channel bit is set in on. For a flickering group in a cold mesh,
		// it must also not be in a flicker-off moment. XOR-ing the piece seed with the segment
		// gives each segment its own flicker timing.
		boolean[] lit = new boolean[mesh.groups.size()];
		boolean anyLit = false, anyDark = false;
		for (int i = 0; i < lit.length; i++) {
			var group = mesh.groups.get(i);
			lit[i] = (on & 1 << group.channel()) != 0
					&& (!cold || !group.flickers() || !Channels.flickerOff(seed ^ group.segment(), time, NeonColors.COLD_FLICKER_PER_MILLE));
			anyLit |= lit[i];
			anyDark |= !lit[i];
		}
		/* Without an eye everything counts as near. */
		float distanceSq = eye == null ? 0F : eye.distanceSquared(0.5F, 0.5F, 0.5F);
		// Example: an eye 20 blocks from the centre gives distanceSq = 400, which is below 1024, so
		// sides are drawn. It is above 576, so posts are skipped.
		boolean near = distanceSq < SIDES_DISTANCE_SQ;
		// Posts need both closeness and a non-empty post array. An empty array keeps the cutout
		// buffer from being requested just for posts.
		boolean hardware = distanceSq < POSTS_DISTANCE_SQ && mesh.posts.length > 0;
		/* Unlit glass, blockout and posts go on the cutout pass. */
		if (anyDark || hardware || !mesh.blockout.isEmpty()) {
			VertexConsumer glass = buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS));
			for (int i = 0; i < lit.length; i++) {
				var group = mesh.groups.get(i);
				if (!lit[i]) {
					// Unlit glass is drawn white, using the coated or clear sprite, with profile
					// shading on its sides.
					boxes(glass, p, group.tube(), group.coated() ? coated : clear, 0xFFFF_FFFF, 0xFFFF_FFFF,
							light, true, near, eye);
				}
			}
			// Blockout reuses the lit-tube sprite, tinted with BLOCKOUT, and uses flat BODY rows
			// on all sides.
			boxes(glass, p, mesh.blockout, litTube, BLOCKOUT, BLOCKOUT, light, false, near, eye);
			if (hardware) {
				posts(glass, p, mesh.posts, litTube, light, eye);
			}
		}
		if (anyLit) {
			VertexConsumer core = buffers.getBuffer(RenderType.beaconBeam(TextureAtlas.LOCATION_BLOCKS, false));
			for (int i = 0; i < lit.length; i++) {
				var group = mesh.groups.get(i);
				if (lit[i]) {
					// The core colour goes on the front and the lit colour on the sides. OR-ing in
					// 0xFF000000 forces both to be opaque, and FULL_BRIGHT ignores the block's own
					// light.
					boxes(core, p, group.tube(), litTube, 0xFF00_0000 | group.core(),
							0xFF00_0000 | group.lit(), LightTexture.FULL_BRIGHT, false, near, eye);
				}
			}
			// Halos go through the second beaconBeam type. Only their front faces are drawn, and
			// the outer halo appears only when near.
			VertexConsumer halo = buffers.getBuffer(RenderType.beaconBeam(TextureAtlas.LOCATION_BLOCKS, true));
			for (int i = 0; i < lit.length; i++) {
				var group = mesh.groups.get(i);
				if (lit[i]) {
					fronts(halo, p, group.halo(), litTube, BODY, HALO_ALPHA << 24 | group.lit(),
							LightTexture.FULL_BRIGHT, HALO_Z);
					if (near) {
						fronts(halo, p, group.halo2(), litTube, BODY, HALO2_ALPHA << 24 | group.lit(),
								LightTexture.FULL_BRIGHT, HALO_Z);
					}
				}
			}
		}
		// This pop matches the push at the start, so the caller's pose stack comes back unchanged.
		pose.popPose();
	}

	/**
	 * Draws the front faces of a set of boxes and, when near, their four kinds of side faces.
	 */
	private static void boxes(VertexConsumer out, PoseStack.Pose p, NeonMesh.Faces f, TextureAtlasSprite sprite,
			int front, int sides, int light, boolean profile, boolean near, @Nullable Vector3f eye) {
		// An empty face set skips even the sprite V lookups in fronts.
		if (f.isEmpty()) {
			return;
		}
		// The front face is always drawn. Side faces follow only when near.
		fronts(out, p, f.front(), sprite, BODY, front, light, TUBE_Z);
		if (!near) {
			return;
		}
		/* With a profile, top and left sides use the highlight row, bottom and right sides the lower row. */
		int hi = profile ? HIGHLIGHT : BODY;
		int lo = profile ? LOWER : BODY;
		// Each side array holds (x, y, width, height) quadruples, so the loop steps by 4 and side
		// reads from offset i.
		for (int i = 0; i < f.up().length; i += 4) {
			side(out, p, f.up(), i, true, true, sprite, hi, sides, light, TUBE_Z, BACK_Z, eye);
		}
		for (int i = 0; i < f.down().length; i += 4) {
			side(out, p, f.down(), i, false, true, sprite, lo, sides, light, TUBE_Z, BACK_Z, eye);
		}
		for (int i = 0; i < f.left().length; i += 4) {
			side(out, p, f.left(), i, true, false, sprite, hi, sides, light, TUBE_Z, BACK_Z, eye);
		}
		for (int i = 0; i < f.right().length; i += 4) {
			side(out, p, f.right(), i, false, false, sprite, lo, sides, light, TUBE_Z, BACK_Z, eye);
		}
	}

	private static void posts(VertexConsumer out, PoseStack.Pose p, int[] posts, TextureAtlasSprite sprite, int light,
			@Nullable Vector3f eye) {
		/* Posts are stored as (x, y, kind) triples; each becomes a one-pixel box from the back plane to the wall. */
		int[] one = new int[4];
		for (int i = 0; i < posts.length; i += 3) {
			int argb = posts[i + 2] == NeonMesh.BOOT ? BOOT : IRON;
			one[0] = posts[i];
			one[1] = posts[i + 1];
			// Width and height are both 1, so each post is a one-pixel square in the grid.
			one[2] = 1;
			one[3] = 1;
			// Only the four sides are drawn, with no front face. They are culled against the eye
			// in the same way as tube sides.
			side(out, p, one, 0, true, true, sprite, BODY, argb, light, BACK_Z, WALL_Z, eye);
			side(out, p, one, 0, false, true, sprite, BODY, argb, light, BACK_Z, WALL_Z, eye);
			side(out, p, one, 0, true, false, sprite, BODY, argb, light, BACK_Z, WALL_Z, eye);
			side(out, p, one, 0, false, false, sprite, BODY, argb, light, BACK_Z, WALL_Z, eye);
		}
	}

	/**
	 * Grid pixels to block coordinates; the grid runs opposite to the block axes.
	 */
	private static float worldX(int x) {
		// worldX(0) = 1 and worldX(16) = 0. Example: a run at x = 2 with length 3 maps to x1 =
		// 14/16 and x0 = 11/16, so x1 is always the larger value.
		return (16 - x) / 16F;
	}

	private static float worldY(int y) {
		return (16 - y) / 16F;
	}

	/** Draws front quads for runs stored as (x, y, width, height) quadruples at depth {@code z}. */
	private static void fronts(VertexConsumer out, PoseStack.Pose p, int[] runs, TextureAtlasSprite sprite,
			int row, int argb, int light, float z) {
		// V covers one 16th-high row of the sprite; for example, row 2 spans 2/16 to 3/16.
		float v0 = sprite.getV(row / 16F), v1 = sprite.getV((row + 1) / 16F);
		for (int i = 0; i < runs.length; i += 4) {
			int x = runs[i], y = runs[i + 1], len = runs[i + 2], h = runs[i + 3];
			float x1 = worldX(x), x0 = worldX(x + len);
			float y1 = worldY(y), y0 = worldY(y + h);
			// U follows the grid x rather than the run, so the texture lines up across
			// neighbouring runs.
			float u0 = sprite.getU(x / 16F), u1 = sprite.getU((x + len) / 16F);
			// All front quads face -z, toward the viewer side of the tube.
			vertex(out, p, x1, y0, z, u0, v1, argb, light, 0F, 0F, -1F);
			vertex(out, p, x0, y0, z, u1, v1, argb, light, 0F, 0F, -1F);
			vertex(out, p, x0, y1, z, u1, v0, argb, light, 0F, 0F, -1F);
			vertex(out, p, x1, y1, z, u0, v0, argb, light, 0F, 0F, -1F);
		}
	}

	private static void side(VertexConsumer out, PoseStack.Pose p, int[] runs, int i, boolean first, boolean horizontal,
			TextureAtlasSprite sprite, int row, int argb, int light, float z0, float z1, @Nullable Vector3f eye) {
		// Reads one (x, y, width, height) rectangle at offset i. first together with horizontal
		// picks the y1 plane facing +y, the y0 plane facing -y, the x1 plane facing +x, or the x0
		// plane facing -x.
		int x = runs[i], y = runs[i + 1], w = runs[i + 2], h = runs[i + 3];
		float x1 = worldX(x), x0 = worldX(x + w);
		float y1 = worldY(y), y0 = worldY(y + h);
		/* Skip sides that face away from the viewer. */
		if (eye != null && (horizontal ? first ? !(eye.y > y1) : !(eye.y < y0) : first ? !(eye.x > x1) : !(eye.x < x0))) {
			return;
		}
		float v0 = sprite.getV(row / 16F), v1 = sprite.getV((row + 1) / 16F);
		if (horizontal) {
			// Horizontal faces take U from the x extent, and vertical faces take it from the y
			// extent (see the else branch).
			float ua = sprite.getU(x / 16F), ub = sprite.getU((x + w) / 16F);
			if (first) {
				vertex(out, p, x0, y1, z1, ub, v1, argb, light, 0F, 1F, 0F);
				vertex(out, p, x1, y1, z1, ua, v1, argb, light, 0F, 1F, 0F);
				vertex(out, p, x1, y1, z0, ua, v0, argb, light, 0F, 1F, 0F);
				vertex(out, p, x0, y1, z0, ub, v0, argb, light, 0F, 1F, 0F);
			} else {
				vertex(out, p, x0, y0, z0, ub, v0, argb, light, 0F, -1F, 0F);
				vertex(out, p, x1, y0, z0, ua, v0, argb, light, 0F, -1F, 0F);
				vertex(out, p, x1, y0, z1, ua, v1, argb, light, 0F, -1F, 0F);
				vertex(out, p, x0, y0, z1, ub, v1, argb, light, 0F, -1F, 0F);
			}
		} else {
			float ua = sprite.getU(y / 16F), ub = sprite.getU((y + h) / 16F);
			if (first) {
				vertex(out, p, x1, y0, z1, ub, v1, argb, light, 1F, 0F, 0F);
				vertex(out, p, x1, y0, z0, ub, v0, argb, light, 1F, 0F, 0F);
				vertex(out, p, x1, y1, z0, ua, v0, argb, light, 1F, 0F, 0F);
				vertex(out, p, x1, y1, z1, ua, v1, argb, light, 1F, 0F, 0F);
			} else {
				vertex(out, p, x0, y0, z0, ub, v0, argb, light, -1F, 0F, 0F);
				vertex(out, p, x0, y0, z1, ub, v1, argb, light, -1F, 0F, 0F);
				vertex(out, p, x0, y1, z1, ua, v1, argb, light, -1F, 0F, 0F);
				vertex(out, p, x0, y1, z0, ua, v0, argb, light, -1F, 0F, 0F);
			}
		}
	}

	private static void vertex(VertexConsumer out, PoseStack.Pose p, float x, float y, float z, float u, float v,
			int argb, int light, float nx, float ny, float nz) {
		// The normal is passed through the pose along with the position, so lighting follows the
		// facing rotation.
		out.addVertex(p, x, y, z).setColor(argb).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(light).setNormal(p, nx, ny, nz);
	}
}
