/*
 * Decides whether Tableau Agent is enabled for a user on a site. The user's own flag wins when
 * present; otherwise the site's generative AI Prep setting applies, and only an explicit TRUE
 * there enables it.
 */
package com.vallalor.loom.rest.api.configuration;

import com.vallalor.maestro.vizportal.webClientApi.entities.Site;
import com.vallalor.maestro.vizportal.webClientApi.entities.User;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves Tableau Agent enablement for a user on a site.
 *
 */
public final class TableauAgentEnablementResolver {

    private static final Logger logger = LoggerFactory.getLogger(TableauAgentEnablementResolver.class);

    private TableauAgentEnablementResolver() {
    }

    public static boolean resolve(User user, Site site) {
        Boolean canUsePrepAgent = user.getCanUsePrepAgent();
        // Missing site settings count as no site value. For example, a null user flag with null
        // settings resolves to false; a null user flag with a site value of TRUE resolves to true;
        // and a user value of false stays false even when the site says TRUE.
        Boolean generativeAiPrep = site.getSettings() == null
                ? null
                : site.getSettings().getGenerativeAiPrep();

        // The user's own setting wins; otherwise fall back to the site setting.
        boolean resolvedValue = canUsePrepAgent != null
                ? canUsePrepAgent
                : Boolean.TRUE.equals(generativeAiPrep);

        logger.debug(
                "Resolved Tableau Agent enablement: canUsePrepAgent={}, generativeAiPrep={}, resolvedValue={}",
                canUsePrepAgent,
                generativeAiPrep,
                resolvedValue);

        return resolvedValue;
    }
}
