/*
 * One page of flow identifiers read from a response, plus the token for the next page.
 */
package com.vallalor.flow;

import com.elverel.domain.content.protobuf.GetAllFlowIdsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class FlowIdPage {

	private final List<FlowIdentifier> flowIds;
	private final String nextPageToken;

	FlowIdPage(GetAllFlowIdsResponse response) {
		// A null list yields an empty one and null entries are dropped. Each remaining entry
		// becomes a FlowIdentifier of its flow and site ids, narrowed to int.
		flowIds = response.getFlowIdsList() == null ? new ArrayList<>() : response.getFlowIdsList().stream()
			.filter(Objects::nonNull)
			.map(t -> new FlowIdentifier((int)t.getFlowId(), (int)t.getSiteId()))
			.collect(Collectors.toList());
		nextPageToken = response.getNextPageToken();
	}

	public List<FlowIdentifier> getFlowIds() {
		return flowIds;
	}
	public String getNextPageToken() {
		return nextPageToken;
	}
}
