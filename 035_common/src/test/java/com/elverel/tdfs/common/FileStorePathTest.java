/*
 * Exercises FileStorePath's on-disk layout under a temporary root, its refusal of paths that
 * escape the root, and FolderList's file format. Each test builds its paths from fresh settings
 * that name that root. The first test also checks that deleting a folder prunes the empty folders
 * above it, up to the root.
 */
package com.elverel.tdfs.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.tdfs.thrift.interfaces.filestore.FileInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileStorePathTest
{
    @TempDir
    Path m_root;

    private FileStorePath paths()
    {
        return new FileStorePath(TdfsTestSettings.create("127.0.0.1:1", m_root.toString(), "node-a"));
    }

    @Test
    void laysOutFoldersUnderTheirTypeAndReadsFolderListsBack() throws Exception
    {
        final FileStorePath paths = paths();
        final FolderInfo folder = new FolderInfo("extract", "ds-42");
        // Builds a Path from the returned string so the assertions below can walk its parents.
        final Path finalFolder = Paths.get(paths.getFinalFolderPath(folder));
        // root/type/<hash>/<hash>/id, with the transferring folder as its sibling
        assertEquals(m_root.resolve("extract"), finalFolder.getParent().getParent().getParent());
        assertEquals("ds-42", finalFolder.getFileName().toString());
        // The transferring folder is the final path with an extension appended, so both live in
        // the same hash folder.
        assertEquals(finalFolder + FileStorePath.TRANSFERRING_FOLDER_EXTENSION, paths.getTransferringFolderPath(folder));
        // File paths inside the folder resolve relative to its final path, subfolders included.
        assertEquals(finalFolder.resolve("sub/a.csv"), Paths.get(paths.getFinalFilePath(new FileInfo(folder, "sub/a.csv"))));

        // Deleting a folder removes the hash folders it leaves empty, but not the root.
        Files.createDirectories(finalFolder);
        // Removes ds-42, then the two hash folders and extract as each one becomes empty, stopping
        // at the root.
        paths.deleteFolderUptoRoot(folder);
        assertFalse(Files.exists(m_root.resolve("extract")));
        assertTrue(Files.isDirectory(m_root));

        final Path listFile = m_root.resolve("list");
        // Writes the type, start time, list type, count and names, then reads the file back into a
        // new FolderList to check that every field survives.
        new FolderList("extract", 1234L, ListType.PARTIAL, 2, List.of("ds-1", "ds-2")).writeToFile(listFile);
        final FolderList read = new FolderList(listFile);
        assertEquals("extract", read.getFileType());
        assertEquals(1234L, read.getStartTime());
        assertEquals(ListType.PARTIAL, read.getListType());
        assertEquals(List.of("ds-1", "ds-2"), read.getFolderNames());
    }

    @Test
    void pathsThatLeaveTheRootAreRefused()
    {
        final FileStorePath paths = paths();
        // Each call puts ".." in a different place: the type, the folder id and the file path; all
        // three throw instead of returning a path.
        assertThrows(PathTraversalException.class, () -> paths.getFinalFolderPath(new FolderInfo("..", "x")));
        assertThrows(PathTraversalException.class, () -> paths.getFinalFolderPath(new FolderInfo("extract", "a/../../b")));
        assertThrows(PathTraversalException.class,
                () -> paths.getFinalFilePath(new FileInfo(new FolderInfo("extract", "ds"), "../../../etc/passwd")));
    }

    @Test
    void aFolderListShorterThanItsCountIsRefused() throws Exception
    {
        final Path listFile = m_root.resolve("list");
        // The header claims 3 names after listType=FULL, but only ds-1 follows, so the count check
        // fails.
        Files.writeString(listFile, "extract\n1\nlistType=FULL\n3\nds-1\n");
        assertThrows(IllegalArgumentException.class, () -> new FolderList(listFile));
    }
}
