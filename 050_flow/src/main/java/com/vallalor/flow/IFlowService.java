package com.vallalor.flow;

import com.elverel.domain.content.protobuf.EmbedModeSelection;
import com.elverel.domain.content.protobuf.EventOrder;
import com.elverel.domain.content.protobuf.FlowEmbedModeMetadata;
import com.elverel.domain.content.protobuf.GenerateWorkgroupSessionTokenForFlowOwnerResponse;
import com.elverel.domain.content.protobuf.GetAllFlowDataDataIdsResponse;
import com.elverel.domain.content.protobuf.GetAllFlowDataIdsResponse;
import com.elverel.domain.content.protobuf.GetAllFlowGraphImageDataIdsResponse;
import com.elverel.domain.content.protobuf.GetAllFlowIdsResponse;
import com.elverel.domain.content.protobuf.GetAllFlowModelDataIdsResponse;
import com.elverel.domain.content.protobuf.GetAllFlowRunAttachmentsResponse;
import com.elverel.domain.content.protobuf.GetAllFlowThumbnailDataIdsResponse;
import com.elverel.domain.content.protobuf.GetFlowByLuidResponse;
import com.elverel.domain.content.protobuf.GetFlowConnectionsEmbedModeMetadataResponse;
import com.elverel.domain.content.protobuf.GetFlowEventsResponse;
import com.elverel.domain.content.protobuf.GetFlowModelResponse;
import com.elverel.domain.content.protobuf.GetFlowOutputStepsResponse;
import com.elverel.domain.content.protobuf.GetFlowParametersResponse;
import com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse;
import com.elverel.domain.content.protobuf.GetTotalFlowCountResponse;
import com.elverel.domain.content.protobuf.RequestFlowModelResponse;
import com.elverel.domain.content.protobuf.RunFlowRequest;
import com.elverel.domain.content.protobuf.RunFlowResponse;
import com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeRequest;
import com.elverel.domain.content.protobuf.SetFlowConnectionsEmbedModeResponse;
import com.elverel.domain.content.protobuf.SetFlowNameResponse;
import com.google.protobuf.Timestamp;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The content server's flow service as the program sees it: flows, their events and run contexts,
 * and the ids of the stored objects that belong to flows. The static methods turn the service's
 * protobuf responses into the flow value classes of this package.
 */
public interface IFlowService {

	enum RunMode { full, incremental }

	FlowRunSpecContext getFlowRunSpecContext(long flowRunSpecId, long taskId);

	FlowRunSpecContext getFlowRunContext(long flowId);

	String generateWorkgroupSessionTokenForFlowOwner(long ownerId);

	List<String> getAllFlowDataIds();

	List<String> getAllFlowDataDataIds();

	List<String> getAllFlowThumbnailDataIds();

	List<String> getAllFlowGraphImageDataIds();

	List<String> getAllFlowModelDataIds();

	FlowIdPage getAllFlowIds(String pageToken, long pageSize, Long siteId);

	FlowEventPage getFlowEvents(String pageToken, long pageSize, Timestamp createdAfter);

	FlowEventPage getFlowEvents(String pageToken, long pageSize, Timestamp createdAfter, EventOrder order);

	FlowEventPage getFlowEvents(String pageToken, long pageSize, Long minimumEventId);

	FlowEventPage getFlowEvents(String pageToken, long pageSize, Long minimumEventId, EventOrder order);

	String getFlowModel(long flowId, long siteId);

	String requestFlowModel(long flowId, Timestamp createdAfter, long siteId);

	Flow getFlowByLuid(String flowLuid);

	FlowEmbedModeMetadata getFlowConnectionsEmbedModeMetadata(String flowLuid);

	FlowEmbedModeMetadata setFlowConnectionsEmbedMode(String flowLuid, EmbedModeSelection shouldEmbedCreds);

	String setFlowName(String flowName, String flowLuid);

	List<FlowOutputStep> getFlowOutputSteps(String flowLuid);

	List<FlowParameter> getFlowParameters(String flowLuid);

	long getTotalFlowCountForServer();

	long getTotalFlowCountForSite(int siteId);

	List<String> getAllFlowRunAttachments();

	String runFlow(RunFlowRequest request);

	static FlowRunSpecContext fromGetFlowRunSpecContextResponse(GetFlowRunSpecContextResponse response) {
		return new FlowRunSpecContext(response);
	}

	static FlowRunSpecContext fromGetFlowRunContextResponse(GetFlowRunSpecContextResponse response) {
		return new FlowRunSpecContext(response);
	}

	static String fromGenerateWorkgroupSessionTokenForFlowOwnerResponse(GenerateWorkgroupSessionTokenForFlowOwnerResponse response) {
		return response.getWorkgroupSessionToken();
	}

	static List<String> fromGetAllFlowDataIdsResponse(GetAllFlowDataIdsResponse response) {
		return new ArrayList<>(response.getFlowDataIdsList());
	}

	static List<String> fromGetAllFlowDataDataIdsResponse(GetAllFlowDataDataIdsResponse response) {
		return new ArrayList<>(response.getFlowDataDataIdsList());
	}

	static List<String> fromGetAllFlowThumbnailDataIdsResponse(GetAllFlowThumbnailDataIdsResponse response) {
		return new ArrayList<>(response.getFlowThumbnailDataIdsList());
	}

	static List<String> fromGetAllFlowGraphImageDataIdsResponse(GetAllFlowGraphImageDataIdsResponse response) {
		return new ArrayList<>(response.getFlowGraphImageDataIdsList());
	}

	static List<String> fromGetAllFlowModelDataIdsResponse(GetAllFlowModelDataIdsResponse response) {
		return new ArrayList<>(response.getFlowModelDataIdsList());
	}

	static FlowIdPage fromGetAllFlowIdsResponse(GetAllFlowIdsResponse response) {
		return new FlowIdPage(response);
	}

	static FlowEventPage fromGetFlowEventsResponse(GetFlowEventsResponse response) {
		return new FlowEventPage(response);
	}

	static String fromGetFlowModelResponse(GetFlowModelResponse response) {
		return response.getDataId();
	}

	static String fromRequestFlowModelResponse(RequestFlowModelResponse response) {
		return response.getDataId();
	}

	static Flow fromGetFlowByLuidResponse(GetFlowByLuidResponse response) {
		return new Flow(response);
	}

	static FlowEmbedModeMetadata fromGetFlowConnectionsEmbedModeMetadataResponse(GetFlowConnectionsEmbedModeMetadataResponse response) {
		return response.getFlowEmbedModeMetadata();
	}

	static SetFlowConnectionsEmbedModeRequest buildSetFlowConnectionsEmbedModeRequest(String flowLuid, EmbedModeSelection embedMode) {
		return SetFlowConnectionsEmbedModeRequest.newBuilder().setFlowLuid(flowLuid).setEmbedMode(embedMode).build();
	}

	static FlowEmbedModeMetadata fromSetFlowConnectionsEmbedModeResponse(SetFlowConnectionsEmbedModeResponse response) {
		return response.getFlowEmbedModeMetadata();
	}

	static String fromSetFlowNameResponse(SetFlowNameResponse response) {
		return response.getFlowName();
	}

	static List<FlowOutputStep> fromGetFlowOutputStepsResponse(GetFlowOutputStepsResponse response) {
		return response.getOutputStepsList().stream()
			.map(step -> new FlowOutputStep.Builder().setLuid(step.getLuid()).setId(step.getStepId()).build())
			.collect(Collectors.toList());
	}

	static List<FlowParameter> fromGetFlowParametersResponse(GetFlowParametersResponse response) {
		return response.getParametersList().stream()
			.map(p -> new FlowParameter.Builder().setLuid(p.getLuid()).setGuid(p.getGuid()).setOverrideValue(p.getOverrideValue()).build())
			.collect(Collectors.toList());
	}

	static long parseGetTotalFlowCountResponse(GetTotalFlowCountResponse response) {
		return response.getTotalCount();
	}

	static List<String> fromGetAllFlowRunAttachmentsResponse(GetAllFlowRunAttachmentsResponse response) {
		return new ArrayList<>(response.getFlowRunAttachmentSosIdsList());
	}

	static String fromRunFlowResponse(RunFlowResponse response) {
		return response.getFlowRunLuid();
	}
}
