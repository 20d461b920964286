package com.vallalor.loom.doc.fileformat.parameters;

/**
 * A document entity (connection or node) whose connection attributes can be changed in place.
 */
public interface EntityWithMutableConnectionAttributes {

    /** Sets one connection attribute, adding it when missing. */
    void upsertConnectionAttribute(String name, String value);
}
