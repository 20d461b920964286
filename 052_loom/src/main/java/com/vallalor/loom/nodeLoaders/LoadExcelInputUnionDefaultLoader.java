/*
 * Builds an Excel union by splitting the matched workbooks among several loader threads. All
 * threads share one concurrent queue of files, and each node format has its own kind of queue and
 * loader. Every loader is created before any is started. All are then started together and joined
 * in turn, and only after a loader is joined are its sheet inputs and per-file errors read. The
 * sheet inputs of all loaders are merged into one list and the errors into one map keyed by file;
 * these go to setLoadedInputs, and then the union is cached. The sheet-name field is added before
 * whatever the parent's addTableNameAndPathFieldsImpl adds.
 */
package com.vallalor.loom.nodeLoaders;

import com.google.common.collect.Sets;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.ExcelInputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadFileInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.InputUnionInputPresModel;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Union loader for Excel workbooks: one generated sheet input per sheet of each matched file that
 * the union's sheet pattern (or sheet filters) keeps. The files are read by several threads.
 */
public class LoadExcelInputUnionDefaultLoader extends LoadFileInputUnionDefaultLoader {
  private static final Set<String> EXCEL_FILE_EXTENSIONS = Sets.newHashSet("xlsx", "xls", "xlsm", "xlsb");

  @Override
  protected Set<String> getFileExtensions() {
    return EXCEL_FILE_EXTENSIONS;
  }

  /** A sheet union names both the sheet and the file each row comes from. */
  @Override
  protected void addTableNameAndPathFieldsImpl(LoadInputUnion loadInputUnion)
      throws LangUserException, MaestroDocumentException {
    // The returned name can differ from "Table Names" when a field already has that name, so the
    // node records the name actually used.
    String tableNameField = addTableNameField(loadInputUnion);
    // The newer format is tested first. Any other union is cast to the v1 type and fails with a
    // ClassCastException if it is not one.
    if (loadInputUnion instanceof com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion<?> excelUnion) {
      excelUnion.setTableNameField(tableNameField);
    } else {
      ((com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion) loadInputUnion).setTableNameField(tableNameField);
    }
    super.addTableNameAndPathFieldsImpl(loadInputUnion);
  }

  @Override
  protected LoadInputUnion fillOutDefaultsImpl(LoadInputUnion inputUnionNode, ParameterScope parameterScope,
      Map<String, String> connectionAttributes, FlowEditSession flowEditSession) throws LoomException {
    LoadFileInputUnion fileInputUnion = (LoadFileInputUnion) inputUnionNode;
    String rootDirectory = getSourceDirectory(parameterScope, connectionAttributes);
    List<InputUnionInputPresModel> matchedFiles = matchInputFiles(fileInputUnion, parameterScope, connectionAttributes);

    List<LoaderRun> loaders = new ArrayList<>();
    if (inputUnionNode instanceof com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion<?> excelUnion) {
      ConcurrentLinkedQueue<InputUnionInputPresModel> files = new ConcurrentLinkedQueue<>();
      // The loaders of the newer format work on new entries built from the matched ones, not on
      // the matched entries themselves.
      matchedFiles.forEach(file -> files.add(new InputUnionInputPresModel(file)));
      // No thread has started yet, so files.size() gives the same count each time the loop bound
      // is read.
      for (int i = 0; i < getNumOfThreads(files.size()); i++) {
        ExcelFileFieldsLoaderV2 loader = new ExcelFileFieldsLoaderV2(files,
            (com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion) excelUnion, connectionAttributes,
            rootDirectory, flowEditSession);
        // The loader itself is the thread to start. Its two getters are read only after that
        // thread has been joined.
        loaders.add(new LoaderRun(loader, loader::getExcelInputUnionInputs, loader::getErrorOnLoadFiles));
      }
    } else {
      com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion excelUnion =
          (com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion) inputUnionNode;
      ConcurrentLinkedQueue<String> files = new ConcurrentLinkedQueue<>();
      matchedFiles.forEach(file -> files.add(file.getFileName()));
      // The inclusive flag is null, so an empty sheet pattern becomes "*" and every sheet is kept.
      String sheetPattern = getMatchingPattern(excelUnion.getSheetPattern(), null);
      for (int i = 0; i < getNumOfThreads(files.size()); i++) {
        ExcelFileFieldsLoader loader = new ExcelFileFieldsLoader(files, excelUnion, connectionAttributes,
            sheetPattern, true, rootDirectory, new HashMap<>(), flowEditSession);
        loaders.add(new LoaderRun(loader, loader::getExcelInputUnionInputs, loader::getErrorOnLoadFiles));
      }
    }

    List<InputUnionInput> inputs = new ArrayList<>();
    Map<String, String> errorOnLoadFiles = new HashMap<>();
    // All threads start before the first join, so the workbooks are read in parallel rather than
    // one loader after another.
    loaders.forEach(loader -> loader.thread.start());
    for (LoaderRun loader : loaders) {
      try {
        // join also makes the loader's results visible to this thread before they are read below.
        loader.thread.join();
      } catch (InterruptedException e) {
        // The interrupt flag is restored before the unchecked exception is thrown. Nothing is set
        // on the node in that case.
        Thread.currentThread().interrupt();
        throw new IllegalStateException("Interrupted while the Excel files of the union were read", e);
      }
      // Each loader gives a map of sheet-input lists. Every list is appended to one flat list, in
      // the order the map gives them.
      loader.inputs.get().values().forEach(inputs::addAll);
      // If two loaders report the same file, the later loader's message replaces the earlier one.
      errorOnLoadFiles.putAll(loader.errors.get());
    }
    setLoadedInputs(fileInputUnion, matchedFiles, inputs, errorOnLoadFiles, parameterScope);
    cacheLoadInputUnion(inputUnionNode, parameterScope, connectionAttributes, flowEditSession);
    return inputUnionNode;
  }

  /** A loader thread and how to read its results once it has ended. */
  private static final class LoaderRun {
    /**
     * The two suppliers below may be called only after this thread has been joined.
     */
    final Thread thread;
    final java.util.function.Supplier<Map<String, List<ExcelInputUnionInput>>> inputs;
    final java.util.function.Supplier<Map<String, String>> errors;

    LoaderRun(Thread thread, java.util.function.Supplier<Map<String, List<ExcelInputUnionInput>>> inputs,
        java.util.function.Supplier<Map<String, String>> errors) {
      this.thread = thread;
      this.inputs = inputs;
      this.errors = errors;
    }
  }
}
