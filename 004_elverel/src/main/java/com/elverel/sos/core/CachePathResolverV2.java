package com.elverel.sos.core;

/**
 * Path layout of the file-system cache: the same site/type/hashed-id layout as the providers, so a
 * cached item sits where its provider copy would.
 */
public class CachePathResolverV2 extends DefaultPathResolverV2 {
}
