/*
 * Maps each authentication choice to its attribute value, in both directions, for JSON.
 */
package com.vallalor.loom.nativeapi.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** How a connection signs in to its data source: the values of its "authentication" attribute. */
public enum AuthenticationOption {
	none ("auth-none"),
	usernameOnly ("auth-user"),
	usernamePassword ("auth-user-pass"),
	passwordOnly ("auth-pass"),
	oAuth ("oauth"),
	integrated ("auth-integrated"),
	oAuthServiceAccount ("auth-oauth-service-account");

	private AuthenticationOption (final String commandArgString) {
		m_commandArgString = commandArgString;
	}

    private String m_commandArgString;

    /**
     * JSON writes the attribute string, such as "auth-user", rather than the constant's name.
     */
    @JsonValue
    public String getCommandArgString() {
        return m_commandArgString;
    }

    @JsonCreator
    public static AuthenticationOption forValue(String strValue) {
        for (AuthenticationOption val : values()) {
            if (strValue.equals(val.getCommandArgString())) {
                return val;
            }
        }
        throw new RuntimeException("Unrecognized AuthenticationOption value '" + strValue + "'");
    }
}
