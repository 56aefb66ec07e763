/*
 * Adds the java.util.Map views and bulk operations on top of SimpleArrayMap's parallel hash and
 * key/value arrays. The entry, key and value views are each created on first request and cached in
 * a field, so later calls return the same object. The containsAll, removeAll and retainAll key
 * helpers work directly on the shared storage.
 */
package util.collections;

import androidx.datastore.preferences.protobuf.h1_2;

import collections.ArrayOps;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ArrayMap extends SimpleArrayMap implements Map {
    public h1_2 entrySetCache;
    public KeySet keySetCache;
    public ValueCollection valuesCache;

    @Override // java.util.Map
    public final Set entrySet() {
        h1_2 entries = this.entrySetCache;
        if (entries != null) {
            return entries;
        }
        h1_2 newEntries = new h1_2(this, 2);
        this.entrySetCache = newEntries;
        return newEntries;
    }

    public final boolean containsAllKeys(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!super.containsKey(it.next())) {
                return false;
            }
        }
        return true;
    }

    public final boolean removeAllKeys(Collection collection) {
        int oldSize = this.size;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            super.remove(it.next());
        }
        // Reports a change only if the size moved, so removing keys that were absent returns
        // false.
        return oldSize != this.size;
    }

    @Override // java.util.Map
    public final Set keySet() {
        KeySet keySet = this.keySetCache;
        if (keySet != null) {
            return keySet;
        }
        KeySet keySet2 = new KeySet(this);
        this.keySetCache = keySet2;
        return keySet2;
    }

    public final boolean retainAllKeys(Collection collection) {
        int oldSize = this.size;
        // Walks indexes from the end so that removeAt, which closes the gap, never shifts an entry
        // that has not yet been checked.
        for (int i = oldSize - 1; i >= 0; i--) {
            if (!collection.contains(keyAt(i))) {
                removeAt(i);
            }
        }
        return oldSize != this.size;
    }

    @Override // java.util.Map
    public final void putAll(Map map) {
        int currentSize = this.size;
        // Grows once for the worst case of all keys being new, so the puts below do not resize
        // repeatedly.
        ensureCapacity(map.size() + currentSize);
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override // java.util.Map
    public final Collection values() {
        ValueCollection valueCollection = this.valuesCache;
        if (valueCollection != null) {
            return valueCollection;
        }
        ValueCollection valueCollection2 = new ValueCollection(this);
        this.valuesCache = valueCollection2;
        return valueCollection2;
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap simpleArrayMap) {
        super(0);
        int count = simpleArrayMap.size;
        ensureCapacity(this.size + count);
        int currentSize = this.size;
        // When the map already holds entries, each pair goes through put; otherwise the hash and
        // key/value arrays are copied in bulk.
        if (currentSize != 0) {
            for (int i = 0; i < count; i++) {
                put(simpleArrayMap.keyAt(i), simpleArrayMap.valueAt(i));
            }
            return;
        }
        if (count > 0) {
            ArrayOps.copyInts(0, 0, count, simpleArrayMap.hashes, this.hashes);
            // Keys and values share one array, two slots per entry, so three entries copy six
            // slots.
            ArrayOps.copyArray(simpleArrayMap.array, 0, this.array, 0, count << 1);
            this.size = count;
        }
    }
}
