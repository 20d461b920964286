package com.vallalor.loom.runtime;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.formats.tds.DataConnectionConnectionCT;
import com.vallalor.formats.tds.DataSourceCT;
import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.vallalor.loom.base.Provider;
import com.vallalor.loom.cache.MaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.PerformanceSettingsOverrides;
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
 * The evaluator class is the way in which people start the process of evaltuating a doc
 * or a subset of the doc. Depending on what you are doing you can set various parameters
 * and walk that up into a valid execution plan which you can then run.
 *
 * See the way tests do it for a simple example.
 */
@ThreadSafe
@Immutable
public class Evaluator {
    private static final Logger logger = LoggerFactory.getLogger(Evaluator.class);
    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(Evaluator.class);

    // The JAXB contexts used throughout the compiler and evaluator are initialized
    // in a static initializer, and the time it takes is logged.
    public static JAXBContext JAXB_CONTEXT_TDS;
    /**
     * These four contexts are public and non-final so that initializeJaxbContexts can assign them.
     * Each later call to it replaces all four with new instances.
     */
    public static JAXBContext JAXB_CONTEXT_AQL;
    public static JAXBContext JAXB_CONTEXT_RELATION;
    public static JAXBContext JAXB_CONTEXT_VARIABLES;

    static {
        // This runs when the class loads. If it throws, class initialization fails with
        // ExceptionInInitializerError, and any later use of Evaluator in the same class loader
        // gets NoClassDefFoundError.
        initializeJaxbContexts();
    }

    /**
     * Builds four new contexts and assigns each one as soon as it is created. If a later
     * newInstance fails, the fields already assigned keep their new values. The rest keep their
     * previous values, which are null on first load.
     */
    public static void initializeJaxbContexts() {
        logger.info("Evaluator JAXB context initialization starting");
        // The elapsed time is wall-clock milliseconds and is only used for the log line.
        long timeStart = System.currentTimeMillis();
        try {
            // Each context is created from a single root class, so it handles only that class and
            // the classes JAXB reaches from it.
            JAXB_CONTEXT_TDS = JAXBContext.newInstance(new Class[] {DataSourceCT.class});
            JAXB_CONTEXT_AQL = JAXBContext.newInstance(new Class[] {LogicalQueryType.class});
            JAXB_CONTEXT_RELATION = JAXBContext.newInstance(new Class[] {DataConnectionConnectionCT.Relation.class});
            JAXB_CONTEXT_VARIABLES = JAXBContext.newInstance(new Class[] {DataConnectionConnectionCT.Variables.class});
            long timeDiff = System.currentTimeMillis() - timeStart;
            logger.info("Evaluator JAXB context initialization completed in {} ms", timeDiff);
        } catch (Exception e) {
            logger.error("Evaluator JAXB context initialization failed.", e);
            // Wrapped in an unchecked exception because a static initializer cannot throw checked
            // exceptions such as JAXBException.
            throw new IllegalStateException("Evaluator JAXB context initialization failed", e);
        }
    }

    private final AsyncRunner asyncRunner;
    private final ExpressionCompiler fedExprCompiler;
    private final NodeCompilerFactory nodeCompilerFactory;
    private final DatasourcePublisher datasourcePublisher;
    private final SamplingLimits samplingLimits;
    private final CrmAnalyticsIntegrationService crmAnalyticsIntegrationService;
    private final DataCloudIntergrationService dataCloudIntergrationService;
    private final GalleryConnectorService galleryConnectorService;
    /**
     * Maps each Entity to the AqlRunner that executes it. It is passed unchanged to every
     * EvaluationInstance.
     */
    private final Provider<Entity, AqlRunner> availableRunners;

    /**
     * There are no null checks here. The shorter constructors pass null for the publisher and the
     * three integration services, and those nulls reach every EvaluationInstance created by this
     * evaluator.
     */
    public Evaluator(Provider<Entity, AqlRunner> availableRunners,
                     AsyncRunner asyncRunner,
                     ExpressionCompiler fedExprCompiler,
                     NodeCompilerFactory nodeCompilerFactory,
                     DatasourcePublisher datasourcePublisher,
                     SamplingLimits samplingLimits,
                     CrmAnalyticsIntegrationService crmAnalyticsIntegrationService,
                     DataCloudIntergrationService dataCloudIntergrationService,
                     GalleryConnectorService galleryConnectorService)
    {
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

    public Evaluator(Provider<Entity, AqlRunner> availableRunners,
                     AsyncRunner asyncRunner,
                     ExpressionCompiler fedExprCompiler,
                     NodeCompilerFactory nodeCompilerFactory)
    {
        // An evaluator built this way has no datasource publisher and no CRM Analytics, DataCloud
        // or gallery service, and it uses the default sampling limits.
        this(availableRunners,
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
     * Convenience constructor using one runner for all entities
     */
    public Evaluator(AqlRunner aqlRunner,
                     AsyncRunner asyncRunner,
                     ExpressionCompiler fedExprCompiler,
                     NodeCompilerFactory nodeCompilerFactory)
    {
        // The lambda ignores the entity key, so every entity resolves to this same runner.
        this(k -> aqlRunner,  // one runner for all entities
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
     * Creates an evaluation instance for a fully compiled doc
     * @param compilationResults example: results of {@link LoomCompiler#compileDocForNode}
     * @param flowUserId is set only when needed to do a conductor publish run.
     * @param vizportalAdaptor to call out to vizportal for crma connection info
     * @return ready to use evaluation instance
     */
    public EvaluationInstance createInstanceForCompiledDoc(CompilationResults compilationResults,
                                                           Optional<Long> flowUserId,
                                                           Map<String, String> publishingServerUrls,
                                                           VizportalAdaptor vizportalAdaptor,
                                                           FlowEditSession flowEditSession) {
        // Each call builds a new EvaluationInstance. The runners, async runner and services held
        // here are shared by all instances.
        return new EvaluationInstance(availableRunners,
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
     * This function is where compilation is finished off, inputs come in and a ready to use evaltuation instance
     * is spit out
     *
     * @param uuid, used to correlate logs to the request associated with evaltuating this flow. Null here is ok.
     * @param loomDoc the document to compile
     * @param docPath the path to the document
     * @param runToSpecifiers list of node path, output endpoint pairs
     * @param compilationMode  example: {@link CompilationMode#ONLINE}
     * @param materializationManager used for creating up to date views of materialized outputs
     * @param prevNode everything upstream of prevNode is skipped
     * @param displayProps display props for doc
     * @param flowUserId is set only when needed to do a conductor publish run
     * @param publishingServerUrls is set only when needed to do a server push run
     * @param authentication incoming authentication; when absent it is looked up for the flow user
     * @param vizportalAdaptor for crm analytics connection info
     * @param isIncremental true iff this is an incremental flow run
     * @param flowEditSession session used during this run
     * @return ready to use evaluation instance
     * @throws LoomException if it can't make a compiled document for any reason
     */
    public EvaluationInstance createInstanceForNodes(UUID uuid,
                                                     LoomDoc loomDoc,
                                                     Path docPath,
                                                     List<RunToSpecifier> runToSpecifiers,
                                                     CompilationMode compilationMode,
                                                     MaterializationManager materializationManager,
                                                     NodePath prevNode,
                                                     DisplayProps displayProps,
                                                     Optional<Long> flowUserId,
                                                     Map<String, String> publishingServerUrls,
                                                     Optional<Authentication> authentication,
                                                     VizportalAdaptor vizportalAdaptor,
                                                     boolean isIncremental,
                                                     FlowEditSession flowEditSession,
                                                     URL localGateway)
            throws LoomException
    {
        // if we don't have incoming authentication, then we need to look up the credentials
        // using the current user's ID
        Optional<Authentication> authWithConductor = Authentication.setupConductorAuthIfNoBuilderAuth(authentication,
                                                                                                      datasourcePublisher,
                                                                                                      flowUserId,
                                                                                                      publishingServerUrls,
                                                                                                      localGateway);

        // This runs before compileDocForNode, so the session handed to the compiler already
        // carries the doc's allowed performance settings.
        applyPerformanceSettings(loomDoc, flowEditSession);

        // A new compiler is created per call, so the evaluator keeps no compilation state between
        // requests.
        LoomCompiler compiler = new LoomCompiler(fedExprCompiler, nodeCompilerFactory, samplingLimits);
        // This receives authWithConductor, not the raw authentication argument. The plans in the
        // results are cast to ExecutionPlanImpl for the debug log below; any other plan type
        // throws ClassCastException there. Both plan descriptions are built on every call,
        // whatever the log level.
        CompilationResults compilationResults = compiler.compileDocForNode(compilationMode,
                                                                           loomDoc,
                                                                           docPath,
                                                                           runToSpecifiers,
                                                                           prevNode,
                                                                           materializationManager,
                                                                           displayProps,
                                                                           authWithConductor,
                                                                           isIncremental,
                                                                           flowEditSession);

        // log the unoptimized and optimized execution plans at debug level
        structuredLogger.debug(EventType.fromString("flow-execution-plan"),
                       StructuredLogAttributeMap.of("uuid", uuid,
                             "unoptimized", ((ExecutionPlanImpl) compilationResults.unoptimizedExecutionPlan).getPlanDescriptionForLog(loomDoc),
                             "optimized",   ((ExecutionPlanImpl) compilationResults.executionPlan).getPlanDescriptionForLog(loomDoc)));

        // Both createInstanceForNodes paths and precompiled callers end here, so instances are
        // always built the same way.
        return createInstanceForCompiledDoc(compilationResults,
                                            flowUserId,
                                            publishingServerUrls,
                                            vizportalAdaptor,
                                            flowEditSession);
    }

    /**
     * Version of function when we don't want to pass through a user id or authentication
     */
    public EvaluationInstance createInstanceForNodes(LoomDoc loomDoc,
                                                     Path docPath,
                                                     List<RunToSpecifier> runToSpecifiers,
                                                     CompilationMode compilationMode,
                                                     MaterializationManager materializationManager,
                                                     NodePath prevNode,
                                                     DisplayProps displayProps,
                                                     VizportalAdaptor vizportalAdaptor,
                                                     FlowEditSession flowEditSession)
            throws LoomException
    {
        // This passes a null uuid (allowed per the main overload), an empty user id, no publishing
        // URLs, no authentication, a non-incremental run and a null local gateway.
        return createInstanceForNodes(null,
                                      loomDoc,
                                      docPath,
                                      runToSpecifiers,
                                      compilationMode,
                                      materializationManager,
                                      prevNode,
                                      displayProps,
                                      Optional.empty(),
                                      Collections.emptyMap(),
                                      Optional.empty(),
                                      vizportalAdaptor,
                                      false,
                                      flowEditSession,
                                      null);
    }

    /**
     * This function is where compilation is finished off, inputs come in and a ready to use evaltuation instance
     * is spit out
     * @param loomDoc the document to compile
     * @param docPath the path to the document
     * @param runToSpecifiers list of node path, output endpoint pairs
     * @param compilationMode  example: {@link CompilationMode#ONLINE}
     * @param materializationManager used for creating up to date views of materialized outputs
     * @param prevNode everything upstream of prevNode is skipped
     * @param displayProps display props for doc
     * @param vizportalAdaptor for crm analytics connection info
     * @param isIncremental true iff this is an incremental flow run
     * @param flowEditSession session used during this run
     * @return ready to use evaluation instance
     * @throws LoomException if it can't make a compiled document for any reason
     */
    @VisibleForTesting
    public EvaluationInstance createInstanceForNodes(LoomDoc loomDoc,
                                                     Path docPath,
                                                     List<RunToSpecifier> runToSpecifiers,
                                                     CompilationMode compilationMode,
                                                     MaterializationManager materializationManager,
                                                     NodePath prevNode,
                                                     DisplayProps displayProps,
                                                     VizportalAdaptor vizportalAdaptor,
                                                     boolean isIncremental,
                                                     FlowEditSession flowEditSession)
            throws LoomException
    {
        // This is the same as the overload above, except that isIncremental is passed through
        // instead of being fixed at false.
        return createInstanceForNodes(null,
                                      loomDoc,
                                      docPath,
                                      runToSpecifiers,
                                      compilationMode,
                                      materializationManager,
                                      prevNode,
                                      displayProps,
                                      Optional.empty(),
                                      Collections.emptyMap(),
                                      Optional.empty(),
                                      vizportalAdaptor,
                                      isIncremental,
                                      flowEditSession,
                                      null);
    }

    /**
     * Apply the doc's allowed performance settings to the session before compiling.
     */
    @VisibleForTesting
    static void applyPerformanceSettings(LoomDoc loomDoc, FlowEditSession flowEditSession) {
        // If either argument is null, nothing is applied and the session keeps whatever
        // performance settings it already had.
        if (flowEditSession != null && loomDoc != null) {
            // Only settings that pass filterToAllowed reach the session.
            flowEditSession.setPerformanceSettings(
                    PerformanceSettingsOverrides.filterToAllowed(loomDoc.getPerformanceSettings()));
        }
    }
}
