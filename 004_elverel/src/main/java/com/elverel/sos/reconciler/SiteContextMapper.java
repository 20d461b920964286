package com.elverel.sos.reconciler;

import com.elverel.sos.core.SosSiteContext;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SiteIsolationHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Object for looking up and populating the site context in SosItemIdentifiers where necessary for sites from the 
 * multi-tenant list.
 *
 */
public class SiteContextMapper {
    private final Logger m_logger = LoggerFactory.getLogger(getClass());
    private final Map<String, ISosSiteContext> m_siteLuidMap = new HashMap<String, ISosSiteContext>();
    private final Map<Integer, ISosSiteContext> m_siteIdMap = new HashMap<Integer, ISosSiteContext> ();
    
    /**
     * Constructor that takes the site list and initializes the maps
     * The assumption here is that all passed in sites are valid sites and the verification of the site has been
     * done earlier. 
     */
    public SiteContextMapper(Collection<ISosSiteContext> siteContextList, String type) {
       // for all sites in the incoming list, validate and register them by id and luid
       for (ISosSiteContext siteContext: siteContextList) {
        // Both getSiteId() and getSiteLuid() are read unconditionally below, so every listed
        // context must carry both. A later context with the same id or luid replaces the earlier
        // one in that map.
        SiteIsolationHelper.validateSiteContext(siteContext, type, null);
        m_siteIdMap.put(siteContext.getSiteId().get(), siteContext);
        m_siteLuidMap.put(siteContext.getSiteLuid().get(), siteContext);
       }
       
       // Add the global site dummy entries.
       m_siteIdMap.put(SiteIsolationHelper.getGlobalSiteId(), SiteIsolationHelper.getGlobalSiteContext());
       // The global entries are written after the loop, so they replace any listed site that
       // shares the global id or luid.
       m_siteLuidMap.put(SiteIsolationHelper.getGlobalSiteLuid(), SiteIsolationHelper.getGlobalSiteContext());
    }
    
    /**
     * Lookup and return the correct site for the given site. 
     * The lookup is done depending on what is available in the input incomplete site context and is done first
     * based on ids and then based on site luids.
     */
    public ISosSiteContext populateSiteContext(ISosSiteContext incompleteSiteContext) {
        // A missing site only logs a warning. The lookup still runs and falls back to returning
        // the input unchanged.
        if (!existsSiteContext(incompleteSiteContext)) {
            m_logger.warn("The site does not exist in the site map, site:{}", incompleteSiteContext);
        }
        
        // The id takes priority. If an id is present but not mapped, the luid is never tried and
        // the input is returned as given.
        if (incompleteSiteContext.getSiteId().isPresent()) {
            return m_siteIdMap.getOrDefault(incompleteSiteContext.getSiteId().get(), incompleteSiteContext);
        } else if (incompleteSiteContext.getSiteLuid().isPresent()) {
            return m_siteLuidMap.getOrDefault(incompleteSiteContext.getSiteLuid().get(), incompleteSiteContext);
        }
        
        return incompleteSiteContext;
    }
    
    /**
     * Return if site context exists in the list of sites that has already been passed in.
     * The check is done first using the site id and then using site luid
     */
    public boolean existsSiteContext(ISosSiteContext incompleteSiteContext) {
        if (incompleteSiteContext.getSiteId().isPresent()) {
            return m_siteIdMap.containsKey(incompleteSiteContext.getSiteId().get());
        } else if (incompleteSiteContext.getSiteLuid().isPresent()) {
            return m_siteLuidMap.containsKey(incompleteSiteContext.getSiteLuid().get());
        }
        
        // A context with neither an id nor a luid never matches, so populateSiteContext warns
        // about it and returns it unchanged.
        return false;
    }
    
    /**
     * Returns the populated site context using only the site id
     */
    public ISosSiteContext populateSiteContext(int siteId) {
        // Since the id is present, only m_siteIdMap is consulted. The dummy luid survives only
        // when the id is unknown, in which case this new context is returned.
        ISosSiteContext populatedSiteContext = populateSiteContext(new SosSiteContext(siteId, SiteIsolationHelper.getDummySiteContext().getSiteLuid().get()));
        return populatedSiteContext;
    }
}
