/*
 * Fills out defaults for a SQL-with-variables load node by checking that its custom SQL query or
 * table is not empty, then handing the node to the relational loader's default filling.
 */
package com.vallalor.loom.nodeLoaders;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v2019_1_4.LoadSqlWithVariables;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.operations.LoadSqlCompiler;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;

import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Data source LoadSqlWithVariables node loader
 * 
 */
public class LoadSqlWithVariablesDefaultLoader extends LoadRelationalDefaultLoader {
  @Override
  public Pair<Node, Map<String, NodeProperty>> fillOutDefaults(Node initialNode,
      ParameterScope parameterScope, FlowEditSession flowEditSession,
      Map<String, String> connectionAttributes)
      throws LangUserException, MaestroDocumentException, VizportalApiException {

    // The cast expects a LoadSqlWithVariables node; any other node type raises a
    // ClassCastException here.
    LoadSqlWithVariables node = (LoadSqlWithVariables) initialNode;

    // Runs before the parent call so an empty query or table fails before any defaults are filled.
    LoadSqlCompiler.throwErrorOnEmptyCustomSqlQueryOrTable(node, parameterScope);

    // Passes the same node object.
    return super.fillOutDefaults(initialNode, parameterScope, flowEditSession, connectionAttributes);
  }
}
