/*
 * Lists the error codes a vizportal operation can report, and maps each to the string Jackson
 * writes and reads for it.
 */
package com.vallalor.maestro.vizportal;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum VizportalErrorCode {
    NONE("NONE"),
    INVALID_SSL("INVALID_SSL");

    private String commandArgString;

    private VizportalErrorCode(String commandArgString) { this.commandArgString = commandArgString; }

    /**
     * Jackson serializes a constant as this string instead of the enum name.
     */
    @JsonValue
    public String getCommandArgString() { return this.commandArgString; }

    @JsonCreator
    public static VizportalErrorCode forValue(String strValue) {
        for (VizportalErrorCode val : VizportalErrorCode.values()) {
            if (strValue.equals(val.getCommandArgString())) {
                return val;
            }
        }
        throw new RuntimeException("Unrecognized VizportalErrorCode value '" + strValue + "'");
    }
}
