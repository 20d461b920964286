/*
 * A NodePropertyError with no message parameters, placed on the caller's property path.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * An output writes a .tde extract, which is no longer written.
 */
public class WriteToTdeIsDeprecating extends NodePropertyError {
    public WriteToTdeIsDeprecating(@Nonnull TableauErrorCode errorCode, String property) {
        // The flag is false; the code and path are all it passes.
        super(errorCode, false, property);
    }
}
