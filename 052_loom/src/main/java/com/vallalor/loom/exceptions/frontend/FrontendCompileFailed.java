/*
 * Carries a compile's partial CompilationResults so callers can read the node errors and render
 * them as text. getCompilationErrors exposes the results' nodeErrors multimap, and
 * formatErrorString streams its entries through formatError, one line per error.
 */
package com.vallalor.loom.exceptions.frontend;

import com.google.common.collect.ListMultimap;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.CompilationResults;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The frontend compile of a flow found errors. The partial results (without a plan) go with it, so
 * callers can report each node's errors and the flow metadata.
 */
public class FrontendCompileFailed extends LoomUserException {
    /**
     * Set once in the constructor and read directly by the methods below on every call.
     */
    public final CompilationResults compilationResults;

    public FrontendCompileFailed(@Nonnull ServerStatusInfo serverStatusInfo, CompilationResults compilationResults) {
        // No message parameters are passed, only the status and the flow language bundle.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE);
        this.compilationResults = compilationResults;
    }

    /** The errors by node path; errors of the whole document stand under the empty path. */
    public ListMultimap<NodePath, LangUserException> getCompilationErrors() {
        // Returns the results' own multimap rather than a copy, so a change made through either
        // one is seen by both.
        return compilationResults.nodeErrors;
    }

    /** One line per error: the node path (if any), then the error's message in the given locale. */
    public String formatErrorString(Locale locale) {
        // Entries come in the multimap's iteration order and are joined with newlines, with no
        // trailing newline; an empty multimap gives an empty string.
        return getCompilationErrors().entries().stream()
                .map(entry -> formatError(entry, locale))
                .collect(Collectors.joining("\n"));
    }

    private static String formatError(Map.Entry<NodePath, LangUserException> entry, Locale locale) {
        String message = entry.getValue().getMessage(locale);
        // A path of size zero prints the bare message; any other path prints its string form, a
        // colon and the message, e.g. message A at the empty path and message B at path P give the
        // lines A and P: B.
        return entry.getKey().pathSize() == 0 ? message : entry.getKey() + ": " + message;
    }
}
