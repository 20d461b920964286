package com.vallalor.flow;

import com.google.common.collect.ImmutableMap;
import com.google.protobuf.Timestamp;

import java.util.Map;

public class FlowEvent {

	/* Here we are building an Enum called EventType. We initially assign integers to each instance of the enum as
	 * that is how they are presented in the response. We then use these integers to map back to the appropriate enum
	 * values for this class*/
	public enum EventType {
		CREATED(0),
		UPDATED(1),
		DELETED(2),
		MODEL_READY(3),
		MODEL_FAILED(4);

		private final int intValue;

		EventType(int newEventType) {
			this.intValue = newEventType;
		}

		/**
		 * Built once from each constant's intValue. A new constant must also be added here, or
		 * valueOf will return null for it.
		 */
		private static final Map<Integer, EventType> INT_TO_EVENT_TYPE;
		static {
			ImmutableMap.Builder<Integer, EventType> builder = new ImmutableMap.Builder<>();
			INT_TO_EVENT_TYPE = builder
				.put(CREATED.intValue, CREATED)
				.put(UPDATED.intValue, UPDATED)
				.put(DELETED.intValue, DELETED)
				.put(MODEL_READY.intValue, MODEL_READY)
				.put(MODEL_FAILED.intValue, MODEL_FAILED)
				.build();
		}

		/**
		 * Returns null for any number with no entry, e.g. valueOf(5). This int overload is
		 * separate from the enum's built-in valueOf(String).
		 */
		public static EventType valueOf(int eventType) {
			return INT_TO_EVENT_TYPE.get(eventType);
		}

		public int toInteger() {
			return intValue;
		}
	}

	private int id;
	private int flowId;
	private Timestamp createdAt;
	private EventType eventType;
	private int siteId;
	private String flowUri;

	FlowEvent(com.elverel.domain.content.protobuf.FlowEvent event) {
		this.id = (int) event.getId();
		this.flowId = (int) event.getFlowId();
		this.createdAt = event.getCreatedAt();
		// Maps through the numeric value, so an event type with no matching entry leaves eventType
		// null rather than throwing.
		this.eventType = EventType.valueOf(event.getEventType().getNumber());
		this.siteId = (int) event.getSiteId();
		this.flowUri = event.getFlowUri();
	}

	public int getId() {
		return this.id;
	}

	public int getFlowId() {
		return this.flowId;
	}

	public Timestamp getCreatedAt() {
		return this.createdAt;
	}

	public EventType getEventType() {
		return this.eventType;
	}

	public int getSiteId() {
		return this.siteId;
	}

	public String getFlowUri() {
		return this.flowUri;
	}

}
