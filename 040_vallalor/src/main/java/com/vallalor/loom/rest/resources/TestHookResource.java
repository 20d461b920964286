/*
 * Provides test-only endpoints that drive the native engine and Redis directly. The controller is
 * registered only when EnableTestHookApiCondition matches. The session endpoints build a
 * FlowEditSession with fixed placeholder ids and pass it to one static native API instance shared
 * by all requests. The Redis endpoints borrow a connection from the injected pool for each call
 * and return it through try-with-resources.
 */
package com.vallalor.loom.rest.resources;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.JedisWithLogging;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.lang.backend.TempDbProvider;
import com.vallalor.loom.nativeApi.INativeApi;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.rest.api.SessionInfoResponse;
import com.vallalor.loom.rest.spring.EnableTestHookApiCondition;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Use as a hook for testing purpose.
 */
@Tag(name = "testHook", description = "Test Hook API")
@RequestMapping("/api/testHook")
@RestController
@Conditional(EnableTestHookApiCondition.class)
public class TestHookResource {

  /**
   * Created once for the class and shared by every request and controller instance.
   */
  private static final INativeApi api = new MinervaClientApi();

  private static Logger logger = LoggerFactory.getLogger(TestHookResource.class);

  TempDbProvider tempDbProvider;
  private final PrepAppContext appContext;
  private final JedisPoolWithLogging jedisPool;

  @Autowired
  public TestHookResource(PrepAppContext appContext,
      @Autowired(required = false) JedisPoolWithLogging jedisPool) {
    this.appContext = appContext;
    this.jedisPool = jedisPool;
  }
  
  @Operation(summary = "nativePid", operationId = "nativePid")
  @RequestMapping(value = "/nativePid", method = RequestMethod.GET)
  @Instrumented("nativePid")
  public int nativePid() {
    return api.getMinervaHealth();
  }

  @Operation(summary = "testInitSession", operationId = "testInitSession")
  @RequestMapping(value = "/testInitSession", method = RequestMethod.GET)
  @Instrumented("testInitSession")
  public SessionInfoResponse testInitSession(@RequestParam("sessionId") String sessionId,
      @RequestParam("userLanguage") String userLanguage,
      @RequestParam("userAgent") String userAgent,
      @RequestParam("serviceConfig") String serviceConfig) {
    // Uses fixed placeholder site/user ids and version -1. The sessionId doubles as the workgroup
    // session id and the session DB name. The engine names the session it starts: that id is
    // answered, and testRemoveSession must be called with it to reach this session.
    FlowEditSession session =
        FlowEditSession.builder()
            .version(-1)
            .sessionId(sessionId)
            .draftId("")
            .siteId(1)
            .siteLuid("1")
            .userId(1)
            .userLuid("1")
            .workgroupSessionId(sessionId)
            .language(userLanguage)
            .currentSessionDbName(sessionId)
            .serverConfig(serviceConfig)
            .build();

    return new SessionInfoResponse(api.initSession(session, serviceConfig, userAgent));
  }

  @Operation(summary = "testRemoveSession", operationId = "testRemoveSession")
  @RequestMapping(value = "/testRemoveSession", method = RequestMethod.GET)
  @Instrumented("testRemoveSession")
  public SessionInfoResponse testRemoveSession(@RequestParam("sessionId") String sessionId) {
    // Uses the same placeholder site and user ids as testInitSession, with sessionId as the
    // session database name. Version, language and config are left unset.
    FlowEditSession session =
        FlowEditSession.builder()
            .sessionId(sessionId)
            .siteId(1)
            .siteLuid("1")
            .userId(1)
            .userLuid("1")
            .currentSessionDbName(sessionId)
            .build();

    api.removeSession(session);

    // Echoes the requested id; removeSession returns nothing, so this reports no outcome.
    return new SessionInfoResponse(sessionId);
  }

  @Operation(summary = "testGetRedisConfig", operationId = "testGetRedisConfig")
  @RequestMapping(value = "/testGetRedisConfig", method = RequestMethod.GET)
  @Instrumented("testGetRedisConfig")
  public String testGetRedisConfig(@RequestParam("configName") String configName) {
    // The connection goes back to the pool when the block exits, even if configGet throws.
    try (JedisWithLogging jedis = jedisPool.getResource()) {
      List<String> info = jedis.configGet(configName);
      logger.info("Redis config {} has value {}", configName, info);
      // Redis CONFIG GET replies with flattened name and value pairs, so index 1 is the value of
      // the first matching parameter. For a glob pattern that matches several parameters, only the
      // first value is returned.
      return info.get(1);
    }
  }

  @Operation(summary = "testSetRedisConfig", operationId = "testSetRedisConfig")
  @RequestMapping(value = "/testSetRedisConfig", method = RequestMethod.PUT)
  @Instrumented("testSetRedisConfig")
  public String testSetRedisConfig(@RequestParam("configName") String configName,
      @RequestParam("configValue") String configValue) {
    try (JedisWithLogging jedis = jedisPool.getResource()) {
      // The Redis status reply, normally "OK", is returned to the caller as is.
      String info = jedis.configSet(configName, configValue);
      logger.info("Redis config {} is set to value {}", configName, configValue);
      return info;
    }
  }
}
