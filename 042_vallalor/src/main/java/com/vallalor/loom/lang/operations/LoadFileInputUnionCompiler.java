/*
 * Extends the union compiler for sources that are files. Before each generated source is compiled,
 * the base class copies its connection attributes, and when the source carries a file path, that
 * path is stored under "filename". The per-source compile hooks stay abstract for concrete file
 * kinds.
 */
package com.vallalor.loom.lang.operations;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.v1.FileInputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

import java.util.Map;

/**
 * Compiler of a union of the files of a folder matching a pattern: each source is read from its
 * file, and a column may name the file of each row.
 */
public abstract class LoadFileInputUnionCompiler extends LoadInputUnionCompiler {

    protected LoadFileInputUnionCompiler(ConnectionMetadataProvider metadataProvider) {
        // Passes a null expression compiler, which the base class hands unchanged to the
        // per-source hooks.
        this(metadataProvider, null);
    }

    protected LoadFileInputUnionCompiler(ConnectionMetadataProvider metadataProvider, ExpressionCompiler expressionCompiler) {
        super(metadataProvider, expressionCompiler);
    }

    /** The source's node attributes with "filename" set to the file the source was generated for. */
    @Override
    protected Map<String, String> updateConnectionAttributesForUnionInput(InputUnionInput unionInput,
                                                                         InternalStructure internalStructure) throws LoomException {
        Map<String, String> connectionAttributes = super.updateConnectionAttributesForUnionInput(unionInput, internalStructure);
        // Only a non-empty path is set; for example a path "in/a.csv" replaces any "filename"
        // already in the copy, while an empty path leaves the copy as it was.
        if (unionInput instanceof FileInputUnionInput fileInput && fileInput.getFilePath() != null
            && !fileInput.getFilePath().isEmpty()) {
            connectionAttributes.put("filename", fileInput.getFilePath());
        }
        return connectionAttributes;
    }
}
