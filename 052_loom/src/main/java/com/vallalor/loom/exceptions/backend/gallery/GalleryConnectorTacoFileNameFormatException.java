/*
 * A LoomUserException with no fields of its own, for a connector file name rejected because it
 * contains a path separator.
 */
package com.vallalor.loom.exceptions.backend.gallery;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * The connector file name holds a path separator.
 */
public class GalleryConnectorTacoFileNameFormatException extends LoomUserException {
    /**
     * Forwards status and params as given, plus the language bundle; the check on the name is done
     * by whoever throws this, not here.
     */
    public GalleryConnectorTacoFileNameFormatException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }
}
