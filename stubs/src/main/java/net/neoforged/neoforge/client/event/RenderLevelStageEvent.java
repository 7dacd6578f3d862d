/* Stand-in for NeoForge's RenderLevelStageEvent: posted on the game bus at each stage of rendering the level. */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;

    public RenderLevelStageEvent(Stage stage) {
        this.stage = stage;
    }

    public Stage getStage() {
        return stage;
    }

    /** A point in the level render. */
    public static class Stage {
        public static final Stage AFTER_BLOCK_ENTITIES = new Stage("after_block_entities");

        private final String name;

        private Stage(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
