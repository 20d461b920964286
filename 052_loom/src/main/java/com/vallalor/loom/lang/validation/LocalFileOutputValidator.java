/*
 * Declares the checks that a local file output answers from its compile result T; the identifier
 * is what two outputs compare to see if they collide.
 */
package com.vallalor.loom.lang.validation;

import com.vallalor.loom.doc.exceptions.LoomIOException;

/**
 * An output that writes a file on this machine: whether the file is there already, and which file
 * it is (to find two outputs that write the same file).
 */
public interface LocalFileOutputValidator<T> {
    /**
     * True when the file the output writes is already on disk.
     */
    boolean overwritesExistingFile(T internalResults);

    /** The file's canonical path; null when the output has no valid file. */
    String getFileOutputIdentifier(T internalResults) throws LoomIOException;
}
