/*
 * Builds the server and session details the flow editor needs, using one adaptor created per call
 * and shared by every step. `getTableauServerInfo` runs its steps in a fixed order: session
 * details first, then the software version, then projects and datasources only when deferral is
 * off. Each step writes into the same `TableauServerInfo` and returns false on a handled failure.
 * Any false makes the caller return null at once, so a partly filled object is never returned. The
 * bean is registered only when the `FlowEditorMode` condition matches.
 */
package com.vallalor.loom.floweditor.services;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.doc.MaestroDocumentVersioner;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.rest.api.configuration.TableauAgentEnablementResolver;
import com.vallalor.loom.rest.api.configuration.TableauServerInfo;
import com.vallalor.loom.rest.api.configuration.TableauServerInfoProvider;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.ProjectInfo;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.maestro.vizportal.webClientApi.entities.Server;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.maestro.vizportal.webClientApi.entities.Site;
import com.vallalor.maestro.vizportal.webClientApi.entities.User;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Implementation of TableauServerInfoProvider for WebEdit.
 */
@Service
@Conditional(FlowEditorMode.class)
public class WebEditTableauServerInfoProvider implements TableauServerInfoProvider {
    private final VizportalAdaptorFactory vizportalAdaptorFactory;
    private static final Logger LOGGER = LoggerFactory.getLogger(WebEditTableauServerInfoProvider.class);

    public WebEditTableauServerInfoProvider(VizportalAdaptorFactory vizportalAdaptorFactory) {
        this.vizportalAdaptorFactory = vizportalAdaptorFactory;
    }

    @Override
    public TableauServerInfo getTableauServerInfo() throws VizportalApiException {
        // A new adaptor is created on every call and passed to each step, so all lookups in one
        // call go through the same adaptor.
        VizportalAdaptor vizportalAdaptor = vizportalAdaptorFactory.create();

        TableauServerInfo info = new TableauServerInfo();
        // The checks short-circuit: once a step returns false, the later steps are not run and the
        // caller gets null instead of an exception.
        if (!addSessionInfo(info, vizportalAdaptor)) {
            return null;
        }
        if (!addPrepConductorSoftwareVersion(info, vizportalAdaptor)) {
            return null;
        }

        // Defer fetching projects/datasources until they are needed
        if (!FeatureFlags.isFeatureFlagEnabled("prepDeferProjectAndDatasourceFetch")) {
            if (!addProjects(info, vizportalAdaptor)) {
                return null;
            }
            if (!addDatasources(info, vizportalAdaptor)) {
                return null;
            }
        }

        return info;
    }

    /**
     * Only authentication and query failures are turned into a false result; any other exception
     * from the adaptor propagates out of `getTableauServerInfo`.
     */
    private boolean addProjects(TableauServerInfo info, VizportalAdaptor vizportalApi) {
        try {
            Map<String, ProjectInfo> projects = vizportalApi.getProjects();
            info.setProjects(projects);
            return true;
        } catch (VizportalAuthenticationException | VizportalQueryException e) {
            LOGGER.warn("Error in addProjects, getTableauServerInfo will return NULL", e);
            return false;
        }
    }

    /**
     * Handles failures the same way as `addProjects`: authentication and query errors give false,
     * so the whole result becomes null.
     */
    private boolean addDatasources(TableauServerInfo info, VizportalAdaptor vizportalApi) {
        try {
            Map<String, DatasourceInfo> datasources = vizportalApi.getDatasources();
            info.setDatasources(datasources);
            return true;
        } catch (VizportalAuthenticationException | VizportalQueryException e) {
            LOGGER.warn("Error in addDatasources, getTableauServerInfo will return NULL", e);
            return false;
        }
    }

    private boolean addSessionInfo(TableauServerInfo info,
                                VizportalAdaptor vizportalApi) {
        // A null session result is the only failure this step reports. Site, server, user and the
        // site settings read below are dereferenced without checks.
        SessionInfoResult sessionInfo = vizportalApi.getSessionInfo();
        if (sessionInfo == null) {
            LOGGER.warn("Error in addSessionInfo, getTableauServerInfo will return NULL");
            return false;
        }

        Site site = sessionInfo.getSite();
        Server server = sessionInfo.getServer();
        User user = sessionInfo.getUser();

        info.setSiteName(site.getName());
        info.setSiteUrlName(site.getUrlName());
        info.setUserId(user.getUserId());
        info.setDomainName(user.getDomainName());
        info.setDomainId(user.getDomainId());
        // The host comes from the adaptor rather than from the session result.
        info.setServerHost(vizportalApi.getExternalServerHost());
        info.setUserName(user.getUserName());
        info.setUserDisplayName(user.getDisplayName());
        info.setUserImageUrl(user.getUserImageUrl());
        info.setCanEmbedCredentials(server.getEmbeddedCredentialsEnabled());
        info.setPrepServerAvailable(site.getFlowsOnSiteEnabled());
        // Both on-premises status and datasource connectivity are decided by the adaptor, from the
        // server object and from the user's site role.
        info.setOnPrem(vizportalApi.isServerOnPrem(server));
        info.setCanConnectToDatasources(vizportalApi.canConnectToDatasources(site.getRole()));
        info.setOAuthGoogleEnabled(server.getOAuthGoogleEnabled());
        info.setOAuthSalesforceEnabled(server.getOAuthSalesforceEnabled());
        info.setSavedCredentialsEnabled(server.getSavedCredentialsEnabled());
        info.setFlowAutoSaveEnabled(site.getFlowAutoSaveEnabled());
        info.setFlowParametersEnabled(site.getSettings().getFlowParametersEnabled());
        info.setFlowParametersAnyTypeEnabled(site.getSettings().getFlowParametersAnyTypeEnabled());
        info.setFlowParametersSystemTypeEnabled(site.getSettings().getFlowParametersSystemTypeEnabled());
        info.setDataManagementEnabled(site.isDataManagementEnabled());
        info.setPrepConductorAwarenessEnabled(user.getShowPrepConductorAwareness());
        // Agent enablement needs both the user and the site, so it is resolved here and not read
        // from a single field.
        info.setTableauAgentEnabled(TableauAgentEnablementResolver.resolve(user, site));
        info.setFlowFederationStrategySelectedConnectionEnabled(
                site.getSettings().getFlowFederationStrategySelectedConnectionEnabled());
        info.setWorkloadIdentityFederationEnabled(site.getWorkloadIdentityFederationEnabled());
        // Calling `equals` on the literal keeps this null-safe: a null or differently cased mode
        // such as "oauth" gives false.
        info.setCustomGatewayOAuthEnabled("OAuth".equals(site.getOnPremLLMAuthMode()));

        return true;
    }

    /**
     * Delegates to the local variant, so the version stored is the editor's own unless the future
     * flag applies.
     */
    private boolean addPrepConductorSoftwareVersion(TableauServerInfo info, VizportalAdaptor vizportalApi) {
        return addLocalMaestroSoftwareVersion(info, vizportalApi);
    }

    private boolean addLocalMaestroSoftwareVersion(TableauServerInfo info, VizportalAdaptor vizportalApi) {
        // With this flag on, the version is pinned to `MAESTRO_FUTURE` and no server call is made.
        if (FeatureFlags.isFeatureFlagEnabled("futureFeature")) {
            info.setMaestroSoftwareVersion(MaestroReleasedVersions.MAESTRO_FUTURE);
            return true;
        }
        try {
            String monolithMdlSoftwareVersion = vizportalApi.getPrepConductorSoftwareVersion();
            MaestroSoftwareVersion flowEditorSoftwareVersion = MaestroDocumentVersioner.getCurrentMaestroReleasedVersion();
            // A mismatch is only logged; the editor's current version is stored either way. For
            // example, if the server reports "A" and the editor is at "B", a warning is logged and
            // "B" is used. A null server string also takes this path.
            if (!flowEditorSoftwareVersion.getVersionString().equals(monolithMdlSoftwareVersion)) {
                LOGGER.warn("prepConductorSoftwareVersion {} does not match flowEditorSoftwareVersion {}. Setting maestroSoftwareVersion to {}",
                        monolithMdlSoftwareVersion, flowEditorSoftwareVersion.getVersionString(), flowEditorSoftwareVersion.getVersionString());
            }
            info.setMaestroSoftwareVersion(flowEditorSoftwareVersion);
            return true;
        } catch (VizportalAuthenticationException e) {
            LOGGER.warn("Error in addPrepConductorSoftwareVersion, getTableauServerInfo will return NULL", e);
            return false;
        }
    }

    /**
     * Unlike the local variant, this stores the version object looked up from the server-reported
     * string, so the server's version wins.
     */
    private boolean addMonolithMaestroSoftwareVersion(TableauServerInfo info, VizportalAdaptor vizportalApi) {
        try {
            String prepConductorSoftwareVersion = vizportalApi.getPrepConductorSoftwareVersion();
            info.setMaestroSoftwareVersion(MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(prepConductorSoftwareVersion));
            return true;
        } catch (VizportalAuthenticationException e) {
            LOGGER.warn("Error in addPrepConductorSoftwareVersion, getTableauServerInfo will return NULL", e);
            return false;
        }
    }

}
