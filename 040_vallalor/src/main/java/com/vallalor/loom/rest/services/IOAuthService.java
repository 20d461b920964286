/*
 * Declares OAuth operations scoped to a FlowEditSession: authenticating, cancelling desktop
 * authentication, getting the latest access token and listing OAuth credentials.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetLatestAccessTokenParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetLatestAccessTokenResultPresModel;
import com.elverel.minerva.utils.OAuthCredential;

import java.util.List;

public interface IOAuthService {
    /**
     * DeprecatedExternalBrowserAuthenticationService calls this method and rejects a null result,
     * an empty access token, or missing matching attributes.
     */
    AuthenticateResultPresModel authenticate(AuthenticateParamsPresModel params, FlowEditSession flowEditSession);
    void cancelAuthenticationDesktop(FlowEditSession flowEditSession);
    GetLatestAccessTokenResultPresModel getLatestAccessToken(GetLatestAccessTokenParamsPresModel params, FlowEditSession flowEditSession);
    List<OAuthCredential> listOAuthCredentialsDesktop(FlowEditSession flowEditSession);
}
