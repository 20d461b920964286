package com.vallalor.siteisolation;

/**
 * Fills in missing site context information.
 */
public interface ISiteContextTranslator {
    /**
     * Converts between site_id and site_luid as needed
     */
    public ISiteContext populateMissingIdentifiers( ISiteContext siteContext );
}
