/*
 * Serves OAuth requests on desktop only, since Spring creates this bean just when DesktopCondition
 * matches. Each method passes its edit session, and any parameters, to the shared native API
 * instance and returns its answer. The access-token lookup is the only method that reshapes data:
 * it unpacks the request model into separate arguments and wraps the returned string in a result
 * model.
 */
package com.vallalor.loom.rest.impl;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetLatestAccessTokenParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetLatestAccessTokenResultPresModel;
import com.vallalor.loom.rest.services.IOAuthService;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.elverel.minerva.utils.OAuthCredential;

import java.util.List;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/** Desktop-only OAuth service that delegates to the native API. */
@Conditional(DesktopCondition.class)
@Component
public class OAuthService implements IOAuthService {

  @Override
  public AuthenticateResultPresModel authenticate(
      AuthenticateParamsPresModel params, FlowEditSession flowEditSession) {
    return NativeApiSingleton.getInstance().authenticate(flowEditSession, params);
  }

  @Override
  public void cancelAuthenticationDesktop(FlowEditSession flowEditSession) {
    // Nothing is returned, so the caller gets no sign here of whether a sign-in was actually
    // pending.
    NativeApiSingleton.getInstance().cancelAuthenticationDesktop(flowEditSession);
  }

  @Override
  public GetLatestAccessTokenResultPresModel getLatestAccessToken(
      GetLatestAccessTokenParamsPresModel params, FlowEditSession flowEditSession) {
    // The five request fields go in positionally, so their order must match the native method's
    // parameters.
    String token =
        NativeApiSingleton.getInstance()
            .getLatestAccessToken(
                flowEditSession,
                params.provider,
                params.oauthClient,
                params.username,
                params.instanceURL,
                params.role);
    // The token is copied as received, with no check or transformation at this layer.
    GetLatestAccessTokenResultPresModel result = new GetLatestAccessTokenResultPresModel();
    result.accessToken = token;
    return result;
  }

  @Override
  public List<OAuthCredential> listOAuthCredentialsDesktop(FlowEditSession flowEditSession) {
    return NativeApiSingleton.getInstance().listOAuthCredentialsDesktop(flowEditSession);
  }
}
