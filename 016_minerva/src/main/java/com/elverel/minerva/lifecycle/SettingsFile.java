package com.elverel.minerva.lifecycle;

import com.google.common.base.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A utility class for generating properties files used to initialize Minerva.
 */
public class SettingsFile {

    /**
     * Creates a settings file, writes the specified properties to that
     * temporary file, closes the file, and returns the absolute path to the
     * file.
     *
     * @param additionalParameters Additional parameters for the settings file.
     * @return Absolute path of the settings file
     * @throws IOException
     */
    public static String getSettingsFile(Map<String, String> additionalParameters) throws IOException {
        // The array holds the file path at [0] and an open writer at [1].
        Object[] retVal = createEmptySettingsFile();
        PrintWriter writer = (PrintWriter) retVal[1];
        writeParams(writer, additionalParameters);

        // This line goes after the map entries. If the map also holds this key, both lines are
        // written.
        if (System.getProperty("HyperServerConfigPath", null) != null) {
            writer.println(createSetting("HyperServerConfigPath",
                                         System.getProperty("HyperServerConfigPath")));
        }
        // close() flushes the buffered settings, so it must run before the path is handed to
        // tabminerva. PrintWriter does not throw on write errors, so none are reported here.
        writer.close();
        return (String) retVal[0];
    }

    /**
     * Creates a new temporary file and a PrintWriter for it.
     *
     * @return An Object array where the first element is a String representing
     *         the absolute path of the temporary file that was created, and
     *         the second element is a PrintWriter that was created from the
     *         file object.
     * @throws IOException
     */
    private static Object[] createEmptySettingsFile() throws IOException {
        File tempFile = File.createTempFile("minerva-init", ".properties");
        // The file is kept until the JVM exits, which leaves it in place for the child process to
        // read.
        tempFile.deleteOnExit();
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tempFile),
                                                                    StandardCharsets.UTF_8));
        Object[] retVal = new Object[2];
        retVal[0] = tempFile.getAbsolutePath();
        retVal[1] = writer;
        return retVal;
    }

    /**
     * Writes the provided parameters to the PrintWriter using the writeOption
     * method.
     *
     * @param writer Writes the parameters to the specified Writer
     * @param additionalParameters Additional parameters for the settings file.
     */
    private static void writeParams(PrintWriter writer, Map<String, String> additionalParameters) {
        // Line order follows the map's iteration order, which a HashMap does not define.
        additionalParameters.forEach((k, v) -> writeOption(writer, k, v));
    }

    /**
     * Writes a single option name/value to the PrintWriter.
     *
     * @param writer Writes the parameter pair to the specified Writer
     * @param key    Setting key
     * @param value  Setting value
     */
    private static void writeOption(PrintWriter writer, String key, String value) {
        // Null and empty strings are not written
        if (!Strings.isNullOrEmpty(value)) {
            writer.println(createSetting(key, value));
        }
    }

    /**
     * Creates a key-value pair to represent a setting.
     *
     * @param setting Name of the setting to create
     * @param settingValue Value of the setting to create
     * @return The created setting
     */
    private static String createSetting(String setting, String settingValue) {
        // Nothing is escaped. Key "a=b" with value "c" becomes "a=b=c", and a newline in a value
        // starts a new line.
        return setting + "=" + settingValue;
    }

}
