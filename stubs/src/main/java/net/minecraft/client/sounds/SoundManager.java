/*
 * Stand-in for Minecraft's SoundManager: plays sounds. This host has no audio device, so playing
 * records the sound as active. Each client tick advances the tickable sounds; a tickable sound
 * stays active until it stops, a one-shot sound counts as played out after the tick it began in.
 * started keeps every sound play was given, in order: the host's record of what was heard.
 */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();
    public final List<SoundInstance> started = new ArrayList<>();

    public void play(SoundInstance sound) {
        started.add(sound);
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) {
            return;
        }
        active.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) {
            active.remove(sound);
            return false;
        }
        return active.contains(sound);
    }

    public void tick(boolean isGamePaused) {
        if (isGamePaused) {
            return;
        }
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) {
                    tickable.tick();
                }
                if (tickable.isStopped()) {
                    active.remove(sound);
                }
            } else {
                active.remove(sound);
            }
        }
    }
}
