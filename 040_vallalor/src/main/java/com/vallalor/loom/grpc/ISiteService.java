/*
 * Declares paged listing of sites by page limit and token.
 */
package com.vallalor.loom.grpc;

import com.vallalor.domain.content.v1.SiteServiceOuterClass;

public interface ISiteService {
  SiteServiceOuterClass.ListSitesResponse getSites(int pageLimit, String pageToken);
}
