/*
 * Lets validation ask an input compiler, from its compile result T, which of its local files an
 * output could also write.
 */
package com.vallalor.loom.lang.validation;

import com.vallalor.loom.exceptions.frontend.InvalidPrepParameterException;

import java.io.File;
import java.util.List;

/**
 * An input compiler whose node may read local files of a type a flow can also write (so an output
 * could overwrite an input).
 */
public interface OutputtableFileTypeInputValidator<T> {
    /**
     * Lists the node's local input files of outputtable types; it may throw
     * InvalidPrepParameterException instead of returning a list.
     */
    List<File> collectLocalFileInputsOfOutputtableTypes(T internalResults) throws InvalidPrepParameterException;
}
