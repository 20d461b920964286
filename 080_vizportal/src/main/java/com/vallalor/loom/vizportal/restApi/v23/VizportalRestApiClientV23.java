/*
 * Supplies the version-specific steps of the generic REST client for API 2.3. The base class sends
 * requests through a handler bound to TsRequest and TsResponse. It calls back here to turn
 * responses into project lists, datasource infos and upload-session ids, and to build the publish
 * payload. Project lookup by name builds on the base class's queryProjects. Missing elements and
 * invalid publish responses are turned into empty lists or null rather than errors; only a failure
 * to open an upload session, or a missing project name, throws.
 */
package com.vallalor.loom.vizportal.restApi.v23;

import com.elverel.expressions.common.I18nString;
import com.elverel.minerva.utils.Keychain;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.vallalor.loom.vizportal.EmbedSavedCredentialInfo;
import com.vallalor.loom.vizportal.restApi.shared.VizportalRestApiClient;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.maestro.vizportal.restApi.shared.HttpVerb;
import com.vallalor.maestro.vizportal.restApi.shared.QueryProjectsResponse;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiHttpRequestHandler;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiResponseInfo;
import com.vallalor.maestro.vizportal.restApi.v23.ConnectionCredentialsType;
import com.vallalor.maestro.vizportal.restApi.v23.DataSourceType;
import com.vallalor.maestro.vizportal.restApi.v23.ProjectType;
import com.vallalor.maestro.vizportal.restApi.v23.TsRequest;
import com.vallalor.maestro.vizportal.restApi.v23.TsResponse;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;

import java.math.BigInteger;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The REST API client of API version 2.3: projects, datasources, publishing and downloading
 * datasources with the version's XML payloads.
 */
public class VizportalRestApiClientV23
        extends VizportalRestApiClient<ProjectType, DataSourceType, TsRequest, TsResponse> {
    private static final Logger logger = LoggerFactory.getLogger(VizportalRestApiClientV23.class);

    public VizportalRestApiClientV23() {
        // The handler marshals requests from, and unmarshals responses into, these two classes,
        // which fixes this version's XML payload shape.
        super(new VizportalRestApiHttpRequestHandler<>(TsRequest.class, TsResponse.class));
    }

    @Override
    protected QueryProjectsResponse<ProjectType> convertTsResponseToQueryProjectResponse(TsResponse response,
            VizportalAuthInfo authInfo) {
        // A response without a projects element yields an empty list instead of null.
        List<ProjectType> projects = response.getProjects() == null ? List.of() : response.getProjects().getProject();
        // Without pagination the total is the count on hand; for example, three projects and no
        // pagination give a total of 3. With pagination the server's total is used, and it can
        // exceed this page.
        BigInteger total = response.getPagination() == null ? BigInteger.valueOf(projects.size())
                : response.getPagination().getTotalAvailable();
        return new QueryProjectsResponse<>(projects, total);
    }

    /** The id of the site's project of that name; VizportalQueryException when there is none. */
    @Override
    public String getProjectId(VizportalAuthInfo authInfo, String projectName) throws VizportalQueryException {
        // Names are matched with String.equals, so the match is exact and case-sensitive, and the
        // first match in queryProjects order wins. No match raises a not-found query error that
        // names the projects query and the internal server host.
        return queryProjects(authInfo).stream().filter(p -> p.getName().equals(projectName)).map(ProjectType::getId)
                .findFirst().orElseThrow(() -> new VizportalQueryException(new ServerStatusInfo(
                        new TableauErrorCode(-2024403), TableauErrorSource.Content, TableauStatusCode.NOT_FOUND),
                        new I18nString("loomTableauServerResourceBundle", "queryTypeProjects"),
                        authInfo.getInternalServerHost()));
    }

    @Override
    protected List<DatasourceInfo> convertTsResponseToDatasourceInfos(TsResponse response) {
        // No datasources element means none came back, so the result is an empty list rather than
        // null.
        if (response.getDatasources() == null) {
            return List.of();
        }
        // A datasource without a project element gets a null project id instead of failing.
        return response.getDatasources().getDatasource().stream()
                .map(d -> new DatasourceInfo(d.getProject() == null ? null : d.getProject().getId(), d.getName(),
                        d.getId(), d.getContentUrl()))
                .collect(Collectors.toList());
    }

    @Override
    protected DataSourceType getDatasourceFromPublishDatasourceResponse(VizportalRestApiResponseInfo<TsResponse> responseInfo) {
        // Returns null for a missing or invalid response, so callers must check for null before
        // they use the datasource.
        return responseInfo == null || responseInfo.isInvalid() ? null
                : responseInfo.getUnmarshalledResponse().getDatasource();
    }

    /** Opens an upload session and returns its id. */
    @Override
    protected String initiateFileUpdate(VizportalAuthInfo authInfo, String uploadUrl) {
        // Posts to the upload URL with the workgroup session id and no payload.
        VizportalRestApiResponseInfo<TsResponse> response = getRequestHandler().sendHttpRequest(HttpVerb.POST,
                uploadUrl, authInfo.getWorkgroupSessionId());
        // An invalid response, or one with no fileUpload element, throws IllegalArgumentException
        // carrying the URL, rather than returning a null id.
        if (response.isInvalid() || response.getUnmarshalledResponse().getFileUpload() == null) {
            throw new IllegalArgumentException("The server opened no upload session at " + uploadUrl);
        }
        return response.getUnmarshalledResponse().getFileUpload().getUploadSessionId();
    }

    @Override
    protected TsRequest createPayloadToPublishDatasource(String datasourceName, String projectId, String description,
            List<Keychain> keychain, Boolean useBridge, Boolean isDataRole,
            EmbedSavedCredentialInfo embedSavedCredentialInfo) {
        // The target project is named by its id alone.
        ProjectType project = new ProjectType();
        project.setId(projectId);
        DataSourceType datasource = new DataSourceType();
        datasource.setName(datasourceName);
        datasource.setDescription(description);
        datasource.setProject(project);
        // The Boolean flags are copied exactly as given, null included.
        datasource.setUseRemoteQueryAgent(useBridge);
        datasource.setIsDataRole(isDataRole);
        // The connection's saved credentials (the first keychain entry that has any) are embedded.
        if (keychain != null) {
            // Keychain entries with null or empty attribute maps are skipped. For example, with an
            // empty entry followed by one holding a username and password, the second entry is
            // embedded. A missing username or password key leaves that credential value null.
            keychain.stream().map(Keychain::getKeychainAttributes).filter(a -> a != null && !a.isEmpty()).findFirst()
                    .ifPresent(attributes -> {
                        ConnectionCredentialsType credentials = new ConnectionCredentialsType();
                        credentials.setName(attributes.get("username"));
                        credentials.setPassword(attributes.get("password"));
                        // Marks the credentials as embedded in the published datasource.
                        credentials.setEmbed(true);
                        datasource.setConnectionCredentials(credentials);
                    });
        }
        TsRequest request = new TsRequest();
        request.setDatasource(datasource);
        return request;
    }

    @Override
    protected String getApiVersion() {
        // The override the base class reads for this client's API version.
        return "2.3";
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
