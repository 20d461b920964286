/*
 * Builds the list of flow document subtypes from the @JsonSubTypes annotations on the node, node
 * property and connection base classes, and looks up a class's format name in that list.
 */
package com.vallalor.loom.doc.serialization;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.databind.jsontype.NamedType;

import java.util.ArrayList;
import java.util.List;

/**
 * The flow document's polymorphic types and their file format names, as the document base
 * classes declare them.
 */
public final class LoomDocTypes {

    private LoomDocTypes() {
    }

    /** The file format name of a node, node property or connection class, e.g. ".v1.LoadCsv". */
    public static String typeName(Class<?> type) {
        // Rebuilds the list on every call and compares classes exactly, so a subclass of a listed
        // type is not found.
        for (NamedType namedType : namedTypes()) {
            if (namedType.getType().equals(type)) {
                return namedType.getName();
            }
        }
        // Thrown for any class that is not listed under one of the three base classes.
        throw new IllegalArgumentException("Not a flow document type: " + type.getName());
    }

    static NamedType[] namedTypes() {
        List<NamedType> types = new ArrayList<>();
        // Bases are read in this order, so a class listed under two of them would be found under
        // Node first by typeName.
        for (Class<?> base : new Class<?>[] {Node.class, NodeProperty.class, DataConnection.class}) {
            for (JsonSubTypes.Type type : base.getAnnotation(JsonSubTypes.class).value()) {
                types.add(new NamedType(type.value(), type.name()));
            }
        }
        return types.toArray(new NamedType[0]);
    }
}
