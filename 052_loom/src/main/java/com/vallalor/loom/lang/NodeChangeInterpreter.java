package com.vallalor.loom.lang;

import com.vallalor.loom.exceptions.InvalidNodeReferenceException;

import java.util.Map;
import java.util.Set;

/**
 * Works out which columns stay unchanged between the previous run of a flow and this one, so the
 * results cached for them can be kept.
 */
public interface NodeChangeInterpreter {
    /** Works the unchanged columns out. */
    void run() throws InvalidNodeReferenceException;

    /** The unchanged column names by namespace, or null when nothing is known to be unchanged. */
    Map<String, Set<String>> getUnchangedColumns();
}
