/*
 * Supplies the desktop PrepAppContext as a process-wide singleton: setInstance must run first,
 * because getInstance returns null until then and setSession does nothing without an instance.
 * getFlowEditSession returns a session injected through setSession when there is one. Otherwise,
 * on first use, it opens a Minerva desktop session, creates its cache database and a temp
 * subfolder, then builds a FlowEditSession from the stored fields. No authentication info is
 * provided.
 */
package com.vallalor.loom.common.security;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.lang.LoomCompiler;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.utils.SessionAttrs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EmptyAppContext implements PrepAppContext {
    private final String PREP_BUILDER_USER_AGENT = "Prep Builder";
    private String dbName;
    private String language;
    private String sessionId;
    private boolean initialized;
    private FlowEditSession flowEditSession;

    /**
     * Each setInstance call replaces this wholesale, so a session set on the previous instance is
     * lost.
     */
    private static EmptyAppContext instance = null;

    private EmptyAppContext(){}
    public static EmptyAppContext getInstance() {
        return instance;
    }

    public static EmptyAppContext setInstance(String dbName, String language) {
      setInstance(dbName, language, false);
      return instance;
    }

    @VisibleForTesting
    public static EmptyAppContext setInstance(String dbName, String language, boolean initialized) {
        instance = new EmptyAppContext();
        instance.dbName = dbName;
        // A null language falls back to en_US, so the language session attribute is never null.
        instance.language = language == null ? "en_US" : language;
        // Passing true skips the Minerva setup in getFlowEditSession, which leaves sessionId null
        // in every session built afterwards.
        instance.initialized = initialized;
        return instance;
    }

    public static void setSession(FlowEditSession flowEditSession){
        if (instance == null) {
            return;
        }
        instance.flowEditSession = flowEditSession;
    }

    @Override
    public AuthenticationInfo getAuthenticationInfo() {
        return null;
    }

    @Override
    public FlowEditSession getFlowEditSession() {
        // A session handed in through setSession always takes precedence over building one.
        if (this.flowEditSession != null) {
            return this.flowEditSession;
        }

        synchronized (this) {
            // flowEditSession may have been set by another thread before entering the lock
            if (this.flowEditSession != null)
                return this.flowEditSession;

            // The initialized flag, checked under the lock, limits the Minerva session, cache
            // database and temp folder setup to one successful run per instance.
            if(!initialized){
                Map<String, String> sessionAttributes = new HashMap<>();
                sessionAttributes.put(SessionAttrs.UserLanguageKey, language);
                sessionAttributes.put(SessionAttrs.HyperCacheDbName, dbName);
                sessionAttributes.put(SessionAttrs.UserAgentKey, PREP_BUILDER_USER_AGENT);
                MinervaSession minervaSession =
                    MinervaClient.getInstance().initSessionDesktopUser(sessionAttributes);

                MinervaClient.getInstance().createCacheDatabase(minervaSession);
                this.sessionId = minervaSession.getId();

                //create the session folder inside temp folder
                try {
                  // The temp subfolder is named after the Minerva session id. An IOException is
                  // rethrown unchecked while initialized is still false, so the next call repeats
                  // the whole setup with a new Minerva session.
                  TempFileProvider.getInstance().getSubDir(sessionId);
                } catch (IOException ex) {
                  throw new RuntimeException("Failed to create temp folder. Temp folder is created with session id in the path.", ex);
                }

                this.initialized = true;
            }

            // The built session is not stored, so every call that reaches this point constructs a
            // fresh FlowEditSession from the same fields.
            FlowEditSession session =
                FlowEditSession.builder()
                    .sessionId(sessionId)
                    .currentSessionDbName(dbName)
                    .userAgent(PREP_BUILDER_USER_AGENT)
                    .language(language)
                    .build();
            // The first session built this way also initializes the expression compiler with hyper
            // functions.
            if (!LoomCompiler.isInitialized()) {
              LoomCompiler.initializeExpressionCompilerWithHyperFunctions(session);
            }
            return session;
        }
    }
}
