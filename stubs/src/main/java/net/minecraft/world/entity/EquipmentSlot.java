/* Stand-in for Minecraft's EquipmentSlot: the hand and armour slots of a living entity. */
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND("mainhand"),
    OFFHAND("offhand"),
    FEET("feet"),
    LEGS("legs"),
    CHEST("chest"),
    HEAD("head"),
    BODY("body");

    private final String name;

    EquipmentSlot(String name) {
        this.name = name;
    }
}
