package com.vallalor.loom.doc.fileformat;

import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.List;

/**
 * An output node that writes files: it names the paths it writes.
 */
public interface IPathBasedOutputNode {

    /** The paths of the files this node writes, with parameters resolved in the given scope. */
    List<String> getOutputPaths(ParameterScope parameterScope);
}
