/*
 * Verifier that checks nothing: it hands back the initial configuration unchanged and ignores
 * every transition and deadlock, so nothing is ever reported.
 */
package obp2.algorithms.verifiers.old_verifiers;

import obp2.core.IFiredTransition;

public class MockPropertyVerifier<C, A, O> implements IPropertyVerifier<C, A, O> {

    @Override
    public C initialConfiguration(C initial) {
        return initial;
    }

    @Override
    public void deadlock(C configuration) {

    }

    @Override
    public void verify(IFiredTransition<C, A, O> transition) {

    }
}
