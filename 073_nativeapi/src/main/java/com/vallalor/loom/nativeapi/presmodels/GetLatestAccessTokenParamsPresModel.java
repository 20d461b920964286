/*
 * Five strings (provider, OAuth client, user name, instance URL and role), each written as a JSON
 * key only when it is non-null.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetLatestAccessTokenParamsPresModel extends BasePresentationModel {
    public String provider;
    public String oauthClient;
    public String username;
    public String instanceURL;
    public String role;
}
