package com.vallalor.siteisolation;

import java.util.Optional;

/**
 * An object which uniquely identifies a site for isolation purposes.
 */
public interface ISiteContext {
    Optional<String> getSiteLuid();
    Optional<Integer> getSiteId();

    /**
     * An id of zero or below counts as absent, the same as an empty Optional.
     */
    default boolean isSiteIdPresent() {
        Optional<Integer> siteIdContext = this.getSiteId();
        return siteIdContext.isPresent() && siteIdContext.get() > 0;
    }

    /**
     * An empty luid string counts as absent.
     */
    default boolean isSiteLuidPresent() {
        this.getSiteLuid();
        String siteLuid = getSiteLuid().orElse(null);
        return siteLuid != null && siteLuid.length() > 0;
    }

    /**
     * Each ISiteContext implementation may provide data in differing formats, ie. only specifying
     * a site_id, or specifying a site_luid - as long as these details identify the same site, the site
     * contexts are functionally equal.
     * @param otherSiteContext The <code>ISiteContext</code> to compare to
     * @return <code>true</code> if the two instances identify the same site
     */
    default boolean isFunctionallyEqual(ISiteContext otherSiteContext) {
        if( otherSiteContext == null ) {
            return false;
        } else if( this.isSiteIdPresent() ^ otherSiteContext.isSiteIdPresent() ) {
            return this.getSiteLuid().equals(otherSiteContext.getSiteLuid());
        } else if( this.isSiteLuidPresent() ^ otherSiteContext.isSiteLuidPresent()) {
            return this.getSiteId().equals(otherSiteContext.getSiteId());
        } else {
            // Both sides hold the same identifiers, so each present one must match, and with none
            // present the result is true.
            if( this.isSiteIdPresent() && !this.getSiteId().equals(otherSiteContext.getSiteId()) ) {
                return false;
            }
            if( this.isSiteLuidPresent() && !this.getSiteLuid().equals(otherSiteContext.getSiteLuid())) {
                return false;
            }

            return true;
        }
    }

    default String toLogString() {
        return String.format("Class: %s, SiteId: %s, SiteLuid: %s",
                this.getClass().getSimpleName(),
                this.isSiteIdPresent() ? this.getSiteId().toString() : "None",
                this.isSiteLuidPresent() ? this.getSiteLuid() : "None");
    }
}
