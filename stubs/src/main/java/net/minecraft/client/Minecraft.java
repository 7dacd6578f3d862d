/*
 * Stand-in for Minecraft's client: one instance per process, reached through getInstance. It holds
 * the local player and level (null until the host joins a world), the settings, the open screen
 * and the client's managers. This host has no window or GPU: the window is a fixed-size frame and
 * drawing records instead of rendering.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.function.Function;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    @Nullable
    private net.minecraft.client.multiplayer.ClientPacketListener connection;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();

    private final Window window = new Window(854, 480);
    private final ResourceManager resourceManager;
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager(textureManager);
    private final SoundManager soundManager = new SoundManager();
    private final ItemColors itemColors = new ItemColors();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers(1);
    private final ChatListener chatListener = new ChatListener();

    /** Starts the client over the given resources; the newest client is the one getInstance returns. */
    public Minecraft(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Closes the open screen, if any, and opens the given one sized to the window; null closes. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The client runs beside its own server, as in single player, so a pausing screen pauses the game. */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /** Text filtering is a flag of an online account; this host plays offline, where it is never set. */
    public boolean isTextFilteringEnabled() {
        return false;
    }

    @Nullable
    public net.minecraft.client.multiplayer.ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins the world the connection leads to (the host's login). */
    public void setConnection(net.minecraft.client.multiplayer.ClientPacketListener connection) {
        this.connection = connection;
    }

    public Window getWindow() {
        return window;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return modelManager.getAtlas(location)::getSprite;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ChatListener getChatListener() {
        return chatListener;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
