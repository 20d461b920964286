/*
 * Registers an S3-backed provider under the name "hypers3" with folder suffix "_hyper". Download,
 * upload, delete, created-at and list calls pass unchanged to the superclass, each adding only an
 * instrumentation name. Its own logic turns a local folder into a map from each file's relative
 * path to the storage key that resolve builds from the type, id and that path.
 */
package com.elverel.sos;

import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HyperS3Provider extends AbstractS3Provider {

    @Autowired
    public HyperS3Provider(IAppConfig appConfig) {
        super("hypers3", appConfig);
        m_folderSuffix = "_hyper";
    }

    @Override
    @Instrumented("sos.provider.hypers3.download.{type}")
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
        return super.onDownload(siteContext, type, id, dest);
    }

    @Override
    @Instrumented("sos.provider.hypers3.upload.{type}")
    protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
        return super.onUpload(siteContext, type, id, src);
    }

    @Override
    @Instrumented("sos.provider.hypers3.delete.{type}")
    protected long onDelete(ISosSiteContext siteContext, String type, String id) {
        return super.onDelete(siteContext, type, id);
    }

    @Override
    @Instrumented("sos.provider.hypers3.getCreatedAt.{type}")
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
        return super.onGetCreatedAt(siteContext, type, id);
    }

    @Override
    @Instrumented("sos.provider.hypers3.list.{type}")
    protected ListResultV2 onList(String type, ListResultV2 lastResult) {
        return super.onList(type, lastResult);
    }

    /**
     * Builds one entry per file under folderPath; directories add no entry of their own, so an
     * empty folder yields an empty map.
     */
    @Override
    protected Map<Path, String> getSubPathToSubKeyMapping(String type, String id, Path folderPath) throws IOException{

        // all the paths would be relative paths to a dest dir.
        // so <dest>/index.twb gets stored as index.twb
        // and <dest>/dir/index.twb gets stored as dir/index.twb

        Map<Path, String> pathToKeyMap = new HashMap<>();

        // SimpleFileVisitor's default visitFileFailed rethrows, so an unreadable entry ends the
        // walk with an IOException from this method.
        Files.walkFileTree(folderPath, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(final Path subPath, final BasicFileAttributes attrs) {

                Path filePath = folderPath.relativize(subPath);

                ArrayList<String> pathNames = new ArrayList<>(filePath.getNameCount());

                // Joining the name elements with "/" gives forward slashes whatever the platform
                // separator is: folderPath /tmp/x and file /tmp/x/dir/index.twb give names [dir,
                // index.twb] and sub path "dir/index.twb".
                for (int i = 0; i < filePath.getNameCount(); ++i) {
                    pathNames.add(i, filePath.getName(i).toString());
                }
                String subKey = resolve(type, id, String.join("/", pathNames));
                // The map key is the relative Path, not the absolute one visited.
                pathToKeyMap.put(filePath, subKey);
                return FileVisitResult.CONTINUE;
            }
        });

        return pathToKeyMap;
    }
}
