/*
 * Lays out items per site as mirrorRoot/sosStore/type/XX/YY/id, with DefaultIdToPathTransformer
 * building the id part. The resolve overloads nest, each checking its own argument and delegating
 * to the next shorter one, so store and root are checked once at the top. Listing walks site
 * folders, then type folders, then three levels down for ids, with children and ids sharing one
 * error counter; an unreadable folder is logged, counted and skipped so the rest still lists.
 */
package com.elverel.sos.core;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.sos.DefaultIdToPathTransformer;
import com.elverel.sos.ListResultStream;
import com.elverel.sos.interfaces.IPathResolverV2;
import com.elverel.sos.interfaces.ListResultStreamV2;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Site-isolated path layout: root/siteLuid/type/XX/YY/id, the two hashed levels from
 * {@link DefaultIdToPathTransformer}.
 */
public class DefaultPathResolverV2 implements IPathResolverV2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultPathResolverV2.class);
    /**
     * Number of path levels from a type folder down to an id: XX/YY/id.
     */
    private static final int ID_DEPTH = 3;

    @Override
    public Path resolve(String sosStore, String type, String id, Path mirrorRoot) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        return resolve(sosStore, type, mirrorRoot).resolve(DefaultIdToPathTransformer.folderIdToPath(id));
    }

    @Override
    public Path resolve(String sosStore, String type, Path mirrorRoot) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        return resolve(sosStore, mirrorRoot).resolve(type);
    }

    @Override
    public Path resolve(String sosStore, Path mirrorRoot) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(sosStore), "sosStore is null or empty");
        Preconditions.checkArgument(mirrorRoot != null, "mirrorRoot is null");
        return mirrorRoot.resolve(sosStore);
    }

    /** Lists the items of a type over all sites. */
    @Override
    public ListResultStreamV2 list(String type, Path mirrorRoot) {
        AtomicInteger errors = new AtomicInteger();
        List<SosItemIdentifier> items = new ArrayList<>();
        // Every directory directly under mirrorRoot is taken as a site, and its folder name
        // becomes the site context; a site without this type's folder adds nothing.
        for (Path site : children(mirrorRoot, errors)) {
            SosSiteContext siteContext = new SosSiteContext(site.getFileName().toString());
            for (String id : ids(site.resolve(type), errors)) {
                items.add(new SosItemIdentifier(siteContext, id));
            }
        }
        return new ListResultStreamV2(items.stream(), errors);
    }

    @Override
    public Stream<SiteDeletionStorageResult.TypeAndId> listFilesForSite(String sosStore, Path mirrorRoot) {
        AtomicInteger errors = new AtomicInteger();
        List<SiteDeletionStorageResult.TypeAndId> items = new ArrayList<>();
        // Each directory in the site folder counts as a type, and its name becomes the type of
        // every id found beneath it.
        for (Path typeDir : children(resolve(sosStore, mirrorRoot), errors)) {
            String type = typeDir.getFileName().toString();
            for (String id : ids(typeDir, errors)) {
                items.add(new SiteDeletionStorageResult.TypeAndId(type, id));
            }
        }
        return items.stream();
    }

    @Override
    public ListResultStream listFilesInFolder(String sosStore, String type, String folderId, Path mirrorRoot) {
        // A null folderId lists the whole site folder, and type is then not used.
        Path folder = folderId == null ? resolve(sosStore, mirrorRoot) : resolve(sosStore, type, folderId, mirrorRoot);
        AtomicInteger errors = new AtomicInteger();
        if (!Files.isDirectory(folder)) {
            return new ListResultStream(0);
        }
        // If the walk fails, every path gathered so far is dropped and ListResultStream(1) is
        // returned after logging.
        try (Stream<Path> walk = Files.walk(folder)) {
            List<String> files = walk.filter(Files::isRegularFile).map(p -> folder.relativize(p).toString())
                .collect(Collectors.toList());
            return new ListResultStream(files.stream(), errors);
        } catch (IOException | UncheckedIOException e) {
            LOGGER.error("Error listing files in {}", folder, e);
            return new ListResultStream(1);
        }
    }

    @Override
    public String reverseResolve(String sosStore, Path baseDir, String itemId, Path mirrorRoot) {
        // Resolving and then relativizing against baseDir hands the transformer itemId read as a
        // relative path; for example ab/cd/x stays ab/cd/x.
        return DefaultIdToPathTransformer.pathToFolderId(baseDir.relativize(baseDir.resolve(itemId)));
    }

    private static List<Path> children(Path dir, AtomicInteger errors) {
        // A missing folder yields an empty list with no error counted.
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> list = Files.list(dir)) {
            // Only directories are kept, so plain files next to site or type folders are ignored.
            return list.filter(Files::isDirectory).collect(Collectors.toList());
        } catch (IOException | UncheckedIOException e) {
            errors.incrementAndGet();
            LOGGER.error("Error listing {}", dir, e);
            return new ArrayList<>();
        }
    }

    private static List<String> ids(Path typeDir, AtomicInteger errors) {
        if (!Files.isDirectory(typeDir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> walk = Files.walk(typeDir, ID_DEPTH)) {
            // The walk includes typeDir and everything down to three levels; keeping relative
            // paths with exactly three names leaves only XX/YY/id entries, files or folders.
            // Example: ab/cd/item7 is kept and ab/cd is dropped.
            return walk.map(p -> typeDir.relativize(p)).filter(p -> p.getNameCount() == ID_DEPTH)
                .map(DefaultIdToPathTransformer::pathToFolderId).collect(Collectors.toList());
        } catch (IOException | UncheckedIOException e) {
            errors.incrementAndGet();
            LOGGER.error("Error listing {}", typeDir, e);
            return new ArrayList<>();
        }
    }
}
