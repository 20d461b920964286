/*
 * Pairs a draft's metadata with its document so both travel together. Both are fixed at
 * construction and returned as stored, so callers share the document object.
 */
package com.vallalor.loom.floweditor.services.drafts;

import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

/** A draft: its metadata and its flow document. */
public class Draft {
    private final DraftMetadata metadata;
    private final MaestroDocument doc;

    public Draft(DraftMetadata metadata, MaestroDocument doc) {
        this.metadata = metadata;
        this.doc = doc;
    }

    public DraftMetadata getMetadata() {
        return metadata;
    }

    public MaestroDocument getDoc() {
        return doc;
    }
}
