/*
 * Downloads a connector package from a gallery service by its ID and stores it on local disk.
 * downloadTacoFiles checks its arguments, rejects file names holding path separators, builds the
 * download URL, posts a header-only multipart request with RestTemplate and writes the response
 * bytes to the destination folder. handleException turns any failure in the request or the write
 * into a LoomException subtype. downloadTacoFileToConnectorsFolder runs that download into the
 * repository connectors folder, then copies the file into the CLI connectors folder and only logs
 * a failed copy.
 */
package com.vallalor.loom.gallery.service.impl;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.MaestroRepository;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.exceptions.backend.gallery.GalleryConnectorAuthenticationException;
import com.vallalor.loom.exceptions.backend.gallery.GalleryConnectorBadRequestException;
import com.vallalor.loom.exceptions.backend.gallery.GalleryConnectorDownloadPermissionException;
import com.vallalor.loom.exceptions.backend.gallery.GalleryConnectorNotFoundException;
import com.vallalor.loom.exceptions.backend.gallery.GalleryConnectorServerException;
import com.vallalor.loom.exceptions.backend.gallery.GalleryConnectorTacoFileNameFormatException;
import com.vallalor.loom.gallery.service.GalleryConnectorService;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

public class GalleryConnectorServiceImpl implements GalleryConnectorService {

    private static final Logger logger = LoggerFactory.getLogger(GalleryConnectorService.class);

    public static final String GALLERY_API_URL = "https://gallery-api.example/";
    public static final String DOWNLOAD_PATH = "%s/connectors/%s:download";
    /**
     * Read once when the class is initialized, so a later change to the repository's connectors
     * location is not seen here.
     */
    public static final String PREP_CONNECTORS_FOLDER_LOCATION = MaestroRepository.getConnectorsLocation();

    /**
     * Returns the path that Files.write produced; with default options, an existing file of the
     * same name is truncated and overwritten. A null argument fails with Guava's
     * NullPointerException before any work is done.
     */
    public java.nio.file.Path downloadTacoFiles(String tacoFileName, String destinationFolder, String galleryID)
        throws LoomException, IOException, URISyntaxException {

        Preconditions.checkNotNull(tacoFileName, "The name of the taco file should not be null");
        Preconditions.checkNotNull(destinationFolder,
            "The destination folder that saves a taco file should not be null");
        Preconditions.checkNotNull(galleryID, "The Gallery connector ID should not be null");

        // the taco file name only, not file path inside a package.
        if (tacoFileName.contains("/") || tacoFileName.contains("\\")) {
            // Raised before any network call, with the rejected name as the message parameter;
            // "a/b.taco" and "a\b.taco" both end up here.
            throw new GalleryConnectorTacoFileNameFormatException(
                new ServerStatusInfo(new TableauErrorCode(-1784510446),
                    TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT),
                tacoFileName);
        }

        // For example, galleryID "abc" appends "/connectors/abc:download" to GALLERY_API_URL,
        // with the trailing '/' of GALLERY_API_URL removed first.
        final String serverApiUrl = String.format(DOWNLOAD_PATH, GALLERY_API_URL.replaceAll("/+$", ""), galleryID);
        logger.info(String.format("Downloading connector from: %s", serverApiUrl));

        //@formatter:off
        String file = Paths.get(destinationFolder).resolve(tacoFileName).toString();
        
        //@formatter:on
        logger.info(String.format("Downloading connector %s to %s", tacoFileName, file));

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        // The entity carries only headers and no body, so the POST sends just the multipart
        // content type.
        HttpEntity<String> requestEntity = new HttpEntity<String>(headers);

        // The try covers both the POST and the file write, so an IOException from Files.write is
        // also caught here and handleException turns it into the generic LoomException.
        try {
            RestTemplate restTemplate = new RestTemplate();
            ResponseEntity<byte[]> response =
                restTemplate.postForEntity(serverApiUrl, requestEntity, byte[].class);
            // If the response has no body, getBody() returns null, Files.write throws
            // NullPointerException, and handleException also maps that to the generic
            // LoomException.
            java.nio.file.Path tacoFile = Files.write(Paths.get(file), response.getBody());
            return tacoFile;
        } catch (Exception e) {
            // handleException only builds and returns the exception; this throw is what raises it.
            throw handleException(e, serverApiUrl);
        }
    }

    /**
     * Downloads taco file and automatically places it in the CLI connectors folder
     *
     * @param tacoFileName The name of the taco file to download
     * @param galleryID The gallery ID
     * @return Path to the downloaded connector in the UI connectors folder
     */
    @Override
    public java.nio.file.Path downloadTacoFileToConnectorsFolder(String tacoFileName, String galleryID)
        throws LoomException, IOException, URISyntaxException {

        Preconditions.checkNotNull(tacoFileName, "The name of the taco file should not be null");
        Preconditions.checkNotNull(galleryID, "The Gallery connector ID should not be null");

        // Download to UI connectors folder (always use UI connectors folder for downloads)
        java.nio.file.Path uiConnectorPath = downloadTacoFiles(tacoFileName, PREP_CONNECTORS_FOLDER_LOCATION,
            galleryID);

        // Copy to CLI connectors folder
        java.nio.file.Path cliConnectorsFolder = Paths.get(MaestroRepository.getCliConnectorsLocation());
        // Only IOException is caught, so the download counts as done even when the CLI copy fails;
        // an unchecked exception such as SecurityException from creating the directory or copying
        // still propagates.
        try {
            // Create CLI connectors directory if it doesn't exist
            Files.createDirectories(cliConnectorsFolder);

            // The CLI copy uses the same file name as the UI copy, and REPLACE_EXISTING lets a
            // repeated download overwrite the earlier CLI copy.
            java.nio.file.Path cliConnectorPath = cliConnectorsFolder.resolve(tacoFileName);

            // Copy the downloaded file to CLI connectors folder
            Files.copy(uiConnectorPath, cliConnectorPath,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);

            logger.info("Copied connector {} to CLI repository: {}", tacoFileName, cliConnectorPath);
        } catch (IOException e) {
            // Log the error but don't fail the download
            logger.warn("Failed to copy connector {} to CLI repository: {}", tacoFileName, e.getMessage());
        }

        // The UI-folder path is returned rather than the CLI copy, whether or not the copy
        // succeeded.
        return uiConnectorPath;
    }

    /**
     * Logs the failure with its stack trace, then picks an exception type. HTTP error responses
     * are mapped by status code, SecurityException becomes a permission error, and anything else
     * becomes a generic LoomException that keeps e as its cause.
     */
    private static LoomException handleException(Exception e, final String serverUrl)
        throws URISyntaxException {

        logger.error(String.format("Error downloading taco files from server %s: ", serverUrl), e);
        if (e instanceof HttpStatusCodeException) {
            // RestTemplate's default error handler raises HttpStatusCodeException for 4xx and 5xx
            // responses. 401 and 403 map to authentication, 404 to not found and 400 to bad
            // request; any other code, such as 500 or 503, maps to the server exception, each with
            // the URL as its parameter.
            switch (((HttpStatusCodeException) e).getStatusCode().value()) {
                case 401:
                case 403:
                    return new GalleryConnectorAuthenticationException(
                        new ServerStatusInfo(
                            new TableauErrorCode(-1951888336),
                            TableauErrorSource.Client, TableauStatusCode.NOT_FOUND),
                        serverUrl);
                case 404:
                    return new GalleryConnectorNotFoundException(
                        new ServerStatusInfo(new TableauErrorCode(40093620),
                            TableauErrorSource.Client, TableauStatusCode.NOT_FOUND),
                        serverUrl);
                case 400:
                    return new GalleryConnectorBadRequestException(
                        new ServerStatusInfo(new TableauErrorCode(1317046453),
                            TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT),
                        serverUrl);
                default:
                    return new GalleryConnectorServerException(
                        new ServerStatusInfo(new TableauErrorCode(-790929085),
                            TableauErrorSource.Client, TableauStatusCode.UNKNOWN),
                        serverUrl);
            }
        } else if (e instanceof SecurityException) {
            // Unlike the HTTP branches, this exception gets no URL.
            return new GalleryConnectorDownloadPermissionException(new ServerStatusInfo(
                new TableauErrorCode(952372277),
                TableauErrorSource.Client, TableauStatusCode.UNKNOWN));
        } else {
            // Covers, among others, RestTemplate connection failures such as
            // ResourceAccessException and IOExceptions from writing the file, keeping the original
            // exception as the cause.
            return new LoomException(
                new ServerStatusInfo(new TableauErrorCode(1628987108),
                    TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN),
                "loomLangResourceBundle", e);
        }
    }

}
