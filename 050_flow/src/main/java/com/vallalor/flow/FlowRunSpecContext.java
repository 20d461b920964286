/*
 * Everything needed to run a flow, taken from one run-spec context response: ids, flow name, owner
 * details, decryption key, background job id, parameter overrides, output step ids and connection
 * settings. The constructor does all the work. Connection parameters are regrouped into a map from
 * connection id to a name-to-value map, and the getters return the stored objects without copying
 * them.
 */
package com.vallalor.flow;

import com.elverel.domain.content.protobuf.Connection;
import com.elverel.domain.content.protobuf.ConnectionParam;
import com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse;
import com.elverel.domain.content.protobuf.RunSpecOutputParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FlowRunSpecContext {

	private final long flowRunSpecId;
	private final String flowPackageLocationId;
	private final String flowName;
	private final Map<String,Map<String,String>> connectionInfoMap;
	private final Map<String, RunSpecOutputParam> flowRunSpecOutputStepParamsMap;
	private final List<String> outputStepIds;
	private final long ownerId;
	private final String ownerName;
	private final String ownerFullyQualifiedName;
	private final String ownerDisplayName;
	private final String hyperDecryptionKey;
	private final long backgroundJobId;
	private final Map<String, String> parameterOverrideValues;
	private final String projectLuid;

	public FlowRunSpecContext(GetFlowRunSpecContextResponse grpcResponse) {
		this.flowRunSpecId = grpcResponse.getFlowRunSpecId();
		this.flowPackageLocationId = grpcResponse.getFlowDataId();
		this.flowName = grpcResponse.getFlowName();
		this.ownerId = grpcResponse.getOwnerId();
		this.ownerName = grpcResponse.getOwnerName();
		this.ownerFullyQualifiedName = grpcResponse.getOwnerFullyQualifiedName();
		this.ownerDisplayName = grpcResponse.getOwnerDisplayName();
		this.flowRunSpecOutputStepParamsMap = grpcResponse.getFlowRunSpecOutputStepParamsMapMap();

		// Populate our connection information map
		Map<String,Map<String,String>> connectionInfoMap = new HashMap<>();
		// For example, a connection with id c1 and params host=h and port=5432 becomes c1 ->
		// {host=h, port=5432}. A later connection with the same id replaces the earlier entry.
		for (Connection conn : grpcResponse.getConnectionsList()) {
			List<ConnectionParam> connectionParams = conn.getConnectionParamsList();
			// A connection whose param list is null gets no entry in the map.
			if (connectionParams != null) {
				// Collectors.toMap throws IllegalStateException if two params of one connection
				// share a name, and NullPointerException if a value is null.
				Map<String,String> connectionInfo = connectionParams.stream().collect(Collectors.toMap(ConnectionParam::getName, ConnectionParam::getValue));
				connectionInfoMap.put(conn.getId(), connectionInfo);
			}
		}
		this.connectionInfoMap = connectionInfoMap;

		// The step ids are copied into a separate ArrayList instead of keeping the response's own
		// list.
		List<String> outputStepIds = new ArrayList<String>();
		outputStepIds.addAll(grpcResponse.getOutputStepIdsList());
		this.outputStepIds = outputStepIds;

		this.hyperDecryptionKey = grpcResponse.getHyperDecryptionKey();
		this.backgroundJobId = grpcResponse.getBackgroundJobId();

		// The override map is stored as the response returns it, without a copy.
		this.parameterOverrideValues = grpcResponse.getParameterOverrideValues();
		this.projectLuid = grpcResponse.getProjectLuid();
	}

	public long getFlowRunSpecId() {
		return flowRunSpecId;
	}

	public String getFlowPackageLocationId() {
		return flowPackageLocationId;
	}

	public String getFlowName() {
		return flowName;
	}

	public Map<String,Map<String,String>> getConnectionInfoMap() {
		return connectionInfoMap;
	}

	public Map<String, RunSpecOutputParam> getFlowRunSpecOutputStepParamsMap() {
		return flowRunSpecOutputStepParamsMap;
	}

	public List<String> getOutputStepIds() {
		return outputStepIds;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getOwnerFullyQualifiedName() {
		return ownerFullyQualifiedName;
	}

	public String getOwnerDisplayName() {
		return ownerDisplayName;
	}

	public String getHyperDecryptionKey() {
		return hyperDecryptionKey;
	}

	public long getBackgroundJobId() {
		return backgroundJobId;
	}

	public Map<String, String> getParameterOverrideValues() { return parameterOverrideValues; }

	/** The luid of the project that holds the flow. */
	public String getProjectLuid() {
		return projectLuid;
	}

}
