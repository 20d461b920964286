/*
 * Reports rows transmitted and the output text in public, mutable fields.
 */
package com.elverel.minerva.utils;

public class SelectIntoResponse {
    public Long rowsTransmitted;
    public String outputTdsText;

    public SelectIntoResponse(Long rowsTransmitted, String outputTdsText) {
        this.rowsTransmitted = rowsTransmitted;
        this.outputTdsText = outputTdsText;
    }
}
