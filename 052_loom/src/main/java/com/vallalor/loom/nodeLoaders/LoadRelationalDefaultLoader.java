/*
 * Wraps the base Loader's field reading so that a LoomException other than the three declared
 * types reaches the caller as a LangUserException. The original exception's server status info and
 * message are kept, and the original becomes the cause.
 */
package com.vallalor.loom.nodeLoaders;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;

import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Loader of the inputs that read a relation (a table, a sheet or a query) of their connection. A
 * failure to read the relation's fields is the user's to mend, so it comes back as a
 * LangUserException naming the cause.
 */
public class LoadRelationalDefaultLoader extends Loader {
  @Override
  public Pair<Node, Map<String, NodeProperty>> fillOutDefaults(Node initialNode, ParameterScope parameterScope,
      FlowEditSession flowEditSession, Map<String, String> connectionAttributes)
      throws LangUserException, MaestroDocumentException, VizportalApiException {
    try {
      return super.fillOutDefaults(initialNode, parameterScope, flowEditSession, connectionAttributes);
    } catch (LangUserException | MaestroDocumentException | VizportalApiException e) {
      throw e;
    } catch (LoomException e) {
      // Every other LoomException is turned into a user error here, whatever step of the load
      // raised it.
      throw new LangUserException(e.getServerStatusInfo(), e, e.getMessage());
    }
  }
}
