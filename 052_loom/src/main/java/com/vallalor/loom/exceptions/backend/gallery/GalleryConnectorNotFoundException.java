/*
 * A LoomUserException with no fields of its own, thrown when a gallery lookup by id finds nothing.
 */
package com.vallalor.loom.exceptions.backend.gallery;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * The connector gallery has no connector with the requested id.
 */
public class GalleryConnectorNotFoundException extends LoomUserException {
    /**
     * Forwards the status and params untouched, in the order given, and adds
     * LangUserException.LOOM_LANG_RESOURCE_BUNDLE as the bundle argument.
     */
    public GalleryConnectorNotFoundException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }
}
