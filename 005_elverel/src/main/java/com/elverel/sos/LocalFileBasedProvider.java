package com.elverel.sos;

import com.google.common.base.Throwables;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.PathVisitResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

/*
  local file-based provider
 */

public class LocalFileBasedProvider extends LocalProvider{

    public LocalFileBasedProvider(){
        super("localFileBased");
    }
    public LocalFileBasedProvider(String providerType){
        super(providerType);
    }

    @Override
    protected void onInit() {
        try {
            // Virtual folders live under a fresh temporary directory for each provider instance.
            m_virtualFolderRoot = Files.createTempDirectory("localFileBasedProvider");
        }catch(Exception e)
        {
            throw new RuntimeException("failed to create virtual folder root");
        }

    }

    @Override
    public boolean isFileBased() {
        return true;
    }

    /**
     * We have the content data populated to the source destination, we will just track it by moving it into our directory.
     * @param siteContext
     * @param type type of the item
     * @param id identifier
     * @param src source file/path
     * @return the result of populated the data
     */
    @Override
    protected PathVisitResult onFinishInjection(final ISosSiteContext siteContext, final String type, final String id, final File src)
    {
        // Empty content is reported with zero counts and is not tracked.
        if (!hasContent(src))
            return new PathVisitResult(src.toPath(), 0, 0, 0);

        final String key = resolve(type, id);

        // The first injection for a key allocates a temporary path and records it; later
        // injections for that key reuse the same path.
        Path present = m_data.get(key);
        if (present == null) {
            present = createTemporaryPath(src.isDirectory(),getFileNamePrefix());
            m_data.put(key, present);
        }
        try {
            // After the move, src no longer exists, and counts come from the moved content.
            move(src, present);
        }catch(Exception ex)
        {
            throw Throwables.propagate(ex);
        }
        return SosUtils.scanPath(present);
    }
    @Override
    protected String getFileNamePrefix() {return "localFileBasedProvider";}
    /**
     * The kind of move is picked from src: directories move as a whole tree.
     */
    private static void move(final File src, final Path destPath) throws Exception {
        if (src.isDirectory()) {
            FileUtils.moveDirectory(src, destPath.toFile());
        } else {
            FileUtils.moveFile(src, destPath.toFile());
        }
    }
}
