package obp2.runtime.core;

/**
 * Stand-in for the host's API: a configuration shown as a tree, here its text alone.
 */
public class TreeItem {
    private final String text;

    public TreeItem(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
