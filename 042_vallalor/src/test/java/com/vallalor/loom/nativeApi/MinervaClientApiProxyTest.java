/*
 * Checks MinervaClientApiProxy as the InvocationHandler of a JDK dynamic proxy over INativeApi.
 * The Engine fake throws SessionNotFoundException for session ids it does not know. The refresher
 * lambda counts renewals and registers each renewed id with the engine, so the retry after a
 * renewal finds a live session. JUnit creates a new test instance per method, so every test starts
 * with a fresh engine, counter and proxy.
 */
package com.vallalor.loom.nativeApi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.exceptions.ConnectionMissingException;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateAndSetupWorkgroupConnectionParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.exceptions.SessionNotFoundException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** The native API proxy renews a flow edit session whose engine session is gone and retries once. */
class MinervaClientApiProxyTest {

  /** An engine that knows some session ids and answers token requests for them. */
  private static class Engine implements INativeApi {
    /**
     * The session ids the engine answers for. s1 is never added, so it always fails first.
     */
    final Set<String> liveSessions = new HashSet<>();
    /**
     * When set, thrown for sessions that are live, so only the retry after renewal hits it.
     */
    MinervaRuntimeException failureForLiveSessions;

    @Override
    public String getLatestAccessToken(FlowEditSession session, String connectionId, String server,
        String site, String userID, String refreshToken) {
      // The liveness check runs before the configured failure, so a stale session always causes a
      // renewal before any other error.
      if (!liveSessions.contains(session.getSessionId())) {
        throw new SessionNotFoundException("no session " + session.getSessionId(), status(1));
      }
      if (failureForLiveSessions != null) {
        throw failureForLiveSessions;
      }
      // The result names both connection and session, so an assertion shows which session served
      // the call.
      return "token of " + connectionId + " in " + session.getSessionId();
    }

    @Override
    public String initSession(FlowEditSession session, String applicationName, String applicationVersion) {
      return session.getSessionId();
    }

    @Override
    public AuthenticateResultPresModel authenticate(FlowEditSession session, AuthenticateParamsPresModel params) {
      return null;
    }

    @Override
    public AuthenticateResultPresModel authenticateAndSetupWorkgroupConnection(FlowEditSession session,
        AuthenticateAndSetupWorkgroupConnectionParamsPresModel params) {
      return null;
    }

    @Override
    public void removeSession(FlowEditSession session) {
    }

    @Override
    public void removeAllConnections(FlowEditSession session) {
    }
  }

  /**
   * Builds a NOT_FOUND status whose error code is the given number. The tests read that code back
   * from the exception the caller gets.
   */
  private static ServerStatusInfo status(int code) {
    return new ServerStatusInfo(new TableauErrorCode(code), TableauErrorSource.DataSource, TableauStatusCode.NOT_FOUND);
  }

  private final Engine engine = new Engine();
  private final AtomicInteger refreshes = new AtomicInteger();
  private final INativeApi api = (INativeApi) Proxy.newProxyInstance(
      INativeApi.class.getClassLoader(), new Class<?>[] {INativeApi.class},
      new MinervaClientApiProxy(engine, stale -> {
        refreshes.incrementAndGet();
        engine.liveSessions.add("renewed-" + stale.getSessionId());
        return new FlowEditSession("renewed-" + stale.getSessionId(), "db", "config");
      }));

  private final FlowEditSession stale = new FlowEditSession("s1", "db", "config");

  @Test
  void staleSessionIsRenewedOnceAndTheCallRetried() {
    // The first call fails on s1, the refresher returns renewed-s1, and the retry answers with
    // that session.
    assertEquals("token of c1 in renewed-s1", api.getLatestAccessToken(stale, "c1", "srv", "site", "u", "r"));
    // A second caller with the same stale session gets the renewed session from the cache.
    assertEquals("token of c2 in renewed-s1", api.getLatestAccessToken(stale, "c2", "srv", "site", "u", "r"));
    // Two calls with the same stale session cause one renewal.
    assertEquals(1, refreshes.get());
  }

  @Test
  void aFailureOfTheRetryReachesTheCallerAsItIs() {
    // The first attempt still fails on the stale session. After renewal, the retry meets this
    // failure.
    engine.failureForLiveSessions = new MinervaRuntimeException("engine is out of memory", status(42));

    MinervaRuntimeException thrown = assertThrows(MinervaRuntimeException.class,
        () -> api.getLatestAccessToken(stale, "c1", "srv", "site", "u", "r"));

    // The code 42 set above reaches the caller unchanged.
    assertEquals(42, thrown.getServerStatusInfo().getTableauErrorCode().getUniqueThrowPointCode());
  }

  @Test
  void connectionUnknownAfterRenewalIsReportedAsMissingConnection() {
    engine.failureForLiveSessions = new MinervaRuntimeException("no connection c1",
        status(MinervaClientApiProxy.connectionIdNotFound));

    MinervaRuntimeException thrown = assertThrows(MinervaRuntimeException.class,
        () -> api.getLatestAccessToken(stale, "c1", "srv", "site", "u", "r"));

    // The proxy attaches a ConnectionMissingException as the cause of the exception the caller
    // sees.
    assertInstanceOf(ConnectionMissingException.class, thrown.getCause());
    assertEquals(334067522, thrown.getServerStatusInfo().getTableauErrorCode().getUniqueThrowPointCode());
  }

  @Test
  void callsTheTargetTakesFromTheInterfaceReachIt() {
    // extractDateFormats is the interface's default: the engine above does not declare it.
    assertNull(api.extractDateFormats(stale, List.of("2024-01-02"), "d"));
    // initSession never checks liveness, so the stale id s1 comes back directly and no renewal
    // happens.
    assertEquals("s1", api.initSession(stale, "app", "1"));
  }
}
