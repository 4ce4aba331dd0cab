/*
 * Approximate set of byte arrays that uses one SpookyHash slot in a fixed table of 1024 flags,
 * hashed with a seed drawn once per instance.
 */
package obp2.algorithms.bitstate;

import java.util.Random;

import obp2.hash.SpookyHashV2;

class BloomFilter {
    int capacity = 1024;
    boolean [] store = new boolean[capacity];
    int size = 0;
    int seed;

    BloomFilter() {
        seed = new Random().nextInt();
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
       return size == 0;
    }

    public boolean contains(Object o) {
        if (!(o instanceof byte[])) {
            return false;
        }
        final int hash = SpookyHashV2.hash32((byte[]) o, seed);
        // The absolute hash modulo capacity picks the slot, so two arrays landing on the same slot
        // cannot be told apart and contains can report true for an array never added.
        return store[(hash > 0 ? hash : -hash) % capacity];
    }

    public boolean add(byte[] bytes) {
        final int hash = SpookyHashV2.hash32(bytes, seed);
        int slot =  (hash > 0 ? hash : -hash) % capacity;
        boolean alreadyIn = store[slot];
        store[slot] = true;
        if (!alreadyIn)
            size++;
        // size counts set slots, not added arrays, so an add that collides returns false and
        // leaves size unchanged.
        return !alreadyIn;
    }

    public boolean remove(byte[] bytes) {
        final int hash = SpookyHashV2.hash32(bytes, seed);
        int slot =  (hash > 0 ? hash : -hash) % capacity;
        boolean wasIn = store[slot];
        if (wasIn)
            size--;
        // Clearing the slot also drops every other array that hashes to it.
        store[slot] = false;
        return wasIn;
    }
}
