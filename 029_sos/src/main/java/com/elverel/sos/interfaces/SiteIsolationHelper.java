/*
 * Validates that a site context may be used with a given SOS type and item id, throwing
 * SiteIsolationViolationException at the first failed check. Both public validators route into one
 * private method, and the strict one also requires a site id. The other helpers expose the shared
 * global and dummy contexts from SharedConstants.
 */
package com.elverel.sos.interfaces;

import com.google.common.base.Strings;

import java.util.UUID;

// Helper class for site isolation
public class SiteIsolationHelper
{
    // Validation methods
    public static void validateSiteContextStrict(ISosSiteContext siteContext, String type, String id)
    {
        validateSiteContext(true, siteContext, type, id);
    }

    public static void validateSiteContext(ISosSiteContext siteContext, String type, String id)
    {
        validateSiteContext(false, siteContext, type, id);
    }

    private static void validateSiteContext(boolean enforceSiteIdValidation, ISosSiteContext siteContext,
                                            String type, String id)
    {
        // Global types return before any check, so even a null context passes for them.
        if (isGlobalType(type))
            return; // no checks for global types

        if (siteContext == null)
            throw new SiteIsolationViolationException(type, id, "sitecontext is null");

        if (enforceSiteIdValidation && !siteContext.getSiteId().isPresent())
            throw new SiteIsolationViolationException(type, id, "siteid is not present");
        if (!siteContext.getSiteLuid().isPresent())
            throw new SiteIsolationViolationException(type, id, "siteluid is not present");
        // Checks run in a fixed order and the first failure picks the message; e.g. type
        // "workbook", id "42" with an empty luid gives "workbook/42 failed in site isolation
        // validation: siteluid is null or empty".
        if (Strings.isNullOrEmpty(siteContext.getSiteLuid().get()))
            throw new SiteIsolationViolationException(type, id, "siteluid is null or empty");

        // Any luid that UUID.fromString rejects, such as "abc", is reported as not a valid UUID.
        try
        {
            UUID.fromString(siteContext.getSiteLuid().get());
        }
        catch (IllegalArgumentException ex)
        {
            throw new SiteIsolationViolationException(type, id, "siteluid is not valid UUID string");
        }

        // A well-formed context still fails if it equals the shared global context, which only
        // global types may use.
        if (siteContext.equals(SharedConstants.S_GLOBAL_SITECONTEXT))
            throw new SiteIsolationViolationException(type, id, "using SOS Global Site for non global type: " + type);
    }

    // Helper methods
    public static boolean isGlobalType(String type)
    {
        // Prefix match, so "test", "testing" and "test_x" all count as global; a null type throws
        // NullPointerException from startsWith.
        return SharedConstants.S_GLOBAL_TYPES.contains(type) ||
                type.startsWith(SharedConstants.S_TESTTYPE);
    }

    public static int getGlobalSiteId()
    {
        return SharedConstants.S_GLOBAL_SITECONTEXT.getSiteId().get();
    }

    public static String getGlobalSiteLuid()
    {
        return SharedConstants.S_GLOBAL_SITECONTEXT.getSiteLuid().get();
    }

    public static ISosSiteContext getDummySiteContext()
    {
        return SharedConstants.S_DUMMY_SITECONTEXT;
    }

    public static ISosSiteContext getGlobalSiteContext()
    {
        return SharedConstants.S_GLOBAL_SITECONTEXT;
    }
}
