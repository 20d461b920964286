/*
 * Converts backslash UNC paths to slash form when the path separator is '/', both in plain
 * attribute maps and in the file settings of output nodes. translatePath holds the single rule.
 * translateLinuxNetworkPaths applies it to every map value. translateLinuxOutputNetworkPaths
 * applies it, through translate, to each file setting of the known writer node types; translate
 * replaces a FileParameter only when its text changed.
 */
package com.vallalor.loom.utils;

import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.FileParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.WriteToCsv;
import com.vallalor.loom.doc.fileformat.v1.WriteToHyper;
import com.vallalor.loom.doc.fileformat.v1.WriteToJson;
import com.vallalor.loom.doc.fileformat.v1.WriteToTde;
import com.vallalor.loom.doc.fileformat.v2021_1_1.WriteToExcel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Translates Windows network (UNC) paths, \\server\share\folder\file, into the form a Linux
 * machine mounts them under, //server/share/folder/file, when the program runs on Linux. On
 * Windows paths are left as they are.
 */
public final class NetworkPathHelper {
    /**
     * Two backslash characters; only paths that begin with them are translated.
     */
    private static final String UNC_PREFIX = "\\\\";

    private NetworkPathHelper() {
    }

    /** A copy of the attributes with each UNC path value translated. */
    public static HashMap<String, String> translateLinuxNetworkPaths(Map<String, String> attributes) {
        // Always a new map, so the input is never changed; a null map gives an empty one.
        HashMap<String, String> translated = new HashMap<>();
        if (attributes != null) {
            // Null values stay null, since translatePath returns null unchanged.
            attributes.forEach((name, value) -> translated.put(name, translatePath(value)));
        }
        return translated;
    }

    /** Translates the UNC paths of the files the output node writes, in the node itself. */
    public static void translateLinuxOutputNetworkPaths(Node outputNode, ParameterScope parameterScope) {
        // The node is changed in place; node types not listed here are left as they are.
        if (outputNode instanceof WriteToCsv) {
            WriteToCsv node = (WriteToCsv) outputNode;
            node.setCsvOutputFile(translate(node.getCsvOutputFile()));
        } else if (outputNode instanceof WriteToJson) {
            WriteToJson node = (WriteToJson) outputNode;
            node.setJsonOutputFile(translate(node.getJsonOutputFile()));
        } else if (outputNode instanceof WriteToTde) {
            WriteToTde node = (WriteToTde) outputNode;
            node.setTdeOutput(translate(node.getTdeOutput()));
        } else if (outputNode instanceof WriteToHyper) {
            WriteToHyper node = (WriteToHyper) outputNode;
            node.setHyperOutputFile(translate(node.getHyperOutputFile()));
            // Hyper writers have a second file setting, which is translated the same way.
            node.setTdsOutput(translate(node.getTdsOutput()));
        } else if (outputNode instanceof com.vallalor.loom.doc.fileformat.future.WriteToHyper) {
            com.vallalor.loom.doc.fileformat.future.WriteToHyper node =
                (com.vallalor.loom.doc.fileformat.future.WriteToHyper) outputNode;
            node.setHyperOutputFile(translate(node.getHyperOutputFile()));
            node.setTdsOutput(translate(node.getTdsOutput()));
        } else if (outputNode instanceof WriteToExcel) {
            WriteToExcel node = (WriteToExcel) outputNode;
            node.setExcelOutputFile(translate(node.getExcelOutputFile()));
        }
    }

    /** The path in the form the running machine reads it. */
    public static String translatePath(String path) {
        // Three cases return the path as it is: no path, a host whose separator is '\', or a path
        // not starting with two backslashes, such as C:\data\a.csv or /mnt/a.csv.
        if (path == null || File.separatorChar == '\\' || !path.startsWith(UNC_PREFIX)) {
            return path;
        }
        // Every backslash becomes a slash: \\srv\share\out\a.csv becomes //srv/share/out/a.csv.
        return path.replace('\\', '/');
    }

    private static FileParameter translate(FileParameter path) {
        // A null parameter, or one without native text, is returned untouched.
        if (path == null || path.getNativeParameter() == null) {
            return path;
        }
        String translated = translatePath(path.getNativeParameter());
        // The same instance is kept when nothing changed; otherwise a new FileParameter is built
        // from the translated text alone.
        return translated.equals(path.getNativeParameter()) ? path : new FileParameter(translated);
    }
}
