/*
 * Interface that decides, for each fired transition, whether the search depth changes.
 */
package obp2.algorithms.partially_bounded;

import obp2.core.IFiredTransition;

public interface IDepthChangeDetector {

    boolean depthChanges(IFiredTransition transition);

}
