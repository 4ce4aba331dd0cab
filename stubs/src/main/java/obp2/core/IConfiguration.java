package obp2.core;

/**
 * Stand-in for the host's API: a configuration, with one metadata value that algorithms set on it.
 */
public interface IConfiguration {
    Object getMetadata();

    void setMetadata(Object metadata);
}
