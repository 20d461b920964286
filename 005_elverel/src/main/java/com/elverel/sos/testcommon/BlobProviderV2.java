package com.elverel.sos.testcommon;

import com.elverel.sos.interfaces.ISosSiteContext;

import java.nio.file.Path;

/// <summary>
/// An example of provider storing with blob storage.
/// </summary>
public class BlobProviderV2 extends TestAbstractProviderV2 {

    /**
     *  Creates an instance of this type.
     */
    public BlobProviderV2() {
        super("blob");
    }

    /**
    *  Creates an instance of this type with a name given.
    *  @param name The name of the provider
    */
    public BlobProviderV2(String name) {
        super(name);
    }

    @Override
    protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
        String key = resolve(siteContext, type, id);
        if (!m_data.containsKey(key)) {
            return null;
        }
        Path srcPath = m_data.get(key).m_path;
        if (srcPath == null) {
            return null;
        }
        // Reports the tracked local path under an s3 scheme to mimic a blob location. Returns null
        // when the item is unknown or has no path.
        return "s3://" + srcPath.toString();
    }
}
