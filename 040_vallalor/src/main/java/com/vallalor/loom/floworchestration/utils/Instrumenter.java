/*
 * Builds and logs instrumentation events for flow orchestration. A caller starts an event with
 * createEvent, chains add*Props calls to collect properties from the orchestration context, run
 * status, processor error, document and actor, and then passes the builder to instrument. Null
 * values are skipped throughout, so an event only lists what was known. A builder is plain mutable
 * state with no locking, meant to be filled and logged by one caller.
 */
package com.vallalor.loom.floworchestration.utils;

import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.floworchestration.errors.FlowProcessorError;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.microservices.common.v1.Actor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instrumentation events of flow runs, publishes and attachment generation: an event is a name
 * and properties, built with {@link #createEvent} and written as one line of the "instrumentation"
 * log by {@link #instrument}.
 */
public final class Instrumenter {
  /**
   * The logger is named by a string rather than a class, so its output can be configured apart
   * from the program's other loggers.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger("instrumentation");

  private Instrumenter() {
  }

  public static EventBuilder createEvent(String name) {
    return new EventBuilder(name);
  }

  public static void instrument(EventBuilder event) {
    // The map prints through its toString in insertion order, so a line looks like "event=publish
    // {flowName=A, nodeCount=3}".
    LOGGER.info("event={} {}", event.name, event.props);
  }

  /** The name and properties of one event; null values are left out. */
  public static final class EventBuilder {
    private final String name;
    /**
     * Insertion order fixes the order props are logged in; a key added twice keeps its first place
     * but takes the later value.
     */
    private final Map<String, Object> props = new LinkedHashMap<>();

    private EventBuilder(String name) {
      this.name = name;
    }

    /**
     * Because nulls are skipped, a null value never erases an earlier value under the same key.
     */
    public EventBuilder addProp(String key, Object value) {
      if (value != null) {
        props.put(key, value);
      }
      return this;
    }

    /**
     * The context must not be null; any of its fields that are null are simply left out.
     */
    public EventBuilder addOrchestrationContextProps(FlowOrchestrationContext context) {
      return addProp("flowOrchestrationId", context.getOrchestrationId())
          .addProp("flowName", context.getFlowName())
          .addProp("flowRunSpecId", context.getFlowRunSpecId())
          .addProp("flowProjectLuid", context.getFlowProjectLuid())
          .addProp("outputStepIds", context.getOutputStepIds());
    }

    /**
     * A null status adds nothing, and timing or error message are only read when present. The
     * "errorMessage" key is also written by addErrorProps, so whichever of the two is called later
     * wins.
     */
    public EventBuilder addStatusProps(Status status) {
      if (status == null) {
        return this;
      }
      addProp("runningStatus", status.runningStatus);
      if (status.flowRunTiming != null) {
        addProp("startTime", status.flowRunTiming.getStartTime())
            .addProp("endTime", status.flowRunTiming.getEndTime());
      }
      if (status.errorMessage != null) {
        addProp("errorMessage", status.errorMessage.getMessage());
      }
      return addProp("rootCauseErrorMsg", status.rootCauseErrorMsg);
    }

    public EventBuilder addErrorProps(FlowProcessorError error) {
      return addProp("errorType", error.getFlowProcessorErrorTypeName())
          .addProp("exceptionName", error.getExceptionName())
          .addProp("errorMessage", error.message)
          .addProp("errorNodeId", error.getErrorNodeId())
          .addProp("errorConnectionId", error.getErrorConnectionId());
    }

    /**
     * The document itself must not be null; nodeCount is the size of the list returned by
     * getAllNodes.
     */
    public EventBuilder addMaestroDocProps(MaestroDocument doc) {
      if (doc.getMetadata() != null) {
        addProp("documentMajorVersion", doc.getMetadata().getMajorVersion())
            .addProp("documentMinorVersion", doc.getMetadata().getMinorVersion());
      }
      if (doc.getLoomDoc() != null) {
        addProp("nodeCount", doc.getLoomDoc().getAllNodes().size());
      }
      return this;
    }

    /**
     * A null actor adds nothing, so events outside a user's request can still use this chain.
     */
    public EventBuilder addActorProps(Actor actor) {
      if (actor == null) {
        return this;
      }
      return addProp("siteLuid", actor.getSiteLuid()).addProp("userLuid", actor.getUserLuid());
    }
  }
}
