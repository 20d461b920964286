/*
 * Registers every flow document subtype under its file format name when constructed, so a mapper
 * that adds this module reads and writes those type names.
 */
package com.vallalor.loom.doc.serialization;

import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Jackson module for mappers that read and write flow documents alongside other data (drafts,
 * recently used flows): it names the flow document's types by their file format names, the way
 * LoomLoader's mapper reads them, so every mapper writes the same "nodeType",
 * "nodePropertyType" and "connectionType" names.
 */
public class LoomJacksonModule extends SimpleModule {
    /**
     * SimpleModule is Serializable, so a version id is declared.
     */
    private static final long serialVersionUID = 1L;

    public LoomJacksonModule() {
        super("LoomJacksonModule");
        registerSubtypes(LoomDocTypes.namedTypes());
    }
}
