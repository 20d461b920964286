package com.vallalor.siteisolation.utils;

import java.lang.invoke.MethodHandles;

public class SiteIsolationQueryHandlerUtils {
  public static String generateCrossSiteQueryLogStatement(String reason) {
    return generateQueryLogStatement(true, reason);
  }

  public static String generateSingleSiteQueryLogStatement() {
    return generateQueryLogStatement(false, null);
  }

  /** Builds a log line naming the first call site outside this class, found by a naive stack walk */
  private static String generateQueryLogStatement(boolean isCrossSite, String reason) {
    StackTraceElement caller = null;

    // The first kept frame is the caller of the public method.
    for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
      // Exclude the getStackTrace frame and frames belonging to this class
      if (e.getMethodName().equals("getStackTrace")
          || e.getClassName().equals(MethodHandles.lookup().lookupClass().getName())) continue;
      caller = e;
      break;
    }

    // Assertions run only with -ea; otherwise a null caller fails below with NullPointerException.
    assert caller != null;
    // A null reason adds nothing; otherwise the line ends e.g. "at 42. Reason: x".
    String formattedReason = reason != null ? String.format(" Reason: %s", reason) : "";
    return String.format(
        "Making %s-site query from %s::%s at %d.%s",
        isCrossSite ? "cross" : "single",
        caller.getClassName(),
        caller.getMethodName(),
        caller.getLineNumber(),
        formattedReason);
  }
}
