/*
 * Contract for one traced operation: it gives its id and start time and lets callers add
 * attributes before reporting failure or completion.
 */
package com.elverel.art;

import java.time.Instant;
import java.util.Map;

/**
 * One traced operation: started when built, then failed and/or finished.
 */
public interface IActivity {
    String getId();

    Instant getStartTime();

    void addActivityAttributes(String key, String value);

    void addActivityAttributes(Map<String, String> attributes);

    void failException(Exception e);

    void finish();
}
