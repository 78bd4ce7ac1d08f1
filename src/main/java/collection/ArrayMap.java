/*
 * Implements Map on top of ArrayMapBase and hands out entry, key and value views. All three views
 * share one MapCollections helper, created in mode 0 on the first view request, which caches each
 * view so repeated calls return the same object. putAll grows storage once for the combined size
 * and then inserts pair by pair through put.
 */
package collection;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Array-backed Map whose entry, key and value views are created lazily through MapCollections
public final class ArrayMap<K, V> extends ArrayMapBase<K, V> implements Map<K, V> {
    /**
     * Stays null until one of the three view methods first runs; it is public, so code outside
     * this class can read or replace it.
     */
    public MapCollections collectionHelper;

    @Override
    public final Set<Entry<K, V>> entrySet() {
        if (collectionHelper == null) {
            collectionHelper = new MapCollections(this, 0);
        }
        MapCollections h = collectionHelper;
        if (h.entrySetCache == null) {
            // Mode 0 given to MapSet here, and mode 1 in keySet, is what tells the entry view
            // apart from the key view.
            h.entrySetCache = new MapSet(h, 0);
        }
        return h.entrySetCache;
    }

    @Override
    public final Set<K> keySet() {
        if (collectionHelper == null) {
            collectionHelper = new MapCollections(this, 0);
        }
        MapCollections h = collectionHelper;
        if (h.keySetCache == null) {
            h.keySetCache = new MapSet(h, 1);
        }
        return h.keySetCache;
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        // Room needed if every incoming key is new, e.g. 3 stored plus 5 incoming gives 8;
        // duplicate keys later just leave spare room rather than forcing a second resize.
        int objectSize = this.c + map.size();
        int objectSize2 = this.c;
        final int[] iArr = a;
        if (iArr.length < objectSize) {
            Object[] oldArray = b;
            a(objectSize);
            if (this.c > 0) {
                System.arraycopy(iArr, 0, a, 0, objectSize2);
                // The object array is copied with twice the count, two slots per stored pair,
                // matching the (i << 1) + m indexing used by MapCollections.
                System.arraycopy(oldArray, 0, b, 0, objectSize2 << 1);
            }
            ArrayMapBase.b(iArr, oldArray, objectSize2);
        }
        // A count that differs from the one read before growing means the map changed during the
        // resize, so the copied arrays may be stale and the call aborts.
        if (this.c != objectSize2) {
            throw new ConcurrentModificationException();
        }
        Iterator<? extends Entry<? extends K, ? extends V>> it = map.entrySet().iterator();
        // Each pair goes through put, so a key already present has its value overwritten rather
        // than being stored twice.
        while (it.hasNext()) {
            Entry<? extends K, ? extends V> entrySetResult = it.next();
            put(entrySetResult.getKey(), entrySetResult.getValue());
        }
    }

    @Override
    public final Collection<V> values() {
        if (collectionHelper == null) {
            collectionHelper = new MapCollections(this, 0);
        }
        MapCollections h = collectionHelper;
        if (h.valuesCache == null) {
            h.valuesCache = new MapValues(h);
        }
        return h.valuesCache;
    }
}
