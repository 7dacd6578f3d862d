/* Stand-in for Minecraft's WorldCoordinate: one axis of a position argument, absolute ("12") or
 * relative to the source ("~", "~-3"). */
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class WorldCoordinate {
    public static final SimpleCommandExceptionType ERROR_EXPECTED_INT =
            new SimpleCommandExceptionType(new LiteralMessage("Expected an integer coordinate"));

    private final boolean relative;
    private final double value;

    public WorldCoordinate(boolean relative, double value) {
        this.relative = relative;
        this.value = value;
    }

    public double get(double origin) {
        return relative ? value + origin : value;
    }

    /** Reads one block coordinate: an int, or {@code ~} with an optional offset. */
    public static WorldCoordinate parseInt(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            double offset = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
            return new WorldCoordinate(true, offset);
        }
        if (!reader.canRead()) {
            throw ERROR_EXPECTED_INT.createWithContext(reader);
        }
        return new WorldCoordinate(false, reader.readInt());
    }
}
