/*
 * Exposes project lookup by numeric id and lookup of the default project, each returning
 * ProjectMetadata built from id, luid and name. getProjectById fetches the project over gRPC as
 * the authenticated actor and turns remote failures into NotFoundException,
 * OperationNotAllowedException or UnrecoverableServiceException. getDefaultProject asks a newly
 * created Vizportal adaptor for the default project id and then calls getProjectById, so both
 * endpoints share one error mapping for the project fetch.
 */
package com.vallalor.loom.floweditor.resources;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.domain.content.v1.ProjectOuterClass;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.floweditor.services.exceptions.NotFoundException;
import com.vallalor.loom.floweditor.services.exceptions.OperationNotAllowedException;
import com.vallalor.loom.floweditor.services.exceptions.UnrecoverableServiceException;
import com.vallalor.loom.floweditor.services.grpc.ProjectService;
import com.vallalor.loom.floweditor.services.projects.ProjectMetadata;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;
import com.elverel.instrumentation.Instrumented;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.ws.rs.ClientErrorException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "projects")
@RequestMapping(value = "/api/projects")
@RestController
@Conditional(FlowEditorMode.class)
public class ProjectsResource {
  private static Logger logger = LoggerFactory.getLogger(ProjectsResource.class);
  private final ProjectService projectService;
  private final PrepAppContext appContext;
  private final VizportalAdaptorFactory adaptorFactory;

  public ProjectsResource(
    ProjectService projectService,
    PrepAppContext appContext,
    VizportalAdaptorFactory adaptorFactory
  ) {
    this.projectService = projectService;
    this.appContext = appContext;
    this.adaptorFactory = adaptorFactory;
  }

  @Timed
  @Operation(
    summary = "getProjectById",
    operationId = "getProjectById"
  )
  @RequestMapping(value = "/id/{projectId}", method = RequestMethod.GET)
  public ProjectMetadata getProjectById(@PathVariable("projectId") int projectId) {
    // The actor comes from the current authentication, so the project fetch runs with the caller's
    // identity.
    Actor actor = appContext.getAuthenticationInfo().getActor();
    try {
      ProjectOuterClass.Project project = projectService.getProject(actor, projectId);
      return new ProjectMetadata(projectId, project.getLuid(), project.getName());
    } catch (RemoteResourceNotFoundException e) {
      // A not-found exception from the client library and a gRPC NOT_FOUND status both end up as
      // the same NotFoundException carrying the requested id.
      throw new NotFoundException("ProjectNotFoundError", projectId);
    } catch (StatusRuntimeException e) {
      if (e.getStatus().getCode() == Status.Code.NOT_FOUND) {
        throw new NotFoundException("ProjectNotFoundError", projectId);
      }
      // Any other gRPC status is logged and wrapped as unrecoverable.
      logger.error("Error on Grpc side", e);
      throw new UnrecoverableServiceException(e);
    } catch (OperationNotAllowedException e) {
      // Rethrown as is; this catch has to stay ahead of the generic one, which would otherwise
      // wrap it as unrecoverable.
      throw e;
    } catch (Exception e) {
      logger.error("Unknown error", e);
      throw new UnrecoverableServiceException(e);
    }
  }

  @Timed
  @Operation(
    summary = "getDefaultProject",
    operationId = "getDefaultProject"
  )
  @RequestMapping(value = "/default", method = RequestMethod.GET)
  @Instrumented("getDefaultProject.default")
  public ProjectMetadata getDefaultProject() throws VizportalApiException {
    try {
      Integer defaultProjectId = adaptorFactory.create().getDefaultProjectId();
      // A missing default id is reported as not found; that exception is not caught below, so it
      // leaves the method unchanged.
      if (defaultProjectId == null) {
        throw new NotFoundException("ProjectNotFoundError");
      }
      // The non-null Integer is unboxed into the int parameter of getProjectById.
      return getProjectById(defaultProjectId);
    } catch (ClientErrorException ex) {
      // A 403 from the adaptor becomes a permission error, and every other client error status is
      // treated as unrecoverable.
      if (ex.getResponse().getStatus() == 403) {
        throw new OperationNotAllowedException("PermissionDenied");
      }
      throw new UnrecoverableServiceException(ex);
    }
  }
}
