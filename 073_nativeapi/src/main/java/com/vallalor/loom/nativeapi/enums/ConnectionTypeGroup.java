/*
 * Maps each constant to the hyphenated string Jackson writes via getCommandArgString and reads
 * back via forValue, so JSON carries "mru-server" rather than the constant name mruServer.
 */
package com.vallalor.loom.nativeapi.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ConnectionTypeGroup {
	file ("file"),
	server ("server"),
	mruServer ("mru-server"),
	tableauServer ("tableau-server"),
	adsSalesforce ("ads-salesforce"),
	invalid ("invalid");
	
	private ConnectionTypeGroup (final String commandArgString) {
		m_commandArgString = commandArgString;
	}

    private String m_commandArgString;

    @JsonValue
    public String getCommandArgString() {
        return m_commandArgString;
    }

    @JsonCreator
    public static ConnectionTypeGroup forValue(String strValue) {
        // Case-sensitive scan of all constants; null input throws NullPointerException, and any
        // other unmatched string reaches the RuntimeException below.
        for (ConnectionTypeGroup val : values()) {
            if (strValue.equals(val.getCommandArgString())) {
                return val;
            }
        }
        throw new RuntimeException("Unrecognized ConnectionTypeGroup value '" + strValue + "'");
    }
}
