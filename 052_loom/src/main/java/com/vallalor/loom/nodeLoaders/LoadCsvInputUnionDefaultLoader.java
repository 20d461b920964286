/*
 * Builds a text-file union. It lists the files the union matches and turns each one into a
 * generated LoadCsv input that points at that file. It then reads each input's fields through the
 * union's connection id. The union's separator, text qualifier, character set, locale and header
 * flag are copied onto every generated input, so all files are read the same way. A file whose
 * fields cannot be read is recorded by its relative path with its error message, and the load goes
 * on. The full matched list, the kept inputs and the errors then go to setLoadedInputs, and the
 * finished union is cached for the edit session.
 */
package com.vallalor.loom.nodeLoaders;

import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.NodeBaseType;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FileInputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadFileInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.InputUnionInputPresModel;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.connection.CsvConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Union loader for text files: one generated text input per matched file, read with the union's
 * separator, text qualifier, character set, locale and header setting.
 */
public class LoadCsvInputUnionDefaultLoader extends LoadFileInputUnionDefaultLoader {
  private static final Logger s_logger = LoggerFactory.getLogger(LoadCsvInputUnionDefaultLoader.class);

  @Override
  protected Set<String> getFileExtensions() {
    return DefaultLoaderUtils.textFileExtensions;
  }

  @Override
  protected LoadInputUnion fillOutDefaultsImpl(LoadInputUnion inputUnionNode, ParameterScope parameterScope,
      Map<String, String> connectionAttributes, FlowEditSession flowEditSession) throws LoomException {
    LoadFileInputUnion fileInputUnion = (LoadFileInputUnion) inputUnionNode;
    String rootDirectory = getSourceDirectory(parameterScope, connectionAttributes);
    // Each matched file name is made relative to the root directory below, so the root directory
    // is read before the loop.
    List<InputUnionInputPresModel> matchedFiles = matchInputFiles(fileInputUnion, parameterScope, connectionAttributes);

    List<InputUnionInput> inputs = new ArrayList<>();
    Map<String, String> errorOnLoadFiles = new HashMap<>();
    for (InputUnionInputPresModel matchedFile : matchedFiles) {
      String absolutePath = matchedFile.getFileName();
      String relativePath = DefaultLoaderUtils.getFileRelativePath(rootDirectory, absolutePath);
      // createFileInput declares no LoomException, so only the field read needs the try below.
      LoadCsv fileInput = createFileInput(inputUnionNode, connectionAttributes, absolutePath, relativePath);
      try {
        // The provider pairs the union's connection id with the generated input's own attributes,
        // which name the one file to read.
        SimpleConnectionMetadataProvider metadataProvider = new SimpleConnectionMetadataProvider(
            inputUnionNode.getConnectionId(), fileInput.getConnectionAttributes(ParameterScope.EMPTY));
        fileInput.setFields(metadataProvider.getFields(fileInput, flowEditSession, parameterScope));
        // The relative path names the input in createFileInput and is also stored with it in the
        // union.
        inputs.add(new FileInputUnionInput(fileInput, relativePath));
      } catch (LoomException e) {
        // A file that cannot be read is left out of the union and named in its load errors.
        s_logger.info("Cannot load the text file {}: {}", absolutePath, e.getMessage());
        errorOnLoadFiles.put(relativePath, e.getMessage());
      }
    }
    // setLoadedInputs gets the whole matched list as well as the kept inputs and the errors, so it
    // also sees the files that failed.
    setLoadedInputs(fileInputUnion, matchedFiles, inputs, errorOnLoadFiles, parameterScope);
    // The union is cached only after its inputs are set, so the cached node already holds them.
    cacheLoadInputUnion(inputUnionNode, parameterScope, connectionAttributes, flowEditSession);
    return inputUnionNode;
  }

  private static LoadCsv createFileInput(LoadInputUnion inputUnion, Map<String, String> connectionAttributes,
      String absolutePath, String relativePath) {
    // The connection attributes are copied, so the per-file class, directory and filename never
    // reach the caller's map, which is reused for every file in the loop.
    Map<String, String> fileAttributes = new HashMap<>(connectionAttributes);
    fileAttributes.put("class", CsvConnection.CSV_CONN_CLASS);
    // File.getParent returns null for a path without a parent directory, and HashMap stores that
    // null as the value.
    fileAttributes.put("directory", new File(absolutePath).getParent());
    fileAttributes.put("filename", absolutePath);
    // Each generated input gets a fresh random id, so loading the same union twice gives different
    // input ids.
    LoadCsv fileInput = (LoadCsv) new LoadCsv()
        .setId(UUID.randomUUID().toString())
        .setName(relativePath)
        .setBaseType(NodeBaseType.input);
    fileInput.setConnectionId(inputUnion.getConnectionId());
    fileInput.setConnectionAttributes(fileAttributes);
    // The newer node format is tested first. A union of neither format passes none of its text
    // settings to the file input here.
    if (inputUnion instanceof com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnion<?> csvUnion) {
      setTextProperties(fileInput, csvUnion.getSeparator(), csvUnion.getTextQualifier(), csvUnion.getCharSet(),
          csvUnion.getLocale(), csvUnion.getContainsHeaders());
    } else if (inputUnion instanceof com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnion csvUnion) {
      setTextProperties(fileInput, csvUnion.getSeparator(), csvUnion.getTextQualifier(), csvUnion.getCharSet(),
          csvUnion.getLocale(), csvUnion.getContainsHeaders());
    }
    return fileInput;
  }

  private static void setTextProperties(LoadCsv fileInput, CharParameter separator, CharParameter textQualifier,
      StringParameter charSet, StringParameter locale, BoolParameter containsHeaders) {
    // Any of these parameters may be null when the union leaves the setting out; they are passed
    // on without a check.
    fileInput.setSeparator(separator);
    fileInput.setTextQualifier(textQualifier);
    fileInput.setCharSet(charSet);
    fileInput.setLocale(locale);
    fileInput.setContainsHeaders(containsHeaders);
  }
}
