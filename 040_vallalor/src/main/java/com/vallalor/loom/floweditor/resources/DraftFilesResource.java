/*
 * Accepts a multipart POST for one draft and streams each file part to the upload service,
 * returning per-file results plus draft metadata. Parts are read one at a time from the request
 * stream, so the first part must be the JSON request that describes the files. Each later part is
 * matched by its form field name against that description before its stream goes to
 * IFileUploadService.uploadFile. Results collect in a map keyed by field name, and the metadata
 * from the last upload that returned any is sent back with them. Storage-quota failures are
 * rethrown as their own exception type, and any other Exception reaching the outer handler is
 * logged and wrapped in FatalFileUploadException.
 */
package com.vallalor.loom.floweditor.resources;

import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.floweditor.resources.model.fileUpload.FileUploadRequest;
import com.vallalor.loom.floweditor.resources.model.fileUpload.FileUploadResponse;
import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;
import com.vallalor.loom.floweditor.services.exceptions.StorageQuotaException;
import com.vallalor.loom.floweditor.services.fileUpload.FileUploadRequestDetail;
import com.vallalor.loom.floweditor.services.fileUpload.FileUploadResponseDetail;
import com.vallalor.loom.floweditor.services.fileUpload.FileUploadResult;
import com.vallalor.loom.floweditor.services.fileUpload.IFileUploadService;
import com.vallalor.loom.rest.exceptions.FatalFileUploadException;
import com.vallalor.loom.rest.exceptions.InvalidFileUploadException;
import com.elverel.instrumentation.Instrumented;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.fileupload2.core.FileItemInput;
import org.apache.commons.fileupload2.core.FileItemInputIterator;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Flow Editor resource for uploading files to a draft
 */
@Tag(name = "draftFilesApi")
@RequestMapping(value = "/api/drafts/{draftLuid}/files")
@RestController
@Conditional(FlowEditorMode.class)
public class DraftFilesResource {

  /**
   * Form field name the first multipart part must carry; its body is the JSON FileUploadRequest,
   * whose files map is keyed by the field names of the file parts that follow.
   */
  private static final String FILE_UPLOAD_REQUEST_FIELD_NAME = "file-upload-request";

  @Nonnull
  private final IFileUploadService fileUploadService;
  private static Logger logger = LoggerFactory.getLogger(DraftFilesResource.class);

  @Autowired
  public DraftFilesResource(
    @Nonnull final IFileUploadService fileUploadService
  ) {
    this.fileUploadService = fileUploadService;
  }

  @Operation(summary = "uploadFiles", operationId = "uploadFiles")
  @RequestMapping(method = RequestMethod.POST)
  @Instrumented("uploadFiles")
  public FileUploadResponse uploadFiles(@PathVariable("draftLuid") String draftLuid, HttpServletRequest request)
          throws FatalFileUploadException {

    // File upload results, included as response
    final Map<String, FileUploadResponseDetail> responseDetailMap = new HashMap<>();
    // Stays null when no upload returns metadata, which includes a request that is not multipart
    // or one that carries only the request part.
    DraftMetadata draftMetadata = null;

    try {
      // A request that is not multipart skips all processing and gets an empty detail map with
      // null metadata instead of an error.
      if (JakartaServletFileUpload.isMultipartContent(request)) {
        JakartaServletFileUpload upload = new JakartaServletFileUpload();

        // The streaming iterator yields parts in request order without buffering them, so each
        // part's stream has to be read before moving on to the next part.
        FileItemInputIterator fileItemIterator = upload.getItemIterator(request);
        // A multipart body with no parts at all is rejected, because the request part is required.
        if (!fileItemIterator.hasNext()) {
          // Build a new server status info
          ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                  new TableauErrorCode(1459822052),
                  TableauErrorSource.Client,
                  TableauStatusCode.INVALID_ARGUMENT
          );
          logger.error("Expected a {} multipart item ({})", FILE_UPLOAD_REQUEST_FIELD_NAME, serverStatusInfo);
          throw new InvalidFileUploadException(serverStatusInfo);
        } else {
          // Process file-upload-request first
          FileItemInput item = fileItemIterator.next();

          String fieldName = item.getFieldName();
          // The request part must come first: the files after it can only be matched to their
          // metadata once it has been read, and a streamed part cannot be revisited.
          if (!fieldName.equals(FILE_UPLOAD_REQUEST_FIELD_NAME)) {
            // Build a new server status info
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(2087514368),
                    TableauErrorSource.Client,
                    TableauStatusCode.INVALID_ARGUMENT
            );
            logger.error("Expected a {} multipart item ({})", FILE_UPLOAD_REQUEST_FIELD_NAME, serverStatusInfo);
            throw new InvalidFileUploadException(serverStatusInfo);
          }

          // Reads the whole first part as JSON; its files map is the lookup table for every file
          // part below.
          FileUploadRequest fileUploadRequest = LoomLoader.OBJECT_MAPPER.readValue(item.getInputStream(), FileUploadRequest.class);

          // Process each file, stream to backing store
          while (fileItemIterator.hasNext()) {
            // Every further part is treated as a file. For example, parts file-upload-request, a,
            // b with a files map holding only a upload a and then fail on b, after a has already
            // been passed to the upload service.
            item = fileItemIterator.next();

            // Serves as the key for both the metadata lookup and the response map, so two parts
            // with the same field name share one metadata entry and the later result replaces the
            // earlier one.
            String fileFieldName = item.getFieldName();

            logger.info("streamUpload: name={}", fieldName);

            // Find the uploaded file's metadata
            FileUploadRequestDetail uploadRequestDetail = fileUploadRequest.getFiles().get(fileFieldName);
              // Confirm we got one
            if (null == uploadRequestDetail) {
              // Build a new server status info
                ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                        new TableauErrorCode(659285480),
                        TableauErrorSource.Client,
                        TableauStatusCode.INVALID_ARGUMENT
                );
              // A file part whose field name has no entry in the files map is a client error,
              // logged together with that name.
              logger.error(
                      "Could not find file {} in file-upload-request map ({})",
                      fileFieldName,
                      serverStatusInfo
              );
              throw new InvalidFileUploadException(serverStatusInfo);
            }

            // Hands over the part's live input stream, so the service reads the file straight from
            // the request body.
            FileUploadResult fileUploadResult = fileUploadService.uploadFile(
                    draftLuid,
                    uploadRequestDetail,
                    item.getInputStream()
            );

            // Record upload details keyed by form name
            responseDetailMap.put(fileFieldName, fileUploadResult.getResponseDetail());

            // Keep the draft metadata of the last upload that returned one
            if (fileUploadResult.getDraftMetadata() != null) {
              // A later non-null value overwrites an earlier one, so the response carries the
              // metadata of the last file that reported any.
              draftMetadata = fileUploadResult.getDraftMetadata();
            }
          }
        }
      }
    } catch (StorageQuotaException sqe) {
      // This catch comes before the generic one so that quota failures are not wrapped in
      // FatalFileUploadException; a new exception with the same error code and parameters is
      // thrown instead.
      logger.info("Storage quota exceeded during file upload");
      throw new StorageQuotaException(sqe.getErrorCode(), sqe.getParams());
    } catch (Exception except) {
      // Build a new server status info
      ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
              new TableauErrorCode(298197920),
              TableauErrorSource.NeedsClassification,
              TableauStatusCode.UNKNOWN
      );

      // Covers every other exception, including JSON parse failures of the request part and I/O
      // errors while streaming; each is logged with a fixed status info and wrapped with its cause
      // attached.
      logger.error("Failure during file upload ({})", serverStatusInfo, except);
      throw new FatalFileUploadException(serverStatusInfo, except);
    }

    // Return the response
    return new FileUploadResponse(responseDetailMap, draftMetadata);
  }

}
