package com.elverel.sos.testcommon;

import com.google.common.base.Throwables;
import com.elverel.sos.SosUtils;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

// <summary>
/// A provider that simulates the file based (synchronous) provider behavior.
/// This detects objects by scanning the file system at injection time
/// and generates results for the injection operation.
/// </summary>
public class LocalFileBasedProviderV2 extends LocalProviderV2 {

    /**
     Creates an instance of this type.
     */
    public LocalFileBasedProviderV2() {
        super("localFileBasedV2");
    }

    /**
     * Creates an instance of this type with a name given.
     * @param name The name of the provider.
     */
    public LocalFileBasedProviderV2(String name) {
        super(name);
    }

    @Override
    protected void onInit() {
        try {
            // Uses its own temp prefix in place of the parent's.
            m_virtualFolderRoot = Files.createTempDirectory("localFileBasedProvider");
        } catch (Exception e) {
            throw new RuntimeException("failed to create virtual folder root");
        }
    }

    @Override
    public boolean isFileBased() {
        return true;
    }

    @Override
    protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src) {
        // Empty content reports zero counts and registers nothing.
        if (!hasContent(src)) {
            return new PathVisitResult(src.toPath(), 0, 0, 0);
        }

        // Locate the tracked location of this item
        String key = resolve(siteContext, type, id);
        // Expects an entry for this key, as inherited onInject creates; a missing entry fails here
        // with NullPointerException.
        Path present = m_data.get(key).m_path;

        // Did we see this before?
        if (present == null) {
            present = createTemporaryPath(src.isDirectory(), getFileNamePrefix());
            m_data.put(key, new TestDataItem(present, type, new SosItemIdentifier(siteContext, id)));
        }

        // Move from its start to its end
        try {
            // A move, not a copy: src is gone afterwards, so the result scans the destination.
            move(src, present);
        } catch (Exception ex) {
            throw Throwables.propagate(ex);
        }

        // Calculate the size and return that and the path as the result
        return SosUtils.scanPath(present);
    }

    @Override
    protected String getFileNamePrefix() {
        return "localFileBasedProvider";
    }

    private static void move(File src, Path destPath) throws Exception {
        if (src.isDirectory()) {
            FileUtils.moveDirectory(src, destPath.toFile());
        } else {
            FileUtils.moveFile(src, destPath.toFile());
        }
    }
}
