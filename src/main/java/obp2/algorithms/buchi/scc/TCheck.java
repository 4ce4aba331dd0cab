package obp2.algorithms.buchi.scc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import obp2.runtime.core.ISimpleTransitionRelationIterator;
import obp2.runtime.core.ITransitionRelation;

/**
 * Searches for a cycle through an accepting configuration, Tarjan style, with stacks D, C and A;
 * throws on the first one.
 */
public class TCheck {

    class Transition {
        Iterator<byte[]> targets; // the targets not yet taken
    }

    class Configuration {
        final byte[] bytes;

        Configuration(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Configuration && Arrays.equals(((Configuration) other).bytes, bytes);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(bytes);
        }
    }

    // depth-first stack D with entries
    class DStackEntry {
        Transition lastTransition;
        int position; // the position of h(s) in C
    }

    // configuration stack C with entries
    class CStackEntry {
        Configuration state; // the configuration s
        int lowlink; // the lowlink of s
        Integer next; // the next entry with the same hash value, or null
    }

    int dTop = -1; // the top of the stack D
    Stack<DStackEntry> dStack = new Stack<>();

    int cTop = -1; // the top of the stack C
    List<CStackEntry> cStack = new ArrayList<>();

    int aTop = -1; // the top of the Acceptance stack
    Stack<Integer> aStack = new Stack<>();

    /**
     * Maps a hash value to the topmost C position with that hash; older positions follow through
     * next.
     */
    Map<Integer, Integer> cHash = new HashMap<Integer, Integer>();

    /**
     * Configurations of fully explored components; they are never pushed again.
     */
    Set<Configuration> store = new HashSet<>();

    boolean violation = false;

    Iterable<Configuration> initialConfigurationIterable;

    ISimpleTransitionRelationIterator<byte[]> simpleTransitionRelation;

    public TCheck(ITransitionRelation<Object, Object, Object> runtime) {
        simpleTransitionRelation = runtime.getModule().getSimpleByteArrayTransitionRelation();
        List<Configuration> initial = new ArrayList<>();
        simpleTransitionRelation.initialIterator().forEachRemaining(bytes -> initial.add(new Configuration(bytes)));
        initialConfigurationIterable = initial;
    }

    Configuration nextTransition(int dtop) {
        DStackEntry dEntry = dStack.get(dtop);
        if (dEntry.lastTransition == null) {
            dEntry.lastTransition = new Transition();
            dEntry.lastTransition.targets = simpleTransitionRelation.nextIterator(cStack.get(dEntry.position).state.bytes);
        }
        return dEntry.lastTransition.targets.hasNext() ? new Configuration(dEntry.lastTransition.targets.next()) : null;
    }
    int hash(Configuration configuration) {
        return configuration.hashCode();
    }
    boolean isAccepting(Configuration configuration) {
        return simpleTransitionRelation.isAccepting(configuration.bytes);
    }

    public void execute() {
        for (Configuration initial : initialConfigurationIterable) {
            tcheck(initial);
        }
    }
    // s0: the initial Configuration
    void tcheck(Configuration s0) {
        push(s0);
        while (dTop >= 0 && !violation) {
            Configuration target = nextTransition(dTop);
            if (target == null) {
                pop();
            } else {
                Integer p = cHash.get(hash(target));
                // Walks the hash chain from newest to oldest, looking for an equal configuration.
                while (p != null && !target.equals(cStack.get(p).state)) {
                    p = cStack.get(p).next;
                }
                if (p != null) {
                    // the transition leads to a configuration on the stack
                    update(p);
                } else if (!store.contains(target)) {
                    // target is the next configuration
                    push(target);
                }
            }
        }
        if (violation) {
            throw new RuntimeException("Violation");
        }
    }

    // push a new configuration on the stacks
    void push(Configuration s) {
        cTop++;
        CStackEntry cEntry = new CStackEntry();
        cStack.add(cTop, cEntry);
        cEntry.lowlink = cTop;
        cEntry.state = s;
        int h = hash(s);
        cEntry.next = cHash.get(h);
        cHash.put(h, cTop);

        dTop++;
        DStackEntry dEntry = new DStackEntry();
        dStack.add(dTop, dEntry);
        dEntry.lastTransition = null;
        dEntry.position = cTop;

        if (isAccepting(s)) {
            aTop++;
            aStack.add(aTop, cTop);
        }
    }

    void pop() {
        int p = dStack.get(dTop).position;
        dTop--;
        if (cStack.get(p).lowlink == p) {
            // remove the partition from C and H
            while (cTop >= p) {
                CStackEntry cTopEntry = cStack.get(cTop);
                int h = hash(cTopEntry.state);
                cHash.put(h, cTopEntry.next);
                store.add(cTopEntry.state);
                cTop--;
            }
        }
        // The top accepting entry leaves only when its own D entry pops.
        if (aTop >= 0 && p == aStack.get(aTop)) {
            aTop--;
        }
        if (dTop >= 0) {
            // Pass the popped entry's lowlink to its parent.
            update(p);
        }
    }

    // update the lowlink of the configuration on top of D from target t
    void update(int t) {
        int f = dStack.get(dTop).position;
        CStackEntry tEntry = cStack.get(t);
        CStackEntry fEntry = cStack.get(f);
        if (tEntry.lowlink <= fEntry.lowlink) {
            // An accepting entry at or above t closes a cycle through it, e.g. accepting at 2 with
            // an edge back to t=1.
            violation = aTop >= 0 && t <= aStack.get(aTop);
            fEntry.lowlink = tEntry.lowlink;
        }
    }

}
