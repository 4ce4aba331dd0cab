package obp2.runtime.core;

/**
 * Stand-in for the host's API: what a modelling language gives the algorithms.
 */
public interface ILanguageModule<C, A, O> {
    ITransitionRelation<C, A, O> getTransitionRelation();

    /**
     * The same transition relation over the configurations' byte[] forms.
     */
    ISimpleTransitionRelationIterator<byte[]> getSimpleByteArrayTransitionRelation();

    IMarshaller<C> getMarshaller();

    ITreeProjector<C> getTreeProjector();

    /**
     * Turns a configuration's byte[] form back into the configuration.
     */
    interface IMarshaller<C> {
        C deserializeConfiguration(byte[] bytes);
    }

    /**
     * Shows a configuration as a tree.
     */
    interface ITreeProjector<C> {
        TreeItem projectConfiguration(C configuration);
    }
}
