/*
 * Talks to the server's REST API at version 3.3, building each URL from the host, the version
 * segment and, for flows, the session's site luid. Every call goes through one shared request
 * handler that marshals TsRequest bodies and unmarshals TsResponse answers. The shown code turns
 * an invalid response into null or an empty page instead of throwing. Flow calls authenticate with
 * the workgroup session id from VizportalAuthInfo, while the server-info call takes a token
 * directly. Publishing sends a multipart request that carries the TsRequest and the flow file,
 * with the connection list built by the inherited createConnectionListPayload.
 */
package com.vallalor.loom.vizportal.restApi.v33;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.vizportal.ConnectionAuthenticationInfo;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.restApi.shared.HttpVerb;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiHttpRequestHandler;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiResponseInfo;
import com.vallalor.maestro.vizportal.restApi.v33.FlowType;
import com.vallalor.maestro.vizportal.restApi.v33.TagListType;
import com.vallalor.maestro.vizportal.restApi.v33.TagType;
import com.vallalor.maestro.vizportal.restApi.v33.TsRequest;
import com.vallalor.maestro.vizportal.restApi.v33.TsResponse;

import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.elverel.minerva.utils.Keychain;

import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

/**
 * The REST API client of API version 3.3: the server's version info and the site's flows (query,
 * publish, tags).
 */
public class VizportalRestApiClientV33 extends VizportalMaestroDocAdapter {
    /**
     * Version segment placed after /api/ in every URL this client builds, as in host +
     * /api/3.3/serverinfo.
     */
    private static final String API_VERSION = "3.3";
    /**
     * Number of flows asked for in each request, and also the threshold queryFlows uses to decide
     * that a page was the last one.
     */
    private static final int PAGE_SIZE = 1000;

    /**
     * One handler shared by all calls and bound to TsRequest and TsResponse, so request bodies are
     * marshalled and answers unmarshalled as those types.
     */
    private final VizportalRestApiHttpRequestHandler<TsRequest, TsResponse> requestHandler =
            new VizportalRestApiHttpRequestHandler<>(TsRequest.class, TsResponse.class);

    /** The server's version info, or null when the server does not answer it. */
    public ServerInfo getServerInfo(String serverHost, String authToken) {
        VizportalRestApiResponseInfo<TsResponse> response = requestHandler.sendHttpRequest(HttpVerb.GET,
                serverHost + "/api/" + API_VERSION + "/serverinfo", authToken);
        return response.isInvalid() ? null : response.getUnmarshalledResponse().getServerInfo();
    }

    private static String flowsUrl(VizportalAuthInfo authInfo) {
        // Site-scoped flows collection, host + /api/3.3/sites/ + site luid + /flows. Publishing
        // posts to it, and tags are addressed below it by flow id.
        return authInfo.getInternalServerHost() + "/api/" + API_VERSION + "/sites/" + authInfo.getSiteLuid() + "/flows";
    }

    /** Every flow of the signed-in session's site, page by page. */
    public List<FlowType> queryFlows(VizportalAuthInfo authInfo) {
        List<FlowType> flows = new ArrayList<>();
        // Pages are numbered from 1 and fetched until one comes back short. With 2500 flows the
        // pages hold 1000, 1000 and 500, and the loop stops after the third request. With exactly
        // 1000 flows a second request returns 0 and ends it.
        for (int page = 1; ; page++) {
            VizportalRestApiResponseInfo<TsResponse> response = requestHandler.sendHttpRequest(HttpVerb.GET,
                    flowsUrl(authInfo) + "?pageSize=" + PAGE_SIZE + "&pageNumber=" + page,
                    authInfo.getWorkgroupSessionId());
            // An invalid answer, or one without a flows element, counts as an empty page. That
            // page is shorter than PAGE_SIZE, so it ends the loop, and the flows already collected
            // are still returned.
            List<FlowType> pageFlows = response.isInvalid() || response.getUnmarshalledResponse().getFlows() == null
                    ? List.of() : response.getUnmarshalledResponse().getFlows().getFlow();
            flows.addAll(pageFlows);
            if (pageFlows.size() < PAGE_SIZE) {
                return flows;
            }
        }
    }

    /**
     * Publishes the flow file (.tfl or .tflx) into the project as the part "tableau_flow", with the
     * document's connections that have authentication info (none when that is null) and their
     * credentials from the keychain; a flow of that name in the project is replaced
     * when overwrite is set. A 4xx/5xx answer throws HttpClientErrorException or
     * HttpServerErrorException with the server's error as body.
     */
    public FlowType publishFlow(VizportalAuthInfo authInfo, String projectId, String flowName, String description,
            Map<String, DataConnection> dataConnections, List<Keychain> keychain,
            Map<String, ConnectionAuthenticationInfo> idToConnectionAuthenticationInfo, File flowFile,
            boolean overwrite) {
        // Only the id is set on the project element, a type from the v23 package, so the request
        // names the target project by id alone.
        com.vallalor.maestro.vizportal.restApi.v23.ProjectType project =
                new com.vallalor.maestro.vizportal.restApi.v23.ProjectType();
        project.setId(projectId);
        FlowType flow = new FlowType();
        flow.setName(flowName);
        flow.setDescription(description);
        flow.setProject(project);
        if (idToConnectionAuthenticationInfo != null) {
            // A null keychain is replaced by an empty list, so the payload builder always receives
            // a list.
            flow.setConnections(createConnectionListPayload(dataConnections, keychain == null ? List.of() : keychain,
                    idToConnectionAuthenticationInfo));
        }
        TsRequest request = new TsRequest();
        request.setFlow(flow);
        // The overwrite flag goes into the query string as true or false. The flow metadata
        // travels as the request object, next to the octet-stream file part.
        VizportalRestApiResponseInfo<TsResponse> response = requestHandler.sendMultipartRequest(HttpVerb.POST,
                flowsUrl(authInfo) + "?overwrite=" + overwrite, authInfo.getWorkgroupSessionId(), request,
                new FileDataBodyPart("tableau_flow", flowFile, MediaType.APPLICATION_OCTET_STREAM_TYPE));
        // Returns the flow the server reports back, or null when the handler marks the response
        // invalid.
        return response.isInvalid() ? null : response.getUnmarshalledResponse().getFlow();
    }

    /** Adds the tags to the flow. */
    public void addTagsToFlow(VizportalAuthInfo authInfo, String flowId, String[] tags) {
        // Each label becomes one tag element, in array order. An empty array sends an empty tag
        // list, and a null array throws NullPointerException in the loop.
        TagListType tagList = new TagListType();
        for (String label : tags) {
            TagType tag = new TagType();
            tag.setLabel(label);
            tagList.getTag().add(tag);
        }
        TsRequest request = new TsRequest();
        request.setTags(tagList);
        // PUT to the flow's tags path. The answer is not read, so this method reports nothing back
        // to the caller.
        requestHandler.sendHttpRequest(HttpVerb.PUT, flowsUrl(authInfo) + "/" + flowId + "/tags",
                authInfo.getWorkgroupSessionId(), request);
    }
}
