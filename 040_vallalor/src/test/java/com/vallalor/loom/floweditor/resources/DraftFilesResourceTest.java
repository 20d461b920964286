/*
 * Drives the draft file upload endpoint with hand-built multipart bodies and checks how it hands
 * each file to a mocked DraftsService. The first part must be the JSON upload request, which maps
 * part names to target file names. Each named file part is written under the location from
 * getEmbeddedFilesLocation. addEmbeddedFile receives the path of what was written, and its
 * returned metadata goes back in the response.
 */
package com.vallalor.loom.floweditor.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.vallalor.loom.floweditor.resources.model.fileUpload.FileUploadResponse;
import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.floweditor.services.fileUpload.FileUploadService;
import com.vallalor.loom.rest.exceptions.FatalFileUploadException;
import com.vallalor.loom.rest.exceptions.InvalidFileUploadException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Uploading a CSV into a draft: the multipart body's first part names the files that follow; each
 * file is streamed to the draft's embedded files under its name, and the response tells where.
 */
class DraftFilesResourceTest {
  /**
   * The same boundary is used for the part separators and the Content-Type header, so the server
   * can split the body.
   */
  private static final String BOUNDARY = "----loomboundary";

  /**
   * Arguments are name/value pairs; an odd count would read past the array. Any name starting with
   * "f" gets a filename, and both "file-upload-request" and "f1"/"f2" do, so every part here is
   * sent as a file part.
   */
  private static MockHttpServletRequest multipart(String... parts) {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < parts.length; i += 2) {
      body.append("--").append(BOUNDARY).append("\r\n")
          .append("Content-Disposition: form-data; name=\"").append(parts[i]).append("\"")
          .append(parts[i].startsWith("f") ? "; filename=\"x.csv\"" : "").append("\r\n\r\n")
          .append(parts[i + 1]).append("\r\n");
    }
    // A trailing "--" after the boundary is the closing delimiter that ends the multipart body.
    body.append("--").append(BOUNDARY).append("--\r\n");
    MockHttpServletRequest request = new MockHttpServletRequest("POST", "/api/drafts/d1/files");
    request.setContentType("multipart/form-data; boundary=" + BOUNDARY);
    request.setContent(body.toString().getBytes(StandardCharsets.UTF_8));
    return request;
  }

  @Test
  void csvIsUploadedIntoTheDraftAndAMisorderedBodyIsRefused(@TempDir Path draftFiles) throws Exception {
    DraftsService drafts = mock(DraftsService.class);
    DraftMetadata after = new DraftMetadata("d1", "2", false, null, null, null, null, null, null, null, null);
    AtomicReference<String> received = new AtomicReference<>();
    // The stub matches only when the target name is "data/sales.csv". It reads the file at the
    // path argument during the call, so the test sees what was on disk at hand-off.
    when(drafts.addEmbeddedFile(eq("d1"), anyString(), eq("data/sales.csv"))).thenAnswer(i -> {
      received.set(Files.readString(Path.of((String) i.getArgument(1))));
      return after;
    });
    // The temp directory acts as the draft's embedded files root, and the expected file path below
    // is resolved from it.
    when(drafts.getEmbeddedFilesLocation("d1")).thenReturn(draftFiles);
    DraftFilesResource resource = new DraftFilesResource(new FileUploadService(drafts));

    FileUploadResponse response = resource.uploadFiles("d1", multipart(
        "file-upload-request", "{\"files\":{\"f1\":{\"fileName\":\"data/sales.csv\"}}}",
        "f1", "region,amount\nwest,10\neast,7"));
    assertEquals("region,amount\nwest,10\neast,7", received.get());
    assertSame(after, response.getDraftMetadata());
    assertEquals(draftFiles.resolve("data/sales.csv").toString(), response.getFiles().get("f1").getFilePath());
    // The size is the content's byte count: "region,amount" (13) + newline + "west,10" (7) +
    // newline + "east,7" (6) = 28. The CRLF before the next boundary belongs to the framing and is
    // not counted.
    assertEquals(28, response.getFiles().get("f1").getSize());

    // A file before the request part, or a file the request does not name, is refused unread.
    DraftsService untouched = mock(DraftsService.class);
    // This mock has no stubs, and verifyNoInteractions at the end proves both refusals happen
    // before DraftsService is touched.
    DraftFilesResource strict = new DraftFilesResource(new FileUploadService(untouched));
    FatalFileUploadException misordered = assertThrows(FatalFileUploadException.class,
        () -> strict.uploadFiles("d1", multipart("f1", "a,b", "file-upload-request", "{\"files\":{}}")));
    // The refusal comes out as FatalFileUploadException, with InvalidFileUploadException as its
    // cause.
    assertInstanceOf(InvalidFileUploadException.class, misordered.getCause());
    FatalFileUploadException unnamed = assertThrows(FatalFileUploadException.class,
        () -> strict.uploadFiles("d1", multipart("file-upload-request", "{\"files\":{}}", "f2", "a,b")));
    assertInstanceOf(InvalidFileUploadException.class, unnamed.getCause());
    verifyNoInteractions(untouched);
  }
}
