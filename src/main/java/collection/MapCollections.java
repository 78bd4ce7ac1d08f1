/*
 * Adapts either an ArrayMap or an ArraySet to one set of operations, so the shared view classes
 * can read, search, remove and clear without knowing which one they wrap. Every method switches on
 * mode: 0 casts data to ArrayMap and any other value casts it to ArraySet, so a mode that does not
 * match data fails with ClassCastException at first use. The helper also holds the lazily built
 * key, entry and value views that ArrayMap caches on it.
 */
package collection;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

// Backs the collection views of an ArrayMap (mode 0) or an ArraySet (other modes)
public final class MapCollections {
    public MapSet keySetCache;
    public MapSet entrySetCache;
    public MapValues valuesCache;
    public final Object data;
    public final int mode;

    public MapCollections(Object obj, int objectSize) {
        this.mode = objectSize;
        this.data = obj;
    }

    /**
     * Follows the Set.equals contract of equal size plus containment; a containsAll that throws
     * NullPointerException or ClassCastException makes the sets unequal instead of propagating.
     */
    public static <T> boolean equalsSet(Set<T> set, Object obj) {
        if (set == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set<?> set2 = (Set<?>) obj;
            try {
                if (set.size() == set2.size() && set.containsAll(set2)) {
                    return true;
                }
                return false;
            } catch (NullPointerException | ClassCastException unused) {
                return false;
            }
        }
        return false;
    }

    public final void clear2() {
        switch (mode) {
            case 0:
                ((ArrayMap) data).clear();
                return;
            default:
                ((ArraySet) data).clear();
                return;
        }
    }

    public final Object getElement(int i, int m) {
        switch (mode) {
            case 0:
                // Map storage uses two slots per pair and m picks the first (0) or second (1), so
                // i = 2, m = 1 reads index 5; for sets m is ignored.
                return ((ArrayMap) data).b[(i << 1) + m];
            default:
                return ((ArraySet) data).b[i];
        }
    }

    public final Map getMap() {
        switch (mode) {
            case 0:
                return (ArrayMap) data;
            default:
                // Views needing Map operations work only over a mode 0 helper.
                throw new UnsupportedOperationException("not a map");
        }
    }

    public final int size() {
        switch (mode) {
            case 0:
                return ((ArrayMap) data).c;
            default:
                return ((ArraySet) data).c;
        }
    }

    public final int indexOfKey(Object key) {
        switch (mode) {
            case 0:
                return ((ArrayMap) data).d(key);
            default:
                return ((ArraySet) data).indexOf(key);
        }
    }

    public final int indexOfValue(Object value) {
        switch (mode) {
            case 0:
                return ((ArrayMap) data).f(value);
            default:
                return ((ArraySet) data).indexOf(value);
        }
    }

    public final void removeAt(int i) {
        switch (mode) {
            case 0:
                ((ArrayMap) data).g(i);
                return;
            default:
                ((ArraySet) data).e(i);
                return;
        }
    }

    public final Object[] toArray(Object[] objArr, int m) {
        int objectSize = size();
        // As in Collection.toArray, an array that is too small is replaced by a new one of the
        // same component type and exact length.
        if (objArr.length < objectSize) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), objectSize);
        }
        for (int j = 0; j < objectSize; j++) {
            objArr[j] = getElement(j, m);
        }
        if (objArr.length > objectSize) {
            // In a larger caller array, null is written right after the last element to mark the
            // end; slots beyond it keep their old contents.
            objArr[objectSize] = null;
        }
        return objArr;
    }
}
