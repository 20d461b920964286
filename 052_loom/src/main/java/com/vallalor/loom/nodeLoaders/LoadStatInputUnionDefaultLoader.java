/*
 * Builds a statistical-file union by giving each matched file a connection of its own. That
 * connection's attributes are a copy of the union's, with a fixed class, the file's path and, when
 * the union sets one, a character set. For each file it lists the tables the connection sees,
 * builds a LoadSql input on the first table and reads that input's fields; the keys are read but
 * dropped. A file whose connection gives no result or no tables, or whose read throws a
 * LoomException, is recorded by relative path with a message and left out. The kept inputs and
 * errors go to setLoadedInputs, and then the union is cached for the session.
 */
package com.vallalor.loom.nodeLoaders;

import com.google.common.collect.Sets;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FileInputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadFileInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadSql;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.doc.fileformat.v2022_2_1.InputUnionInputPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.elverel.minerva.utils.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Union loader for statistical files (SAS, SPSS, R): one generated input per matched file, reading
 * the file's table through a connection of its own with the union's character set.
 */
public class LoadStatInputUnionDefaultLoader extends LoadFileInputUnionDefaultLoader {
  private static final Logger s_logger = LoggerFactory.getLogger(LoadStatInputUnionDefaultLoader.class);
  private static final String STAT_CONNECTION_CLASS = "stat-direct";
  private static final Set<String> STAT_FILE_EXTENSIONS = Sets.newHashSet("sas7bdat", "sav", "rda", "rdata");

  @Override
  protected Set<String> getFileExtensions() {
    return STAT_FILE_EXTENSIONS;
  }

  @Override
  protected LoadInputUnion fillOutDefaultsImpl(LoadInputUnion inputUnionNode, ParameterScope parameterScope,
      Map<String, String> connectionAttributes, FlowEditSession flowEditSession) throws LoomException {
    LoadFileInputUnion fileInputUnion = (LoadFileInputUnion) inputUnionNode;
    String rootDirectory = getSourceDirectory(parameterScope, connectionAttributes);
    List<InputUnionInputPresModel> matchedFiles = matchInputFiles(fileInputUnion, parameterScope, connectionAttributes);
    // The character set is resolved once, in the caller's scope, and is used for every file.
    String charSet = getCharSet(inputUnionNode, parameterScope);

    List<InputUnionInput> inputs = new ArrayList<>();
    Map<String, String> errorOnLoadFiles = new HashMap<>();
    for (InputUnionInputPresModel matchedFile : matchedFiles) {
      String absolutePath = matchedFile.getFileName();
      String relativePath = DefaultLoaderUtils.getFileRelativePath(rootDirectory, absolutePath);
      // Each file is read through a connection of its own.
      String fileConnectionId = UUID.randomUUID().toString();
      // The attributes are copied, so the per-file class, filename and charset never reach the
      // caller's map, which is reused for every file.
      Map<String, String> fileAttributes = new HashMap<>(connectionAttributes);
      fileAttributes.put("class", STAT_CONNECTION_CLASS);
      fileAttributes.put("filename", absolutePath);
      // Without a union character set, any charset already in the copied connection attributes
      // stays as it is.
      if (charSet != null) {
        fileAttributes.put("charset", charSet);
      }
      try {
        SimpleConnectionMetadataProvider metadataProvider =
            new SimpleConnectionMetadataProvider(fileConnectionId, fileAttributes);
        // This union only carries the file's connection into the table listing.
        LoadInputUnion fileUnion = (LoadInputUnion) new com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnion()
            .setConnectionId(fileConnectionId);
        // Both calls use the file's own connection id and the empty scope, not the union's
        // connection or the caller's scope.
        ConnectToServerResultPresModel presModel = metadataProvider.getConnectionCompleteResults(
            fileConnectionId, ParameterScope.EMPTY, flowEditSession);
        List<Table> tables = metadataProvider.getListTables(fileUnion, flowEditSession, ParameterScope.EMPTY);
        // A missing connection result counts as an empty file too. The loop goes on to the next
        // file without adding an input.
        if (presModel == null || tables == null || tables.isEmpty()) {
          errorOnLoadFiles.put(relativePath, String.format("Can't load the file: %s. The file is empty.", absolutePath));
          continue;
        }
        Relation relation = new Relation();
        relation.setType(Relation.Type.Table);
        // Only the first table the connection lists is used; any other tables in the file are
        // ignored.
        relation.setTable(new StringParameter(tables.get(0).getName()));
        LoadSql fileInput = DefaultLoaderUtils.createLoadSqlNode(
            UUID.randomUUID().toString(), fileConnectionId, presModel.connectionAttributes, relation);
        fileInput.setName(relativePath);
        // Only the fields are kept; the keys half of the pair is dropped.
        fileInput.setFields(metadataProvider.getFieldsAndKeys(fileInput, ParameterScope.EMPTY, flowEditSession).getLeft());
        inputs.add(new FileInputUnionInput(fileInput, relativePath));
      } catch (LoomException e) {
        // A file that cannot be read is left out of the union and named in its load errors.
        s_logger.info("Cannot load the file {}: {}", absolutePath, e.getMessage());
        errorOnLoadFiles.put(relativePath, e.getMessage());
      }
    }
    setLoadedInputs(fileInputUnion, matchedFiles, inputs, errorOnLoadFiles, parameterScope);
    cacheLoadInputUnion(inputUnionNode, parameterScope, connectionAttributes, flowEditSession);
    return inputUnionNode;
  }

  /**
   * The newer format is tested first. A union of neither format, or one without a character set,
   * gives null.
   */
  private static String getCharSet(LoadInputUnion inputUnion, ParameterScope parameterScope) {
    StringParameter charSet = null;
    if (inputUnion instanceof com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnion<?> statUnion) {
      charSet = statUnion.getCharSet();
    } else if (inputUnion instanceof com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnion statUnion) {
      charSet = statUnion.getCharSet();
    }
    return charSet == null ? null : charSet.getValue(parameterScope);
  }
}
