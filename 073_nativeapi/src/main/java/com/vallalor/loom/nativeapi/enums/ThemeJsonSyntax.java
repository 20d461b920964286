/*
 * Two syntax options that Jackson serializes as "high-level" and "verbose"; forValue reverses that
 * mapping when JSON is read, matching the string exactly.
 */
package com.vallalor.loom.nativeapi.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ThemeJsonSyntax {
	highLevel("high-level"),
	verbose("verbose");
	
	private ThemeJsonSyntax (final String commandArgString) {
		m_commandArgString = commandArgString;
	}

    private String m_commandArgString;

    @JsonValue
    public String getCommandArgString() {
        return m_commandArgString;
    }

    @JsonCreator
    public static ThemeJsonSyntax forValue(String strValue) {
        for (ThemeJsonSyntax val : values()) {
            if (strValue.equals(val.getCommandArgString())) {
                return val;
            }
        }
        // Reached for any string matching neither option, which makes Jackson deserialization of
        // the enclosing JSON fail.
        throw new RuntimeException("Unrecognized ThemeJsonSyntax value '" + strValue + "'");
    }
}
