/*
 * Declares one call that takes a node id, the flow document and its path, display properties and
 * the caller's session. It returns a String and may throw IOException or LoomException.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Converts an input node of a flow into a datasource (.tds) file and gives its path.
 */
public interface IConvertToDatasourceService {
    String convertToDatasource(String nodeId, LoomDoc loomDoc, Path docPath, DisplayProps displayProps,
            FlowEditSession flowEditSession) throws IOException, LoomException;
}
