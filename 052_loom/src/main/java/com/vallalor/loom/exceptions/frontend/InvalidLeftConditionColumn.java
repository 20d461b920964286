/*
 * A LangUserException with two message parameters, built where a join condition is checked against
 * its left input.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The left field of a join condition is not in the left input (params: the condition as shown, the field).
 */
public class InvalidLeftConditionColumn extends LangUserException {
    public InvalidLeftConditionColumn(@Nonnull ServerStatusInfo serverStatusInfo, String condition, String fieldName) {
        // The order matters: the condition as shown goes first, the field name second.
        super(serverStatusInfo, condition, fieldName);
    }
}
