/*
 * Maps a type and id under a root to a folder path, maps such a path back to an id, lists every id
 * of a type, and lists the files inside one id's folder. DefaultIdToPathTransformer builds the id
 * part of a path in both directions. Listing runs through ListOperation, which walks each root
 * three levels deep with CustimizedFileVisitor and adds all failures to one counter that is handed
 * out with the id stream.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Path layout of a type: root/type/XX/YY/id, the two hashed levels from {@link DefaultIdToPathTransformer}.
 */
public class DefaultPathResolver implements IPathResolver {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultPathResolver.class);

    /**
     * Overridable, and handed to each ListOperation, so listing errors go to the subclass's
     * logger.
     */
    protected Logger getLogger() {
        return LOGGER;
    }

    @Override
    public Path resolve(String type, Path root) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(root != null, "root is null");
        return root.resolve(type);
    }

    @Override
    public Path resolve(String type, String id, Path root) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
        // The id is checked here, and type and root are checked by the two-argument resolve.
        // Example: type flow and root /data give /data/flow followed by the path the transformer
        // makes of the id.
        return resolve(type, root).resolve(DefaultIdToPathTransformer.folderIdToPath(id));
    }

    @Override
    public String reverseResolve(Path path, String type, Path root) {
        Preconditions.checkArgument(path != null, "path is null");
        // The path is relativized against root/type, so for /data/flow/ab/cd/x with root /data and
        // type flow the transformer receives ab/cd/x; a path outside that folder yields ..
        // segments.
        return DefaultIdToPathTransformer.pathToFolderId(resolve(type, root).relativize(path));
    }

    @Override
    public ListResultStream list(String type, Path root) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
        Preconditions.checkArgument(root != null, "root is null");
        ListOperation op = new ListOperation(getLogger(), type);
        // op.list finishes its walk and streams a collected list, so the error counter passed
        // along is already final.
        return new ListResultStream(op.list(root), op.errors());
    }

    @Override
    public ListResultStream listFilesInFolder(String type, String id, Path root) {
        Path folder = resolve(type, id, root);
        // A missing folder is not counted as an error and nothing is logged.
        if (!Files.isDirectory(folder)) {
            return new ListResultStream(0);
        }
        AtomicInteger errors = new AtomicInteger();
        List<String> files = new ArrayList<>();
        // Files collected before a walk failure are kept, so the result can be partial, with one
        // error counted.
        try (Stream<Path> walk = Files.walk(folder)) {
            walk.filter(Files::isRegularFile).forEach(p -> files.add(folder.relativize(p).toString()));
        } catch (IOException | java.io.UncheckedIOException e) {
            errors.incrementAndGet();
            getLogger().error("Error listing files of {} {} in {}", type, id, folder, e);
        }
        return new ListResultStream(files.stream(), errors);
    }

    /**
     * Lists the ids of one type: every entry three levels below each of the type's roots.
     */
    protected class ListOperation {
        protected final Logger m_logger;
        protected final String m_type;
        protected final AtomicInteger m_errors = new AtomicInteger();

        public ListOperation(Logger logger, String type) {
            m_logger = logger;
            m_type = type;
        }

        /**
         * Ids from all roots are joined in root order; duplicates are removed only within one
         * root, so an id found under two roots appears twice.
         */
        public Stream<String> list(Path root) {
            List<String> ids = new ArrayList<>();
            for (Path r : getRoots(root)) {
                Path typeRoot = resolve(m_type, r);
                // A root without this type's folder adds nothing and counts no error.
                if (Files.isDirectory(typeRoot)) {
                    ids.addAll(getIds(typeRoot));
                }
            }
            return ids.stream();
        }

        public AtomicInteger errors() {
            return m_errors;
        }

        /**
         * The default covers only the passed root; an override can return several roots for one
         * listing.
         */
        protected List<Path> getRoots(Path root) {
            return new ArrayList<>(Collections.singletonList(root));
        }

        protected List<String> getIds(Path path) {
            CustimizedFileVisitor visitor = new CustimizedFileVisitor(m_type, (file, attrs) ->
                DefaultIdToPathTransformer.pathToFolderId(path.relativize(file)));
            try {
                // Depth 3 matches XX/YY/id below the type folder; entries at that depth reach
                // visitFile even when they are directories, which is how id folders become ids.
                Files.walkFileTree(path, EnumSet.noneOf(FileVisitOption.class), 3, visitor);
            } catch (IOException e) {
                m_errors.incrementAndGet();
                m_logger.error("Error listing {}, could not open directory {}", m_type, path, e);
            } finally {
                // This runs in finally, so the per-entry failures the visitor counted are added
                // even when the walk itself aborts with an IOException.
                m_errors.getAndAdd(visitor.getErrors());
            }
            return visitor.getIds();
        }
    }

    /**
     * Walks a type folder and keeps the id the given function makes of each visited entry (null skips it).
     */
    protected static class CustimizedFileVisitor extends SimpleFileVisitor<Path> {
        private final String m_type;
        private final BiFunction<Path, BasicFileAttributes, String> m_idOf;
        private final List<String> m_ids = new ArrayList<>();
        private int m_errors;

        public CustimizedFileVisitor(String type, BiFunction<Path, BasicFileAttributes, String> idOf) {
            m_type = type;
            m_idOf = idOf;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
            // Called for every non-directory entry above the depth limit and every entry at it; a
            // null id drops the entry.
            String id = m_idOf.apply(file, attrs);
            if (id != null) {
                m_ids.add(id);
            }
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException exc) {
            // A failed entry is counted and logged, and the walk goes on with the next entry.
            m_errors++;
            LOGGER.error("Error listing {}, could not visit {}", m_type, file, exc);
            return FileVisitResult.CONTINUE;
        }

        public List<String> getIds() {
            // Duplicates are dropped, keeping the order of their first occurrence.
            return m_ids.stream().distinct().collect(Collectors.toList());
        }

        public int getErrors() {
            return m_errors;
        }
    }
}
