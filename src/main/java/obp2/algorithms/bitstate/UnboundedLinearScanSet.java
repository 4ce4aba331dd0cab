/*
 * Hash set of byte arrays keyed by content, using open addressing with linear probing over
 * Arrays.hashCode. The table starts at 1048576 slots and doubles whenever a successful add leaves
 * at most a quarter of the slots free.
 */
package obp2.algorithms.bitstate;

import java.util.Arrays;

public class UnboundedLinearScanSet {
    int capacity = 1024*1024;
    int size;
    byte[][] items = new byte[capacity][];
    int hashSeed;
    boolean stopGrowing;

    public int size() {
        return size;
    }

    public int capacity() {
        return capacity;
    }


    /**
     * Places an element during rehashing without an equality check, since the table's entries are
     * already distinct. It returns 0 once the element is placed and 2 if every slot is taken.
     */
    char add_rehash(byte[][] items, int capacity, byte[] element, int hash) {
        int idx = (hash > 0 ? hash : -hash) % capacity;
        if (items[idx] == null) {
            items[idx] = element;
            return 0;
        }
        int start = idx;
        do {
            idx = (idx + 1)%capacity;
        } while (items[idx] != null && idx != start);
        if (items[idx] == null) {
            items[idx] = element;
            return 0;
        }
        assert idx == start;
        return 2;
    }

    int grow_if_needed() {
        if (stopGrowing) return 1;
        // At capacity 1048576 the threshold is 262144 free slots, so the table doubles when size
        // reaches 786432. When stopGrowing is set, it returns 1 and never grows.
        if (capacity - size > Math.max(capacity/4, 1)) return 0;
        byte[][] new_space = new byte[capacity * 2][];
        for (int i = 0; i < capacity; i++) {
            byte[] element = items[i];
            // Slots depend on capacity, so every element must be rehashed into the doubled table.
            if (element != null)
               add_rehash(new_space, capacity * 2, element,  Arrays.hashCode(element));
        }
        capacity *= 2;
        items = new_space;
        return 0;
    }

    boolean add(byte[] element) {
        final int hash = Arrays.hashCode(element);
        int idx = (hash > 0 ? hash : -hash) % capacity;
        if (items[idx] == null) {
            items[idx] = element;
            size++;
            grow_if_needed();
            return true;
        }
        if (Arrays.equals(items[idx], element))
            return false;
        int start = idx;
        do {
            idx = (idx + 1)%capacity;
        } while (items[idx] != null && !Arrays.equals(items[idx], element) && idx != start);
        if (items[idx] == null) {
            items[idx] = element;
            size++;
            grow_if_needed();
            return true;
        }
        // Coming back to the start means the table has no empty slot and no equal element.
        if (idx == start)
            throw new RuntimeException("Hash set is full");
        return false;
    }

}
