/*
 * Static helpers for files: resolving a path relative to a root with ".." steps, opening UTF-8
 * readers that drop a leading byte-order mark, opening buffered UTF-8 writers, and renaming a file
 * within its own directory. The file reader delegates to the stream reader, so both share the BOM
 * and charset handling. Every method reports failure by throwing rather than by returning a flag
 * or null.
 */
package com.elverel.tdfs.utils.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.apache.commons.io.input.BOMInputStream;

import com.elverel.tdfs.utils.Defaults;

/**
 * Helper methods for manipulating java.io.File objects.
 */
public class FileUtil {

    public static final String UP = "..";

    /**
     * Returns a File referenced relative to the provided root. The path list
     * can include ".." to navigate up a level.
     */
    public static File getRelativeFile(File root, String... path) {
        // Starts from the absolute form so ".." climbs real parent directories instead of hitting
        // a relative path's missing parent.
        File result = root.getAbsoluteFile();
        for (int i = 0; i < path.length; i++) {
            String part = path[i];
            if (UP.equals(part)) {
                result = result.getParentFile();
            } else {
                result = new File(result, part);
            }
            // Only the ".." branch can yield null, when climbing past the filesystem root. For
            // example, root "/a" with "..", ".." fails at the second step and reports "/a/../..".
            if (null == result) {
                StringBuilder nullPath = new StringBuilder(root.getAbsolutePath());
                for (int j = 0; j <= i; j++) {
                    nullPath.append(File.separator).append(path[j]);
                }
                throw new IllegalStateException(String.format("getRelativeFile failed when trying to specify the file %s", nullPath));
            }
        }
        return result;
    }

    public static Reader newUTF8InputStreamReader(InputStream inputStream) throws IOException {
        // With default settings this skips a leading UTF-8 BOM, so the BOM never reaches the
        // reader as a character; closing the returned reader closes the caller's stream.
        BOMInputStream bomless = new BOMInputStream(inputStream);
        BufferedInputStream bufferedFile = new BufferedInputStream(bomless);
        try {
            return new InputStreamReader(bufferedFile, Defaults.CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(String.format("the charset %s appears to be unsupported", Defaults.CHARSET), e);
        }
    }

    public static Reader newUTF8FileReader(File inputFile) throws IOException {
        // A missing file throws FileNotFoundException here, before any wrapping.
        return newUTF8InputStreamReader(new FileInputStream(inputFile));
    }

    public static Writer newUTF8FileWriter(File oututFile) throws FileNotFoundException {
        // Opening truncates an existing file, and output is buffered, so data reaches disk only
        // after flush or close.
        BufferedOutputStream bufferedFile = new BufferedOutputStream(new FileOutputStream(oututFile));
        try {
            return new OutputStreamWriter(bufferedFile, Defaults.CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(String.format("the charset %s appears to be unsupported", Defaults.CHARSET), e);
        }
    }

    /**
     * Renames a file to a new name in the same directory as its old name.
     * 
     * @return the new File
     */
    public static File rename(File file, String newName) {
        File newFile = new File(file.getAbsoluteFile().getParentFile(), newName);
        // renameTo signals failure only through its return value, which is turned into an
        // exception here; the passed File still names the old path.
        boolean success = file.renameTo(newFile);
        if (!success) {
            throw new RuntimeException(String.format("couldn't rename %s to %s", file.getAbsolutePath(), newFile.getAbsolutePath()));
        }
        return newFile;
    }

}
