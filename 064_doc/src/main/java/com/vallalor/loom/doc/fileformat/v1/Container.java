/*
 * Describes a node that wraps a LoomContainer, which holds a graph of nodes of its own. The
 * instance initializer runs in every constructor, including the copy constructor right after
 * super(other), and sets the base type to container. A Container therefore always reports that
 * type, whatever the copied node held.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeBaseType;

import java.util.Objects;

/**
 * Groups nodes into one step: the nodes inside are a graph of their own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Container extends Node {
    @JsonProperty("loomContainer")
    private LoomContainer loomContainer = new LoomContainer();

    public Container() {
    }

    /** Copies the given Container. */
    public Container(Container other) {
        super(other);
        // The copy shares the same LoomContainer object rather than a duplicate.
        this.loomContainer = other.loomContainer;
    }

    public LoomContainer getLoomContainer() {
        return loomContainer;
    }

    public Container setLoomContainer(LoomContainer loomContainer) {
        this.loomContainer = loomContainer;
        return this;
    }

    {
        setBaseType(NodeBaseType.container);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        Container other = (Container) obj;
        return Objects.equals(loomContainer, other.loomContainer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), loomContainer);
    }
}
