/*
 * Serves two lookups for the flow editor: the ancestor chain of a project, fetched through a
 * Vizportal adaptor, and whether the current actor may write to a flow, fetched through
 * FlowPermissionsService. Both depend on per-request context: a new adaptor is created on each
 * ancestors call, and the actor is read from the current authentication. Authentication failures
 * and permission lookup errors are logged and rethrown unchanged, while any other ancestors
 * failure is wrapped in VizportalApiException with a fixed status info.
 */
package com.vallalor.loom.floweditor.resources;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.floweditor.services.grpc.FlowPermissionsService;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.IProjectService;
import com.vallalor.loom.rest.vizportal.GetProjectAncestorsResponse;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.microservices.common.v1.Actor;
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
import org.springframework.web.bind.annotation.RestController;

/**
 * Flow Editor version of the vizportal api resource
 */
@Tag(name = "vizportalApi")
@RequestMapping(value = "/api/vizportalApi")
@RestController("FlowEditorVizportalApiResource")
@Conditional(FlowEditorMode.class)
public class VizportalApiResource {
  private static Logger logger = LoggerFactory.getLogger(VizportalApiResource.class);

  private final PrepAppContext appContext;

  @Nonnull
  private final ConnectionService connectionService;

  @Nonnull
  private final IProjectService projectService;

  @Nonnull
  private final FlowPermissionsService flowPermissionsService;

  /**
   * Read from the maestro.register_token_manager_component property; false when the property is
   * absent.
   */
  @Value("${maestro.register_token_manager_component:false}")
  private boolean isTokenManagerEnabled;

  private VizportalAdaptorFactory vizportalAdaptorFactory;

  @Autowired
  public VizportalApiResource(
    PrepAppContext appContext,
    @Nonnull ConnectionService connectionService,
    @Nonnull IProjectService projectService,
    @Nonnull FlowPermissionsService flowPermissionsService,
    VizportalAdaptorFactory vizportalAdaptorFactory
  ) {
    this.appContext = appContext;
    this.connectionService = connectionService;
    this.projectService = projectService;
    this.flowPermissionsService = flowPermissionsService;
    this.vizportalAdaptorFactory = vizportalAdaptorFactory;
  }

  @Operation(summary = "getProjectAncestors", operationId = "getProjectAncestors")
  @RequestMapping(value = "/project/{projectLuid}/ancestors", method = RequestMethod.GET)
  @Instrumented("ancestors.getProjectAncestors")
  public GetProjectAncestorsResponse getProjectAncestors(
    @PathVariable("projectLuid") String projectLuid
  ) throws VizportalApiException {
    logger.info("Request received to get project ancestors for project id {}", projectLuid);

    // The factory is asked for a new adaptor on every request instead of reusing one.
    VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
    try {
      return new GetProjectAncestorsResponse(serverAdaptor.getProjectAncestors(projectLuid));
    } catch (VizportalAuthenticationException e) {
      // Logged at info and rethrown as the same exception rather than wrapped; this catch has to
      // stay ahead of the generic one below.
      logger.info("Can't authenticate with vizportal", e);
      throw e;
    } catch (Exception e) {
      // Build a new ServerStatusInfo
      ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
        new TableauErrorCode(-1606000770),
        TableauErrorSource.NeedsClassification,
        TableauStatusCode.UNKNOWN
      );
      // Every other failure, runtime errors from the adaptor included, is logged with a fixed
      // status info and wrapped with its cause attached.
      logger.error("Unknown Error ({}): ", serverStatusInfo, e);
      throw new VizportalApiException(serverStatusInfo, e);
    }
  }

  /*
   * This endpoint looks up the flow's write permissions of the actor (User, Site).
   * Returns true if current actor has write permission for flow.
   * Returns false if there is no exception but flow permission is not write.
   */
  @Operation(summary = "getFlowWritePermissions", operationId = "getFlowWritePermissions")
  @RequestMapping(value = "/flow/{flowLuid}/permissions/write", method = RequestMethod.GET)
  @Instrumented("getFlowWritePermissions")
  public boolean getFlowWritePermissions(@PathVariable("flowLuid") String flowLuid) throws Exception {
    try {
      // Read inside the try, so a failure while reading the authentication info is logged and
      // rethrown the same way as a permission lookup error.
      Actor actor = appContext.getAuthenticationInfo().getActor();
      return flowPermissionsService.getFlowWritePermissions(actor, flowLuid);
    } catch (Exception e) {
      // Logs and then rethrows the original exception unchanged, so callers see the same type the
      // lookup threw.
      logger.error("Error retrieving flow write permissions", e);
      throw e;
    }
  }
}
