/*
 * Package-private holder for the type names exempt from site isolation and for the global and
 * dummy site contexts, each built once at class load from the id and luid fields here;
 * SiteIsolationHelper reads all of them.
 */
package com.elverel.sos.interfaces;

import com.elverel.sos.core.SosSiteContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility constants file which is package-private.
 */
class SharedConstants
{
    private static int s_globalSiteId = -1;
    private static String s_globalSiteLuid = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF";

    private static int s_dummySiteId = -2;
    private static String s_dummySiteLuid = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFE";

    static final String S_TESTTYPE = "test";

    /**
     * Exact-match list; S_TESTTYPE is also used as a prefix by isGlobalType.
     */
    static final Set<String> S_GLOBAL_TYPES = new HashSet<String>()
    {
        {
            add("global_geocoding");
            add("user_image");
            add(S_TESTTYPE);
        }
    };

    static final ISosSiteContext S_GLOBAL_SITECONTEXT = new SosSiteContext(s_globalSiteId, s_globalSiteLuid);
    static final ISosSiteContext S_DUMMY_SITECONTEXT = new SosSiteContext(s_dummySiteId, s_dummySiteLuid);
}
