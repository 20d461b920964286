package com.vallalor.loom.doc.versioning.migrator;

/**
 * A version of a document entity: the class that holds it (ClassVersion) for nodes, node
 * properties and connections, or a major.minor number (NumericalVersion) for the document's
 * parts.
 */
public interface EntityVersion {
}
