package com.elverel.sos.reconciler;

import com.google.common.base.Strings;
import com.elverel.sos.core.SosSiteContext;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;

/**
 * Tracks the parts of an SosItemIdentifier and converts to and from 
 * an SosItemIdentifier
 */
public class SosItemIdentifierWrapper {
	/**
	 * A null field means "not known"; transformIdentifier picks a site context based on which
	 * fields are non-null.
	 */
	private String m_id = null;
	private Integer m_siteId = null;
	private String m_siteLuid = null;
	
	/**
	 * Constructor to create an SosItemIdentifierWrapper
	 * @param siteContext The site context corresponding to the SOS Item
	 * @param id The Id of the SOS Item
	 */
	public SosItemIdentifierWrapper(ISosSiteContext siteContext, String id) {
		setId(id);
		
		// A null site context leaves both site fields null, so transformIdentifier falls through
		// to the dummy site context.
		if (siteContext != null) {
    		if (siteContext.getSiteId().isPresent()) {
    			setSiteId(siteContext.getSiteId().get());
    		}
    		
    		// An empty luid is treated the same as an absent one.
    		if (siteContext.getSiteLuid().isPresent() && !Strings.isNullOrEmpty(siteContext.getSiteLuid().get())) {
    			setSiteLuid(siteContext.getSiteLuid().get());
    		}
		}
	}
	
	/**
	 * Constructor to create an SosItemIdentifierWrapper
	 * @param sosId SosItemIdentifier from which to construct the SosItemIdentifierWrapper
	 */
	public SosItemIdentifierWrapper(SosItemIdentifier sosId) {
		this(sosId.getSiteContext(), sosId.getId());
	}
	
	public SosItemIdentifierWrapper() {}
	
	/**
	 * Transforms the SosItemIdentifierWrapper into the original SosItemIdentifier 
	 * including the correct site context
	 * @return SosItemIdentifier instance
	 */
	public SosItemIdentifier transformIdentifier() {
		SosItemIdentifier identifier = null;
		
		// Branches are tried from most to least complete: id and luid, then luid, then id, then
		// the dummy context. If m_id is null, every earlier branch is skipped and the dummy
		// context is used even when site fields are set.
		if (getSiteId() != null && getSiteLuid() != null && getId() != null) {
			identifier = new SosItemIdentifier(new SosSiteContext(getSiteId().intValue(), getSiteLuid()), getId());
		} else if (!Strings.isNullOrEmpty(getSiteLuid()) && getId() != null) {
			identifier = new SosItemIdentifier(new SosSiteContext(getSiteLuid()),  getId());
		} else if (getSiteId() != null && getId() != null) {
			identifier = new SosItemIdentifier(new SosSiteContext(getSiteId().intValue()),  getId());
		} else {
			identifier = new SosItemIdentifier(SiteIsolationHelper.getDummySiteContext(),  getId());
		}

		return identifier;
	}
	
	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		this.m_id = id;
	}

	public Integer getSiteId() {
		return m_siteId;
	}

	public void setSiteId(Integer siteId) {
		this.m_siteId = siteId;
	}

	public String getSiteLuid() {
		return m_siteLuid;
	}

	public void setSiteLuid(String siteLuid) {
		this.m_siteLuid = siteLuid;
	}
}
