/*
 * Reports rows transmitted as a public, nullable boxed Long.
 */
package com.elverel.minerva.utils;

public class RunQueryResponse {
    public Long rowsTransmitted;

    public RunQueryResponse(Long rowsTransmitted) {
        this.rowsTransmitted = rowsTransmitted;
    }
}
