/*
 * Maps file references in a draft's document to paths inside its packaged files folder. Before
 * packaging, it also shortens input file names whose full path would pass the limit. The two path
 * getters only build paths: each keeps the last name of the given file and joins it under the
 * fixed folder and the connection or step id. The truncation method rewrites the document's
 * connections in place and returns the file moves that match those rewrites.
 */
package com.vallalor.loom.floweditor.services.drafts;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.v2019_2_2.ExtensibilityNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.connectionpackager.ConnectionPackager;
import com.vallalor.loom.doc.maestrodocument.connectionpackager.ConnectionUtils;
import com.vallalor.loom.doc.maestrodocument.extensibilitypackager.ExtensibilityPackager;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Where the files a draft's document references lie in the draft's packaged files folder: input
 * files under "Data/&lt;connection id&gt;/", scripts under "Scripts/&lt;step id&gt;/", as the
 * folder lists them (platform separators). Packaged file names that would make a path too long
 * for Windows are shortened.
 */
final class VizportalDraftsFileHelper {
  /** The longest path Windows opens without the long-path prefix (MAX_PATH less the terminator). */
  static final int MAX_WINDOWS_PATH = 259;

  private VizportalDraftsFileHelper() {}

  /** The packaged path of a connection's input file, or null when it names none. */
  static String getInputFilePath(String connectionId, String filePath) {
    // A blank or null path yields null, not a path that ends at the connection folder.
    if (StringUtils.isBlank(filePath)) {
      return null;
    }
    // getName drops any directory part, whichever separator it uses. For example, connection c1
    // with C:\in\sales.csv gives ConnectionPackager.DIRECTORY, c1 and sales.csv joined by the
    // platform separator.
    return Paths.get(ConnectionPackager.DIRECTORY, connectionId, FilenameUtils.getName(filePath)).toString();
  }

  /** The packaged path of a script step's script, or null when the step names none. */
  static String getScriptFilePath(String externalServiceType, ExtensibilityNode node) {
    // A step with no setup parameters has no script.
    Map<String, String> parameters = node.getSetupParameters();
    if (parameters == null) {
      return null;
    }
    // The temp relative path wins when both are set. firstNonBlank returns null when both are
    // blank or missing.
    String script = StringUtils.firstNonBlank(parameters.get("scriptTempRelativePath"), parameters.get("scriptFilePath"));
    if (script == null) {
      return null;
    }
    return Paths.get(ExtensibilityPackager.DIRECTORY, node.getId(), FilenameUtils.getName(script)).toString();
  }

  /**
   * Shortens the names of packaged input files whose path under the resource location is too long,
   * and points their connections at the new names. Left: the packaged paths to remove; right: the
   * new packaged paths with the local files to store under them.
   */
  @SuppressWarnings("rawtypes")
  static ImmutablePair<List<Path>, Map<Path, File>> getFilesRequiringTruncationAndUpdateDoc(
      MaestroDocument doc, Path resourceLocation) {
    List<Path> filesToRemove = new ArrayList<>();
    Map<Path, File> filesToAdd = new LinkedHashMap<>();
    // A document without connections has nothing to shorten, so both results come back empty.
    Map<String, DataConnection> connections = doc.getLoomDoc().getConnections();
    if (connections == null) {
      return ImmutablePair.of(filesToRemove, filesToAdd);
    }
    for (DataConnection connection : connections.values()) {
      if (!(connection instanceof SqlConnection)) {
        continue;
      }
      SqlConnection sqlConnection = (SqlConnection) connection;
      String fileName = sqlConnection.getConnectionAttributes(ParameterScope.EMPTY).get(ConnectionUtils.FILENAME_ATTRIBUTE);
      // Only names already inside the packaged folder qualify. Separators are made Unix first, so
      // a name stored with backslashes matches too.
      if (fileName == null || !FilenameUtils.separatorsToUnix(fileName).startsWith(ConnectionPackager.DIRECTORY + "/")) {
        continue;
      }
      Path packaged = Paths.get(FilenameUtils.separatorsToSystem(fileName));
      // excess is how far the full path under the resource location overshoots the limit: a
      // 270-character path gives 11.
      int excess = resourceLocation.resolve(packaged).toString().length() - MAX_WINDOWS_PATH;
      String name = packaged.getFileName().toString();
      String baseName = FilenameUtils.getBaseName(name);
      // At or under the limit there is nothing to do. When the base name is no longer than the
      // excess, cutting it would leave an empty name, so the file keeps its long name.
      if (excess <= 0 || excess >= baseName.length()) {
        continue;
      }
      String extension = FilenameUtils.getExtension(name);
      // Example: with excess 11, sales_quarterly_report.csv (a 22-character base name) becomes
      // sales_quart.csv. The extension is kept whole, and a name without one gets no trailing dot.
      String shortName = baseName.substring(0, baseName.length() - excess) + (extension.isEmpty() ? "" : "." + extension);
      Path shortened = packaged.resolveSibling(shortName);
      filesToRemove.add(packaged);
      // The local file is still taken from its old packaged place under the resource location; it
      // is listed to be stored under the shortened path.
      filesToAdd.put(shortened, resourceLocation.resolve(packaged).toFile());
      // The document is changed here, so after the call it refers to the shortened name whatever
      // is done with the returned lists.
      sqlConnection.upsertConnectionAttribute(ConnectionUtils.FILENAME_ATTRIBUTE, FilenameUtils.separatorsToUnix(shortened.toString()));
    }
    return ImmutablePair.of(filesToRemove, filesToAdd);
  }
}
