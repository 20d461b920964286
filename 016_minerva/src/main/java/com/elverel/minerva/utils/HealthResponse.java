/*
 * Carries health text, a process id and a load value in public, mutable fields.
 */
package com.elverel.minerva.utils;

public class HealthResponse {

    public String healthInfo;
    public int processId;
    public int load;

    public HealthResponse(String healthInfo, int processId, int load) {
        this.healthInfo = healthInfo;
        this. processId = processId;
        this.load = load;
    }
}
