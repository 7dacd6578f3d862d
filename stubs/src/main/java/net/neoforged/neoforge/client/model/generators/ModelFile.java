/*
 * Stand-in for NeoForge's ModelFile: a model referenced by id from generated block states and
 * models. An unchecked file is taken on trust; an existing file must be found among the resources
 * (or be generated in this run), or asking for its location fails.
 */
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ModelFile {
    protected ResourceLocation location;

    protected ModelFile(ResourceLocation location) {
        this.location = location;
    }

    protected abstract boolean exists();

    public ResourceLocation getLocation() {
        assertExistence();
        return location;
    }

    public void assertExistence() {
        if (!exists()) {
            throw new IllegalStateException("Model at " + location + " does not exist");
        }
    }

    public ResourceLocation getUncheckedLocation() {
        return location;
    }

    /** A model assumed to exist. */
    public static class UncheckedModelFile extends ModelFile {
        public UncheckedModelFile(ResourceLocation location) {
            super(location);
        }

        @Override
        protected boolean exists() {
            return true;
        }
    }

    /** A model that must exist in the known resources or among the models generated in this run. */
    public static class ExistingModelFile extends ModelFile {
        private final ExistingFileHelper existingHelper;

        public ExistingModelFile(ResourceLocation location, ExistingFileHelper existingHelper) {
            super(location);
            this.existingHelper = existingHelper;
        }

        @Override
        protected boolean exists() {
            return ModelProvider.generated(existingHelper, location)
                    || existingHelper.exists(location, PackType.CLIENT_RESOURCES, ".json", "models");
        }
    }
}
