/*
 * Exposes read-only HTTP GET endpoints under /api/vizportalApi, and Spring registers the
 * controller only when EnableRestApiCondition matches. Each content endpoint asks the factory for
 * a new VizportalAdaptor on every request, calls one or two adaptor queries, and wraps the result
 * in a matching response object. Authentication failures usually pass through unchanged, while any
 * other exception becomes a VizportalApiException with a per-endpoint error code, Content source
 * and NOT_FOUND status. The server-info endpoint is the exception: it reads from
 * TableauServerInfoProvider instead of an adaptor and never fails, returning an empty response on
 * error.
 */
package com.vallalor.loom.rest.resources;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.rest.api.configuration.TableauServerInfo;
import com.vallalor.loom.rest.api.configuration.TableauServerInfoProvider;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.TelemetryService;
import com.vallalor.loom.rest.spring.EnableRestApiCondition;
import com.vallalor.loom.rest.vizportal.GetChildProjectsResponse;
import com.vallalor.loom.rest.vizportal.GetDetailedDatasourcesResponse;
import com.vallalor.loom.rest.vizportal.GetFlowsResponse;
import com.vallalor.loom.rest.vizportal.GetPrepConductorSoftwareVersionResponse;
import com.vallalor.loom.rest.vizportal.GetProjectDatasourcesResponse;
import com.vallalor.loom.rest.vizportal.GetProjectFlowsResponse;
import com.vallalor.loom.rest.vizportal.GetProjectsResponse;
import com.vallalor.loom.rest.vizportal.GetServerProductVersionResponse;
import com.vallalor.loom.rest.vizportal.GetSiteTrialsResponse;
import com.vallalor.loom.rest.vizportal.GetTopLevelProjectsResponse;
import com.vallalor.loom.rest.vizportal.TableauServerInfoResponse;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.webClientApi.entities.Server;
import com.elverel.instrumentation.Instrumented;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Tag and Operation annotations only feed the generated OpenAPI description. Routing comes
 * from the class-level RequestMapping prefix combined with each method's path, for example
 * /api/vizportalApi/projects/{projectId}/childProjects.
 */
@Tag(name = "vizportalApi", description = "vizportalApi API")
@RequestMapping(value = "/api/vizportalApi")
@RestController
@Conditional(EnableRestApiCondition.class)
public class VizportalApiResource {
    private static Logger logger = LoggerFactory.getLogger(VizportalApiResource.class);

    @Nonnull
    private final ConnectionService connectionService;

    @Nonnull
    private final TelemetryService telemetryService;

    /**
     * Spring fills this from the property maestro.register_token_manager_component, falling back
     * to false when the property is not set.
     */
    @Value("${maestro.register_token_manager_component:false}")
    private boolean isTokenManagerEnabled;

    private Server maestroRemoteServerSettings;

    private TableauServerInfoProvider tableauServerInfoProvider;

    private final PrepAppContext appContext;

    /**
     * Unlike the final fields, this is injected by field after the constructor runs, so it is
     * still null inside the constructor. It is set before any request handler can call create().
     */
    @Autowired
    private VizportalAdaptorFactory vizportalAdaptorFactory;

    /**
     * Spring uses this constructor for the four collaborators, and the Nonnull annotations
     * document that the first three must be supplied. Nothing is called on them here; they are
     * only stored.
     */
    @Autowired
    public VizportalApiResource(@Nonnull ConnectionService connectionService,
        @Nonnull TelemetryService telemetryService, @Nonnull TableauServerInfoProvider tableauServerInfoProvider, PrepAppContext appContext) {
        this.connectionService = connectionService;
        this.telemetryService = telemetryService;
        this.tableauServerInfoProvider = tableauServerInfoProvider;
        this.appContext = appContext;
    }

    /**
     * API to get the list of detailed data sources.
     *
     * @return List of detailed data sources
     */
    @Operation(summary = "getDetailedDatasources", operationId = "getDetailedDatasources")
    @RequestMapping(value = "/detailedDatasources", method = RequestMethod.GET)
    @Instrumented("getDetailedDatasources.detailedDatasources")
    public GetDetailedDatasourcesResponse getDetailedDatasources() throws VizportalApiException {
        logger.info("Request received to retrieve detailed data sources.");

        // A new adaptor is created for each request rather than kept in a field. Any exception
        // thrown by create() is outside the try block, so it propagates unwrapped.
        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            // The adaptor's list is passed straight into the response constructor, so an empty
            // list from the adaptor gives an empty response rather than an error.
            return new GetDetailedDatasourcesResponse(serverAdaptor.getDetailedDatasourcesList());
        } catch (VizportalAuthenticationException e) {
            // Rethrown as is so callers can tell an authentication failure apart from the generic
            // NOT_FOUND wrapper below. This catch must stay before the Exception catch, or the
            // broader clause would absorb it.
            throw e;
        } catch (Exception e) {
            // Every other failure, including runtime exceptions, is wrapped with the original as
            // cause. The numeric code differs per endpoint, which lets a caller see which endpoint
            // failed even though all of them report NOT_FOUND with a Content source.
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(-772898267),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Method to get the list of projects in the site.
     *
     * @return List of projects in the site
     */
    @Operation(summary = "getProjects", operationId = "getProjects")
    @RequestMapping(value = "/projects", method = RequestMethod.GET)
    @Instrumented("getProjects.projects")
    public GetProjectsResponse getProjects() throws VizportalApiException {
        logger.info("Request received to retrieve projects.");

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
           return new GetProjectsResponse(serverAdaptor.getProjects());
        } catch (VizportalAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(2084183965),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Method to get the list of data sources per project.
     *
     * @return List of projects along with associated data sources
     */
    @Operation(summary = "getProjectDatasources", operationId = "getProjectDatasources")
    @RequestMapping(value = "/projectDatasources", method = RequestMethod.GET)
    @Instrumented("getProjectDatasources.projectDatasources")
    public GetProjectDatasourcesResponse getProjectDatasources() throws VizportalApiException {
        logger.info("Request received to retrieve projects and related data sources.");

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            // Java evaluates arguments left to right, so projects are fetched before data sources.
            // If getProjects throws, getDatasourcesForAPIVersion is never called, and either
            // failure ends in the same wrapped error.
            return new GetProjectDatasourcesResponse(serverAdaptor.getProjects(), serverAdaptor.getDatasourcesForAPIVersion());
        } catch (VizportalAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(190772942),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Method to get the list of flows.
     *
     * @return List of flows in the server
     */
    @Operation(summary = "getFlows", operationId = "getFlows")
    @RequestMapping(value = "/flows", method = RequestMethod.GET)
    @Instrumented("getFlows.flows")
    public GetFlowsResponse getFlows() throws VizportalApiException {
        logger.info("Request received to retrieve flows.");

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            return new GetFlowsResponse(serverAdaptor.getFlows());
        } catch (VizportalAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            // This endpoint and getProjectsAndFlows log the full exception before wrapping it; the
            // other content endpoints only wrap.
            logger.error("Encountered exception:", e);
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(-618402502),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Method to get the list of flows per project.
     *
     * @return List of projects along with associated flows
     */
    @Operation(summary = "getProjectsAndFlows", operationId = "getProjectsAndFlows")
    @RequestMapping(value = "/projectsAndFlows", method = RequestMethod.GET)
    @Instrumented("getProjectsAndFlows.projectsAndFlows")
    public GetProjectFlowsResponse getProjectsAndFlows() throws VizportalApiException {
        logger.info("Request received to retrieve projects and flows.");

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            // A single adaptor call returns projects already paired with their flows, unlike
            // getProjectDatasources, which combines two separate calls.
            return new GetProjectFlowsResponse(serverAdaptor.getProjectsAndFlows());
        } catch (VizportalAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            logger.error("Encountered exception:", e);
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(1840177557),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Method to get the latest supported Tableau Prep Conductor Flow document version.
     *
     * @return Tableau Prep Conductor latest supported flow version
     */
    @Operation(summary = "getPrepConductorSoftwareVersion", operationId = "getPrepConductorSoftwareVersion")
    @RequestMapping(value = "/prepConductorSoftwareVersion", method = RequestMethod.GET)
    public GetPrepConductorSoftwareVersionResponse getPrepConductorSoftwareVersion() throws VizportalApiException {
        logger.info("Request received to retrieve Tableau Prep Conductor supported flow document version.");

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            return new GetPrepConductorSoftwareVersionResponse(serverAdaptor.getPrepConductorSoftwareVersion());
        } catch (Exception e) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(1864612314),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Method to get the product version of the server.
     *
     * @return Server product version
     */
    @Operation(summary = "getServerProductVersion", operationId = "getServerProductVersion")
    @RequestMapping(value = "/getServerProductVersion", method = RequestMethod.GET)
    public GetServerProductVersionResponse getServerProductVersion() throws VizportalApiException {
        logger.info("Request received to retrieve Tableau Prep Conductor supported flow document version.");

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            return new GetServerProductVersionResponse(serverAdaptor.getServerProductVersion());
        } catch (Exception e) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(-1109626503),
                TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * API to get the list of all site trials or of a specific trial type.
     *
     * @param trialType The trial type to filter, if specified
     * @return List of site trials
     */
    @Operation(summary = "getTrials", operationId = "getTrials")
    @RequestMapping(value = "/trials", method = RequestMethod.GET)
    @Instrumented("getTrials.trials")
    public GetSiteTrialsResponse getTrials(@RequestParam(value = "trialType", required = false) String trialType) throws VizportalApiException {
        // trialType is null when the query parameter is absent, which gives the message "retrieve
        // site trials." With trialType=abc the message reads "retrieve site trials of type abc."
        logger.info("Request received to retrieve site trials{}.", trialType == null ? "" : " of type " + trialType);

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            // trialType is forwarded unchanged, null included, so whether null means all trials is
            // decided by the adaptor's getTrials.
            return new GetSiteTrialsResponse(serverAdaptor.getTrials(trialType));
        } catch (VizportalAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(-1830023775),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Method to get top level projects in the server.
     *
     * @return List of projects which are top level projects
     */
    @Operation(summary = "getTopLevelProjects", operationId = "getTopLevelProjects")
    @RequestMapping(value = "/topLevelProjects", method = RequestMethod.GET)
    @Instrumented("getTopLevelProjects.topLevelProjects")
    public GetTopLevelProjectsResponse getTopLevelProjects() throws VizportalApiException {
        logger.info("Request received to get top-level projects");

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            return new GetTopLevelProjectsResponse(serverAdaptor.getTopLevelProjects());
        } catch (VizportalAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(-60397248),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Method to get child projects of the project.
     *
     * @param projectId The projectId of the parent
     * @return List of projects which are children of the provided projectId
     */
    @Operation(summary = "getChildProjects", operationId = "getChildProjects")
    @RequestMapping(value = "/projects/{projectId}/childProjects", method = RequestMethod.GET)
    @Instrumented("getChildProjects.childProjects")
    public GetChildProjectsResponse getChildProjects(@PathVariable("projectId")String projectId) throws VizportalApiException {
        // projectId comes straight from the URL path segment and is passed to the adaptor without
        // any validation here. An unknown id only becomes an error if the adaptor throws, which
        // then maps to this endpoint's NOT_FOUND code.
        logger.info("Request received to get child projects for project id " + projectId);

        VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();

        try {
            return new GetChildProjectsResponse(serverAdaptor.getChildProjects(projectId));
        } catch (VizportalAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new VizportalApiException(new ServerStatusInfo(new TableauErrorCode(-1127119662),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), e);
        }
    }

    /**
     * Method to get the Tableau Server info; failures are logged and an empty response is returned.
     *
     * @return Tableau Server info response
     */
    @Operation(summary = "getTableauServerInfo", operationId = "getTableauServerInfo")
    @RequestMapping(value = "/tableauServerInfo", method = RequestMethod.GET)
    @Instrumented("getTableauServerInfo.tableauServerInfo")
    public TableauServerInfoResponse getTableauServerInfo() {

        // The response is created before the lookup so that a failure still returns this object,
        // with its server info left unset.
        TableauServerInfoResponse res = new TableauServerInfoResponse();
        try {
            // Unlike the other endpoints, this uses the injected provider rather than a new
            // adaptor.
            TableauServerInfo tableauServerInfo = tableauServerInfoProvider.getTableauServerInfo();
            res.setTableauServerInfo(tableauServerInfo);
        } catch (Exception e) {
            // The failure is logged at info level and swallowed, so this endpoint never turns a
            // provider error into an HTTP error.
            logger.info("getTableauServerInfo failed due to exception {}", e);
        }
        // Callers must treat a response with no server info as a failed lookup, because the HTTP
        // outcome looks the same either way.
        return res;
    }

}
