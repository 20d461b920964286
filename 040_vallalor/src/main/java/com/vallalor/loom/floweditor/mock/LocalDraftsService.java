/*
 * Keeps flow drafts in memory by implementing DraftsService over a ConcurrentHashMap keyed by
 * draft luid. Drafts come from createNewDraft, which assigns a random luid, or from
 * getOrCreateDraftFromFlow, which loads a flow once and stores its draft under the flow's own
 * luid. rename and update replace the stored Draft with a newly built one, and update requires the
 * caller's draft version to match before it issues a new version. publish and publishAs run that
 * same update before handing the document to a VizportalAdaptor. Embedded files live in a
 * per-draft temp directory, not in the map.
 */
package com.vallalor.loom.floweditor.mock;

import com.google.common.base.Preconditions;
import com.vallalor.domain.content.v1.ProjectOuterClass;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.floweditor.exceptions.UnableToLoadFlowException;
import com.vallalor.loom.floweditor.services.drafts.Draft;
import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.floweditor.services.drafts.GetDownloadUrlResult;
import com.vallalor.loom.floweditor.services.drafts.PublishConfiguration;
import com.vallalor.loom.floweditor.services.drafts.PublishedFlowResult;
import com.vallalor.loom.floweditor.services.exceptions.DraftVersionMismatchException;
import com.vallalor.loom.floweditor.services.exceptions.NotFoundException;
import com.vallalor.loom.floweditor.services.exceptions.ServiceOperationException;
import com.vallalor.loom.floweditor.services.exceptions.UnrecoverableServiceException;
import com.vallalor.loom.floweditor.services.flows.IFlowLoaderService;
import com.vallalor.loom.floweditor.services.flows.LoadFlowResponse;
import com.vallalor.loom.floweditor.services.projects.ProjectMetadata;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.rest.services.IProjectService;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.webClientApi.util.PublishFlowWebInfo;
import com.vallalor.microservices.common.v1.Actor;
import com.elverel.minerva.utils.Keychain;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class LocalDraftsService implements DraftsService {
  /**
   * The only store of draft state; it lasts as long as this service and is lost when the process
   * ends.
   */
  private final ConcurrentHashMap<String, Draft> drafts = new ConcurrentHashMap<>();
  private final PrepAppContext appContext;
  private final IFlowLoaderService flowLoaderService;
  private final IProjectService projectService;
  private final FlowServiceClient flowServiceClient;
  private final VizportalAdaptorFactory vizportalAdaptorFactory;

  public LocalDraftsService(
      PrepAppContext appContext,
      IFlowLoaderService flowLoaderService,
      IProjectService projectService,
      FlowServiceClient flowServiceClient,
      VizportalAdaptorFactory vizportalAdaptorFactory) {
    this.appContext = appContext;
    this.flowLoaderService = flowLoaderService;
    this.projectService = projectService;
    this.flowServiceClient = flowServiceClient;
    this.vizportalAdaptorFactory = vizportalAdaptorFactory;
  }

  @Override
  public Draft createNewDraft(String projectId, MaestroDocument maestroDocument) {
    // A blank project id is reported as a missing project rather than as an argument error, while
    // a null document below throws IllegalArgumentException.
    if (StringUtils.isBlank(projectId)) {
      throw new NotFoundException("ProjectNotFoundError", projectId);
    }
    Preconditions.checkArgument(maestroDocument != null);

    // A new draft gets its own random luid and a random starting version. Its project id is 1 with
    // the name Default, and all flow fields are null because no published flow backs it.
    String draftLuid = UUID.randomUUID().toString();
    DraftMetadata metadata =
        new DraftMetadata(
            draftLuid,
            UUID.randomUUID().toString(),
            false,
            ZonedDateTime.now(),
            ZonedDateTime.now(),
            ZonedDateTime.now(),
            new ProjectMetadata(1, projectId, "Default"),
            null,
            null,
            null,
            null);
    Draft draft = new Draft(metadata, maestroDocument);
    drafts.put(draftLuid, draft);
    return draft;
  }

  @Override
  public Draft getOrCreateDraftFromFlow(String flowLuid) {
    Preconditions.checkArgument(StringUtils.isNotBlank(flowLuid));
    // Read once up front, so both the flow load and the project lookup inside the lambda use this
    // actor.
    Actor actor = appContext.getAuthenticationInfo().getActor();
    // The draft luid is the flow luid, which lets findDraftMetadataForFlow look up a flow's draft
    // directly.
    String draftLuid = flowLuid;
    // computeIfAbsent runs the loader at most once per key at a time, so concurrent first opens of
    // a flow share one load. If the lambda throws, nothing is stored and the next call tries
    // again.
    return drafts.computeIfAbsent(
        draftLuid,
        (key) -> {
          try {
            LoadFlowResponse flow = flowLoaderService.getFlow(actor, flowLuid);
            // The flow supplies only the project's numeric id; the project service supplies its
            // luid and name for the ProjectMetadata below.
            ProjectOuterClass.Project project =
                projectService.getProject(actor, flow.getProjectMetadata().getId());
            // Flow revision and flow id are both fixed to 1 here, and the draft starts with a
            // fresh random version, as a new draft does.
            DraftMetadata metadata =
                new DraftMetadata(
                    key,
                    UUID.randomUUID().toString(),
                    false,
                    ZonedDateTime.now(),
                    ZonedDateTime.now(),
                    ZonedDateTime.now(),
                    new ProjectMetadata(
                        flow.getProjectMetadata().getId(), project.getLuid(), project.getName()),
                    flow.getLuid(),
                    flow.getName(),
                    "1",
                    "1");
            return new Draft(metadata, flow.getMaestroDocument());
          } catch (UnableToLoadFlowException | FileNotFoundException ex) {
            throw new NotFoundException("FlowNotFoundError", flowLuid);
          } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
          }
        });
  }

  @Override
  public Draft getDraft(String draftLuid) {
    // A blank luid throws IllegalArgumentException from Preconditions; an unknown one throws
    // NotFoundException.
    Preconditions.checkArgument(StringUtils.isNotBlank(draftLuid));
    Draft draft = drafts.get(draftLuid);
    if (draft == null) {
      throw new NotFoundException("DraftNotFoundError", draftLuid);
    }
    return draft;
  }

  @Override
  public Optional<DraftMetadata> findDraftMetadata(String draftLuid) {
    // Unlike getDraft, an unknown luid gives an empty Optional instead of an exception.
    Preconditions.checkArgument(StringUtils.isNotBlank(draftLuid));
    Draft draft = drafts.get(draftLuid);
    if (draft == null) {
      return Optional.empty();
    }
    return Optional.of(draft.getMetadata());
  }

  @Override
  public Optional<DraftMetadata> findDraftMetadataForFlow(String flowLuid) {
    // There's always only a single draft per flow when doing local draft storage
    return findDraftMetadata(flowLuid);
  }

  @Override
  public DraftMetadata rename(String draftLuid, String newName) {
    Preconditions.checkArgument(StringUtils.isNotBlank(draftLuid));
    // A blank new name is rejected before the map is touched.
    if (StringUtils.isBlank(newName)) {
      throw new ServiceOperationException("DraftRenameError", draftLuid, newName);
    }
    // computeIfPresent swaps in a rebuilt draft atomically. Only the flow name and the first of
    // the three timestamps change, and the draft version is kept, so a rename does not invalidate
    // a version an editor already holds.
    Draft updatedDraft =
        drafts.computeIfPresent(
            draftLuid,
            (id, d) -> {
              DraftMetadata metadata =
                  new DraftMetadata(
                      id,
                      d.getMetadata().getDraftVersion(),
                      d.getMetadata().isVirtual(),
                      ZonedDateTime.now(),
                      d.getMetadata().getCreatedAt(),
                      d.getMetadata().getPublishedAt(),
                      d.getMetadata().getProjectMetadata(),
                      d.getMetadata().getFlowLuid(),
                      newName,
                      d.getMetadata().getFlowRevision(),
                      d.getMetadata().getFlowId());
              return new Draft(metadata, d.getDoc());
            });
    // A null result means no draft had that luid, because the remapping function never returns
    // null.
    if (updatedDraft == null) {
      throw new NotFoundException("DraftNotFoundError", draftLuid);
    }
    return updatedDraft.getMetadata();
  }

  @Override
  public DraftMetadata update(
      String draftLuid,
      String draftVersion,
      MaestroDocument maestroDocument,
      boolean isAutosave) {
    // draftVersion itself is not checked here. A null never equals the stored UUID version, so it
    // ends in DraftVersionMismatchException.
    Preconditions.checkArgument(StringUtils.isNotBlank(draftLuid));
    Preconditions.checkArgument(maestroDocument != null);
    // The caller must send the current version. For example, with stored version a, an update
    // sending a succeeds and stores a new random version b. A second update that still sends a
    // then throws DraftVersionMismatchException, and the map is left unchanged because
    // ConcurrentHashMap discards a mapping whose remapping function throws.
    Draft updatedDraft =
        drafts.computeIfPresent(
            draftLuid,
            (id, d) -> {
              if (!d.getMetadata().getDraftVersion().equals(draftVersion)) {
                throw new DraftVersionMismatchException(id, draftVersion);
              }
              DraftMetadata metadata =
                  new DraftMetadata(
                      id,
                      UUID.randomUUID().toString(),
                      d.getMetadata().isVirtual(),
                      ZonedDateTime.now(),
                      d.getMetadata().getCreatedAt(),
                      d.getMetadata().getPublishedAt(),
                      d.getMetadata().getProjectMetadata(),
                      d.getMetadata().getFlowLuid(),
                      d.getMetadata().getFlowName(),
                      d.getMetadata().getFlowRevision(),
                      d.getMetadata().getFlowId());
              // The supplied document replaces the old one, while the creation, publish and flow
              // fields carry over.
              return new Draft(metadata, maestroDocument);
            });
    if (updatedDraft == null) {
      throw new NotFoundException("DraftNotFoundError", draftLuid);
    }
    return updatedDraft.getMetadata();
  }

  @Override
  public GetDownloadUrlResult getDownloadUrl(String draftLuid) {
    // Local drafts don't have download links, so just send an empty url
    return new GetDownloadUrlResult("");
  }

  @Override
  public String getEncryptionKey(String draftLuid) {
    return "";
  }

  @Override
  public String getPackagedFilesDataId(String draftLuid) {
    return "";
  }

  @Override
  public DraftMetadata addEmbeddedFile(
      String draftLuid, String localFilePath, String remoteRelativePath) {
    try {
      // Files go under the draft's temp subdirectory, the same one getEmbeddedFilesLocation
      // returns.
      Path root = TempFileProvider.getInstance().getSubDir(draftLuid);
      File dest = resolveWithinRoot(root, remoteRelativePath);
      FileUtils.copyFile(new File(localFilePath), dest);
    } catch (Exception e) {
      throw new UnrecoverableServiceException(e);
    }
    // The returned metadata comes from getDraft, which throws NotFoundException for an unknown
    // luid.
    return getDraft(draftLuid).getMetadata();
  }

  @Override
  public DraftMetadata removeEmbeddedFile(String draftLuid, String remoteRelativePath) {
    try {
      Path root = TempFileProvider.getInstance().getSubDir(draftLuid);
      File file = resolveWithinRoot(root, remoteRelativePath);
      // deleteQuietly does not throw when the file is absent, so removing an unknown path still
      // returns the draft metadata.
      FileUtils.deleteQuietly(file);
    } catch (Exception e) {
      throw new UnrecoverableServiceException(e);
    }

    return getDraft(draftLuid).getMetadata();
  }

  /**
   * Resolves relativePath against root and rejects any result that is not under root after
   * normalizing. For example, root /tmp/d1 with a/b.txt gives /tmp/d1/a/b.txt, while ../x
   * normalizes to /tmp/x and throws. Path.startsWith compares whole name elements, so /tmp/d10
   * does not count as under /tmp/d1.
   */
  private static File resolveWithinRoot(Path root, String relativePath) {
    Path base = root.toAbsolutePath().normalize();
    Path resolved = Paths.get(root.toString(), relativePath).toAbsolutePath().normalize();
    if (!resolved.startsWith(base)) {
      throw new IllegalArgumentException("Path is outside the draft directory: " + relativePath);
    }
    return resolved.toFile();
  }

  @Override
  public boolean delete(String draftLuid) {
    Preconditions.checkArgument(StringUtils.isNotBlank(draftLuid));
    // True only when a draft was actually removed; an unknown luid returns false rather than
    // throwing.
    return drafts.remove(draftLuid) != null;
  }

  @Override
  public PublishedFlowResult publish(
      String draftLuid,
      String draftVersion,
      MaestroDocument maestroDocument,
      PublishConfiguration publishMetadata) {
    // The target project and flow name come from the stored draft, so publish uses the draft's
    // current project and name.
    DraftMetadata draft = getDraft(draftLuid).getMetadata();
    return publishAs(
        draft.getProjectMetadata().getLuid(),
        draft.getFlowName(),
        draftLuid,
        draftVersion,
        maestroDocument,
        publishMetadata);
  }

  @Override
  public PublishedFlowResult publishAs(
      String projectId,
      String newFlowName,
      String draftLuid,
      String draftVersion,
      MaestroDocument maestroDocument,
      PublishConfiguration publishConfiguration) {
    // The version check and document save run first and outside the try. A version mismatch or
    // missing draft therefore propagates unchanged and stops the publish before any adaptor call.
    DraftMetadata updatedMetadata =
        update(draftLuid, draftVersion, maestroDocument, false);
    try {
      // Only failures from here on, in the adaptor, the keychain lookup or the publish, are
      // wrapped in UnrecoverableServiceException; the draft update above stays in place.
      VizportalAdaptor serverAdaptor = vizportalAdaptorFactory.create();
      List<Keychain> keychain =
          NativeApiSingleton.getInstance().getKeychain(appContext.getFlowEditSession());
      PublishFlowWebInfo publishFlowWebInfo =
          serverAdaptor.publishFlowWeb(
              newFlowName,
              publishConfiguration.getDescription(),
              maestroDocument,
              publishConfiguration.getFlowGraphImage(),
              publishConfiguration.getSvgThumbnail(),
              keychain,
              null, // Not saving connection passwords in local case
              projectId,
              null, // not needed in local
              publishConfiguration.shouldOverride());
      // The result pairs the metadata from the update, which carries its new draft version, with
      // the URL the adaptor reports.
      return new PublishedFlowResult(updatedMetadata, publishFlowWebInfo.getPublishResultUrl());
    } catch (Exception e) {
      throw new UnrecoverableServiceException(e);
    }
  }

  @Override
  public Path getEmbeddedFilesLocation(String draftLuid) {
    try {
      // This is the same per-draft subdirectory that addEmbeddedFile and removeEmbeddedFile
      // resolve against, and provider failures become UnrecoverableServiceException.
      return TempFileProvider.getInstance().getSubDir(draftLuid);
    } catch (Exception e) {
      throw new UnrecoverableServiceException(e);
    }
  }

  @Override
  public Map<String, Map<String, String>> getFlowConnectionKeychains(
      Map<String, Map<String, String>> map) {
    // Our local implementation does not associate credentials on the server, so just return the
    // given map
    return map;
  }

  @Override
  public Map<String, String> getFlowKeychainConnection(Integer integer) {
    // Our local implementation does not associate credentials on the server, so return an empty
    // map
    return new HashMap<>();
  }

  @Override
  public void sessionCreatedForDraft(String draftLuid, String sessionId) {
    // Skip
  }

  @Override
  public void sessionRemovedForDraft(FlowEditSession flowEditSession) {
    // Skip
  }
}
