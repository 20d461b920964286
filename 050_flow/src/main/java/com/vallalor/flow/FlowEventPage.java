/*
 * One page of flow events. The constructor wraps each protobuf event from the response in a
 * FlowEvent, in response order, and keeps the token a caller uses to fetch the next page.
 */
package com.vallalor.flow;

import com.elverel.domain.content.protobuf.GetFlowEventsResponse;

import java.util.List;
import java.util.stream.Collectors;

public class FlowEventPage {

	private final List<FlowEvent> flowEvents;
	private final String nextPageToken;

	FlowEventPage(GetFlowEventsResponse response) {
		flowEvents = response.getFlowEventsList().stream()
			.map(FlowEvent::new)
			.collect(Collectors.toList());
		nextPageToken = response.getNextPageToken();
	}

	public List<FlowEvent> getFlowEvents() {
		return flowEvents;
	}
	public String getNextPageToken() {
		return nextPageToken;
	}
}
