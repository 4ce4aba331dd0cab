/*
 * Callbacks a verifier receives for the initial configuration, each fired transition and each
 * deadlock.
 */
package obp2.algorithms.verifiers.old_verifiers;

import obp2.core.IFiredTransition;

public interface IPropertyVerifier<C, A, O> {

    C initialConfiguration(C initial);

    void verify(IFiredTransition<C, A, O> firedTransition);

    void deadlock(C configuration);
}
