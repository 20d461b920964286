/*
 * Declares the draft operations the flow editor calls: creating, reading, updating, renaming,
 * publishing and deleting drafts, managing embedded files and keychain connection data, and
 * reporting edit sessions tied to a draft. DraftResourceManager relies on getPackagedFilesDataId,
 * treating a null or empty return as no stored package and creating a new virtual folder.
 */
package com.vallalor.loom.floweditor.services.drafts;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.rest.exceptions.InvalidHyperFileException;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

/**
 * Returns Drafts for given ids.
 */
public interface DraftsService {
  /**
   * Save embedded files to flow package.
   *
   * @param inputPath full path file with file name (temp file).
   * @param fileName required.
   */
  DraftMetadata addEmbeddedFile(
      String inputPath, String fileName, String streamId) throws InvalidHyperFileException;

  Draft createNewDraft(String userIdentity, MaestroDocument document);

  boolean delete(String downloadableFlowId);

  /**
   * Lookups that may find nothing elsewhere return Optional, while getDraft returns a Draft
   * directly.
   */
  Draft getDraft(String downloadableFlowId);

  Path getEmbeddedFilesLocation(String downlaodableFlowId);

  /**
   * Input and output share the same nested shape: an outer key mapping to a name-value map.
   */
  Map<String, Map<String, String>> getFlowConnectionKeychains(Map<String, Map<String, String>> connIds);

  Map<String, String> getFlowKeychainConnection(Integer connId);

  Draft getOrCreateDraftFromFlow(String flowLuid);

  Optional<DraftMetadata> findDraftMetadata(String downloadableFlowId);

  Optional<DraftMetadata> findDraftMetadataForFlow(String flowLuid);

  /**
   * Remove embedded files from flow package.
   *
   * @param fileName required.
   */
  DraftMetadata removeEmbeddedFile(String fileName, String filePath);

  DraftMetadata rename(String draftLuid, String downloadableFlowName);

  PublishedFlowResult publish(
      String downloadableFlowId,
      String downloadableFlowName,
      MaestroDocument flowContents,
      PublishConfiguration publishConfiguration);

  /**
   * Differs from publish by also taking a published flow ID and a project ID.
   */
  PublishedFlowResult publishAs(
      String downloadableFlowId,
      String publishedFlowId,
      String downloadableFlowName,
      String projectId,
      MaestroDocument flowContents,
      PublishConfiguration publishConfiguration);

  DraftMetadata update(
      String downloadableFlowId, String downloadableFlowName, MaestroDocument maestroDoc, boolean canBeLeftInDb);

  GetDownloadUrlResult getDownloadUrl(String flowLuid);

  String getEncryptionKey(String draftLuid);

  /**
   * Session start is reported with a draft ID and session ID, while removal receives the whole
   * FlowEditSession.
   */
  void sessionCreatedForDraft(String downloadableFlowId, String sessionId);

  void sessionRemovedForDraft(FlowEditSession flowEditSession);

  /**
   * Returns the packaged files data ID for a draft.
   */
  String getPackagedFilesDataId(String draftLuid);
}
