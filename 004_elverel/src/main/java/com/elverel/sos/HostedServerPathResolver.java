package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Path layout for hosted servers. Extract items live under root/dataengine/<hosted root folder>,
 * revisions under root/versions, and the DATA_ENGINE_TYPES under root/dataengine/<type>. Every
 * other type uses DefaultPathResolver.
 */
public class HostedServerPathResolver extends DefaultPathResolver {
    public static final Set<String> DATA_ENGINE_TYPES = ImmutableSet.of(
            "materializedview", "geocoding", "global_geocoding", "hyper", "tde");

    @Override
    public Path resolve(String type, String id, Path root) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        Preconditions.checkArgument(root != null, "root is null");

        if ("extract".equals(type)) {
            // Check the extract location first, then the one under an extra dataengine folder
            String hostedPath = HostedIdToPathTransformer.folderIdToPath(id);
            // Extract ids use HostedIdToPathTransformer. Revision and data engine ids use
            // DefaultIdToPathTransformer.
            Path correctLocation = resolve(type, root).resolve(hostedPath);
            if (correctLocation.toFile().exists() && correctLocation.toFile().isFile()) {
                return correctLocation;
            }
            // If it is not in extract folder, check dataengine folder
            Path defectLocation = resolve(type, root.resolve("dataengine")).resolve(hostedPath);
            if (defectLocation.toFile().exists() && defectLocation.toFile().isFile()) {
                return defectLocation;
            }
            // Neither exists as a file: fall back to the correct location.
            return correctLocation;
        }

        if ("revision".equals(type)) {
            String hashed = DefaultIdToPathTransformer.fileIdToPath(id);
            Path correctLocation = resolve(type, root).resolve(hashed);
            if (correctLocation.toFile().exists() && correctLocation.toFile().isFile()) {
                return correctLocation;
            }

            // If it is not in versions/site_id/deps/hash, check the parent location as a file
            Path defectLocation = correctLocation.getParent();
            if (defectLocation.toFile().exists() && defectLocation.toFile().isFile()) {
                return defectLocation;
            }
            // Neither exists as a file: fall back to the correct location.
            return correctLocation;
        }

        if (DATA_ENGINE_TYPES.contains(type)) {
            String hashed = DefaultIdToPathTransformer.folderIdToPath(id);
            // Data engine types get no fallback lookup. The hashed folder path is returned whether
            // it exists or not.
            return resolve(type, root).resolve(hashed);
        }

        return super.resolve(type, id, root);
    }

    @Override
    public Path resolve(String type, Path root) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(root != null, "root is null");

        if ("extract".equals(type)) {
            return root.resolve("dataengine").resolve(HostedIdToPathTransformer.getRootFolder());
        } else if ("revision".equals(type)) {
            return root.resolve("versions");
        } else if (DATA_ENGINE_TYPES.contains(type)) {
            return  root.resolve("dataengine").resolve(type);
        }
        return super.resolve(type, root);
    }

    @Override
    public String reverseResolve(Path objectIdPath, String type, Path root) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(root != null, "root is null");
        Preconditions.checkArgument(objectIdPath != null, "objectIdPath is null");

        Path typeRoot = resolve(type, root);
        Path relativizedPath = null;
        boolean failedRelative = false;
        try {
            // relativize throws when the two paths cannot be related, for example one absolute and
            // one relative. That is recorded rather than thrown, so extract can retry below.
            relativizedPath = typeRoot.relativize(objectIdPath);
        } catch (IllegalArgumentException e) {
            failedRelative = true;
        }

        if ("extract".equals(type)) {
            // If it is not in extract folder, check dataengine folder
            if (failedRelative || relativizedPath.getName(0).toString().equals("..")) {
                relativizedPath = resolve(type, root.resolve("dataengine")).relativize(objectIdPath);
            }
            return HostedIdToPathTransformer.pathToFolderId(relativizedPath);
        }

        if ("revision".equals(type)) {
            // The item is either at site_id/deps/hash or directly at site_id/deps
            if (relativizedPath.getNameCount() == 3) {
                return DefaultIdToPathTransformer.pathToFolderId(relativizedPath);
            } else {
                return DefaultIdToPathTransformer.pathToFolderId(relativizedPath.getParent());
            }
        }

        if (DATA_ENGINE_TYPES.contains(type)) {
            return DefaultIdToPathTransformer.pathToFolderId(relativizedPath);
        }

        return super.reverseResolve(objectIdPath, type, root);
    }

    @Override
    public ListResultStream list(String type, Path root) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(root != null, "root is null");

        HostedServerListOperation op = new HostedServerListOperation(getLogger(), type);
        return new ListResultStream(op.list(root), op.errors());
    }

    /**
     * Listing that understands the extract and revision layouts. Other types fall back to the
     * default walk.
     */
    protected class HostedServerListOperation extends ListOperation {
        public HostedServerListOperation(Logger logger, String type) {
            super(logger, type);
        }

        @Override
        protected List<String> getIds(Path path) {
            // use a custom CustimizedFileVisitor to list files in "extract" and "revision"
            CustimizedFileVisitor fileVisitor = null;
            if ("extract".equals(m_type)) {
                // Only files exactly four levels below the walked root count (three hash folders and
                // the upload_ file, as HostedIdToPathTransformer lays them out). The id is the file
                // name minus its first 7 characters, so a 10-character name yields its last 3.
                // Shorter names are logged and skipped without adding to the error count.
                fileVisitor = new CustimizedFileVisitor(m_type, (Path file, BasicFileAttributes attrs) -> {
                    // only extract files with depth == 4
                    Path relativized = path.relativize(file);
                    if (relativized.getNameCount() != 4) {
                        return null;
                    }
                    Path idPart = relativized.getName(3);
                    // file names of 7 characters or fewer are invalid
                    if (idPart.getFileName().toString().length() <= 7) {
                        m_logger.error("Error in listing {}, the id {} is invalid in path {} file {}", m_type, idPart, path, file);
                        return null;
                    }
                    // the id is the file name with its first 7 characters removed
                    return idPart.getFileName().toString().substring(7);
                });
            }
            if ("revision".equals(m_type)) {
                // At depth three any visited entry counts. At depth two only regular files count,
                // matching the parent-file fallback in resolve.
                fileVisitor = new CustimizedFileVisitor(m_type, (Path file, BasicFileAttributes attrs) -> {
                    // the item is either at site_id/deps/hash or a regular file at site_id/deps
                    Path relativized = path.relativize(file);
                    Path idPart = null;
                    if (relativized.getNameCount() == 3) {
                        idPart = relativized.getName(2);
                    } else if (relativized.getNameCount() == 2) {
                        if (attrs != null && attrs.isRegularFile()) {
                            idPart = relativized.getName(1);
                        }
                    }
                    return (idPart != null) ? idPart.getFileName().toString() : null;
                });
            }

            if (fileVisitor != null) {
                try {
                    // The walk goes as deep as the visitor accepts (4 for extract, 3 for revision),
                    // and symbolic links are not followed. A walk that cannot start counts as one
                    // error. Errors the visitor met are added in finally, even when the walk failed.
                    Files.walkFileTree(path, EnumSet.noneOf(FileVisitOption.class), "extract".equals(m_type) ? 4 : 3, fileVisitor);
                } catch (IOException e) {
                    m_errors.incrementAndGet();
                    m_logger.error("Error listing {}, could not open directory {}", m_type, path, e);
                } finally {
                    m_errors.getAndAdd(fileVisitor.getErrors());
                }
                return fileVisitor.getIds();
            }
            return super.getIds(path);
        }

        @Override
        protected List<Path> getRoots(Path root) {
            if ("extract".equals(m_type)) {
                // Extract walks both the given root and its dataengine child. The results of both
                // are listed.
                return new ArrayList<>(Arrays.asList(root, root.resolve("dataengine")));
            }
            if ("revision".equals(m_type)) {
                return new ArrayList<>(Arrays.asList(root));
            }
            return super.getRoots(root);
        }
    }
}
