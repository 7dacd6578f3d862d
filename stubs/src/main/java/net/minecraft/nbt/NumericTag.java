/* Stand-in for Minecraft's NumericTag: the common base of the number tags, which converts, compares and hashes
 * through the boxed number. */
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    public abstract Number getAsNumber();

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    /** The low 16 bits of getAsInt. */
    public short getAsShort() {
        return (short) getAsInt();
    }

    /** The low 8 bits of getAsInt. */
    public byte getAsByte() {
        return (byte) getAsInt();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    /** Equal to a tag of the same type holding the same number (as the boxed numbers compare). */
    @Override
    public boolean equals(Object o) {
        return this == o || o != null && o.getClass() == getClass() && getAsNumber().equals(((NumericTag) o).getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String getAsString() {
        return toString();
    }
}
