/*
 * Keeps values in an access-ordered LinkedHashMap with a running total of their sizes. put adds
 * the new size first, then walks from the least recently used end, removing entries until the
 * total fits. Every value that leaves goes to entryRemoved.
 */
package android.support.v4.image.worker.compat;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache that drops its least recently used entries once the sum of sizeOf passes the limit.
 * entryRemoved hears every value that leaves it, by eviction, replacement or remove.
 */
public class SimpleLruCache {
    /**
     * The third argument true orders the map by access, so get moves an entry to the end and
     * iteration starts with the least recently used one.
     */
    private final LinkedHashMap<Object, Object> map = new LinkedHashMap<>(16, 0.75f, true);
    private final int maxSize;
    private int size;

    public SimpleLruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public final synchronized Object get(Object key) {
        return map.get(key);
    }

    public final synchronized Object put(Object key, Object value) {
        size += sizeOf(value);
        Object previous = map.put(key, value);
        if (previous != null) {
            size -= sizeOf(previous);
            entryRemoved(previous);
        }
        // The new entry sits last, so it goes only after all older ones; a value larger than
        // maxSize on its own is dropped as well, leaving the map empty.
        Iterator<Map.Entry<Object, Object>> iterator = map.entrySet().iterator();
        while (size > maxSize && iterator.hasNext()) {
            Object eldest = iterator.next().getValue();
            iterator.remove();
            size -= sizeOf(eldest);
            entryRemoved(eldest);
        }
        return previous;
    }

    public final synchronized Object remove(Object key) {
        Object previous = map.remove(key);
        if (previous != null) {
            size -= sizeOf(previous);
            entryRemoved(previous);
        }
        return previous;
    }

    /**
     * With this default size of 1, maxSize counts entries.
     */
    protected int sizeOf(Object value) {
        return 1;
    }

    protected void entryRemoved(Object value) {
    }
}
