/* Stand-in for Minecraft's CriterionTriggerInstance: the conditions of one criterion of a trigger. */
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
