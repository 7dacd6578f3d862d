/* Stand-in for Minecraft's Stats: the custom stats of 1.21.1, each registered by id in the custom stat registry. */
package net.minecraft.stats;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Stats {
    static {
        // In the game's order; the registry maps each id to itself.
        for (String name : List.of("leave_game", "play_time", "total_world_time", "time_since_death",
                "time_since_rest", "sneak_time", "walk_one_cm", "crouch_one_cm", "sprint_one_cm",
                "walk_on_water_one_cm", "fall_one_cm", "climb_one_cm", "fly_one_cm", "walk_under_water_one_cm",
                "minecart_one_cm", "boat_one_cm", "pig_one_cm", "horse_one_cm", "aviate_one_cm", "swim_one_cm",
                "strider_one_cm", "jump", "drop", "damage_dealt", "damage_dealt_absorbed", "damage_dealt_resisted",
                "damage_taken", "damage_blocked_by_shield", "damage_absorbed", "damage_resisted", "deaths",
                "mob_kills", "animals_bred", "player_kills", "fish_caught", "talked_to_villager",
                "traded_with_villager", "eat_cake_slice", "fill_cauldron", "use_cauldron", "clean_armor",
                "clean_banner", "clean_shulker_box", "interact_with_brewingstand", "interact_with_beacon",
                "inspect_dropper", "inspect_hopper", "inspect_dispenser", "play_noteblock", "tune_noteblock",
                "pot_flower", "trigger_trapped_chest", "open_enderchest", "enchant_item", "play_record",
                "interact_with_furnace", "interact_with_crafting_table", "open_chest", "sleep_in_bed",
                "open_shulker_box", "open_barrel", "interact_with_blast_furnace", "interact_with_smoker",
                "interact_with_lectern", "interact_with_campfire", "interact_with_cartography_table",
                "interact_with_loom", "interact_with_stonecutter", "bell_ring", "raid_trigger", "raid_win",
                "interact_with_anvil", "interact_with_grindstone", "target_hit", "interact_with_smithing_table")) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
            // Only the id is registered, whereas the game's makeCustomStat also creates the Stat
            // with its formatter through Stats.CUSTOM and keeps each id in a public field.
            Registry.register(BuiltInRegistries.CUSTOM_STAT, id, id);
        }
    }

    private Stats() {
    }
}
