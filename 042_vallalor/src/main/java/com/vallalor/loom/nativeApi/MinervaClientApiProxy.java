/*
 * Wraps a target object as a reflective InvocationHandler that forwards each call and retries it
 * once when it fails because its session is not found. The retry needs an IManageSession and a
 * FlowEditSession argument; the refreshed session comes from a cache keyed by session id, so
 * repeated failures within the expiry window reuse one refresh. A retry that fails with the
 * connection-not-found code is reported as a missing-connection error.
 */
package com.vallalor.loom.nativeApi;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.exceptions.ConnectionMissingException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.exceptions.SessionNotFoundException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Checks that a Minerva call failure is because of a bad session and refreshes it
 * if supplied with an IManageSession
 */
public class MinervaClientApiProxy implements InvocationHandler {

  private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(MinervaClientApiProxy.class);
  private static final EventType EVENT = EventType.fromString("minerva-refresh-session");
  private Object target;
  /**
   * Compared with the hashCode of the retry error's TableauErrorCode, not with a code field.
   */
  protected static final int connectionIdNotFound = 683863192;
  private IManageSession iManageSession;

  // Refreshed sessions are cached per session id, so at most one refresh happens per expiry window.
  private static final long SESSION_EXPIRE_SECONDS = 60L;

  /**
   * Loading on a miss calls refreshSessionInternal; entries expire 60 seconds after write, so a
   * session that fails again later gets refreshed anew.
   */
  @VisibleForTesting
  protected LoadingCache<FlowEditSessionKeyedBySessionId, FlowEditSession> sessionCache =
      CacheBuilder.newBuilder()
          .expireAfterWrite(SESSION_EXPIRE_SECONDS, TimeUnit.SECONDS)
          .build(new CacheLoader<>() {
            @Override
            public FlowEditSession load(FlowEditSessionKeyedBySessionId oldSession) {
              return refreshSessionInternal(oldSession.getSession());
            }
          });

  /**
   * Logs the failure and rethrows it; thrown inside the cache loader, it reaches LoadingCache.get
   * wrapped by the cache.
   */
  private FlowEditSession refreshSessionInternal(FlowEditSession session) {
    try {
      structuredLogger.info(EVENT, "Attempting to refresh FlowEditSession " + session.getSessionId());
      return iManageSession.refreshSession(session);
    } catch (Exception e) {
      structuredLogger.error(EVENT, ImmutableMap.of("err", e));
      throw e;
    }
  }

  /**
   * When refreshSession is null, invoke never retries and each failure surfaces unchanged.
   */
  public MinervaClientApiProxy(Object target, IManageSession refreshSession) {
    this.target = target;
    this.iManageSession = refreshSession;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    try {
      // Method.invoke wraps any exception from the target in InvocationTargetException; unwrapping
      // it lets callers see the original exception.
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      Throwable rootCause = e.getCause();

      // if this exception has *not* triggered the session-cache, bubble up the exception *without* a re-try.
      if (!((rootCause instanceof SessionNotFoundException) && (iManageSession != null))) {
        throw rootCause;
      }

      // Returns -1 for a call with no arguments (args is null) or without a FlowEditSession
      // argument.
      int indexOfSession = findIndexOfFlowEditSessionArgument(args);
      if (indexOfSession == -1) {
        structuredLogger.warn(EVENT, ImmutableMap.of("err", String.format("Missing FlowEditSession argument to %s", method.getName())));
        throw rootCause;
      }

      // retry the failed invocation but with a refreshed session
      FlowEditSession session = (FlowEditSession) args[indexOfSession];
      final FlowEditSession refreshedSession = sessionCache.get(
          new FlowEditSessionKeyedBySessionId(session));
      // Replaces the session in the caller's own argument array, then retries once; a second
      // failure is never retried.
      args[indexOfSession] = refreshedSession;

      try {
        return method.invoke(target, args);
      } catch (InvocationTargetException e2) {

        Throwable rootCause2 = e2.getCause();

        // Any retry failure other than the connection-id case surfaces as it is.
        if (!(rootCause2 instanceof MinervaRuntimeException minervaRuntimeException)) {
          throw rootCause2;
        }

        // Any other error code is rethrown as it is.
        int errorCode = minervaRuntimeException.getServerStatusInfo().getTableauErrorCode().hashCode();
        if (errorCode != connectionIdNotFound) {
          throw rootCause2;
        }

        // reclassify this error from Minerva into Loom as a missing connection
        LangUserException connectionMissingEx = new ConnectionMissingException(
            new ServerStatusInfo(
                new TableauErrorCode(334067522),
                TableauErrorSource.Client,
                TableauStatusCode.DEADLINE_EXCEEDED
            )
        );

        // Wraps the missing-connection exception so callers still receive a
        // MinervaRuntimeException carrying its status info.
        throw new MinervaRuntimeException(connectionMissingEx.getServerStatusInfo(), connectionMissingEx);
      }
    }
  }

  /**
   * Returns the first FlowEditSession argument found, so a method with two sessions has only the
   * earlier one swapped.
   */
  private int findIndexOfFlowEditSessionArgument(Object[] args) {
    if (args == null) {
      return -1;
    }

    for (int i = 0; i < args.length; i++) {
      if (args[i] instanceof FlowEditSession) {
        return i;
      }
    }
    return -1;
  }
}
