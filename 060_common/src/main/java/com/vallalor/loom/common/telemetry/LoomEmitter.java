package com.vallalor.loom.common.telemetry;

import com.vallalor.loom.common.FlowEditSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Emits the program's telemetry events. Events are written to the "telemetry" log.
 */
public final class LoomEmitter {
    private static final Logger TELEMETRY_LOG = LoggerFactory.getLogger("telemetry");
    private static final LoomEmitter INSTANCE = new LoomEmitter();

    private LoomEmitter() {
    }

    public static LoomEmitter getInstance() {
        return INSTANCE;
    }

    /**
     * Emits one event with its payload; the session, when given, names the site and user.
     */
    public void emit(LtEventType eventType, List<LtEventPayloadEntry> payload, FlowEditSession session) {
        if (TELEMETRY_LOG.isDebugEnabled()) {
            TELEMETRY_LOG.debug("{} {} site={} user={}", eventType, payload,
                session == null ? null : session.getSiteLuid(), session == null ? null : session.getUserLuid());
        }
    }

    /**
     * Emits one row of the named table.
     */
    public void emit(String tableName, List<ColumnDetail> payload) {
        if (TELEMETRY_LOG.isDebugEnabled()) {
            TELEMETRY_LOG.debug("{} {}", tableName, payload);
        }
    }

    /**
     * Whether events are emitted (the "telemetry" log takes them).
     */
    public boolean getEnabled() {
        return TELEMETRY_LOG.isDebugEnabled();
    }
}
