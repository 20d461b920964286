/*
 * Static helpers used around requests. One turns a workgroup session id into the key that is
 * stored and logged in its place. The other two set and clear the user and site keys of the SLF4J
 * MDC on the current thread.
 */
package com.vallalor.loom.floweditor.session;

import com.google.common.hash.Hashing;
import com.vallalor.microservices.common.v1.Actor;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.slf4j.MDC;

/** Session keys and the logging context of the user a request or call is made for. */
public final class SessionUtils {
  /**
   * Sixty-four lowercase hex digits, the form Guava gives a SHA-256 hash, so hashing an existing
   * key returns it unchanged.
   */
  private static final Pattern DIGEST = Pattern.compile("[0-9a-f]{64}");
  /**
   * This must list the same keys that setMdcContext puts, or clearMdcContext leaves some behind on
   * pooled threads.
   */
  private static final String[] MDC_KEYS = {"userId", "userLuid", "siteId", "siteLuid"};

  private SessionUtils() {
  }

  /**
   * The key a workgroup session is stored and logged under: a SHA-256 digest (hex), so the
   * session id itself, which signs the user in, is kept nowhere. Null stays null, and a key is its
   * own key (the session service derives the key of a key it was handed).
   */
  public static String getUniqueIdFromWorkgroupSessionId(String workgroupSessionId) {
    if (workgroupSessionId == null || DIGEST.matcher(workgroupSessionId).matches()) {
      return workgroupSessionId;
    }
    return Hashing.sha256().hashString(workgroupSessionId, StandardCharsets.UTF_8).toString();
  }

  /** Puts the actor's user and site into the logging context of this thread. */
  public static void setMdcContext(Actor actor) {
    // With no actor, the context is left as it was.
    if (actor == null) {
      return;
    }
    MDC.put("userId", String.valueOf(actor.getUserId()));
    MDC.put("userLuid", actor.getUserLuid());
    MDC.put("siteId", String.valueOf(actor.getSiteId()));
    MDC.put("siteLuid", actor.getSiteLuid());
  }

  /** Removes what {@link #setMdcContext} put. */
  public static void clearMdcContext() {
    for (String key : MDC_KEYS) {
      MDC.remove(key);
    }
  }
}
