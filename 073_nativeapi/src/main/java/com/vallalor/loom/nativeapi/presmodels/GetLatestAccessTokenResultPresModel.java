/*
 * Holds one access token string, which NON_NULL drops from the written JSON when it is unset.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetLatestAccessTokenResultPresModel extends BasePresentationModel {
    public String accessToken;
}
