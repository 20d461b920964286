/*
 * Exposes REST endpoints that query a flow's cached results, either by running one or several
 * analyzers or by a plain cache request with filters, sorts and a row limit, plus two endpoints
 * that list semantic roles. Each cache endpoint starts a FlowOperationTimings, converts the
 * client's filters and sorts into an AnalyzerRequest, and sends it to CacheService together with a
 * freshly created VizportalAdaptor. Analyzer errors become a localized ErrorInfo in the response.
 * Any exception goes through handleException, which turns Loom failures into error responses,
 * evicts the cache entries of a flow whose table is missing, and rethrows everything else. The
 * semantic-role endpoints always return the built-in roles and add custom roles only when
 * Vizportal authentication succeeds.
 */
package com.vallalor.loom.rest.resources;

import com.codahale.metrics.annotation.Timed;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.execution.engine.LoomRunEndpointResult;
import com.vallalor.loom.execution.engine.analyzerCreators.CompositeAnalyzerCreator;
import com.vallalor.loom.execution.engine.exceptions.NoCacheResourceException;
import com.vallalor.loom.execution.engine.impl.CacheService;
import com.vallalor.loom.execution.engine.model.AnalyzerRequest;
import com.vallalor.loom.rest.api.Error;
import com.vallalor.loom.rest.api.ErrorInfo;
import com.vallalor.loom.rest.api.ErrorInfoCreator;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.api.adp.AvailableSemanticRolesResponse;
import com.vallalor.loom.rest.api.analyzerDescriptor.AnalyzerDescriptor;
import com.vallalor.loom.rest.api.analyzerRequest.AnalyzerCacheRequest;
import com.vallalor.loom.rest.api.analyzerRequest.AnalyzerRequestResponse;
import com.vallalor.loom.rest.api.analyzerRequest.CompositeAnalyzerRequest;
import com.vallalor.loom.rest.api.analyzerRequest.CompositeAnalyzerResponse;
import com.vallalor.loom.rest.api.cacheRequest.CacheRequestMsg;
import com.vallalor.loom.rest.api.cacheRequest.CacheRequestResponse;
import com.vallalor.loom.rest.api.flowOperations.FlowOperationResponse;
import com.vallalor.loom.rest.exceptions.UnexpectedAnalyzerResults;
import com.vallalor.loom.rest.impl.LocalTelemetryService;
import com.vallalor.loom.rest.interactionFilters.InteractionOpConverter;
import com.vallalor.loom.rest.spring.EnableRestApiCondition;
import com.vallalor.loom.runtime.Evaluator;
import com.vallalor.loom.semanticservice.IMaestroSemanticService;
import com.vallalor.loom.semanticservice.MaestroSemanticRoleCategory;
import com.vallalor.loom.semanticservice.MaestroSemanticRoles;
import com.vallalor.loom.semanticservice.MaestroSemanticServiceFactory;
import com.vallalor.loom.utils.ExceptionPredicates;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.instrumentation.Instrumented;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(
    name = "cacheOperations",
    description = "Cache Operations API")
@RequestMapping("/api/cacheOperations")
@RestController
@Conditional(EnableRestApiCondition.class)
public class CacheResource extends BaseCacheResource {
  /**
   * Passed to every ErrorInfoCreator call so that error details are sanitized before reaching the
   * client.
   */
  private final ErrorSanitizer errorSanitizer;
  private final PrepAppContext prepAppContext;
  /**
   * Used only for the table-not-found warning in handleException.
   */
  private static final StructuredLogger structuredLogger =
      StructuredLogger.getLogger(CacheResource.class);

  private final VizportalAdaptorFactory vizportalAdaptorFactory;
  private final CacheService cacheService;

  @Autowired
  public CacheResource(
      CachingMaterializationManager materializationManager,
      @Lazy Evaluator evaluator,
      @Lazy LoomEngine loomEngine,
      VizportalAdaptorFactory vizportalAdaptorFactory,
      ErrorSanitizer errorSanitizer,
      PrepAppContext prepAppContext,
      @Lazy CacheService cacheService) {
    // The base class keeps the materialization manager, whose inherited field handleException uses
    // to evict cache entries.
    super(materializationManager, evaluator, loomEngine);

    this.vizportalAdaptorFactory = vizportalAdaptorFactory;
    this.errorSanitizer = errorSanitizer;
    this.prepAppContext = prepAppContext;
    this.cacheService = cacheService;
  }

  /**
   * Only an authentication failure counts as needing sign-in; any other exception from
   * getServerAuthInfo is not caught here and propagates to the caller.
   */
  private static boolean needsSignIn(VizportalAdaptor vizportalAdaptor) {
    // The user needs to sign in when fetching the server auth info fails to authenticate.
    try {
      vizportalAdaptor.getServerAuthInfo();
      return false;
    } catch (VizportalAuthenticationException e) {
      return true;
    }
  }

  /**
   * Runs an {@link Analyzer} against the cached results of a flow. Failures are indicated by a
   * non-empty set of Errors in the response.
   *
   * @param analyzerRequest Request detailing which analyzer to run against the cache.
   * @return The result of running the analyzer, or a description of any errors encountered.
   */
  @Timed
  @Operation(
      summary = "runAnalyzerOnCacheRequest",
      operationId = "runAnalyzerOnCacheRequest"
  )

  @RequestMapping(value = "/runAnalyzerOnCacheRequest", method = RequestMethod.POST)
  @Instrumented("runAnalyzerOnCacheRequest")
  @SuppressWarnings(value = "unused")
  public AnalyzerRequestResponse runAnalyzerOnCacheRequest(
      @RequestBody AnalyzerCacheRequest analyzerRequest, HttpServletRequest request)
      throws Exception {
    // The servlet locale comes from the client's Accept-Language header, or the server default
    // when none is sent, and is used to localize error messages.
    final Locale locale = request.getLocale();
    return runAnalyzerOnCacheRequest(analyzerRequest, locale);
  }

  /**
   * Overload without the servlet request, so callers that already know the locale can run the same
   * flow.
   */
  public AnalyzerRequestResponse runAnalyzerOnCacheRequest(
      AnalyzerCacheRequest analyzerRequest, Locale locale)
      throws Exception {
    // Timing starts before the request is built, so the measured span covers filter conversion and
    // the cache call but not building the response.
    FlowOperationTimings fot = new FlowOperationTimings();
    fot.start();

    AnalyzerDescriptor analyzerDescriptor = analyzerRequest.getAnalyzerDescriptor();
    String flowHash = analyzerRequest.getFlowHash();

    // The session is read before the try block so handleException has it even when the cache call
    // fails.
    FlowEditSession flowEditSession = this.prepAppContext.getFlowEditSession();

    // Analyzer requests send no high-water mark and a row count of 0, unlike cacheRequest, which
    // takes the mark from the message and may ask for up to 1000 rows.
    AnalyzerRequest analyzerCacheRequest =
        AnalyzerRequest.builder()
            .flowHash(analyzerRequest.getFlowHash())
            .filter(
                InteractionOpConverter.convertFlowOperation(
                    analyzerRequest.getPreAnalyzerTransforms().getAnalysisFilter()))
            .brushFilter(
                InteractionOpConverter.convertFlowOperation(
                    analyzerRequest.getPreAnalyzerTransforms().getBrushingFilter()))
            .sortList(
                InteractionOpConverter.convertSortOperations(
                    analyzerRequest.getPreAnalyzerTransforms().getSorts()))
            .highWaterMark(null)
            .analyzerCreator(analyzerDescriptor.getAnalyzerCreator())
            .rowCount(0)
            .build();

    try {
      LoomRunEndpointResult loomRunEndpointResult =
          cacheService.analyzerCacheRequest(analyzerCacheRequest,
              vizportalAdaptorFactory.create());

      // Timing ends right after the cache call; recalcStats must follow end so the stats include
      // the final span.
      fot.end();
      fot.recalcStats();
      Map<String, AnalysisResult> results =
          toResults(loomRunEndpointResult.getAnalyzerResults());
      // Errors carried inside the analyzer results become a success response with a non-empty
      // ErrorInfo, not an error response.
      ErrorInfo errorInfo = toErrorInfo(results, locale);

      return AnalyzerRequestResponse.createSuccessResponse(
          analyzerRequest.getUuid(), results, errorInfo, fot);
    } catch (Exception ex) {
      // If handleException rethrows, the exception leaves this method instead of producing an
      // error response.
      ErrorInfo errorInfo =
          handleException(ex, locale, flowHash, flowEditSession);
      return AnalyzerRequestResponse.createErrorResponse(analyzerRequest.getUuid(), errorInfo);
    }
  }

  /**
   * Keys results by analyzer name; when two analyzers share a name, the one later in the list
   * overwrites the earlier one. An empty list gives an empty map.
   */
  private Map<String, AnalysisResult> toResults(final List<AnalyzerAndResult> analyzerAndResults) {
    Map<String, AnalysisResult> results = new HashMap<String, AnalysisResult>();
    for (AnalyzerAndResult analyzerAndResult : analyzerAndResults) {
      results.put(analyzerAndResult.analyzer.getName(), analyzerAndResult.result);
    }

    return results;
  }

  /**
   * Flattens the errors of every analyzer into one general list. The order follows HashMap value
   * iteration, so it is not stable between calls.
   */
  private ErrorInfo toErrorInfo(final Map<String, AnalysisResult> results, Locale locale) {
    List<Error> generalErrors = new ArrayList<>();

    for (AnalysisResult result : results.values()) {
      // The errors are copied into an immutable list first because the creator takes a List.
      List<LoomException> errors = ImmutableList.copyOf(result.getErrors());
      ImmutableList<Error> analyzerErrors =
          ErrorInfoCreator.errorsFromLoomExceptions(errors, locale, errorSanitizer);
      generalErrors.addAll(analyzerErrors);
    }

    // Not tracking any operation-specific errors.
    return new ErrorInfo(
        ImmutableList.copyOf(generalErrors), ImmutableMap.of(), ImmutableMap.of());
  }

  /**
   * Runs several analyzers, keyed by name, against the cached results of a flow. Failures are
   * indicated by non-empty {@link com.vallalor.loom.rest.api.ErrorInfo}.
   *
   * @param request The request naming the analyzers to run.
   * @return The results of each analyzer under its key, or a description of any errors encountered.
   * @throws Exception when the failure is not turned into error info.
   */
  @Timed
  @Operation(
      summary = "runCompositeAnalyzerRequest",
      operationId = "runCompositeAnalyzerRequest"
  )
  @RequestMapping(value = "/runCompositeAnalyzer", method = RequestMethod.POST)
  @Instrumented("runCompositeAnalyzerRequest.runCompositeAnalyzer")
  @SuppressWarnings(value = "unused")
  public CompositeAnalyzerResponse runCompositeAnalyzerRequest(
      @RequestBody CompositeAnalyzerRequest request,
      HttpServletRequest httpRequest)
      throws Exception {
    FlowOperationTimings fot = new FlowOperationTimings();
    fot.start();

    String flowHash = request.getFlowHash();
    FlowEditSession flowEditSession = this.prepAppContext.getFlowEditSession();

    // Maps each client-chosen key to its analyzer creator. Example: descriptors {"stats": d1,
    // "hist": d2} give a composite creator holding {"stats": d1's creator, "hist": d2's creator}.
    CompositeAnalyzerCreator analyzerCreator =
        new CompositeAnalyzerCreator(
            request.getAnalyzerDescriptors().entrySet().stream()
                .collect(
                    Collectors.toMap(
                        Map.Entry::getKey, e -> e.getValue().getAnalyzerCreator())));

    AnalyzerRequest compositeAnalyzerRequest =
        AnalyzerRequest.builder()
            .flowHash(request.getFlowHash())
            .filter(
                InteractionOpConverter.convertFlowOperation(
                    request.getPreAnalyzerTransforms().getAnalysisFilter()))
            .brushFilter(
                InteractionOpConverter.convertFlowOperation(
                    request.getPreAnalyzerTransforms().getBrushingFilter()))
            .sortList(
                InteractionOpConverter.convertSortOperations(
                    request.getPreAnalyzerTransforms().getSorts()))
            .highWaterMark(null)
            .analyzerCreator(analyzerCreator)
            .rowCount(0)
            .build();

    try {
      LoomRunEndpointResult result =
        cacheService.analyzerCacheRequest(compositeAnalyzerRequest,
        vizportalAdaptorFactory.create());

      fot.end();
      fot.recalcStats();

      // The composite creator remembers which request key produced each Analyzer instance, so
      // results are returned under the client's keys rather than analyzer names.
      Map<Analyzer, String> analyzerKeyMap = analyzerCreator.getAnalyzerKeyMap();
      // Collectors.toMap throws on duplicate keys or a null result value; such an exception lands
      // in the catch below.
      Map<String, AnalysisResult> results =
          result.getAnalyzerResults().stream()
              .collect(Collectors.toMap(r -> analyzerKeyMap.get(r.analyzer), r -> r.result));
      // Success errors use the servlet request locale, while the catch path uses the locale from
      // LocaleContextHolder.
      ErrorInfo errorInfo =
          toErrorInfo(results, httpRequest.getLocale());
      return CompositeAnalyzerResponse.createSuccessResponse(
          request.getUuid(), results, errorInfo, fot);
    } catch (Exception ex) {
      // The error path takes its locale from Spring's thread-bound LocaleContextHolder.
      ErrorInfo errorInfo =
          handleException(ex, LocaleContextHolder.getLocale(), flowHash, flowEditSession);
      return CompositeAnalyzerResponse.createErrorResponse(request.getUuid(), errorInfo);
    }
  }

  /**
   * Makes a cache request. Successful requests return {@link FlowOperationResponse} with a
   * finished status, {@link ErrorInfo} (if applicable), and {@link FlowOperationTimings}.
   *
   * @param cacheRequestMsg The request describing the flow, filters, sorts and analyzer to run.
   * @return The response holding the result of the request, or a description of any errors.
   * @throws Exception when the failure is not turned into error info.
   */
  @Timed
  @Operation(summary = "cacheRequest", operationId = "cacheRequest")
  @RequestMapping(method = RequestMethod.POST)
  @Instrumented("cacheRequest")
  public CacheRequestResponse cacheRequest(
      @RequestBody CacheRequestMsg cacheRequestMsg, HttpServletRequest request)
      throws Exception {
    FlowOperationTimings fot = new FlowOperationTimings();
    fot.start();

    String flowHash = cacheRequestMsg.getFlowHash();
    FlowEditSession flowEditSession = this.prepAppContext.getFlowEditSession();

    // Rows are only requested when some filter is present. Example: a brush filter with no
    // analysis filter gives a limit of 1000; neither filter gives 0.
    boolean shouldProcessRowResults =
        cacheRequestMsg.getBrushFilter() != null || cacheRequestMsg.getFilter() != null;
    final int rowLimit;
    if (shouldProcessRowResults) {
      rowLimit = 1000;
    } else {
      rowLimit = 0;
    }

    AnalyzerRequest cacheRequest =
        AnalyzerRequest.builder()
            .flowHash(flowHash)
            .filter(InteractionOpConverter.convertFlowOperation(cacheRequestMsg.getFilter()))
            .brushFilter(
                InteractionOpConverter.convertFlowOperation(cacheRequestMsg.getBrushFilter()))
            .sortList(InteractionOpConverter.convertSortOperations(cacheRequestMsg.getSortList()))
            .highWaterMark(cacheRequestMsg.getHighWaterMark())
            .analyzerCreator(cacheRequestMsg.getAnalyzerDescriptor().getAnalyzerCreator())
            .rowCount(rowLimit)
            .build();

    try {
      LoomRunEndpointResult result =
          cacheService.analyzerCacheRequest(cacheRequest, vizportalAdaptorFactory.create());
      // The finished status is stamped with System.nanoTime(), a monotonic counter rather than
      // wall-clock time.
      Status status =
          new Status(
              flowHash,
              null,
              RunningStatus.Finished,
              System.nanoTime(),
              null,
              "",
              SampledState.SampledStateUnknown);
      // Starts as an empty ErrorInfo and is only replaced when the result carries analyzer errors,
      // so a null or empty error list still yields a success with no errors.
      ErrorInfo errorInfo = new ErrorInfo(ImmutableList.of(), ImmutableMap.of(), ImmutableMap.of());
      if ((result.getAnalyzerErrors() != null) && (!result.getAnalyzerErrors().isEmpty())) {
        ImmutableList<Error> analyzerErrors =
            ErrorInfoCreator.errorsFromLoomExceptions(
                result.getAnalyzerErrors(), request.getLocale(), errorSanitizer);
        errorInfo = new ErrorInfo(analyzerErrors, ImmutableMap.of(), ImmutableMap.of());
      }

      // Unlike the analyzer endpoints, timing here ends after the status and error info are built.
      fot.end();
      fot.recalcStats();
      return FlowOperationResponse.createSuccessResponse(result, status, errorInfo, fot);
    } catch (Exception ex) {
      // The error response carries only the flow hash and error info, with no status or timings.
      ErrorInfo errorInfo = handleException(ex, request.getLocale(), flowHash, flowEditSession);
      return FlowOperationResponse.createErrorResponse(flowHash, errorInfo);
    }
  }

  /**
   * Checks run in a fixed order: Loom exceptions first, then Loom runtime exceptions, then a
   * missing table. Anything else is rethrown unchanged. Only the first two return an ErrorInfo;
   * the other cases throw out of the calling endpoint.
   */
  private ErrorInfo handleException(
      Exception ex, Locale locale, String flowHash, FlowEditSession flowEditSession) throws Exception {
    if (ex instanceof LoomException) {
      // A checked Loom exception already carries its own status, so it is converted directly.
      return ErrorInfoCreator.create((LoomException) ex, locale, errorSanitizer);
    }

    if (ex instanceof LoomRuntimeException) {
      // A Loom runtime exception is wrapped as UnexpectedAnalyzerResults with a fixed error code,
      // keeping the original error source and status code.
      return ErrorInfoCreator.create(
          new UnexpectedAnalyzerResults(
              new ServerStatusInfo(
                  new TableauErrorCode(728117474),
                  ((LoomRuntimeException) ex).getServerStatusInfo().getTableauErrorSource(),
                  ((LoomRuntimeException) ex).getServerStatusInfo().getTableauStatusCode())),
          locale,
          errorSanitizer);
    }

    // A missing table means the flow's cached data is gone, so both cache records for this flow
    // hash are dropped before failing.
    if (ExceptionPredicates.isTableNotFoundException(ex)) {
      ServerStatusInfo serverStatusInfo =
          new ServerStatusInfo(
              new TableauErrorCode(1585634106),
              TableauErrorSource.Client,
              TableauStatusCode.NOT_FOUND);
      // Logs the flow hash together with the status info, so the warning can be matched to the
      // error the client receives.
      structuredLogger.warn(
          EventType.fromString("table-not-found"),
          StructuredLogAttributeMap.of(
              "msg", "table not found for flow: " + flowHash,
              "err", ex,
              "server-status-info", serverStatusInfo));
      // The telemetry event carries the site and user LUIDs from the edit session.
      List<LtEventPayloadEntry> payload = new ArrayList<>();
      LocalTelemetryService.addSiteAndUserLuid(payload, flowEditSession, "site_luid", "user_luid");
      LoomEmitter.getInstance().emit(LtEventType.HyperTableNotFound, payload, flowEditSession);
      // The entity cache entry is removed first, then the materialization cache entry, both keyed
      // by flow hash and session.
      materializationManager.getEntityCache().remove(flowHash, flowEditSession);
      materializationManager.removeCacheEntry(flowHash, flowEditSession);
      // Thrown rather than returned, so the endpoint fails with NoCacheResourceException instead
      // of sending an error response.
      throw new NoCacheResourceException(serverStatusInfo, flowHash);
    }

    // Unrecognized exceptions propagate unchanged to the endpoint's caller.
    throw ex;
  }

  /**
   * Makes a getSemanticRoles request. This endpoint is called when the client wants to get the
   * available semantic roles from the server.
   *
   * @throws VizportalApiException
   */
  @Timed
  @Operation(
      summary = "getSemanticRoles",
      operationId = "getSemanticRoles"
  )
  @RequestMapping(value = "/getSemanticRoles", method = RequestMethod.GET, produces = "application/json; charset=UTF-8")

  @SuppressWarnings("unused")
  public AvailableSemanticRolesResponse getSemanticRoles() throws VizportalApiException {
    VizportalAdaptor vizportalAdaptor = this.vizportalAdaptorFactory.create();
    // Passes false, so the custom category is fetched without preview.
    return getAvailableSemanticRolesResponse(vizportalAdaptor, false);
  }

  /**
   * Makes a getSemanticRolesPreview request. Like getSemanticRoles, but asks for the preview of
   * the custom semantic roles.
   *
   * @throws VizportalApiException
   */
  @Timed
  @Operation(summary = "getSemanticRolesPreview", operationId = "getSemanticRolesPreview")
  @RequestMapping(value = "/getSemanticRolesPreview", method = RequestMethod.GET, produces = "application/json; charset=UTF-8")

  @SuppressWarnings("unused")
  public AvailableSemanticRolesResponse getSemanticRolesPreview() throws VizportalApiException {
    this.prepAppContext.getFlowEditSession();
    VizportalAdaptor vizportalAdaptor = this.vizportalAdaptorFactory.create();
    // Passes true, so the custom category is fetched in its preview form.
    return getAvailableSemanticRolesResponse(vizportalAdaptor, true);
  }

  /**
   * Built-in roles are always filled in. Custom roles are added only when Vizportal authentication
   * succeeds; otherwise the custom field and error stay unset.
   */
  private AvailableSemanticRolesResponse getAvailableSemanticRolesResponse(
      VizportalAdaptor vizportalAdaptor, boolean needPreview) {
    IMaestroSemanticService semanticService =
        MaestroSemanticServiceFactory.getMaestroSemanticService(vizportalAdaptor);

    AvailableSemanticRolesResponse response = new AvailableSemanticRolesResponse();

    // get builtin semantic roles
    List<MaestroSemanticRoleCategory> builtin =
        MaestroSemanticRoles.getBuiltInMaestroSemanticRoleCategories(semanticService);
    // The built-in categories are set before the sign-in check, so they are returned even when the
    // user is not signed in.
    response.setBuiltIn(builtin);

    // get custom semantic roles only if we are signed in
    boolean signInNeeded = needsSignIn(vizportalAdaptor);
    // The sign-in check runs outside the try block, so only failures while fetching custom roles
    // are turned into a response error.
    if (!signInNeeded) {
      try {
        // get custom semantic roles
        MaestroSemanticRoleCategory csr =
            MaestroSemanticRoles.getCustomSemanticRoleCategory(semanticService, needPreview);
        response.setCustom(csr);
      } catch (Exception ex) {
        // A failure fetching custom roles is reported inside the response, leaving the built-in
        // roles intact. The message is localized with the JVM default locale, not the client's.
        response.setError(ErrorInfoCreator.errorFromException(ex, Locale.getDefault(), this.errorSanitizer));
      }
    }

    return response;
  }
}
