/*
 * Stand-in for Minecraft's MinecraftServer: owns the levels, players, recipes, advancements and commands, counts
 * ticks (keeping each tick's duration), and runs tasks handed to it on its own thread.
 */
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.TextFilter;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.ServerData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

public abstract class MinecraftServer implements CommandSource, Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final RegistryAccess.Frozen registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager;
    private final ServerAdvancementManager advancements;
    private final Commands commands = new Commands();
    private ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(Map.of());
    private final long[] tickTimesNanos = new long[100];
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    private final Thread serverThread;
    private int tickCount;
    private boolean running = true;
    private int runningTask;

    protected MinecraftServer(RegistryAccess.Frozen registryAccess) {
        this.registryAccess = registryAccess;
        this.serverThread = Thread.currentThread();
        this.playerList = new PlayerList(this);
        this.recipeManager = new RecipeManager(registryAccess);
        this.advancements = new ServerAdvancementManager(registryAccess);
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** Reloads the data (the stand-in's vanilla data and the mods'), then the mods' reload listeners, as /reload does. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        // The selected pack ids are ignored, and all work runs on the calling thread before an
        // already completed future is returned; Minecraft's version switches to the selected
        // packs, reloads asynchronously and completes the future later on the server thread.
        ResourceManager data = ServerData.resources(PackType.SERVER_DATA);
        reloadableRegistries = ServerData.load(this, data);
        ServerData.reload(this, data, NeoForge.EVENT_BUS
                .post(new AddReloadListenerEvent()).getListeners());
        return CompletableFuture.completedFuture(null);
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console's source: at the overworld's origin with operator level 4. */
    public CommandSourceStack createCommandSourceStack() {
        // Minecraft's console source stands at the overworld's spawn point rather than the origin.
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", this);
    }

    public int getOperatorUserPermissionLevel() {
        return 4;
    }

    public int getProfilePermissions(GameProfile profile) {
        // Every operator gets the operator level here; Minecraft's version returns the level
        // stored in the operator's ops-list entry when there is one.
        return playerList.isOp(profile) ? getOperatorUserPermissionLevel() : 0;
    }

    /** Every player's texts pass the filter unchanged. */
    public TextFilter createTextFilterForPlayer(ServerPlayer player) {
        return TextFilter.DUMMY;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Durations of the last 100 ticks, indexed by tick count modulo 100. */
    public long[] getTickTimesNanos() {
        return tickTimesNanos;
    }

    /** One server tick: queued tasks, then every level, timed into the tick-time ring. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        long start = System.nanoTime();
        tickCount++;
        runAllTasks();
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        tickTimesNanos[tickCount % tickTimesNanos.length] = System.nanoTime() - start;
    }

    // ---- tasks ---------------------------------------------------------------------------------

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /** On the server thread a task runs at once (unless inside another task); from elsewhere it waits for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (isSameThread() && runningTask == 0) {
            task.run();
        } else {
            synchronized (pendingTasks) {
                pendingTasks.add(task);
            }
        }
    }

    public void runAllTasks() {
        while (true) {
            Runnable task;
            synchronized (pendingTasks) {
                task = pendingTasks.poll();
            }
            if (task == null) return;
            runningTask++;
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task on Server", e);
            } finally {
                runningTask--;
            }
        }
    }

    // ---- running ---------------------------------------------------------------------------------

    public boolean isRunning() {
        return running;
    }

    public void halt(boolean waitForServer) {
        // The argument is ignored and the call only clears running; Minecraft's version, given
        // true, also waits for the server thread to finish.
        running = false;
    }

    // ---- console as command source ---------------------------------------------------------------

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }
}
