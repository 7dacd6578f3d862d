/*
 * Stand-in for Minecraft's ModelBakery: reads every model JSON of the resource packs and bakes
 * models on request, each id and rotation once. A model naming a NeoForge "loader" is read by the
 * geometry loader registered under that id (ModelEvent.RegisterGeometryLoaders), its parents
 * resolved and baked with this bakery as the ModelBaker. Plain models bake their elements' faces
 * into quads on the sprites their textures name, turned by the BlockModelRotation about the block
 * centre; a builtin/generated item model gets a front (south) and a back (north) quad per layer,
 * tinted with the layer's index. Element rotations and display transforms are not applied.
 */
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.fml.loading.ClientHost;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public class ModelBakery {
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();
    private static final JsonDeserializationContext CONTEXT = new JsonDeserializationContext() {
        @Override
        public <T> T deserialize(JsonElement json, java.lang.reflect.Type type) {
            return GSON.fromJson(json, type);
        }
    };

    private final Map<ResourceLocation, BlockModel> models = new HashMap<>();
    private final Map<String, BakedModel> baked = new HashMap<>();

    public ModelBakery(ResourceManager resources) {
        resources.listResources("models", id -> id.getPath().endsWith(".json")).forEach((id, resource) -> {
            try (Reader in = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                String path = id.getPath().substring("models/".length(), id.getPath().length() - ".json".length());
                models.put(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path), new BlockModel(JsonParser.parseReader(in).getAsJsonObject()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public Set<ResourceLocation> ids() {
        return models.keySet();
    }

    /** The unbaked model of an id; a missing one reads as an empty model. */
    public UnbakedModel getModel(ResourceLocation id) {
        return models.computeIfAbsent(id, k -> new BlockModel(new JsonObject()));
    }

    public BakedModel bake(ResourceLocation id, ModelState state, Function<Material, TextureAtlasSprite> sprites) {
        String key = id + "#" + state;
        BakedModel model = baked.get(key);
        if (model == null) {
            model = bakeUncached(id, state, sprites);
            baked.put(key, model);
        }
        return model;
    }

    private BakedModel bakeUncached(ResourceLocation id, ModelState state, Function<Material, TextureAtlasSprite> sprites) {
        BlockModel model = (BlockModel) getModel(id);
        model.resolveParents(this::getModel);
        JsonObject custom = model.customGeometry();
        if (custom != null) {
            ResourceLocation name = ResourceLocation.parse(custom.get("loader").getAsString());
            IGeometryLoader<?> loader = ClientHost.GEOMETRY_LOADERS.get(name);
            if (loader == null) throw new JsonParseException("Model " + id + " names the unknown loader " + name);
            var geometry = loader.read(custom, CONTEXT);
            // An empty context, unlike NeoForge, which gives loaders one built from the model JSON
            // with its textures, transforms, part visibility and render type.
            IGeometryBakingContext context = new IGeometryBakingContext() {};
            geometry.resolveParents(this::getModel, context);
            // Overrides are passed empty, where the game hands the loader the overrides listed in
            // the model's JSON.
            return geometry.bake(context, this::bake, sprites, state, ItemOverrides.EMPTY);
        }
        Map<String, String> textures = model.textures();
        int xRot = state instanceof BlockModelRotation r ? r.xRot() : 0, yRot = state instanceof BlockModelRotation r ? r.yRot() : 0;
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        if (model.isGenerated()) {
            // Only a front and a back quad are made per layer; the game's item model generator
            // also adds edge quads along each opaque pixel's outline, giving the item its
            // thickness.
            for (int layer = 0; textures.containsKey("layer" + layer); layer++) {
                TextureAtlasSprite sprite = sprite(textures, "#layer" + layer, sprites);
                float[] uv = {0, 0, 16, 16};
                unculled.add(quad(new float[] {0, 0, 7.5F}, new float[] {16, 16, 8.5F}, Direction.SOUTH, uv, layer, sprite, xRot, yRot));
                unculled.add(quad(new float[] {0, 0, 7.5F}, new float[] {16, 16, 8.5F}, Direction.NORTH, uv, layer, sprite, xRot, yRot));
            }
            if (!textures.containsKey("particle") && textures.containsKey("layer0")) textures.put("particle", "#layer0");
        }
        for (JsonElement e : model.elements()) {
            JsonObject element = e.getAsJsonObject();
            float[] from = floats(element.getAsJsonArray("from")), to = floats(element.getAsJsonArray("to"));
            for (Map.Entry<String, JsonElement> f : element.getAsJsonObject("faces").entrySet()) {
                JsonObject face = f.getValue().getAsJsonObject();
                Direction dir = byName(f.getKey());
                // A face's "rotation" is not read, so its UVs are never turned; the game rotates
                // them by that many degrees.
                float[] uv = face.has("uv") ? floats(face.getAsJsonArray("uv")) : defaultUv(dir, from, to);
                int tint = face.has("tintindex") ? face.get("tintindex").getAsInt() : -1;
                BakedQuad quad = quad(from, to, dir, uv, tint, sprite(textures, face.get("texture").getAsString(), sprites), xRot, yRot);
                if (face.has("cullface")) {
                    culled.computeIfAbsent(turn(byName(face.get("cullface").getAsString()), xRot, yRot), d -> new ArrayList<>()).add(quad);
                } else {
                    unculled.add(quad);
                }
            }
        }
        JsonElement light = model.get("gui_light"), ao = model.get("ambientocclusion");
        return new SimpleBakedModel(List.copyOf(unculled), culled, ao == null || ao.getAsBoolean(),
                light == null || !light.getAsString().equals("front"), sprite(textures, "#particle", sprites));
    }

    /** The sprite a texture entry names, following "#name" references through the model's textures. */
    private static TextureAtlasSprite sprite(Map<String, String> textures, String ref, Function<Material, TextureAtlasSprite> sprites) {
        for (int hops = 0; ref != null && ref.startsWith("#") && hops < 16; hops++) ref = textures.get(ref.substring(1));
        ResourceLocation id = ref == null || ref.startsWith("#") ? MissingTextureAtlasSprite.getLocation() : ResourceLocation.parse(ref);
        return sprites.apply(new Material(TextureAtlas.LOCATION_BLOCKS, id));
    }

    private static float[] floats(JsonArray array) {
        float[] out = new float[array.size()];
        for (int i = 0; i < out.length; i++) out[i] = array.get(i).getAsFloat();
        return out;
    }

    private static Direction byName(String name) {
        for (Direction d : Direction.values()) if (d.getName().equals(name)) return d;
        throw new JsonParseException("Unknown face " + name);
    }

    /** The game's default face UVs: the element's extent as seen on that face. */
    private static float[] defaultUv(Direction d, float[] f, float[] t) {
        return switch (d) {
            case NORTH -> new float[] {16 - t[0], 16 - t[1], 16 - f[0], 16 - f[1]};
            case SOUTH -> new float[] {f[0], 16 - t[1], t[0], 16 - f[1]};
            case WEST -> new float[] {f[2], 16 - t[1], t[2], 16 - f[1]};
            case EAST -> new float[] {16 - t[2], 16 - t[1], 16 - f[2], 16 - f[1]};
            case UP -> new float[] {f[0], f[2], t[0], t[2]};
            case DOWN -> new float[] {f[0], 16 - t[2], t[0], 16 - f[2]};
        };
    }

    /** One face of the box from..to (sixteenths), its corners top-left, bottom-left, bottom-right, top-right as seen from outside. */
    private static BakedQuad quad(float[] f, float[] t, Direction d, float[] uv, int tint, TextureAtlasSprite sprite, int xRot, int yRot) {
        float[][] corners = switch (d) {
            case NORTH -> new float[][] {{t[0], t[1], f[2]}, {t[0], f[1], f[2]}, {f[0], f[1], f[2]}, {f[0], t[1], f[2]}};
            case SOUTH -> new float[][] {{f[0], t[1], t[2]}, {f[0], f[1], t[2]}, {t[0], f[1], t[2]}, {t[0], t[1], t[2]}};
            case WEST -> new float[][] {{f[0], t[1], f[2]}, {f[0], f[1], f[2]}, {f[0], f[1], t[2]}, {f[0], t[1], t[2]}};
            case EAST -> new float[][] {{t[0], t[1], t[2]}, {t[0], f[1], t[2]}, {t[0], f[1], f[2]}, {t[0], t[1], f[2]}};
            case UP -> new float[][] {{f[0], t[1], f[2]}, {f[0], t[1], t[2]}, {t[0], t[1], t[2]}, {t[0], t[1], f[2]}};
            case DOWN -> new float[][] {{f[0], f[1], t[2]}, {f[0], f[1], f[2]}, {t[0], f[1], f[2]}, {t[0], f[1], t[2]}};
        };
        float[][] uvs = {{uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}, {uv[2], uv[1]}};
        int[] vertices = new int[32];
        for (int i = 0; i < 4; i++) {
            float[] p = rotate(corners[i][0] - 8, corners[i][1] - 8, corners[i][2] - 8, xRot, yRot);
            int o = i * 8;
            vertices[o] = Float.floatToRawIntBits((p[0] + 8) / 16);
            vertices[o + 1] = Float.floatToRawIntBits((p[1] + 8) / 16);
            vertices[o + 2] = Float.floatToRawIntBits((p[2] + 8) / 16);
            vertices[o + 3] = -1;
            vertices[o + 4] = Float.floatToRawIntBits(sprite.getU(uvs[i][0] / 16));
            vertices[o + 5] = Float.floatToRawIntBits(sprite.getV(uvs[i][1] / 16));
        }
        // Every quad is shaded here; the game takes the flag from the element's "shade" field,
        // true unless set false.
        return new BakedQuad(vertices, tint, turn(d, xRot, yRot), sprite, true);
    }

    /** A point turned by x degrees about the x axis, then y degrees about the y axis, as block models turn. */
    private static float[] rotate(float x, float y, float z, int xRot, int yRot) {
        for (int i = 0; i < xRot / 90; i++) {
            float ny = z;
            z = -y;
            y = ny;
        }
        for (int i = 0; i < yRot / 90; i++) {
            float nx = -z;
            z = x;
            x = nx;
        }
        return new float[] {x, y, z};
    }

    private static Direction turn(Direction d, int xRot, int yRot) {
        float[] n = rotate(d.getStepX(), d.getStepY(), d.getStepZ(), xRot, yRot);
        for (Direction out : Direction.values()) {
            if (out.getStepX() == Math.round(n[0]) && out.getStepY() == Math.round(n[1]) && out.getStepZ() == Math.round(n[2])) return out;
        }
        throw new IllegalStateException();
    }
}
