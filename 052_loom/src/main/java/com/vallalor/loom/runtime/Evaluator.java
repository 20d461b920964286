/*
 * Builds evaluation instances for loom documents, either from results that are already compiled or
 * by compiling a document up to chosen nodes first. Every createInstanceForNodes overload ends in
 * the fifteen-argument one. That overload sets up authentication, compiles with a fresh
 * LoomCompiler, logs both execution plans and then hands the results to
 * createInstanceForCompiledDoc. createInstanceForCompiledDoc passes the evaluator's stored runners
 * and services into a new EvaluationInstance. The instance fields are set once in the
 * constructors, while the static JAXB contexts are built when the class loads and are shared
 * process-wide.
 */
package com.vallalor.loom.runtime;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.formats.tds.DataConnectionConnectionCT;
import com.vallalor.formats.tds.DataSourceCT;
import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.vallalor.loom.base.Provider;
import com.vallalor.loom.cache.MaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.crma.service.CrmAnalyticsIntegrationService;
import com.vallalor.loom.dataCloud.services.DataCloudIntergrationService;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.gallery.service.GalleryConnectorService;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.CompilationResults;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.backend.ExecutionPlanImpl;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerFactory;
import com.vallalor.loom.vizportal.DatasourcePublisher;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;

import jakarta.xml.bind.JAXBContext;

import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for evaluation of compiled AQL.
 */
@ThreadSafe
@Immutable
public class Evaluator {
  private static final Logger logger = LoggerFactory.getLogger(Evaluator.class);
  /**
   * Used only for the debug event that records the unoptimized and optimized execution plans.
   */
  private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(Evaluator.class);

  /**
   * Each of these four contexts is bound to a single root class, and initializeJaxbContexts
   * assigns them. They are shared by all Evaluator instances, and calling initializeJaxbContexts
   * again replaces all four.
   */
  public static JAXBContext JAXB_CONTEXT_TDS;
  public static JAXBContext JAXB_CONTEXT_AQL;
  public static JAXBContext JAXB_CONTEXT_RELATION;
  public static JAXBContext JAXB_CONTEXT_VARIABLES;

  static {
    // Runs at class load. If initialization throws, the JVM reports an
    // ExceptionInInitializerError, and the Evaluator class cannot be used afterwards.
    initializeJaxbContexts();
  }

  /**
   * Builds the contexts one after another, so a failure partway leaves the earlier fields holding
   * their new contexts. Any exception is logged and rethrown as IllegalStateException, and the
   * elapsed time is logged only on success.
   */
  public static void initializeJaxbContexts() {
    logger.info("Evaluator JAXB context initialization starting");
    long startMs = System.currentTimeMillis();
    try {
      JAXB_CONTEXT_TDS = JAXBContext.newInstance(DataSourceCT.class);
      JAXB_CONTEXT_AQL = JAXBContext.newInstance(LogicalQueryType.class);
      JAXB_CONTEXT_RELATION = JAXBContext.newInstance(DataConnectionConnectionCT.Relation.class);
      JAXB_CONTEXT_VARIABLES = JAXBContext.newInstance(DataConnectionConnectionCT.Variables.class);
      long elapsedMs = System.currentTimeMillis() - startMs;
      logger.info("Evaluator JAXB context initialization completed in {} ms", elapsedMs);
    } catch (Exception e) {
      logger.error("Evaluator JAXB context initialization failed.", e);
      throw new IllegalStateException("Evaluator JAXB context initialization failed", e);
    }
  }

  /** Provide a possible list of executor services for different models. */
  private final Provider<Entity, AqlRunner> availableRunners;

  /** An executor for doing asynchronous work. */
  private final AsyncRunner asyncRunner;

  /** An expression compiler for building queries or doing lightweight calculations. */
  private final ExpressionCompiler fedExprCompiler;

  /**
   * Used together with fedExprCompiler and samplingLimits to build the LoomCompiler for each
   * compile call.
   */
  private final NodeCompilerFactory nodeCompilerFactory;

  /**
   * Null when the evaluator comes from either shorter constructor. Otherwise it is passed to the
   * conductor-auth setup and to every EvaluationInstance.
   */
  private final DatasourcePublisher datasourcePublisher;

  /**
   * Passed to every LoomCompiler this evaluator creates. The shorter constructors use
   * SamplingLimits.getDefault().
   */
  private final SamplingLimits samplingLimits;

  /**
   * This service and the two below are null from the shorter constructors and are handed unchanged
   * to each EvaluationInstance.
   */
  private final CrmAnalyticsIntegrationService crmAnalyticsIntegrationService;

  private final DataCloudIntergrationService dataCloudIntergrationService;

  private final GalleryConnectorService galleryConnectorService;

  /**
   * Construct a new evaluator.
   */
  @SuppressWarnings("checkstyle:parametername")
  public Evaluator(
      Provider<Entity, AqlRunner> availableRunners,
      AsyncRunner asyncRunner,
      ExpressionCompiler fedExprCompiler,
      NodeCompilerFactory nodeCompilerFactory,
      DatasourcePublisher datasourcePublisher,
      SamplingLimits samplingLimits,
      CrmAnalyticsIntegrationService crmAnalyticsIntegrationService,
      DataCloudIntergrationService dataCloudIntergrationService,
      GalleryConnectorService galleryConnectorService) {
    // Arguments are stored as given with no null checks, which is why the shorter constructors can
    // pass null services.
    this.availableRunners = availableRunners;
    this.asyncRunner = asyncRunner;
    this.fedExprCompiler = fedExprCompiler;
    this.nodeCompilerFactory = nodeCompilerFactory;
    this.datasourcePublisher = datasourcePublisher;
    this.samplingLimits = samplingLimits;
    this.crmAnalyticsIntegrationService = crmAnalyticsIntegrationService;
    this.dataCloudIntergrationService = dataCloudIntergrationService;
    this.galleryConnectorService = galleryConnectorService;
  }

  /** Construct an evaluator without a publisher or integration services, using default sampling limits. */
  @SuppressWarnings("checkstyle:parametername")
  public Evaluator(
      Provider<Entity, AqlRunner> availableRunners,
      AsyncRunner asyncRunner,
      ExpressionCompiler fedExprCompiler,
      NodeCompilerFactory nodeCompilerFactory) {
    // Passes null for the publisher and all three integration services, and uses default sampling
    // limits.
    this(
        availableRunners,
        asyncRunner,
        fedExprCompiler,
        nodeCompilerFactory,
        null,
        SamplingLimits.getDefault(),
        null,
        null,
        null);
  }

  /** Instantiate with a single aql runner. */
  public Evaluator(
      AqlRunner aqlRunner,
      AsyncRunner asyncRunner,
      ExpressionCompiler fedExprCompiler,
      NodeCompilerFactory nodeCompilerFactory) {
    // The lambda ignores its entity key, so the same runner is returned for every entity.
    this(
        (k) -> aqlRunner,
        asyncRunner,
        fedExprCompiler,
        nodeCompilerFactory,
        null,
        SamplingLimits.getDefault(),
        null,
        null,
        null);
  }

  /**
   * flowUserId: the id of the user assigned to this run
   */
  public EvaluationInstance createInstanceForCompiledDoc(
      CompilationResults compilationResults,
      Optional<Long> flowUserId,
      Map<String, String> publishingServerUrls,
      VizportalAdaptor vizportalAdaptor,
      FlowEditSession flowEditSession) {
    // Creates a new instance on every call with no compilation. The instance shares this
    // evaluator's runners, async runner, publisher and integration services, plus the caller's
    // user id, server URLs, adaptor and session.
    return new EvaluationInstance(
        availableRunners,
        compilationResults,
        asyncRunner,
        datasourcePublisher,
        flowUserId,
        publishingServerUrls,
        vizportalAdaptor,
        flowEditSession,
        crmAnalyticsIntegrationService,
        dataCloudIntergrationService,
        galleryConnectorService);
  }

  /**
   * uuid appears only in the plan log, and the convenience overloads pass null for it. flowUserId,
   * publishingServerUrls and localGatway are used only for authentication setup and, except
   * localGatway, for the instance.
   */
  public EvaluationInstance createInstanceForNodes(
      UUID uuid,
      LoomDoc loomDoc,
      Path relativePath,
      List<RunToSpecifier> runToSpecifiers,
      CompilationMode compilationMode,
      MaterializationManager materializationManager,
      NodePath prevNode,
      DisplayProps previewDisplayProps,
      Optional<Long> flowUserId,
      Map<String, String> publishingServerUrls,
      Optional<Authentication> authentication,
      VizportalAdaptor vizportalAdaptor,
      boolean isIncrementalCompilation,
      FlowEditSession flowEditSession,
      URL localGatway)
      throws LoomException {
    // Given the caller's authentication, the publisher, user id, server URLs and gateway,
    // setupConductorAuthIfNoBuilderAuth returns the Optional that the compiler receives. When it
    // is called from the short overloads, the authentication is empty, the URL map is empty and
    // the gateway is null.
    final Optional<Authentication> authWithConductor =
        Authentication.setupConductorAuthIfNoBuilderAuth(
            authentication, datasourcePublisher, flowUserId, publishingServerUrls, localGatway);

    // A new compiler is built for each call, so no compiler state carries over between
    // evaluations.
    LoomCompiler compiler = new LoomCompiler(fedExprCompiler, nodeCompilerFactory, samplingLimits);
    CompilationResults compilationResults =
        compiler.compileDocForNode(
            compilationMode,
            loomDoc,
            relativePath,
            runToSpecifiers,
            prevNode,
            materializationManager,
            previewDisplayProps,
            authWithConductor,
            isIncrementalCompilation,
            flowEditSession);
    // Both plans are cast to ExecutionPlanImpl, so a CompilationResults holding another plan
    // implementation would throw ClassCastException here. The plan descriptions are computed
    // before debug is called, whatever the log level.
    structuredLogger.debug(
        EventType.fromString("flow-execution-plan"),
        StructuredLogAttributeMap.of(
            "uuid", uuid,
            "unoptimized", ((ExecutionPlanImpl) compilationResults.unoptimizedExecutionPlan).getPlanDescriptionForLog(loomDoc),
            "optimized", ((ExecutionPlanImpl) compilationResults.executionPlan).getPlanDescriptionForLog(loomDoc)
        )
    );
    // Instance creation is shared with callers that already hold compiled results.
    return createInstanceForCompiledDoc(
        compilationResults, flowUserId, publishingServerUrls, vizportalAdaptor, flowEditSession);
  }

  public EvaluationInstance createInstanceForNodes(
      LoomDoc loomDoc,
      Path relativePath,
      List<RunToSpecifier> runToSpecifiers,
      CompilationMode compilationMode,
      MaterializationManager materializationManager,
      NodePath prevNode,
      DisplayProps previewDisplayProps,
      VizportalAdaptor vizportalAdaptor,
      FlowEditSession flowEditSession)
      throws LoomException {
    // Defaults: null uuid, no user id, an empty server URL map, no authentication, non-incremental
    // compilation and a null local gateway.
    return createInstanceForNodes(
        null,
        loomDoc,
        relativePath,
        runToSpecifiers,
        compilationMode,
        materializationManager,
        prevNode,
        previewDisplayProps,
        Optional.empty(),
        Collections.emptyMap(),
        Optional.empty(),
        vizportalAdaptor,
        false,
        flowEditSession,
        null);
  }

  /**
   * Same defaults as the overload above, except that the caller chooses isIncrementalCompilation.
   */
  @VisibleForTesting
  public EvaluationInstance createInstanceForNodes(
      LoomDoc loomDoc,
      Path relativePath,
      List<RunToSpecifier> runToSpecifiers,
      CompilationMode compilationMode,
      MaterializationManager materializationManager,
      NodePath prevNode,
      DisplayProps previewDisplayProps,
      VizportalAdaptor vizportalAdaptor,
      boolean isIncrementalCompilation,
      FlowEditSession flowEditSession)
      throws LoomException {
    // Delegates with the caller's incremental flag and the other fixed defaults.
    return createInstanceForNodes(
        null,
        loomDoc,
        relativePath,
        runToSpecifiers,
        compilationMode,
        materializationManager,
        prevNode,
        previewDisplayProps,
        Optional.empty(),
        Collections.emptyMap(),
        Optional.empty(),
        vizportalAdaptor,
        isIncrementalCompilation,
        flowEditSession,
        null);
  }
}
