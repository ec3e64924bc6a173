/*
 * Keeps opened Readium Containers in one process-wide map keyed by a long. EpubLoader uses the
 * container's native pointer as that key, so the reader can look the container up from an Intent
 * extra. clear closes each held container before emptying the map, but remove and removeAt only
 * drop the entry.
 */
package fi.welvofen.android.ekirja.readium;

import androidx.collection.LongSparseArray;

import org.readium.sdk.android.Container;

public class ContainerHolder {
    private static final ContainerHolder INSTANCE = new ContainerHolder();
    private final LongSparseArray<Container> mHolder = new LongSparseArray<>();

    public static ContainerHolder getInstance() {
        return INSTANCE;
    }

    public Container get(long key) {
        return mHolder.get(key);
    }

    public void remove(long key) {
        mHolder.remove(key);
    }

    public void put(long key, Container value) {
        mHolder.put(key, value);
    }

    /**
     * LongSparseArray matches values by identity and returns -1 when the container is not held.
     */
    public int indexValueOf(Container value) {
        return mHolder.indexOfValue(value);
    }

    public void removeAt(int index) {
        mHolder.removeAt(index);
    }

    public void clear() {
        for (int i = 0; i < mHolder.size(); i++) {
            long keyAt = mHolder.keyAt(i);
            Container value = mHolder.get(keyAt);
            if (value != null) {
                value.close();
            }
        }
        mHolder.clear();
    }
}
