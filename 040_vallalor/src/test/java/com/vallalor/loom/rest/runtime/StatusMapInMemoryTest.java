/*
 * Checks two behaviours of StatusMapInMemory. A put that carries the etag of an earlier read is
 * refused once another put has changed the entry. A stale check removes finished runs whose time
 * has passed but keeps running ones. flowStatus builds a FlowStatus holding only a running status,
 * which is all these checks need.
 */
package com.vallalor.loom.rest.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.Status;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class StatusMapInMemoryTest {

    private static FlowStatus flowStatus(RunningStatus runningStatus) {
        Status status = new Status();
        status.runningStatus = runningStatus;
        return new FlowStatus.Builder().setLatestStatus(status).build();
    }

    @Test
    void putIsRejectedWhenTheStoredStatusChangedSinceItWasRead() {
        StatusMapInMemory map = new StatusMapInMemory(600000L);
        UUID run = UUID.randomUUID();
        // A null etag is accepted when the run has no stored status yet.
        assertTrue(map.put(run, flowStatus(RunningStatus.Running), null));
        FlowStatus read = map.get(run);

        // another writer stores a newer status first
        assertTrue(map.put(run, new FlowStatus.Builder(read).build(), read.etag));
        // the status read before that change is stale now
        assertFalse(map.put(run, flowStatus(RunningStatus.Finished), read.etag));
        // The refused put left the stored status as it was, still Running.
        assertEquals(RunningStatus.Running, map.get(run).latestStatus.runningStatus);
    }

    @Test
    void staleCheckEvictsEndedRunsOnly() throws InterruptedException {
        // A short limit, so that the 300 ms sleep below takes both entries past it.
        StatusMapInMemory map = new StatusMapInMemory(200L);
        UUID finished = UUID.randomUUID();
        UUID running = UUID.randomUUID();
        map.put(finished, flowStatus(RunningStatus.Finished), null);
        map.put(running, flowStatus(RunningStatus.Running), null);

        Thread.sleep(300L);
        // Waits up to 1000 for a stale check to run and requires that one did, so the evictions
        // below have taken place.
        assertTrue(map.waitForStaleCheck(1000L));

        assertNull(map.get(finished));
        // The running entry is just as old but survives, because only ended runs are evicted.
        assertNotNull(map.get(running));
    }
}
