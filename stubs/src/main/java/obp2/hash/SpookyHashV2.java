package obp2.hash;

import java.util.Arrays;

import org.apache.commons.codec.digest.MurmurHash3;

/**
 * Stand-in for the host's native hash library, which can't be had: it hands the hashing on to
 * commons-codec's MurmurHash3.
 */
public class SpookyHashV2 {

    public static int hash32(byte[] bytes, int seed) {
        return MurmurHash3.hash32x86(bytes, 0, bytes.length, seed);
    }

    /**
     * The four words are the seeds on entry and the 128-bit hash on return.
     */
    public static boolean hash128(byte[] bytes, int[] words) {
        final long[] hash = MurmurHash3.hash128x64(bytes, 0, bytes.length, Arrays.hashCode(words));
        for (int i = 0; i < 4; i++) {
            words[i] = (int) (hash[i / 2] >>> (32 * (i % 2)));
        }
        return true;
    }
}
