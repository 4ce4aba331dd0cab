package obp2.graph;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import obp2.core.IBuchiConfiguration;
import obp2.core.IConfiguration;
import obp2.core.IFiredTransition;
import obp2.runtime.core.ILanguageModule;
import obp2.runtime.core.ISimpleTransitionRelationIterator;
import obp2.runtime.core.ITransitionRelation;
import obp2.runtime.core.TreeItem;

/**
 * Stand-in for a host language module: a graph model read from text. Names are configurations;
 * {@code init} and {@code accept} lines name the initial and the accepting ones, and each
 * {@code x -> y z} line is one transition of x whose targets are y and z. {@code #} starts a
 * comment. A configuration's byte[] form is its name's bytes.
 */
public class GraphModule implements ILanguageModule<GraphModule.Node, List<String>, Object>,
        ITransitionRelation<GraphModule.Node, List<String>, Object>, ISimpleTransitionRelationIterator<byte[]> {

    /**
     * A configuration: equal by name, with one metadata field.
     */
    public static class Node implements IConfiguration, IBuchiConfiguration {
        final String name;
        final boolean accepting;
        Object metadata;

        Node(String name, boolean accepting) {
            this.name = name;
            this.accepting = accepting;
        }

        @Override
        public boolean isAccepting() {
            return accepting;
        }

        @Override
        public Object getMetadata() {
            return metadata;
        }

        @Override
        public void setMetadata(Object metadata) {
            this.metadata = metadata;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Node && ((Node) other).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    final Set<String> initial = new LinkedHashSet<>();
    final Set<String> accepting = new HashSet<>();
    /**
     * Each name's transitions, each the list of its targets' names.
     */
    final Map<String, List<List<String>>> transitions = new HashMap<>();

    public GraphModule(String text) {
        for (String line : text.split("\\R")) {
            final List<String> words = List.of(line.replaceAll("#.*", "").trim().split("\\s+"));
            if (words.get(0).equals("init")) initial.addAll(words.subList(1, words.size()));
            else if (words.get(0).equals("accept")) accepting.addAll(words.subList(1, words.size()));
            else if (words.size() > 1 && words.get(1).equals("->")) transitions.computeIfAbsent(words.get(0), k -> new ArrayList<>()).add(words.subList(2, words.size()));
        }
    }

    /**
     * A new instance each time, as a language module that builds its configurations would give.
     */
    Node node(String name) {
        return new Node(name, accepting.contains(name));
    }

    @Override
    public ITransitionRelation<Node, List<String>, Object> getTransitionRelation() {
        return this;
    }

    @Override
    public ISimpleTransitionRelationIterator<byte[]> getSimpleByteArrayTransitionRelation() {
        return this;
    }

    @Override
    public IMarshaller<Node> getMarshaller() {
        return bytes -> node(new String(bytes, StandardCharsets.UTF_8));
    }

    @Override
    public ITreeProjector<Node> getTreeProjector() {
        return configuration -> new TreeItem(configuration.name);
    }

    @Override
    public ILanguageModule<Node, List<String>, Object> getModule() {
        return this;
    }

    @Override
    public Collection<Node> initialConfigurations() {
        return initial.stream().map(this::node).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Collection<List<String>> fireableTransitionsFrom(Node source) {
        return transitions.getOrDefault(source.name, List.of());
    }

    @Override
    public IFiredTransition<Node, List<String>, Object> fireOneTransition(Node source, List<String> action) {
        final List<Node> targets = action.stream().map(this::node).collect(Collectors.toList());
        return () -> targets;
    }

    @Override
    public Iterator<byte[]> initialIterator() {
        return initial.stream().map(name -> name.getBytes(StandardCharsets.UTF_8)).iterator();
    }

    @Override
    public Iterator<byte[]> nextIterator(byte[] configuration) {
        return transitions.getOrDefault(new String(configuration, StandardCharsets.UTF_8), List.of()).stream()
                .flatMap(List::stream).map(name -> name.getBytes(StandardCharsets.UTF_8)).iterator();
    }

    @Override
    public boolean isAccepting(byte[] configuration) {
        return accepting.contains(new String(configuration, StandardCharsets.UTF_8));
    }
}
