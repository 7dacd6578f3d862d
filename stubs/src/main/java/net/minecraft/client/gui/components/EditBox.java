/*
 * Stand-in for Minecraft's EditBox: a one-line text field. It keeps its value, cursor and selection,
 * inserts typed characters while focused, edits with Backspace, Delete, the arrow keys, Home, End
 * and Ctrl+A, caps the length, refuses values its filter rejects and tells its responder of every
 * change. Placing the cursor by mouse needs font metrics this host does not have, so a click only
 * gives focus. The clipboard keys do nothing, as this host has no clipboard.
 */
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    /**
     * Always true here; Minecraft's EditBox lets setEditable turn editing off.
     */
    private final boolean isEditable = true;
    private int cursorPos;
    private int highlightPos;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            cursorPos = value.length();
            highlightPos = cursorPos;
            onValueChange(value);
        }
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    private void onValueChange(String newValue) {
        if (responder != null) {
            responder.accept(newValue);
        }
    }

    /** Replaces the selection with the text, cut to the room left under the length cap. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        if (room <= 0) {
            return;
        }
        StringBuilder allowed = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (allowedCharacter(c)) {
                allowed.append(c);
            }
        }
        String add = allowed.toString();
        if (add.length() > room) {
            // Never split a surrogate pair at the cut.
            int cut = Character.isHighSurrogate(add.charAt(room - 1)) ? room - 1 : room;
            add = add.substring(0, cut);
        }
        String next = new StringBuilder(value).replace(start, end, add).toString();
        if (filter.test(next)) {
            value = next;
            cursorPos = start + add.length();
            highlightPos = cursorPos;
            onValueChange(value);
        }
    }

    private static boolean allowedCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    /** Deletes the selection, or else the characters between the cursor and the given offset from it. */
    private void deleteText(int offset, boolean words) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        // Steps by char here, while Minecraft steps by code point, so Backspace or Delete next to
        // a surrogate pair removes half of it here but the whole pair in Minecraft.
        int target = words ? wordPosition(offset) : Math.max(0, Math.min(value.length(), cursorPos + offset));
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start == end) {
            return;
        }
        String next = new StringBuilder(value).delete(start, end).toString();
        if (filter.test(next)) {
            value = next;
            cursorPos = start;
            highlightPos = start;
            onValueChange(value);
        }
    }

    /** The position after stepping over the given number of words from the cursor (negative: backwards). */
    private int wordPosition(int words) {
        int pos = cursorPos;
        boolean back = words < 0;
        for (int n = 0; n < Math.abs(words); n++) {
            if (back) {
                while (pos > 0 && value.charAt(pos - 1) == ' ') {
                    pos--;
                }
                while (pos > 0 && value.charAt(pos - 1) != ' ') {
                    pos--;
                }
            } else {
                while (pos < value.length() && value.charAt(pos) != ' ') {
                    pos++;
                }
                while (pos < value.length() && value.charAt(pos) == ' ') {
                    pos++;
                }
            }
        }
        return pos;
    }

    private void moveCursorTo(int pos, boolean extendSelection) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (!extendSelection) {
            highlightPos = cursorPos;
        }
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (allowedCharacter(codePoint)) {
            insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) {
            return false;
        }
        boolean shift = Screen.hasShiftDown();
        boolean ctrl = Screen.hasControlDown();
        if (keyCode == GLFW.GLFW_KEY_A && ctrl && !shift) {
            cursorPos = value.length();
            highlightPos = 0;
            return true;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (isEditable) {
                    deleteText(-1, ctrl);
                }
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (isEditable) {
                    deleteText(1, ctrl);
                }
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                // The arrow keys also step by char here rather than by code point as in Minecraft,
                // so the cursor can stop between the two halves of a surrogate pair.
                moveCursorTo(ctrl ? wordPosition(1) : cursorPos + 1, shift);
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                moveCursorTo(ctrl ? wordPosition(-1) : cursorPos - 1, shift);
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                moveCursorTo(0, shift);
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                moveCursorTo(value.length(), shift);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * Draws nothing; Minecraft's EditBox draws its border, text, cursor and selection.
     */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }
}
