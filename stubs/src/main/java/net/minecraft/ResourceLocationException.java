/* Stand-in for Minecraft's ResourceLocationException: thrown when text is not a valid resource location. */
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
