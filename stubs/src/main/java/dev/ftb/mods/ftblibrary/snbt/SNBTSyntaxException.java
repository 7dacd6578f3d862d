/* Stand-in for FTB Library's SNBTSyntaxException: what the SNBT parser throws on malformed text, with the line it stopped at. */
package dev.ftb.mods.ftblibrary.snbt;

public class SNBTSyntaxException extends RuntimeException {
    public SNBTSyntaxException(String message) {
        super(message);
    }
}
