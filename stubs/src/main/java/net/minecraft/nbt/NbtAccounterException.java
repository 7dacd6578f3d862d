/* Stand-in for Minecraft's NbtAccounterException: NBT input exceeded its size or depth quota. */
package net.minecraft.nbt;

public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) {
        super(message);
    }
}
