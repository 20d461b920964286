package com.elverel.sos;

/**
 * Content type strongly-typed names. They are used as constants when matching
 * with types from request types or from configuration.
 */
class ContentTypes {

    /** Name of the revision type/content. */
    public static final String REVISION_TYPENAME = "revision";

    /** Name of the extract type/content. */
    public static final String EXTRACT_TYPENAME = "extract";

    /** Name of the materializedview type/content. */
    public static final String MATERIALIZED_VIEW_TYPENAME = "materializedview";

    /** Name of the custom geocoding type/content. */
    public static final String CUSTOM_GEOCODING_TYPENAME = "geocoding";

    /** Name of the global geocoding type/content. */
    public static final String GLOBAL_GEOCODING_TYPENAME = "global_geocoding";

    /** Name of the Hyper/CDM type/content. */
    public static final String HYPER_TYPENAME = "hyper";

    /** Name of the TDE type/content. */
    public static final String TDE_TYPENAME = "tde";
}
