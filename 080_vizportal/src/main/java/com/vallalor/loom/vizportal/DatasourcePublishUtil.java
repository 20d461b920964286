/*
 * A publish runs in a fixed order. It checks the parameters, resolves the project id (given, or
 * looked up by name), confirms the TDS exists, builds the upload file, calls the REST client, then
 * lists the server's datasources to find the new one and returns its id and content URL. FileUtil
 * builds the upload file as a .tdsx beside the TDS, with extract connections pointed at the
 * extract's path inside the archive. Both public entry points fall back to
 * VizportalRestApiClientV23 when given no client.
 */
package com.vallalor.loom.vizportal;

import com.elverel.expressions.common.I18nString;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.vallalor.loom.vizportal.restApi.shared.VizportalRestApiClient;
import com.vallalor.loom.vizportal.restApi.v23.VizportalRestApiClientV23;
import com.vallalor.maestro.vizportal.SafeDocumentBuilderFactory;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Publishes a flow output's datasource (its TDS and extract) through the REST API client of the
 * parameters, and finds published datasources in a project.
 */
public final class DatasourcePublishUtil {
    private static final Logger logger = LoggerFactory.getLogger(DatasourcePublishUtil.class);
    /** Where a packaged datasource keeps its extract, and so where its TDS points. */
    private static final String EXTRACTS_FOLDER = "Data/Extracts/";

    private DatasourcePublishUtil() {
    }

    /** The name of the local files of a datasource: its name with the characters files can't hold replaced. */
    public static String getFileNameFromDataSourceName(String datasourceName) {
        // Replaces each backslash, slash, colon, asterisk, question mark, double quote, angle
        // bracket, pipe and control character with an underscore, one for one. For example,
        // "Sales/Q1: EU" becomes "Sales_Q1_ EU". Spaces are kept, and a null name throws.
        return datasourceName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    /** A datasource needs a name, a TDS file and a project (by id or by name). */
    public static void validatePublishParams(DatasourcePublishParameters params) {
        // StringUtils.isEmpty treats null and the empty string alike, but a name made only of
        // spaces passes.
        if (StringUtils.isEmpty(params.datasourceName)) {
            throw new IllegalArgumentException("The datasource to publish has no name");
        }
        if (StringUtils.isEmpty(params.tdsFilePath)) {
            throw new IllegalArgumentException("The datasource " + params.datasourceName + " has no TDS file");
        }
        if (StringUtils.isEmpty(params.projectLuid) && StringUtils.isEmpty(params.projectName)) {
            throw new IllegalArgumentException("The datasource " + params.datasourceName + " names no project");
        }
    }

    /**
     * Packages the TDS with its extract (unless file operations are skipped: then the TDS file is
     * sent as it is), publishes it into the project, overwriting or appending, and returns the
     * published datasource as the server lists it.
     */
    public static DatasourceMetadata publish(DatasourcePublishParameters params)
            throws VizportalPublishDatasourceException, VizportalQueryException, FileNotFoundException {
        validatePublishParams(params);
        VizportalRestApiClient<?, ?, ?, ?> client = clientOf(params.vizportalRestApiClient);
        // If the name lookup fails, VizportalQueryException is thrown out of publish before any
        // file work. getPublishedDatasourceInProject instead turns that failure into an empty
        // result.
        String projectId = StringUtils.isNotEmpty(params.projectLuid) ? params.projectLuid
                : client.getProjectId(params.authInfo, params.projectName);
        File tdsFile = new File(params.tdsFilePath);
        // This check runs even when skipFileOperations is set, because the TDS is then the very
        // file that gets uploaded.
        if (!tdsFile.exists()) {
            throw new FileNotFoundException(params.tdsFilePath);
        }
        File file;
        try {
            // Only IOException is caught here. A TDS that can't be parsed throws
            // IllegalArgumentException from rewriteTdsString, and that passes out of publish as it
            // is. A caught IOException reaches only the log, because the thrown exception is built
            // without it.
            file = params.skipFileOperations ? tdsFile : FileUtil.packageDatasource(params);
        } catch (IOException e) {
            logger.error("Cannot package datasource {}", params.datasourceName, e);
            throw new VizportalPublishDatasourceException(failedStatus(),
                    new I18nString("loomTableauServerResourceBundle", "restApiPublishDatasourceFailed"));
        }
        // The upload type is the text after the file's last dot: "Sales.tdsx" gives "tdsx", and
        // with skipped file operations "flow.tds" gives "tds".
        String type = StringUtils.substringAfterLast(file.getName(), ".");
        client.publishDatasource(params.authInfo, projectId, params.datasourceName, file, type,
                params.description, params.keychain, params.retryTimes, params.useBridge, params.isDataRole,
                params.isAppend, params.embedSavedCredentialInfo);
        // The published datasource is found by listing the server's datasources under the resolved
        // project id, so projectName plays no part here. If no datasource matches, the result is a
        // VizportalQueryException.
        DatasourceInfo published = getPublishedDatasourceInProject(projectId, null, params.datasourceName,
                params.authInfo, client).orElseThrow(() -> new VizportalQueryException(failedStatus(),
                        new I18nString("loomTableauServerResourceBundle", "queryTypeDatasources"),
                        params.authInfo.getInternalServerHost()));
        logger.info("Published datasource {} as {} ({})", params.datasourceName, published.getContentUrl(),
                published.getDataSourceId());
        // luid takes the listed datasource id, and dbname takes its content URL rather than the
        // name that was published.
        return new DatasourceMetadata(published.getDataSourceId(), published.getContentUrl());
    }

    /**
     * The datasource of that name in the project (by id, else by name); empty when the project or
     * the datasource is not on the site. A null client uses the default REST API version.
     */
    public static Optional<DatasourceInfo> getPublishedDatasourceInProject(String projectLuid, String projectName,
            String datasourceName, VizportalAuthInfo authInfo, VizportalRestApiClient<?, ?, ?, ?> client) {
        VizportalRestApiClient<?, ?, ?, ?> restClient = clientOf(client);
        String projectId = projectLuid;
        // Only an empty id triggers the name lookup; a lookup that throws VizportalQueryException
        // yields an empty Optional instead of an error.
        if (StringUtils.isEmpty(projectId)) {
            try {
                projectId = restClient.getProjectId(authInfo, projectName);
            } catch (VizportalQueryException e) {
                return Optional.empty();
            }
        }
        // This copy is effectively final, which the lambda below needs because projectId may be
        // reassigned above.
        String inProject = projectId;
        // Scans every datasource the query returns and keeps the first one, in stream order, whose
        // project id and name both match with case-sensitive equals. A null datasourceName throws
        // once a datasource in the project is reached.
        return restClient.queryDatasources(authInfo).stream()
                .filter(d -> inProject.equals(d.getProjectId()) && datasourceName.equals(d.getDatasourceName()))
                .findFirst();
    }

    private static VizportalRestApiClient<?, ?, ?, ?> clientOf(VizportalRestApiClient<?, ?, ?, ?> client) {
        return client != null ? client : new VizportalRestApiClientV23();
    }

    /** The status of a publish that failed on this side, before or after the server's answer. */
    private static ServerStatusInfo failedStatus() {
        // publish uses this one status for both packaging and lookup failures, so callers tell
        // them apart by exception type and message key.
        return new ServerStatusInfo(new TableauErrorCode(-1267240881), TableauErrorSource.System,
                TableauStatusCode.INTERNAL);
    }

    /** The file work of a publish: the TDS rewritten to its extract, packaged with it. */
    public static final class FileUtil {
        private FileUtil() {
        }

        /** The TDS with each extract (hyper) connection's dbname set to the extract path. */
        public static String rewriteTdsString(String tdsText, String extractPath) {
            try {
                Document document = SafeDocumentBuilderFactory.newDocumentBuilder()
                        .parse(new InputSource(new StringReader(tdsText)));
                // getElementsByTagName returns every connection element at any depth in the parsed
                // TDS, in document order.
                NodeList connections = document.getElementsByTagName("connection");
                for (int i = 0; i < connections.getLength(); i++) {
                    Element connection = (Element) connections.item(i);
                    // Only connections whose class attribute is exactly hyper are changed; all
                    // others keep their dbname. For example, with extractPath
                    // Data/Extracts/out.hyper, dbname C:/tmp/out.hyper becomes
                    // Data/Extracts/out.hyper. A null extractPath changes nothing, yet the
                    // document is still reserialized below.
                    if ("hyper".equals(connection.getAttribute("class")) && extractPath != null) {
                        connection.setAttribute("dbname", extractPath);
                    }
                }
                StringWriter writer = new StringWriter();
                // A default Transformer reserializes the whole document, so formatting and the XML
                // declaration may differ from the input even when no attribute changed.
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
                        new StreamResult(writer));
                return writer.toString();
            } catch (Exception e) {
                throw new IllegalArgumentException("The TDS can't be read", e);
            }
        }

        /**
         * A .tdsx beside the TDS: the TDS, pointed at the extract, and the extract (when there is
         * one) under Data/Extracts/.
         */
        static File packageDatasource(DatasourcePublishParameters params) throws IOException {
            Path tds = Path.of(params.tdsFilePath);
            String tdsText = Files.readString(tds, StandardCharsets.UTF_8);
            // An empty or null extract path gives a TDS-only archive, with its connections left as
            // they are.
            Path extract = StringUtils.isEmpty(params.extractFilePath) ? null : Path.of(params.extractFilePath);
            String baseName = getFileNameFromDataSourceName(params.datasourceName);
            if (extract != null) {
                // This dbname and the archive entry below are both built from EXTRACTS_FOLDER plus
                // the extract's file name, and they must stay identical. For example, extract
                // /tmp/x/sales.hyper gives Data/Extracts/sales.hyper in both places.
                tdsText = rewriteTdsString(tdsText, EXTRACTS_FOLDER + extract.getFileName());
            }
            // The archive is named from the sanitized datasource name, not the TDS file name, and
            // is placed in the TDS's folder; an existing file of that name is truncated. For
            // example, datasource "Sales: EU" with TDS /out/flow.tds gives /out/Sales_ EU.tdsx.
            File tdsx = tds.resolveSibling(baseName + ".tdsx").toFile();
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(tdsx.toPath()))) {
                zip.putNextEntry(new ZipEntry(baseName + ".tds"));
                zip.write(tdsText.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                if (extract != null) {
                    zip.putNextEntry(new ZipEntry(EXTRACTS_FOLDER + extract.getFileName()));
                    // Streams the extract into the open entry; a missing extract throws
                    // IOException here, which publish logs and wraps.
                    Files.copy(extract, zip);
                    zip.closeEntry();
                }
            }
            // The file is returned only after try-with-resources has closed the stream, which
            // writes the zip's central directory so that the archive is complete.
            return tdsx;
        }
    }
}
