/*
 * Looks up an emblem finish's colour ramp and palette key. For copper, the copperStage argument
 * is clamped to 0..3 and used as an index into the four copper rows and names; the other finishes
 * ignore it.
 */
package de.pelderix.neon.logic;

/**
 * The colour ramps of the emblem finishes, and their palette keys.
 */
public final class EmblemRamps {

  private EmblemRamps() {}

  private static final int[] GOLD_LEAF = {0x4a300c, 0x7a5212, 0xa97a1a, 0xd4a42a, 0xeec948, 0xfbe68a};
  private static final int[][] COPPER = {
    {0x9a5038, 0xa75a40, 0xb26247, 0xc87456, 0xd67b5b, 0xe3826c},
    {0x736051, 0x7f7257, 0xa87762, 0x988c69, 0xba8277, 0xce8d83},
    {0x497164, 0x6a7147, 0x748d57, 0x6c975c, 0x64a077, 0x7ab799},
    {0x366451, 0x3d7864, 0x4c9484, 0x53a178, 0x59b292, 0x6ec59f}
  };
  private static final int[] IRON = {0x3d3d3d, 0x525252, 0x727272, 0xa8a8a8, 0xc1c1c1, 0xe6e6e6};

  /** The colour ramp of a finish, darkest first; copper by stage, clamped to 0..3. Painted
   *  has none. */
  public static int[] ramp(GildingRamp.Finish finish, int copperStage) {
    return switch (finish) {
      // Each ramp is returned as a clone, so writing to the result leaves the shared tables
      // unchanged.
      case GILDED -> GOLD_LEAF.clone();
      // Out-of-range values are clamped, so for example 7 reads the last copper row and -1 reads
      // the first.
      case COPPER -> COPPER[Math.max(0, Math.min(EmblemAging.OXIDIZED, copperStage))].clone();
      case IRON -> IRON.clone();
      // Both switches are exhaustive switch expressions over the enum, so adding a Finish constant
      // will not compile until both switches handle it.
      case PAINTED -> new int[0];
    };
  }

  /** The palette key of a finish; empty for painted. */
  public static String paletteKey(GildingRamp.Finish finish, int copperStage) {
    // The COPPER case builds its name array on each call and indexes it with the same clamp as
    // ramp, so the key and the ramp always refer to the same copper stage.
    return switch (finish) {
      case GILDED -> "gold_leaf";
      case COPPER -> new String[] {"copper_fresh", "copper_exposed", "copper_weathered", "copper_oxidized"}[
              Math.max(0, Math.min(EmblemAging.OXIDIZED, copperStage))];
      case IRON -> "metal";
      case PAINTED -> "";
    };
  }
}
