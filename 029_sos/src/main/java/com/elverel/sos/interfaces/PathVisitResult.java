package com.elverel.sos.interfaces;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.elverel.instrumentation.Instrumentation;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/***
 * Represents the result of visiting a path (as defined in the nio apis).
 * A PathVisitResult represents:
 *  - The Path that was visited
 *  - The number of directories visited in that path or subpaths thereof
 *  - The number of files visited in that path or subpaths thereof
 *  - The total size of the file data in that path or subpaths thereof
 *  - The list of files visited as relative paths to the visited top level path
 *  - The throwable that occurred if the path visit had a problem
 */
public class PathVisitResult
{
    /**
     * Counts and size are zero whenever m_throwable is set. The file list is null from the first
     * and third constructors, so callers must null-check it.
     */
    private final long m_numDirsVisited;
    private final long m_numFilesVisited;
    private final long m_sizeOfVisited;
    private final List<String> m_filesVisited;
    private final Path m_path;
    private final Throwable m_throwable;

    public PathVisitResult(Path path, long numDirsVisited, long numFilesVisited, long sizeOfVisited)
    {
        m_path = path;
        m_numDirsVisited = numDirsVisited;
        m_numFilesVisited = numFilesVisited;
        m_sizeOfVisited = sizeOfVisited;
        m_throwable = null;
        m_filesVisited = null;
    }

    public PathVisitResult(Path path, long numDirsVisited,
                           long numFilesVisited, long sizeOfVisited, List<String> filesVisited)
    {
        m_path = path;
        m_numDirsVisited = numDirsVisited;
        m_numFilesVisited = numFilesVisited;
        m_sizeOfVisited = sizeOfVisited;
        m_filesVisited = filesVisited;
        m_throwable = null;
    }

    public PathVisitResult(Path path, Throwable throwable)
    {
        m_path = path;
        m_numDirsVisited = 0;
        m_numFilesVisited = 0;
        m_sizeOfVisited = 0;
        m_throwable = throwable;
        m_filesVisited = null;
    }

    public Path getPath()
    {
        return m_path;
    }

    public long getNumDirsVisited()
    {
        return m_numDirsVisited;
    }

    public long getNumFilesVisited()
    {
        return m_numFilesVisited;
    }

    public long getSizeOfVisited()
    {
        return m_sizeOfVisited;
    }

    public List<String> getListOfFilesVisited()
    {
        return m_filesVisited;
    }

    public Throwable getThrowable()
    {
        return m_throwable;
    }

    /**
     * Only files count, so a tree of empty directories has no content even though
     * getNumDirsVisited is positive.
     */
    public boolean hasContent()
    {
        return (m_numFilesVisited > 0);
    }

    /**
     * A null result counts as failed. Samples are published only on success, and an empty tree
     * also meters emptyDir. For prefix "x" the names are "x.dataSize", "x.numFilesVisited",
     * "x.numDirsVisited", "x.emptyDir" and "x.failed".
     */
    public static void recordResult(PathVisitResult result, String counterPrefix)
    {
        if (isSuccessful(result))
        {
            Instrumentation.sample(counterPrefix + ".dataSize", result.getSizeOfVisited());
            Instrumentation.sample(counterPrefix + ".numFilesVisited", result.getNumFilesVisited());
            Instrumentation.sample(counterPrefix + ".numDirsVisited", result.getNumDirsVisited());

            if (result.getNumFilesVisited() == 0)
            {
                Instrumentation.meter(counterPrefix + ".emptyDir");
            }
        }
        else
        {
            Instrumentation.meter(counterPrefix + ".failed");
        }
    }

    public static boolean isSuccessful(PathVisitResult result)
    {
        return result != null && result.getThrowable() == null;
    }

    /**
     * Create a PathVisitResult from the visitation of a filtered path (either a file or a
     * directory that we should walk) and does statistics collection.
     *
     * @param dest a path to visit
     * @param filter the filter to apply.  Only files passed by the filter will be included in the result.
     *               If the path is a single file, then the filter is ignored.
     * @return a PathVisitResult
     */
    public static PathVisitResult createFromFilteredPath(final Path dest, final FileFilter filter)
    {
        // Throws IllegalArgumentException when dest does not exist.
        Preconditions.checkArgument(Files.exists(dest));

        if (Files.isRegularFile(dest))
        {
            // A single file reports zero directories, one file and its byte length, but an empty
            // file list, and the filter is never consulted.
            return new PathVisitResult(dest, 0, 1, dest.toFile().length(), new ArrayList<String>());
        }

        class Visitor extends SimpleFileVisitor<Path>
        {
            public long m_size = 0;
            public long m_dirs = 0;
            List<String> m_files = new ArrayList<>();  // represents the files we visit as relative to the top-level dir

            @Override public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
            {
                // This also runs for dest itself, so a directory with one subdirectory reports 2.
                // Directories are counted whether or not the filter accepts any file in them.
                m_dirs++;
                return FileVisitResult.CONTINUE;
            }

            @Override public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
            {
                // Track all files visited as relative to the overall directory being visited
                File relFile = dest.relativize(file).toFile();
                // The filter sees the path relative to dest, such as sub/a.txt, not the absolute
                // path. Rejected files add nothing to the size or the list.
                if (filter != null && !filter.accept(relFile))
                {
                    return FileVisitResult.CONTINUE;
                }
                m_files.add(relFile.toString());
                m_size += attrs.size();
                return FileVisitResult.CONTINUE;
            }
        }

        Visitor visitor = new Visitor();
        try
        {
            Files.walkFileTree(dest, visitor);
        }
        catch (IOException e)
        {
            // Walk failures are rethrown unchecked, so this method never returns a result carrying
            // a Throwable.
            throw Throwables.propagate(e);
        }
        // The file count comes from the accepted list, so it always equals
        // getListOfFilesVisited().size().
        return new PathVisitResult(dest, visitor.m_dirs, visitor.m_files.size(), visitor.m_size, visitor.m_files);
    }

    /**
     * Copies a subtree of files from one directory to another.
     *
     * @param src the source directory to copy from
     * @param dest a path corresponding to the directory to copy to
     * @param filter the filter to apply.  Only files passed by the filter will be copied.
     * @return a PathVisitResult
     */
    public static PathVisitResult copyFilteredFilesFromDirectory(final Path src, final Path dest,
                                                                 final FileFilter filter)
    {
        // Throws IllegalArgumentException when src does not exist. dest need not exist yet.
        Preconditions.checkArgument(Files.exists(src));

        class Visitor extends SimpleFileVisitor<Path>
        {
            public long m_size = 0;
            public long m_dirs = 0;
            List<String> m_files = new ArrayList<>();  // represents the files we visit as relative to the top-level dir

            @Override public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
            {
                m_dirs++;
                return FileVisitResult.CONTINUE;
            }

            @Override public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
            {
                // Track all files visited as relative to the overall directory being copied
                Path srcSub = src.relativize(file);
                if (filter != null && !filter.accept(srcSub.toFile()))
                {
                    return FileVisitResult.CONTINUE;
                }
                m_files.add(srcSub.toString());

                Path destSub = dest.resolve(srcSub.toString());
                // Parents are created per copied file, so source directories with no accepted file
                // are not recreated under dest.
                FileUtils.forceMkdir(destSub.toFile().getParentFile()); // make sure all parent directories exist
                // With no copy options an existing target throws, which ends the walk. Files
                // already copied stay in dest.
                Files.copy(file, destSub);
                m_size += attrs.size();
                return FileVisitResult.CONTINUE;
            }
        }

        Visitor visitor = new Visitor();
        try
        {
            Files.walkFileTree(src, visitor);
        }
        catch (IOException e)
        {
            throw Throwables.propagate(e);
        }
        // The result carries dest, not src. The list holds paths relative to src, which match the
        // copies' paths under dest.
        return new PathVisitResult(dest, visitor.m_dirs, visitor.m_files.size(), visitor.m_size, visitor.m_files);
    }
}
