/*
 * Bloom filter over byte arrays with a table of 1048576 flags, three slots per element and four
 * random seeds; the explorer uses it to record visited configurations. Each operation copies the
 * seeds into a four-int array that the 128-bit hash overwrites in place, then reduces the words to
 * slots. When doReset is on and the table holds more than occupancyFactor times capacity elements,
 * add clears everything, draws new seeds and starts counting again.
 */
package obp2.algorithms.bitstate;

import java.util.Arrays;
import java.util.Random;
import java.util.function.BiFunction;

import obp2.hash.SpookyHashV2;

public class BloomFilterN {
    int capacity = 1048576;
    boolean [] store = new boolean[capacity];
    int size = 0;
    Random rnd = new Random();
    int[] seeds =  {rnd.nextInt(), rnd.nextInt(), rnd.nextInt(), rnd.nextInt()};
    boolean doReset;
    double occupancyFactor;
    BiFunction<byte[], int[], Boolean> hashLambda;

    public BloomFilterN() {
        this.doReset = true;
        this.occupancyFactor = 0.3;
        // fall back to a pure Java hash when the native hash library is unavailable
        try {
            // Probing once with a dummy input makes a missing native library fail here rather than
            // during exploration.
            SpookyHashV2.hash128(new byte[4], new int[4]);
            hashLambda = SpookyHashV2::hash128;
        } catch (UnsatisfiedLinkError e) {
            hashLambda = BloomFilterN::slowHash128;
        }

    }

    public BloomFilterN(double occupancyFactor, boolean doReset) {
        this();
        this.doReset = doReset;
        this.occupancyFactor = occupancyFactor;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }
    /**
     * Mixes a single Arrays.hashCode value into each seed word, so the four words differ only by
     * their seeds; it writes the result into hash and always returns true.
     */
    public static boolean slowHash128(byte[] bytes, int[] hash) {
        int hashInt = Arrays.hashCode(bytes);
        hash[0] = hashInt ^ hash[0];
        hash[1] = hashInt ^ hash[1];
        hash[2] = hashInt ^ hash[2];
        hash[3] = hashInt ^ hash[3];
        return true;
    }
    public boolean contains(byte[] bytes) {
        // The clone keeps the stored seeds intact, since the hash function writes its output into
        // this array.
        int[] hash = seeds.clone();
        hashLambda.apply(bytes, hash);
        int[] slots = new int[4];
        for (int i =0; i< slots.length; i++)
            slots[i] = (hash[i] > 0 ? hash[i] : -hash[i]) % capacity;
        return store[slots[0]] && store[slots[1]] && store[slots[2]];
    }


    public boolean add(byte[] bytes) {
        int[] hash = seeds.clone();
        hashLambda.apply(bytes, hash);
        byte nb_slots = 3;
        int[] slots = new int[nb_slots];
        for (int i =0; i < nb_slots; i++)
            slots[i] = Math.abs(hash[i]) % capacity;
        // When all three slots are already set, the element is reported present, possibly as a
        // false positive, and nothing changes.
        if (store[slots[0]] && store[slots[1]] && store[slots[2]])
            return false;
        // once the filter is too full, start over with fresh seeds and record the element under them
        if (doReset &&  size >  capacity* occupancyFactor) {
            // With the defaults, 1048576 times 0.3 is 314572.8, so the reset fires when a new
            // element arrives while size is 314573 or more. After clear, size is 0, so the
            // recursive add cannot reset again and returns true.
            clear();
            return add(bytes);
        } else {
            for (int i = 0; i < nb_slots; i++)
                store[slots[i]] = true;
            size++;
            return true;
        }
    }

    public void clear () {
        Arrays.fill(store, false);
        size = 0;
        // With fresh seeds, elements added before the reset hash to unrelated slots, so they are
        // forgotten and can be reported as new again.
        seeds =  new int[]{rnd.nextInt(), rnd.nextInt(), rnd.nextInt(), rnd.nextInt()};
    }
}
