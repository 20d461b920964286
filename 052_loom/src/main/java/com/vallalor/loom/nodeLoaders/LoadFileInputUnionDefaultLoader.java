package com.vallalor.loom.nodeLoaders;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.ConfigUtils;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadFileInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.InputUnionInputPresModel;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilter;
import com.vallalor.loom.exceptions.frontend.NoFileMatchedException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.unionFilter.FileFilterUtils;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LoadFileInputUnionDefaultLoader extends LoadInputUnionDefaultLoader {
  private static final Logger s_logger = LoggerFactory.getLogger(LoadFileInputUnionDefaultLoader.class);

  protected static final int defaultMaxThreads = 5;
  private static final int minFilesPerThread = 20;

  private static final int ERROR_CODE_NO_FILE_MATCHED = 98585289;

  protected abstract Set<String> getFileExtensions();

  /**
   * One thread per 20 files, at least 1, capped at the larger of the processor count and
   * defaultMaxThreads. For example, 130 files give 6 threads, but only 5 on a 4-core machine; 10
   * files give 1.
   */
  public int getNumOfThreads(int numOfFiles) {
    int numThreads = Math.max(1, numOfFiles / minFilesPerThread);
    int maxThreads = Math.max(Runtime.getRuntime().availableProcessors(), defaultMaxThreads);
    return Math.min(numThreads, maxThreads);
  }

  @Override
  protected void checkUnionConnectionAttributes(ParameterScope parameterScope, Map<String, String> connectionAttributes)
      throws LoomException {
    String sourceDirectoryPath =
        FilenameUtils.separatorsToSystem(connectionAttributes.get("directory"));
    // The "directory" attribute takes precedence. The file-name attribute is checked only when it
    // is empty.
    if (StringUtils.isNotEmpty(sourceDirectoryPath)) {
      File sourceDirectory = new File(sourceDirectoryPath);
      // An existing directory is used as the root itself; otherwise the parent of the path is
      // used. checkArgument throws IllegalArgumentException when that root is null or empty.
      String rootDirectory = sourceDirectory.isDirectory() ? sourceDirectory.getAbsolutePath() : sourceDirectory.getParent();
      Preconditions.checkArgument(StringUtils.isNotEmpty(rootDirectory));
      return;
    }
    String sourceFileName = DefaultLoaderUtils.getSourceFileAbsolutePathStringFromAttrs(connectionAttributes);
    File sourceFile = new File(sourceFileName);
    String rootDirectory = sourceFile.isDirectory() ? sourceFile.getAbsolutePath() : sourceFile.getParent();
    Preconditions.checkArgument(StringUtils.isNotEmpty(rootDirectory));
  }

  /**
   * Get the source directory using the connection attributes
   * 
   * @param parameterScope is the resolved scope of the parameters
   * @param connectionAttributes used for input union looks up a root directory or single file
   * @return absolute path of the source file directory
   * @throws LoomException
   */
  protected String getSourceDirectory(ParameterScope parameterScope,
      Map<String, String> connectionAttributes) throws LoomException {
    Preconditions.checkArgument(connectionAttributes != null, "Connection Attributes should not be null");
    Object dataSourceFileName = connectionAttributes.get("directory");
    String sourceDirectoryName = null;
    if (dataSourceFileName != null) {// source config is directory
      sourceDirectoryName = DefaultLoaderUtils.getSourceDirectoryAbsolutePathStringFromAttrs(connectionAttributes);
    }

    if (StringUtils.isEmpty(sourceDirectoryName)) {
      // Source could be a file, we allow a pattern to be part of the attributes as 'tableOrFileName'
      // for backwards compat reasons. We truncate the path to the final file separator
      sourceDirectoryName = DefaultLoaderUtils.getSourceFileAbsolutePathStringFromAttrs(connectionAttributes);
    }

    // A drive-letter path such as "C:\data" has its separators converted to the running system's,
    // so a Windows-style path stored in the attributes still resolves off Windows.
    if (sourceDirectoryName != null && sourceDirectoryName.length() >= 3 && Character.isLetter(sourceDirectoryName.charAt(0))
        && sourceDirectoryName.charAt(1) == ':' && sourceDirectoryName.charAt(2) == '\\') {
      sourceDirectoryName = FilenameUtils.separatorsToSystem(sourceDirectoryName);
    }

    File sourceDirectory = new File(sourceDirectoryName);
    String rootDirectory = sourceDirectory.isDirectory() ? sourceDirectory.getAbsolutePath() : sourceDirectory.getParent();
    // getParent is null for a non-directory path with no parent component, such as a bare file
    // name. This is reported as no file matched.
    if (rootDirectory == null) {
      ServerStatusInfo serverStatusInfo =
          new ServerStatusInfo(new TableauErrorCode(ERROR_CODE_NO_FILE_MATCHED), TableauErrorSource.Content, TableauStatusCode.NOT_FOUND);
      throw new NoFileMatchedException(serverStatusInfo, sourceDirectory, "");
    }
    // The resolved root must pass the configured input-location check before anything is listed.
    boolean isFileLocationAllowed = ConfigUtils.isInputFileLocationAllowed(rootDirectory, Collections.emptyList());
    if (!isFileLocationAllowed) {
      throw new LoomIOException(new ServerStatusInfo(new TableauErrorCode(-1613195413), TableauErrorSource.Configuration,
          TableauStatusCode.PERMISSION_DENIED), "LoomIOAccessDeniedMsg", rootDirectory,
          ConfigUtils.getAppConfig().toStr());
    }
    return rootDirectory;
  }

  protected boolean isSubDirectoryIncluded(BoolParameter includeSubDirectory) {
    // A missing parameter or unset value means subdirectories are excluded.
    if (includeSubDirectory != null && includeSubDirectory.getNativeVal() != null) {
      return (Boolean) includeSubDirectory.getNativeVal();
    } else {
      return false;
    }
  }
  
  @Override
  protected void addTableNameAndPathFieldsImpl(LoadInputUnion loadInputUnion) throws LangUserException, MaestroDocumentException {
    String pathNameFieldName = addPathField(loadInputUnion);
    LoadFileInputUnion fileInputUnion = (LoadFileInputUnion) loadInputUnion;
    fileInputUnion.setPathNameField(pathNameFieldName);
  }

  protected static void addFileCreationTimeField(LoadFileInputUnion loadInputUnion) throws LangUserException, MaestroDocumentException {
    String newFieldName = addNewField(loadInputUnion, "File Creation Date", BasicType.Datetime.typeStr);
    com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion fileInputUnion = 
      (com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) loadInputUnion;
    fileInputUnion.setFileCreationTimeField(newFieldName);
  }

  protected static void removeFileCreationTimeField(LoadFileInputUnion loadInputUnion, LoadFileInputUnion cached) throws MaestroDocumentException {
    // remove from fields
    com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion fileInputUnion = 
      (com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) loadInputUnion;
    com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion cachedUnion = 
      (com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) cached;
    List<FieldParameter> fields = fileInputUnion.getFields();
    StringParameter fileCreationTimeName = new StringParameter(cachedUnion.getFileCreationTimeField());
    for(FieldParameter field: fields) {
      StringParameter fieldName = field.getName();
      if (fieldName.equals(fileCreationTimeName)) {
        // Removing inside the for-each is only valid because the loop breaks straight after.
        // Continuing to iterate would throw ConcurrentModificationException. Only the first field
        // whose name matches the cached name is removed.
        fields.remove(field);
        break;
      }
    }
  }

  /**
   * Returns true only when the creation-time field was added or removed relative to the cached
   * union. A renamed field (both non-null) returns false. Both arguments must be v2022_2_1
   * instances or the casts throw ClassCastException.
   */
  public static boolean updateFileCreationTimeForInputUnion(LoadFileInputUnion current, LoadFileInputUnion cached) throws LoomException{
    
    com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion currentUnion = 
      (com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) current;
    com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion cachedUnion = 
      (com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) cached;
    if (currentUnion.getFileCreationTimeField() != null && cachedUnion.getFileCreationTimeField() == null) { // adding creation file date
      addFileCreationTimeField((LoadFileInputUnion) (com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) current);
      return true;
    } else if (currentUnion.getFileCreationTimeField() == null && cachedUnion.getFileCreationTimeField() != null) { // removing creation file date
      removeFileCreationTimeField(current, cached);
      return true;
    }
    return false;
  }

  protected List<String> enumerateMatchedFiles(LoadFileInputUnion inputUnion, ParameterScope parameterScope,
      Map<String, String> connectionAttributes) throws LoomException {
    // Only legacy pattern-based unions come through here. v2022_2_1 unions use the filter-based
    // enumerateMatchedInputFiles.
    assert !(inputUnion instanceof com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion);
    String filePattern = getMatchingPattern(inputUnion.getFilePattern(), inputUnion.getInclusiveFilePattern());
    boolean isInclusiveFilePattern = isInclusivePattern(inputUnion.getInclusiveFilePattern());
    
    String rootDirectory = getSourceDirectory(parameterScope, connectionAttributes);
    boolean includeSubDirectory = isSubDirectoryIncluded(inputUnion.getIncludeSubDirectory());
    
    try {
      List<String> matchedFiles = enumerateMatchedFiles(rootDirectory, filePattern, isInclusiveFilePattern, includeSubDirectory);
      return matchedFiles;
    }  catch (LangUserException e) {
      throw e;
    }
  }

  /**
   * List all files matching specified pattern
   * 
   * @param directoryPath directory where the files are located
   * @param filePattern file pattern used to filter all the files
   * @param isInclusiveFilePattern specifies whether to include or exclude matched pattern
   * @param searchSubDirectory whether to include sub-directories from the given root directory
   */
  protected List<String> enumerateMatchedFiles(String directoryPath, String filePattern, Boolean isInclusiveFilePattern, Boolean searchSubDirectory)
      throws LoomException {
    // The Boolean arguments are unboxed below and must be non-null.
    List<String> matchedFiles = new ArrayList<>();
    List<String> fileAbstractPaths = enumerateFiles(directoryPath, searchSubDirectory);

    Pattern compiledPattern = PatternUtils.buildCaseInsensitivePattern(filePattern);

    // Loop through all found files and find the ones that match pattern.
    Set<String> fileExtensions = getFileExtensions();
    for (String filePath : fileAbstractPaths) {
      String fileName = FilenameUtils.getName(filePath);
      String fileExtension = FilenameUtils.getExtension(fileName); // without period.
      // Extensions are compared lowercased, so getFileExtensions must hold lowercase entries
      // without the period. Files with other extensions are dropped even when the pattern is
      // exclusive.
      if (fileExtensions.contains(fileExtension.toLowerCase())) {
        Matcher matcher = compiledPattern.matcher(fileName);
        // An exclusive pattern inverts the match, keeping every file of a known extension whose
        // name does not match.
        boolean matched = isInclusiveFilePattern ? matcher.matches() : !matcher.matches();

        if (matched) {
          matchedFiles.add(filePath);
        }
      }
    }

    // Shares ERROR_CODE_NO_FILE_MATCHED with the null-root case in getSourceDirectory.
    if (matchedFiles.isEmpty()) {
      ServerStatusInfo serverStatusInfo =
          new ServerStatusInfo(new TableauErrorCode(ERROR_CODE_NO_FILE_MATCHED), TableauErrorSource.Content, TableauStatusCode.NOT_FOUND);
      String errorMsg = String.format("No file matched in the directory: %s, using given pattern %s.", directoryPath, filePattern);
      s_logger.info("{} ({})", errorMsg, serverStatusInfo);
      throw new NoFileMatchedException(serverStatusInfo, new File(directoryPath), filePattern);
    } else {
      return matchedFiles;
    }
  }

  /**
   * List all files in a directory.
   * 
   * @param initialDirectoryPath initial file directory to be inspected.
   * @param includeSubDirectory whether to include all sub directories from initial directory
   * @return List&lt;String&gt; list of files in alphabetical order from different directories
   */
  protected List<String> enumerateFiles(String initialDirectoryPath, boolean includeSubDirectory) throws LoomException {
    // Maintain a FIFO queue to keep track of all the directories need to inspect
    Queue<String> directories = new LinkedList<>();
    directories.add(initialDirectoryPath);
    
    List<String>fileAbsolutePaths = new ArrayList<>();
    // The walk is breadth-first. The root's files come first, then each subdirectory's files in
    // queue order, so the result is sorted only within each directory.
    while (!directories.isEmpty()) {

      try {
        String directoryPath = directories.remove();
  
        // List all files under the directory
        File directory = new File(directoryPath);
        File[] listOfFiles = directory.listFiles();
  
        // listFiles returns null for a path that is not a readable directory. Such a path is
        // skipped silently rather than failing.
        if (listOfFiles == null) {
          continue;
        }
  
        List<String> filePaths = new ArrayList<>();
        for (File tmpFile : listOfFiles) {
          if (tmpFile.isFile()) {
            filePaths.add(tmpFile.getAbsolutePath());
          } else if (tmpFile.isDirectory() && includeSubDirectory) {
            directories.add(tmpFile.getAbsolutePath());
          }
        }
        
        // We should do a case insensitive sorting for file abstract paths in alphabetical order
        Collections.sort(filePaths, String.CASE_INSENSITIVE_ORDER);
        
        fileAbsolutePaths.addAll(filePaths);
        
      } catch (Exception e) {
        s_logger.warn(e.getMessage());
        throw e;
      }
    }
    return fileAbsolutePaths;
  }

  public List<InputUnionInputPresModel> enumerateMatchedInputFiles(String rootDirectory, boolean includeSubDirectory,
      List<LoadInputUnionInputFilter> inputFilters) throws LoomException {
    List<InputUnionInputPresModel> inputFiles = enumerateFilesWithAttributes(rootDirectory, includeSubDirectory);
    // Only the list passed in is returned, so the result depends on filterInputs pruning that list
    // in place.
    FileFilterUtils.filterInputs(inputFiles, inputFilters);
    return inputFiles;
  }

  /**
   * List all files matching the input file filters
   * 
   * @param loadInputUnion relevant data source for input files
   * @param parameterScope parameter scope for replacing parameters
   * @param connectionAttributes used to read input root directory
   * @return The list of files that match the input file filters
   * @throws LoomException
   */
  protected List<InputUnionInputPresModel> enumerateMatchedInputFiles(
      com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion loadInputUnion, ParameterScope parameterScope,
      Map<String, String> connectionAttributes) throws LoomException {
    String rootDirectory = getSourceDirectory(parameterScope, connectionAttributes);
    boolean includeSubDirectory = isSubDirectoryIncluded(loadInputUnion.getIncludeSubDirectory());
    List<LoadInputUnionInputFilter> fileFilters = loadInputUnion.getInputFileFilters();
    List<InputUnionInputPresModel> matchedInputs = enumerateMatchedInputFiles(rootDirectory, 
        includeSubDirectory, fileFilters);
    
    // An empty result is only logged here, not thrown. Callers receive an empty list and must
    // handle it themselves.
    if (matchedInputs.isEmpty()){ // No file matched
      ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(485355543), 
          TableauErrorSource.Content, TableauStatusCode.NOT_FOUND);
      StringBuilder filtersToString = new StringBuilder();
      fileFilters.forEach(filtersToString::append);
      String errorMsg = String.format("No files matched in the directory: %s, using filters %s.", rootDirectory, filtersToString);
      NoFileMatchedException exc = new NoFileMatchedException(serverStatusInfo, new File(rootDirectory), fileFilters);
      s_logger.error(errorMsg, exc);
    }
    return matchedInputs;
  }

  /**
   * List all files in a directory.
   * Get file creation, last modified, last access time, and more.
   * 
   * @param initialDirectoryPath initial file directory to be inspected.
   * @param includeSubDirectory whether to include all sub directories from initial directory
   * @return List&lt;InputUnionInputPresModel&gt; list of files with attributes from different directories
   * @throws LoomException
   */                         
  protected List<InputUnionInputPresModel> enumerateFilesWithAttributes(String initialDirectoryPath, boolean includeSubDirectory) throws LoomException {
    // Maintain a FIFO queue to keep track of all the directories need to inspect
    Set<String> fileExtensions = getFileExtensions();
    List<InputUnionInputPresModel> filesAndAttributes = new ArrayList<>();
    Queue<String> directories = new LinkedList<>();
    directories.add(initialDirectoryPath);
    // Kept outside the try so the wrapped exception names the directory being read when it failed.
    String directoryPath = initialDirectoryPath;
    while (!directories.isEmpty()) {
      try {
        directoryPath = directories.remove();
        // List all files under the directory
        File directory = new File(directoryPath);
        File[] listOfFiles = directory.listFiles();
  
        if (listOfFiles == null) {
          continue;
        }
        
        for (File tmpFile : listOfFiles) {
          // Extensions are filtered during the walk. No sort is applied, so the order follows
          // listFiles within each directory.
          if (tmpFile.isFile() && fileExtensions.contains(
              FilenameUtils.getExtension(tmpFile.getName()).toLowerCase())) {
            // Any failure here, including an unreadable attribute, aborts the whole enumeration as
            // a LoomIOException.
            BasicFileAttributes fileAttrs = Files.readAttributes(tmpFile.toPath(), BasicFileAttributes.class);
            filesAndAttributes.add(new InputUnionInputPresModel(null, null, tmpFile.getAbsolutePath(),
                fileAttrs.size(), 
                fileAttrs.creationTime().toMillis(),
                fileAttrs.lastModifiedTime().toMillis(), 
                fileAttrs.lastAccessTime().toMillis()
                ));
          } else if (tmpFile.isDirectory() && includeSubDirectory) {
            directories.add(tmpFile.getAbsolutePath());
          }
        }
      } catch (Exception e) {
        s_logger.warn(e.getMessage());
        throw new LoomIOException(new ServerStatusInfo(new TableauErrorCode(-472083177), 
            TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN), 
            directoryPath, e);
      }
    }
    return filesAndAttributes;
  }

  protected void resetInputUnion(com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion inputUnion,
      List<InputUnionInputPresModel> matchedSheetInputs, List<InputUnionInput> inputUnionInputs,
      Map<String, String> errorOnLoadFiles, ParameterScope parameterScope) throws LangUserException, MaestroDocumentException {
    List<FieldParameter> inputUnionFields = buildInputUnionFields(inputUnionInputs);

    // Prepare changedFields parameter
    List<FieldParameter> reservedFields = inputUnion.getFields();
    inputUnion.setMatchedInputs(matchedSheetInputs);
    inputUnion.setFields(inputUnionFields);
    // Generated inputs are kept so the fields built from them are not lost on the next refresh.
    inputUnion.setGeneratedInputs(inputUnionInputs); // we don't want to lose the generated fields.
    inputUnion.setErrorOnLoadFiles(errorOnLoadFiles);

    // Reserves the fieldAlias parameters by using a valid starting value if they have
    // the same names in the new fields compared to the current fields. If the upstream
    // schema remains the same after refreshInputsAndFields in edit, for example, changing
    // inclusiveFilePattern, the fieldAlias is preserved by the same name.
    DefaultLoaderUtils.reserveChangedFields((InputNode) inputUnion, parameterScope, reservedFields);
    // Legacy union doesn't store these two new fields. Unable to check based
    // on version as the version will be always the latest.
    addTableNameAndPathFields((LoadInputUnion) inputUnion);
    // check and add File Creation time field
    if (inputUnion.getFileCreationTimeField() != null) {
      // Added only when the union already names a creation-time field, so the field is rebuilt
      // alongside the new fields.
      addFileCreationTimeField((LoadFileInputUnion) inputUnion);
    }
  }

  public static Object invokeInputUnionMethod(LoadFileInputUnion fileInputUnion, String methodName, Object parameter) {
    try {
      Method method = null;
      if (parameter != null) {
        // getMethod needs the exact declared parameter type, so an ArrayList argument is looked up
        // as List. Any other argument must match its declared type exactly; for example, an
        // Integer argument will not find a method taking int.
        if (parameter instanceof ArrayList) {
          method = fileInputUnion.getClass().getMethod(methodName, List.class);
        } else {
          method = fileInputUnion.getClass().getMethod(methodName, parameter.getClass());
        }
      } else {
        method = fileInputUnion.getClass().getMethod(methodName);
      }
      Preconditions.checkArgument(method != null);
      if (parameter != null) {
        return method.invoke(fileInputUnion, parameter);
      } else {
        return method.invoke(fileInputUnion);
      }
    } catch (NoSuchMethodException | InvocationTargetException| IllegalAccessException e) {
       // should only get called if we change the class without changing the method name
      s_logger.info("Invalid function call");
      // Reflection failures return null, which callers cannot tell apart from a method that itself
      // returned null.
      return null;
    }
  }

  public static Object invokeInputUnionMethod(LoadFileInputUnion fileInputUnion, String methodName) {
    return invokeInputUnionMethod(fileInputUnion, methodName, null);
  }

  /**
   * The files the union matches, by absolute path: through its file filters for a current union,
   * through its file pattern for an older one (which fails when no file matches).
   */
  protected List<InputUnionInputPresModel> matchInputFiles(LoadFileInputUnion inputUnion, ParameterScope parameterScope,
      Map<String, String> connectionAttributes) throws LoomException {
    if (inputUnion instanceof com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) {
      return enumerateMatchedInputFiles(
          (com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) inputUnion, parameterScope, connectionAttributes);
    }
    List<InputUnionInputPresModel> files = new ArrayList<>();
    for (String file : enumerateMatchedFiles(inputUnion, parameterScope, connectionAttributes)) {
      files.add(new InputUnionInputPresModel(null, null, file, null, null, null, null));
    }
    return files;
  }

  /**
   * Gives the union the inputs loaded from its matched files, the fields of all of them and the
   * files that failed to load, keeping the fields the user changed.
   */
  protected void setLoadedInputs(LoadFileInputUnion inputUnion, List<InputUnionInputPresModel> matchedInputs,
      List<InputUnionInput> inputUnionInputs, Map<String, String> errorOnLoadFiles, ParameterScope parameterScope)
      throws LangUserException, MaestroDocumentException {
    if (inputUnion instanceof com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) {
      resetInputUnion((com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion) inputUnion, matchedInputs,
          inputUnionInputs, errorOnLoadFiles, parameterScope);
      return;
    }
    List<FieldParameter> reservedFields = inputUnion.getFields();
    inputUnion.setMatchedInputs(matchedInputs);
    inputUnion.setFields(buildInputUnionFields(inputUnionInputs));
    inputUnion.setGeneratedInputs(inputUnionInputs);
    inputUnion.setErrorOnLoadFiles(errorOnLoadFiles);
    DefaultLoaderUtils.reserveChangedFields((InputNode) inputUnion, parameterScope, reservedFields);
    addTableNameAndPathFields((LoadInputUnion) inputUnion);
  }
}
