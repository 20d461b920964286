/*
 * Builds a finished run's FlowState by hand, with one output node's row count and times, and
 * checks the single telemetry payload OutputNodeTelemetryUtils makes from it.
 */
package com.vallalor.loom.rest.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.Status;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The output-node-run-completed telemetry of a finished run: one payload per output node. */
class OutputNodeTelemetryUtilsTest {

  @Test
  void completedRunGivesOnePayloadPerOutputWithRowsDurationAndStatus() {
    FlowState state = new FlowState();
    state.uuid = UUID.randomUUID();
    state.status = new Status();
    String nodeId = UUID.randomUUID().toString();
    // The times 1000 and 1750 give the 750 checked below, so the duration is the difference 1750 −
    // 1000.
    state.status.outputRowCounts = new OutputRowCounts(1L, Map.of(nodeId,
        new OutputRowCounts.OutputRowCount(42L, OutputRowCounts.RunningStatus.COMPLETE, 1000L, 1750L)));

    List<List<LtEventPayloadEntry>> payloads =
        OutputNodeTelemetryUtils.getOutputNodeRunCompletedTelemetryPayloads(state);

    assertEquals(1, payloads.size());
    // Maps each key to its value as text so that numbers and the enum compare as strings; a
    // repeated key would make toMap throw.
    Map<String, String> entries = payloads.get(0).stream()
        .collect(Collectors.toMap(LtEventPayloadEntry::getKey, e -> String.valueOf(e.getValue())));
    assertEquals(state.uuid.toString(), entries.get("flowId"));
    assertEquals(nodeId, entries.get("nodeId"));
    assertEquals("42", entries.get("rowCount"));
    assertEquals("750", entries.get("durationMilliseconds"));
    assertEquals("COMPLETE", entries.get("status"));
  }
}
