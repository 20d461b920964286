/*
 * Thin LoomException subtype with a single constructor that passes the status and message through
 * unchanged, tagged with the bundle name held in the constant.
 */
package com.vallalor.loom.vizportal.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** VizportalRunFlowException carries a server status and a localized Tableau Server message. */
public class VizportalRunFlowException extends LoomException {

  /**
   * Holds the same bundle name that VizportalNotFoundException uses.
   */
  public static final String LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE =
      "loomTableauServerResourceBundle";

  public VizportalRunFlowException(
      @Nonnull ServerStatusInfo status, String localizedTableauServerMessage) {
    super(status, LOOM_TABLEAU_SERVER_RESOURCE_BUNDLE, localizedTableauServerMessage);
  }
}
