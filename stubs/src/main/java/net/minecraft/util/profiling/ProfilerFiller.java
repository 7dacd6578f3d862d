/* Stand-in for Minecraft's ProfilerFiller: the profiler reload listeners are handed; sections are pushed and popped. */
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
