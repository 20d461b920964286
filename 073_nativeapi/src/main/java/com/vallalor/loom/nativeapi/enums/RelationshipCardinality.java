/*
 * Gives each cardinality constant the hyphenated string used in JSON: getCommandArgString supplies
 * it on serialization and forValue turns it back into the constant on deserialization.
 */
package com.vallalor.loom.nativeapi.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum RelationshipCardinality {
	manyToOne("many-to-one"),
	oneToMany("one-to-many"),
	oneToOne ("one-to-one"),
	manyToMany ("many-to-many"),
	unknown ("unknown");
	
	private RelationshipCardinality (final String commandArgString) {
		m_commandArgString = commandArgString;
	}

    private String m_commandArgString;

    @JsonValue
    public String getCommandArgString() {
        return m_commandArgString;
    }

    @JsonCreator
    public static RelationshipCardinality forValue(String strValue) {
        // Exact, case-sensitive match, so "Many-To-One" or the constant name manyToOne fails; null
        // input throws NullPointerException.
        for (RelationshipCardinality val : values()) {
            if (strValue.equals(val.getCommandArgString())) {
                return val;
            }
        }
        throw new RuntimeException("Unrecognized RelationshipCardinality value '" + strValue + "'");
    }
}
