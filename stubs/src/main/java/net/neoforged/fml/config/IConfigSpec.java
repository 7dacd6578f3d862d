/*
 * Stand-in for FML's IConfigSpec: a config's specification, which can check and correct a
 * night-config config against itself and accepts the loaded config (or null when unloaded).
 */
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;

import javax.annotation.Nullable;

public interface IConfigSpec {
    boolean isCorrect(UnmodifiableCommentedConfig config);

    void correct(CommentedConfig config);

    void acceptConfig(@Nullable ILoadedConfig config);

    /** A loaded config: its values and a way to write them back to where they came from. */
    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
