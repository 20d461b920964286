package com.vallalor.maestro.vizportal.restApi.shared;

import com.vallalor.maestro.vizportal.restApi.v33.TagListType;
import com.vallalor.maestro.vizportal.restApi.v33.TagType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class VizportalClientUtils {

    public static File getTemporaryOutputFile() throws IOException {
        // The file is created on disk with the default ".tmp" suffix. The caller owns it and must
        // delete it.
        return File.createTempFile("appendFileUpload-", null);
    }

    /** A new temp file that holds one chunk of a file being uploaded at a time. */
    public static Path getOutputFileFromTempFileProvider() throws IOException {
        Path file = Files.createTempFile("appendFileUpload-", null);
        file.toFile().deleteOnExit();
        return file;
    }

    public static FileInputStream createFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public static String[] getTags(TagListType tagListType) {
        // Null input gives null, not an empty array, so callers must check for it.
        if (tagListType == null || tagListType.getTag() == null) {
            return null;
        }
        return tagListType.getTag()
            .stream()
            .map(TagType::getLabel)
            .toArray(String[]::new);
    }


    /**
     * A null array throws here. An empty array gives an empty tag list.
     */
    public static TagListType getTagListType(String[] flowTags) {
        TagListType tagListType = new TagListType();

        for (String tag : flowTags) {
            TagType tagType = new TagType();
            tagType.setLabel(tag);
            tagListType.getTag().add(tagType);
        }

        return tagListType;
    }

    /**
     * Returns a new string array having the strings of the second array
     * that are not in the first array. A null array counts as empty.
     *
     * @param firstArray first array
     * @param secondArray Second string array
     * @return string array having strings only in the second string array
     */
    public static String[] getStringsOnlyInSecondArray(String[] firstArray, String[] secondArray) {
        List<String> initialArrayList = new ArrayList<>(Arrays.asList(ArrayUtils.nullToEmpty(firstArray)));
        List<String> currentArrayList = new ArrayList<>(Arrays.asList(ArrayUtils.nullToEmpty(secondArray)));
        // Every match is removed, and the original order is kept. For example, first {"a"} and
        // second {"a","b","b"} give {"b","b"}.
        currentArrayList.removeAll(initialArrayList);

        return currentArrayList.toArray(new String[0]);
    }
}
