/*
 * Keeps a node's location as an immutable list of parts that is parsed from and printed to the
 * slash-separated form, which Jackson also uses for JSON. Parents, children and containment are
 * worked out from the parts alone. Two paths are equal exactly when their part lists are equal.
 */
package com.vallalor.loom.lang.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * Where a node stands in a flow: the ids of the containers it is in, outermost first, then its
 * own id; written with '/' between them, e.g. "group1/clean".
 */
public final class NodePath {
    public static final String SEPARATOR = "/";

    private final ImmutableList<String> pathParts;

    private NodePath(List<String> pathParts) {
        // copyOf rejects null parts with NullPointerException, including a null id passed to
        // child.
        this.pathParts = ImmutableList.copyOf(pathParts);
    }

    @JsonCreator
    public static NodePath from(String path) {
        // Empty parts are dropped, so "/group1//clean/" gives [group1, clean], while null or ""
        // gives the empty path. Printing that path back yields "group1/clean", so leading and
        // trailing slashes are not kept.
        return new NodePath(Splitter.on(SEPARATOR).omitEmptyStrings().splitToList(path == null ? "" : path));
    }

    public static NodePath of(List<String> pathParts) {
        return new NodePath(pathParts);
    }

    /** The path of a node inside the container at this path. */
    public NodePath child(String nodeId) {
        // Builds a new path and leaves this one unchanged: "a".child("b") gives "a/b".
        return new NodePath(ImmutableList.<String>builder().addAll(pathParts).add(nodeId).build());
    }

    /** The path of the container this node is in; null for a top-level node. */
    public NodePath getParent() {
        // For example, "a/b/c" gives "a/b", while a one-part path or the empty path gives null.
        return pathParts.size() <= 1 ? null : new NodePath(pathParts.subList(0, pathParts.size() - 1));
    }

    /** The node's own id. */
    public String getNodeId() {
        // The empty path has no id, so it gives null.
        return pathParts.isEmpty() ? null : pathParts.get(pathParts.size() - 1);
    }

    public List<String> getPathParts() {
        return pathParts;
    }

    public int pathSize() {
        return pathParts.size();
    }

    public String pathPart(int index) {
        // An index outside 0 to pathSize() - 1 throws IndexOutOfBoundsException.
        return pathParts.get(index);
    }

    /** True when {@code other} is inside the container at this path (at any depth). */
    public boolean isChild(NodePath other) {
        // The other path must be strictly longer and start with this path. So "a" contains "a/b"
        // and "a/b/c", but not itself or "ab", and the empty path contains every non-empty path.
        return other != null && other.pathParts.size() > pathParts.size()
            && other.pathParts.subList(0, pathParts.size()).equals(pathParts);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NodePath && pathParts.equals(((NodePath) o).pathParts);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the list, so the value differs from pathParts.hashCode() but stays
        // consistent with equals.
        return Objects.hash(pathParts);
    }

    @JsonValue
    @Override
    public String toString() {
        return Joiner.on(SEPARATOR).join(pathParts);
    }
}
