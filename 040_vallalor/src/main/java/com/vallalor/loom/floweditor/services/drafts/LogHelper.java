/*
 * Holds static methods only, and the private constructor stops instances. getMessage joins the
 * request name, id and status into one string with no extra formatting.
 */
package com.vallalor.loom.floweditor.services.drafts;

/**
 * Builds the log and error lines of the draft services: one line per request stage, naming the
 * request and the id (project, flow or draft LUID) it works on.
 */
public final class LogHelper {

  /** The stage of a request a line reports. */
  public enum Status {
    BEGIN,
    COMPLETED,
    FAILED
  }

  private LogHelper() {
  }

  /** For example {@code getMessage("deleteDraft", "d1", Status.FAILED)} gives "deleteDraft d1: FAILED". */
  public static String getMessage(String request, String id, Status status) {
    // A null id prints as "null", and the status prints by its enum name.
    return request + " " + id + ": " + status;
  }
}
