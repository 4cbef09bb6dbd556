// Stand-in for Minecraft 1.20.1 (stubs/): a string-keyed map of typed values (missing keys read as 0/""/false).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    private <T> T get(String key, Class<T> type, T fallback) {
        Object v = tags.get(key);
        return type.isInstance(v) ? type.cast(v) : fallback;
    }

    public void m_128405_(String key, int v) { tags.put(key, v); }                        // putInt
    public int m_128451_(String key) { return get(key, Integer.class, 0); }               // getInt
    public void m_128356_(String key, long v) { tags.put(key, v); }                       // putLong
    public long m_128454_(String key) { return get(key, Long.class, 0L); }                // getLong
    public void m_128347_(String key, double v) { tags.put(key, v); }                     // putDouble
    public double m_128459_(String key) { return get(key, Double.class, 0.0); }           // getDouble
    public void m_128350_(String key, float v) { tags.put(key, v); }                      // putFloat
    public float m_128457_(String key) { return get(key, Float.class, 0f); }              // getFloat
    public void m_128359_(String key, String v) { tags.put(key, v); }                     // putString
    public String m_128461_(String key) { return get(key, String.class, ""); }            // getString
    public void m_128379_(String key, boolean v) { tags.put(key, v); }                    // putBoolean
    public boolean m_128471_(String key) { return get(key, Boolean.class, false); }       // getBoolean

    /** putUUID: stored as two longs (most/least significant bits). */
    public void m_128362_(String key, UUID id) { tags.put(key, new long[]{id.getMostSignificantBits(), id.getLeastSignificantBits()}); }

    /** getUUID: throws when absent, as a UUID read from a missing tag does. */
    public UUID m_128342_(String key) {
        long[] v = get(key, long[].class, null);
        if (v == null) throw new IllegalArgumentException("Expected UUID-Tag to be of length 4 for key " + key);
        return new UUID(v[0], v[1]);
    }

    /** hasUUID */
    public boolean m_128403_(String key) { return tags.get(key) instanceof long[]; }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    @Override public String toString() { return tags.toString(); }
}
