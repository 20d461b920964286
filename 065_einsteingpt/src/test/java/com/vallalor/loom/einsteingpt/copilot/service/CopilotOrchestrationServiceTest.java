package com.vallalor.loom.einsteingpt.copilot.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.config.PrepEnvironment;
import com.vallalor.loom.contentservice.client.ContentServiceClient;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.einsteingpt.client.EinsteinGptClient;
import com.vallalor.loom.einsteingpt.client.api.LocalEinsteinApiClient;
import com.vallalor.loom.einsteingpt.client.config.EinsteinProperties;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotRequest;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotResponse;
import com.vallalor.loom.einsteingpt.copilot.common.CopilotExecutor;
import com.vallalor.loom.einsteingpt.copilot.common.MustacheReloadableTemplateFactory;
import com.vallalor.loom.einsteingpt.copilot.common.PromptProvider;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;
import com.vallalor.loom.einsteingpt.copilot.exception.UnknownIntent;
import com.vallalor.loom.einsteingpt.copilot.intent.Intent;
import com.vallalor.loom.einsteingpt.copilot.intent.IntentDetector;
import com.vallalor.loom.einsteingpt.copilot.pipeline.IPipeline;
import com.vallalor.loom.einsteingpt.copilot.pipeline.IntentToPipelineExecution;
import com.vallalor.loom.einsteingpt.copilot.pipeline.calculationcreator.CalculationCreatorPipeline;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.FlowPlanCreatorPipeline;
import com.vallalor.loom.einsteingpt.copilot.status.CalculationCopilotResult;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.status.FlowPlanCopilotResult;
import com.vallalor.loom.einsteingpt.copilot.status.StatusMapId;
import com.vallalor.loom.einsteingpt.copilot.telemetry.TelemetryService;
import com.vallalor.loom.evaluators.aql.AqlQueryExecutor;
import com.vallalor.loom.execution.engine.impl.CacheService;
import com.vallalor.loom.execution.engine.impl.LoomEngineImpl;
import com.vallalor.loom.lang.EngineStandInSession;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.vallalor.loom.lang.backend.HyperTempDbProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;
import com.vallalor.loom.runtime.AqlRunner;
import com.vallalor.loom.runtime.AqlRunnerImpl;
import com.vallalor.loom.runtime.Evaluator;
import com.vallalor.loom.runtime.ThreadPoolExecutorAsync;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.MDC;

import stubs.contentservice.ContentServiceStandIn;
import stubs.llmgateway.LlmGatewayStandIn;

/**
 * Copilot requests on the input node of a small flow, read by the engine stand-in: the intent comes
 * from the LLM gateway stand-in, the node's cached result feeds a calc and a flow plan naming its fields.
 */
class CopilotOrchestrationServiceTest {
  /**
   * Results are serialized to JSON strings so the test can look for field names in them without
   * depending on the result classes' structure.
   */
  private static final ObjectMapper JSON = new ObjectMapper();
  /**
   * JUnit supplies a fresh temporary directory that holds the CSV file the input node reads.
   */
  @TempDir Path dir;

  @Test
  void calcAndFlowPlanRequestsOnANodeGiveTheirResultsAndAnUnknownIntentEndsInError() throws Exception {
    MinervaEngineStub engineStandIn = new MinervaEngineStub();
    FlowEditSession session = EngineStandInSession.start(engineStandIn);
    LlmGatewayStandIn gateway = LlmGatewayStandIn.start(0, "k1");
    ContentServiceStandIn contentService = ContentServiceStandIn.start(0);
    // The async runner is shared by the engine, the evaluator and the query executor, and is
    // uninitialized in the finally block.
    ThreadPoolExecutorAsync async = new ThreadPoolExecutorAsync(new ConcurrentHashMap<>(), 4, 8, 1000L, 64);
    MDC.put("requestId", "r1");
    try {
      // Both flags are set for the whole run and reset to an empty map in the finally block, so
      // later tests don't inherit them.
      FeatureFlags.initialize(Map.of("useArrowResultFormat", true, "einsteinCopilotForPrepRowLevelData", true));
      // The flow: orders.csv read by node "in".
      Files.writeString(dir.resolve("orders.csv"), "city,price,quantity\nOslo,1.5,4\nRome,7.25,2\n");
      // The same attributes JSON fills both %1$s slots in the document, once in the connection and
      // once in the node, so both point at the temporary directory.
      String attributes = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"orders.csv\"}";
      // The document has one connection, c1, and one input node, "in". This is the node the
      // requests select through selectedNodePaths.
      LoomDoc doc = LoomLoader.OBJECT_MAPPER.readValue("""
          {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders", "connectionAttributes": %1$s}},
           "initialNodes": ["in"], "nodeProperties": {},
           "nodes": {"in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input", "connectionId": "c1",
                            "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true, "fields": [], "actions": [],
                            "nextNodes": []}}}""".formatted(attributes), LoomDoc.class);
      ExpressionCompiler expressions = new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions"));
      // The engine's runner provider ignores the entity and always returns this one runner.
      AqlRunner runner = new AqlRunnerImpl(false, false, true, false, false, null);
      CachingMaterializationManager cache = new CachingMaterializationManager(HyperTempDbProvider.INSTANCE);
      LoomEngineImpl engine = new LoomEngineImpl(async, entity -> runner, cache,
          new Evaluator(runner, async, expressions, new InstanceBasedNodeCompilerFactory(NodeCompilerRegistry.getStaticCompilerFactories())),
          expressions, new AqlQueryExecutor(async, runner), SamplingLimits.getDefault());
      // The node's result as the editor's run leaves it in the session's entity cache, under the node's hash.
      Connection connection = new Connection(false, "textscan.orders", "orders", "orders",
          Map.of("class", "textscan", "directory", dir.toString(), "filename", "orders.csv"));
      PhysicalEntityBuilder orders = new PhysicalEntityBuilder().setName("orders")
          .setPhysicalModel(new PhysicalModel(connection, new TableRelation("orders", "[orders#csv]", null)));
      orders.addField("city", PhysicalField.builder().setName("city").setDatatype("string").build());
      orders.addField("price", PhysicalField.builder().setName("price").setDatatype("real").build());
      orders.addField("quantity", PhysicalField.builder().setName("quantity").setDatatype("integer").build());
      // The hash is any string key. It only has to equal the flowHash each request carries, so
      // that CacheService finds the entity stored under it.
      String flowHash = "hash-of-in";
      // The logical model is stored for this session, which is the same session the CacheService
      // and the orchestration service are given through their suppliers.
      cache.getEntityCache().set(flowHash, new LogicalModel(orders.build()), session);

      // The copilot's services, as the program's beans join them.
      EinsteinProperties einsteinProperties = new EinsteinProperties();
      einsteinProperties.setEinstein(new EinsteinProperties.Einstein());
      einsteinProperties.getEinstein().setUrl(gateway.url());
      einsteinProperties.getEinstein().setCoreTenantId("tenant-1");
      EinsteinGptClient gpt = new EinsteinGptClient("openai", new LocalEinsteinApiClient(einsteinProperties, "k1"));
      ContentServiceClient content = new ContentServiceClient(contentService.baseUrl(), true, false, false, new IProductConfig() {
        public PrepEnvironment getPrepEnvironment() {
          return null;
        }

        public String getUserAgent() {
          return "prep-test";
        }
      });
      CopilotProperties properties = new CopilotProperties();
      properties.setBypassContentService(true);
      properties.setThreadPoolSize(2);
      properties.setMaxPoolSize(2);
      properties.setMaxQueueSize(10);
      // At most 10 rows are requested when row-level data is allowed. The CSV has only 2, so all
      // of them fit.
      properties.setDefaultNumberOfRowsToRetrieveIfAllowed(10);
      properties.setMaxDataStringLength(10_000);
      // The list is synchronized because statuses are recorded from the copilot executor's threads
      // while the test thread reads them.
      List<CopilotStatus.Status> statuses = Collections.synchronizedList(new ArrayList<>());
      // Each override records the status and then calls super, so the service still stores it.
      CopilotStatusService statusService = new CopilotStatusService() {
        @Override
        public void addNewStatus(StatusMapId id, CopilotStatus status) {
          statuses.add(status.getStatus());
          super.addNewStatus(id, status);
        }

        @Override
        public synchronized void updateStatusEnum(StatusMapId id, CopilotStatus.Status status) {
          statuses.add(status);
          super.updateStatusEnum(id, status);
        }
      };
      PromptProvider prompts = new PromptProvider(new MustacheReloadableTemplateFactory(properties));
      CopilotExecutor executor = new CopilotExecutor(properties);
      CacheService cacheService = new CacheService(() -> session, cache, engine);
      TelemetryService telemetry = new TelemetryService();
      // Only Calc and FlowPlan have pipelines. The "hello there" request is expected to end in
      // ERROR with an UnknownIntent exception.
      Map<Intent, IPipeline> pipelines = Map.of(
          Intent.Calc, new CalculationCreatorPipeline(statusService, content, gpt, cacheService, properties, null, prompts, telemetry),
          Intent.FlowPlan, new FlowPlanCreatorPipeline(gpt, statusService, cacheService, properties, null, prompts, executor,
              content, telemetry));
      VizportalAdaptor adaptor = new VizportalAdaptor();
      adaptor.setServerAuthInfo(new VizportalAuthInfo.Builder().setWorkgroupSessionId("s1").setXsrfToken("x1").build());
      // The service gets the session and the adaptor through suppliers, and runs each request on
      // the shared CopilotExecutor.
      CopilotOrchestrationService service = new CopilotOrchestrationService(statusService, () -> session,
          new IntentToPipelineExecution(gpt, new IntentDetector(content, gpt, statusService, prompts, properties), pipelines,
              statusService),
          () -> adaptor, executor);

      // request returns a future. Waiting up to 60 seconds bounds the test if a pipeline never
      // finishes.
      EinsteinCopilotResponse calc = service.request(request(doc, flowHash, "compute a new field of price times quantity"))
          .get(60, TimeUnit.SECONDS);
      // The message argument prints the copilot exception, so a failing run shows why it did not
      // reach DONE.
      assertEquals(CopilotStatus.Status.DONE, calc.getStatus(), String.valueOf(calc.getCopilotException()));
      // The first status recorded is the REQUEST_PENDING entry that is added when the request
      // arrives.
      assertEquals(CopilotStatus.Status.REQUEST_PENDING, statuses.get(0));
      // containsAll checks only that RETRIEVED_DATA and DONE occurred, not their positions. The
      // message prints the full list on failure.
      assertTrue(statuses.containsAll(List.of(CopilotStatus.Status.RETRIEVED_DATA, CopilotStatus.Status.DONE)), statuses.toString());
      // The result is cast to the calc result type. Its calculation is serialized so the formula
      // can be checked for both column names.
      String formula = JSON.writeValueAsString(((CalculationCopilotResult) calc.getResult()).getCalculation());
      assertTrue(formula.contains("price") && formula.contains("quantity"), formula);

      // The second request reuses the same document and flow hash, so it reads the same cached
      // entity.
      EinsteinCopilotResponse plan = service.request(request(doc, flowHash, "remove the rows with nulls"))
          .get(60, TimeUnit.SECONDS);
      assertEquals(CopilotStatus.Status.DONE, plan.getStatus(), String.valueOf(plan.getCopilotException()));
      String steps = JSON.writeValueAsString(((FlowPlanCopilotResult) plan.getResult()).getPlan());
      // The plan must name the city column of the cached entity.
      assertTrue(steps.contains("city"), steps);

      // The future of a failed request still completes normally, with status ERROR and the
      // exception held in the response.
      EinsteinCopilotResponse other = service.request(request(doc, flowHash, "hello there")).get(60, TimeUnit.SECONDS);
      assertEquals(CopilotStatus.Status.ERROR, other.getStatus());
      assertInstanceOf(UnknownIntent.class, other.getCopilotException());
    } finally {
      MDC.remove("requestId");
      FeatureFlags.initialize(Map.of());
      async.uninitialize();
      gateway.stop();
      contentService.stop();
      EngineStandInSession.stop(engineStandIn);
    }
  }

  /**
   * Every request selects node "in" and carries the document and the flow hash under which the
   * node's schema was cached.
   */
  private static EinsteinCopilotRequest request(LoomDoc doc, String flowHash, String text) {
    return EinsteinCopilotRequest.builder().message(new UserChatMessage("user", text)).conversationHistory(List.of())
        .loomDoc(doc).selectedNodePaths(List.of("in")).flowHash(flowHash).locale("en_US").build();
  }
}
