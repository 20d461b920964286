/*
 * A LoomUserException with no fields of its own, standing for a server-side failure of the
 * connector gallery.
 */
package com.vallalor.loom.exceptions.backend.gallery;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * The connector gallery failed with a server error.
 */
public class GalleryConnectorServerException extends LoomUserException {
    /**
     * Passes status and params on as given, with LangUserException.LOOM_LANG_RESOURCE_BUNDLE
     * fixed; no overload here takes a cause.
     */
    public GalleryConnectorServerException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }
}
