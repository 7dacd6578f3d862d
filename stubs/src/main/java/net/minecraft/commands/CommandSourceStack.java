/* Stand-in for Minecraft's CommandSourceStack: who runs a command: its output sink, position,
 * level, permission level, name and server. The with* methods return changed copies. */
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
                              String textName, MinecraftServer server) {
        this(source, worldPosition, level, permissionLevel, textName, server, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
                               String textName, MinecraftServer server, boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.silent = silent;
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(source, position, level, permissionLevel, textName, server, silent);
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, server, silent);
    }

    public CommandSourceStack withPermission(int permissionLevel) {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, server, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, server, true);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String getTextName() {
        return textName;
    }

    /**
     * Sends a success line to this source's sink unless output is suppressed. Relaying it to
     * other operators ({@code allowLogging}) is not done yet: the stand-in keeps no operator list.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (!silent && source.acceptsSuccess()) {
            source.sendSystemMessage(message.get());
        }
    }

    /** Sends a failure line, in red, to this source's sink unless output is suppressed. */
    public void sendFailure(Component message) {
        if (!silent && source.acceptsFailure()) {
            source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
        }
    }
}
