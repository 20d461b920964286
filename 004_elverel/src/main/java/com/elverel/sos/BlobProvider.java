package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;

import java.nio.file.Path;

/**
 * Provider that resolves folder locations of objects as s3:// URIs.
 *
 */
public class BlobProvider extends AbstractProvider {

    public BlobProvider() {
        super("blob");
    }

    public BlobProvider(final String name) {
        super(name);
    }

    @Override
    protected String onResolveFolderLocation(final ISosSiteContext siteContext, final String type, final String id) {
        final String key = resolve(type, id);

        final Path srcPath = m_data.get(key);
        if (srcPath == null) {
            // An unknown key yields null, not a URI.
            return null;
        }

        return "s3://" + srcPath.toString();
    }
}
