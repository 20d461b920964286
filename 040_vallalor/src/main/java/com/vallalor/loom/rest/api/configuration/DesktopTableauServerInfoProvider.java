/*
 * Builds a TableauServerInfo for the desktop app through a Vizportal adaptor. It reads session
 * details and the server's Prep software version, plus projects and data sources unless a feature
 * flag defers them. If no session exists, it makes a one-time auto-login attempt with tokens from
 * ConnectionService and then reads the session again. Each add helper fills part of the info and
 * returns false when the whole step must abort; getTableauServerInfo then returns null instead of
 * a partial result. The auto-login flag is instance state shared across calls.
 */
package com.vallalor.loom.rest.api.configuration;

import com.google.common.base.Strings;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.MaestroDocumentVersioner;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.vallalor.loom.vizportal.ProcessCredentialsParams;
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
import com.elverel.minerva.utils.AutoLoginToTableauServerResponse;

import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Retrieves Tableau Server info from the Vizportal REST API using the user's credentials. This can include projects and data connections as well.
 *
 */
@Service
@Conditional(DesktopCondition.class)
public class DesktopTableauServerInfoProvider implements TableauServerInfoProvider{

    private final PrepAppContext appContext;
    private final VizportalAdaptorFactory vizportalAdaptorFactory;
    private final ConnectionService connectionService;

    private static final Logger logger = LoggerFactory.getLogger(DesktopTableauServerInfoProvider.class);

    /**
     * Set once an auto-login attempt reaches its try block and never reset. Later calls with no
     * session therefore skip straight to the second session read.
     */
    private boolean alreadyAttemptedAutoLogin = false;

    @Autowired
    public DesktopTableauServerInfoProvider(PrepAppContext appContext, VizportalAdaptorFactory vizportalAdaptorFactory, @Lazy @Nonnull ConnectionService connectionService) {
        this.appContext = appContext;
        this.vizportalAdaptorFactory = vizportalAdaptorFactory;
        this.connectionService = connectionService;
    }

    private void attemptAutoLogin(VizportalAdaptor vizportalAdaptor) throws VizportalApiException {
        // This call sits outside the try, so if fetching the tokens throws, the flag stays false
        // and a later call will try again.
        AutoLoginToTableauServerResponse autoLoginToTableauServerResponse
                = this.connectionService.attemptAutoLoginToTableauServer(this.appContext.getFlowEditSession());

        try {
            // Needs all three of server, access token and refresh token. If any is null or empty,
            // it returns without logging in, yet the finally block still marks the attempt as
            // made.
            if (Strings.isNullOrEmpty(autoLoginToTableauServerResponse.getServer()) || Strings.isNullOrEmpty(autoLoginToTableauServerResponse.getAccessToken()) || Strings.isNullOrEmpty(autoLoginToTableauServerResponse.getRefreshToken()))
                return;

            // Placeholder xsrf token passed along with the access token credentials.
            String fakeXsrfToken = "12345";

            // The same server value is used as both internal and external host, and the access
            // token is passed as the workgroup session id with token management enabled.
            vizportalAdaptor.processCredentials(ProcessCredentialsParams.builder()
                    .serverInternalHost(autoLoginToTableauServerResponse.getServer())
                    .serverExternalHost(autoLoginToTableauServerResponse.getServer())
                    .workgroupSessionId(autoLoginToTableauServerResponse.getAccessToken())
                    .refreshToken(autoLoginToTableauServerResponse.getRefreshToken())
                    .xsrfToken(fakeXsrfToken)
                    .isTokenManagerEnabled(true)
                    .build());
        } finally {
            this.alreadyAttemptedAutoLogin = true;
        }
    }

    @Override
    public TableauServerInfo getTableauServerInfo() throws VizportalApiException{
        TableauServerInfo info = new TableauServerInfo();

        // One adaptor is created per call and shared by every step below, including the
        // auto-login.
        final VizportalAdaptor vizportalApi = vizportalAdaptorFactory.create();

        // If no session info is available, try auto-login once and then read the session info again.
        if(!addSessionInfo(info, vizportalApi)) {
            // Skipped after the first attempt, whether or not that attempt logged in.
            if(!this.alreadyAttemptedAutoLogin) {
                attemptAutoLogin(vizportalApi);
            }
            if(!addSessionInfo(info, vizportalApi)) {
                return null;
            }
        }

        // A missing version does not abort; only an authentication failure makes this helper
        // return false.
        if(!addPrepConductorSoftwareVersion(info, vizportalApi)) {
            return null;
        }

        // With this flag on, projects and data sources are left unset, and the info is returned
        // right after the version step.
        if (!FeatureFlags.isFeatureFlagEnabled("prepDeferProjectAndDatasourceFetch")) {
            if(!addProjects(info, vizportalApi)) {
                return null;
            }

            if(!addDatasources(info, vizportalApi)) {
                return null;
            }
        }

        return info;
    }

    /**
     * Only authentication and query failures become false. Any other exception propagates to the
     * caller of getTableauServerInfo.
     */
    private boolean addProjects(TableauServerInfo info, VizportalAdaptor vizportalApi) {
        try {
            Map<String, ProjectInfo> projects = vizportalApi.getProjects();
            info.setProjects(projects);
            return true;
        } catch(VizportalAuthenticationException | VizportalQueryException e) {
            return false;
        }
    }

    /**
     * Same failure rule as addProjects: authentication or query errors yield false, which makes
     * the whole result null.
     */
    private boolean addDatasources(TableauServerInfo info, VizportalAdaptor vizportalApi) {
        try {
            Map<String, DatasourceInfo> datasources = vizportalApi.getDatasourcesForAPIVersion();
            info.setDatasources(datasources);
            return true;
        } catch(VizportalAuthenticationException | VizportalQueryException e) {
            return false;
        }
    }

    /**
     * Returns false only when the adaptor has no session. Otherwise it copies the site, server,
     * user and site settings details into the info and returns true.
     */
    private boolean addSessionInfo(TableauServerInfo serverInfo, VizportalAdaptor vizportalApi) {
        final SessionInfoResult sessionInfo = vizportalApi.getSessionInfo();
        if (sessionInfo == null) {
            return false;
        }

        final Site site = sessionInfo.getSite();
        final Server server = sessionInfo.getServer();
        final User user = sessionInfo.getUser();

        serverInfo.setSiteName(site.getName());
        serverInfo.setSiteUrlName(site.getUrlName());
        serverInfo.setUserId(user.getUserId());
        serverInfo.setDomainName(user.getDomainName());
        serverInfo.setDomainId(user.getDomainId());
        serverInfo.setUserDisplayName(user.getDisplayName());
        serverInfo.setUserImageUrl(user.getUserImageUrl());
        // Host and on-prem status come from the adaptor rather than the session object. Data
        // source access is decided by the adaptor from the user's site role.
        serverInfo.setServerHost(vizportalApi.getExternalServerHost());
        serverInfo.setUserName(user.getUserName());
        serverInfo.setCanEmbedCredentials(server.getEmbeddedCredentialsEnabled());
        serverInfo.setPrepServerAvailable(site.getFlowsOnSiteEnabled());
        serverInfo.setOnPrem(vizportalApi.isServerOnPrem(server));
        serverInfo.setCanConnectToDatasources(vizportalApi.canConnectToDatasources(site.getRole()));
        serverInfo.setOAuthGoogleEnabled(server.getOAuthGoogleEnabled());
        serverInfo.setOAuthSalesforceEnabled(server.getOAuthSalesforceEnabled());
        serverInfo.setSavedCredentialsEnabled(server.getSavedCredentialsEnabled());
        serverInfo.setFlowParametersEnabled(site.getSettings().getFlowParametersEnabled());
        serverInfo.setFlowParametersAnyTypeEnabled(site.getSettings().getFlowParametersAnyTypeEnabled());
        serverInfo.setFlowParametersSystemTypeEnabled(site.getSettings().getFlowParametersSystemTypeEnabled());
        serverInfo.setDataManagementEnabled(site.isDataManagementEnabled());
        serverInfo.setPrepConductorAwarenessEnabled(user.getShowPrepConductorAwareness());
        // Combines the user's and the site's settings; TableauAgentEnablementResolver holds the
        // precedence rule.
        serverInfo.setTableauAgentEnabled(TableauAgentEnablementResolver.resolve(user, site));
        serverInfo.setFlowFederationStrategySelectedConnectionEnabled(site.getSettings().getFlowFederationStrategySelectedConnectionEnabled());
        serverInfo.setWorkloadIdentityFederationEnabled(site.getWorkloadIdentityFederationEnabled());

        return true;
    }

    /**
     * An authentication failure returns false, so the whole result becomes null. Any other
     * exception from the fetch or from MaestroDocumentVersioner sets the version to null and still
     * returns true.
     */
    private boolean addPrepConductorSoftwareVersion(TableauServerInfo serverInfo, VizportalAdaptor vizportalApi) {
        try {
            final String prepConductorSoftwareVersion = vizportalApi.getPrepConductorSoftwareVersion();
            serverInfo.setMaestroSoftwareVersion(MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(prepConductorSoftwareVersion));
            return true;
        } catch(VizportalAuthenticationException e) {
            return false;
        } catch (Exception e) {
            serverInfo.setMaestroSoftwareVersion(null);
            return true;
        }
    }
}
