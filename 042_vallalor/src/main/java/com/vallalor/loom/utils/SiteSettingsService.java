package com.vallalor.loom.utils;

/**
 * The settings of the site the current work belongs to.
 */
public interface SiteSettingsService {
    /** Whether the site forbids flows to write outside the server (to databases, files, clouds). */
    boolean isExternalWriteDisabled();
}
