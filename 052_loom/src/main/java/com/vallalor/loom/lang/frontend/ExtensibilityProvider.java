/*
 * Holds the document's extensibility map and replaces a null map with an empty one, so the field
 * is never null.
 */
package com.vallalor.loom.lang.frontend;

import java.util.Collections;
import java.util.Map;

/** The document's extensibility settings (free-form values by name), as the node compilers read them. */
public class ExtensibilityProvider {
    private final Map<String, Object> extensibility;

    public ExtensibilityProvider(Map<String, Object> extensibility) {
        this.extensibility = extensibility == null ? Collections.emptyMap() : extensibility;
    }
}
