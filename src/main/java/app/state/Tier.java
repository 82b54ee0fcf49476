/*
 * An ordered set of tiers, each a level number plus a secondary flag, held as shared instances.
 * Ordering compares levels and then flags, and stepping finds neighbouring tiers in the shared
 * table by level.
 */
package app.state;

public class Tier {

    public static final Tier LEVEL_0 = new Tier(0, false);
    public static final Tier LEVEL_1 = new Tier(1, true);
    public static final Tier LEVEL_2 = new Tier(2, false);
    public static final Tier LEVEL_3 = new Tier(3, true);
    public static final Tier LEVEL_4 = new Tier(4, false);
    public static final Tier LEVEL_5 = new Tier(5, true);
    public static final Tier LEVEL_6 = new Tier(6, false);
    public static final Tier LEVEL_7 = new Tier(7, true);
    public static final Tier LEVEL_8 = new Tier(8, false);
    public static final Tier LEVEL_9 = new Tier(9, true);
    public static final Tier LEVEL_10 = new Tier(10, false);
    public static final Tier LEVEL_10_ALT = new Tier(10, true);
    /**
     * Indices 0 to 10 match each tier's level, so LEVELS[level] finds it; the alternate level-10
     * tier sits at index 11.
     */
    public static final Tier[] LEVELS = {
            LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8,
            LEVEL_9, LEVEL_10, LEVEL_10_ALT
    };

    public final int level;
    public final boolean secondary;

    public Tier(int i, boolean secondary) {
        this.level = i;
        this.secondary = secondary;
    }

    public boolean isBefore(Tier other) {
        // A lower level comes first; at equal levels a non-secondary tier, or LEVEL_9 by identity,
        // counts as before, so LEVEL_10 is before LEVEL_10_ALT but not the reverse.
        return this.level < other.level || (!this.secondary || LEVEL_9 == this) && this.level == other.level;
    }

    public Tier next() {
        // Only non-secondary tiers advance, to the entry at level + 1; LEVEL_10 gives index 11,
        // which is LEVEL_10_ALT.
        return !this.secondary ? LEVELS[this.level + 1] : this;
    }

    public Tier previous() {
        if (this.secondary) {
            Tier prev = LEVELS[this.level-1];
            // Falls back to LEVEL_0 when the lower entry is also secondary; for example,
            // LEVEL_10_ALT looks at LEVEL_9 and returns LEVEL_0.
            return !prev.secondary ? prev : LEVEL_0;
        }
        return this;
    }
}
