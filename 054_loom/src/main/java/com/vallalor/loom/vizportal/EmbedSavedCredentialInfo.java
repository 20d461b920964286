package com.vallalor.loom.vizportal;

/**
 * Which saved credentials of the user a published datasource embeds, as the publish request names
 * them; it is handed through to the publish payload.
 */
public class EmbedSavedCredentialInfo {
}
