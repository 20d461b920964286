/*
 * Contract for counting success, failure and error outcomes, reporting them, and returning event
 * statistics as a string-keyed integer map.
 */
package com.elverel.telemetry.client.impl;

import java.util.Map;

public interface IResultMonitor
{
    void recordSuccess();
    void recordFailure();
    void recordError();

    void reportResultStatistics();

    Map<String, Integer> getEventStatistics();
}
