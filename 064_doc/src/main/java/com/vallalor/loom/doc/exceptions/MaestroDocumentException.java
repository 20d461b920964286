/*
 * Root of the document exceptions: every constructor hands the document bundle name to
 * LoomException, so subclasses only choose the message entry, the cause and the parameters.
 * isMessageId lets a subclass test whether a string is a bundle key before using it as one.
 */
package com.vallalor.loom.doc.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.annotation.Nonnull;

/**
 * A flow document could not be read, written, checked or converted. The message is the
 * "&lt;ExceptionClass&gt;Msg" entry of the document messages bundle, or the entry a subclass names.
 */
public class MaestroDocumentException extends LoomException {
    /** The resource bundle holding the messages of the document exceptions. */
    public static final String LOOM_DOC_RESOURCE_BUNDLE = "loomDocResourceBundle";

    public MaestroDocumentException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LOOM_DOC_RESOURCE_BUNDLE, params);
    }

    public MaestroDocumentException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LOOM_DOC_RESOURCE_BUNDLE, cause, params);
    }

    /** Uses the bundle entry stringId as the message. */
    protected MaestroDocumentException(@Nonnull ServerStatusInfo serverStatusInfo, String stringId, Throwable cause,
                                       Object... params) {
        super(serverStatusInfo, LOOM_DOC_RESOURCE_BUNDLE, stringId, cause, params);
    }

    /** True when the document messages bundle holds an entry with the given key. */
    static boolean isMessageId(String key) {
        try {
            // The null test comes first, so getBundle is never reached for a null key. containsKey
            // also searches the bundle's parent bundles.
            return key != null && ResourceBundle.getBundle(LOOM_DOC_RESOURCE_BUNDLE).containsKey(key);
        } catch (MissingResourceException e) {
            // When the bundle is missing no key can match, so every string counts as plain text.
            return false;
        }
    }
}
