package com.vallalor.loom.lang.files;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.elverel.minerva.lifecycle.OsUtils;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.SuperNodeAnnotation;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.EntityWithMutableConnectionAttributes;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v2019_2_2.ExtensibilityNode;
import com.vallalor.loom.exceptions.frontend.InvalidPrepParameterException;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetriever;
import com.vallalor.loom.lang.api.files.ConnectionFileUsage;
import com.vallalor.loom.lang.api.files.RelativePathResolver;
import com.vallalor.loom.lang.api.files.ScriptFileUsage;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionTableInfoPresModel;
import com.vallalor.loom.utils.ConnectionUtils;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/** Uses a RelativePathResolver to rewrite the relative paths stored within a loom document */
public class DocumentRelativePathRewriter {
  private static final Pattern ParameterPathMather =
      Pattern.compile(".*<Parameters[^>]*>" + ".*");

  private static final String HYPER_ENCRYPTION_KEY_ATTR = "encryption-key";
  private static final String HYPER_ENCRYPTION_KEY_PREFIX = "base64:";

  private static final Map<String, List<ConnectionAttributeRewriter>>
      connectionAttributeRewriters = new HashMap<>();

  private static final Map<String, InputNodeToConnectionMapper> inputNodeConnectionMappers =
      new HashMap<>();

  /**
   * hyper-s3 has a rewriter but is not listed here, so relativizeConnectionAttributes, the
   * presentation-model relativizer and isFileBasedConnection all skip it.
   */
  private static final Set<String> fileBasedConnectionClasses =
      ImmutableSet.of(
          "excel-direct",
          "hyper",
          "msaccess",
          "ogrdirect",
          "pdf",
          "stat-direct",
          "textscan");

  /**
   * Path fragments that identify server-side storage locations. A path containing any marker is
   * not considered safe to return.
   */
  private static final String[] INTERNAL_SERVER_PATH_MARKERS = {
    "tableau_filestore", "flow_draft_packaged_files", "/mnt/"
  };

  static {
    // these connection types have a single "filename" attribute which can be rewritten
    String[] resolveFilenameOnlyClasses = new String[] {"excel-direct", "msaccess", "pdf"};
    // pdf is also registered further down, and computeIfAbsent appends rather than replaces. So
    // for pdf, resolveFilenameAttr runs first and resolveOrigFilenameAttr then copies the already
    // resolved filename into a missing origfilename.
    for (String key : resolveFilenameOnlyClasses) {
      connectionAttributeRewriters
          .computeIfAbsent(key, k -> new ArrayList<ConnectionAttributeRewriter>())
          .add(DocumentRelativePathRewriter::resolveFilenameAttr);
    }

    // these types require specialized rewrite logic
    // HYPER_S3
    connectionAttributeRewriters
        .computeIfAbsent("hyper-s3", k -> new ArrayList<ConnectionAttributeRewriter>())
        .add(DocumentRelativePathRewriter::resolveLocationNameAttr);

    // PDF
    connectionAttributeRewriters
        .computeIfAbsent("pdf", k -> new ArrayList<ConnectionAttributeRewriter>())
        .add(DocumentRelativePathRewriter::resolveOrigFilenameAttr);

    // TEXT_SCAN
    connectionAttributeRewriters
        .computeIfAbsent("textscan", k -> new ArrayList<ConnectionAttributeRewriter>())
        .add(DocumentRelativePathRewriter::resolveFilenameAndDirectoryAttrs);
    // For inputs, the filename stored on the input is replaced with the connection's filename.
    inputNodeConnectionMappers.put(
        "textscan", DocumentRelativePathRewriter::swapFilenameFromConnection);

    // STAT_DIRECT
    connectionAttributeRewriters
        .computeIfAbsent("stat-direct", k -> new ArrayList<ConnectionAttributeRewriter>())
        .add(DocumentRelativePathRewriter::resolveFilenameAndDirectoryAttrsForStatAndSpatial);

    // OGR_DIRECT
    connectionAttributeRewriters
        .computeIfAbsent("ogrdirect", k -> new ArrayList<ConnectionAttributeRewriter>())
        .add(DocumentRelativePathRewriter::resolveFilenameAndDirectoryAttrsForStatAndSpatial);

    // HYPER
    connectionAttributeRewriters
        .computeIfAbsent("hyper", k -> new ArrayList<ConnectionAttributeRewriter>())
        .addAll(
            Arrays.asList(
                DocumentRelativePathRewriter::resolveDbnameAttr,
                DocumentRelativePathRewriter::addEncryptionKeyAttr));
    // For inputs, the dbname stored on the input is replaced with the connection's dbname.
    inputNodeConnectionMappers.put(
        "hyper", DocumentRelativePathRewriter::swapDbNameFromConnection);
  }

  /**
   * Holds only static helpers and registries, so no instances are created.
   */
  private DocumentRelativePathRewriter() {}

  /**
   * Rewrite all relative paths in a doc to use `relativePathResolver`
   *
   * @param loomDoc loom doc that might contain relative paths
   * @param relativePathResolver resolver to rewrite all relative paths in the loom doc
   */
  public static void rewrite(
      @Nonnull final LoomDoc loomDoc,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever)
      throws InvalidPrepParameterException {
    // Connections are rewritten before nodes. Input-node mappers later read values from the
    // connection attribute maps.
    for (final DataConnection<?> connection : loomDoc.getConnections().values()) {
      rewriteConnection(
          loomDoc.getParameters(), connection, relativePathResolver, encryptionKeyRetriever);
    }
    for (final Node node : loomDoc.getNodes().values()) {
      rewriteNode(node, relativePathResolver, loomDoc, encryptionKeyRetriever);
    }
  }

  /**
   * Rewrite a connection's relative path using `relativePathResolver`
   *
   * @param parameterScope parameters to use while resolving paths
   * @param connection connection to update with an absolute path
   * @param relativePathResolver resolver to rewrite a connection definition
   */
  public static void rewriteConnection(
      ParameterScope parameterScope,
      @Nonnull final DataConnection<?> connection,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever) {
    // The rewriters write into the map returned here, which may be a resolved copy; the changed
    // attributes are written back to the connection.
    final Map<String, String> attrsFromConnection =
        connection.getConnectionAttributes(parameterScope);
    final Map<String, String> before = new HashMap<>(attrsFromConnection);
    rewriteConnectionAttributes(
        connection.getId(), attrsFromConnection, relativePathResolver, encryptionKeyRetriever);
    if (connection instanceof EntityWithMutableConnectionAttributes) {
      attrsFromConnection.forEach((key, value) -> {
        if (!Objects.equals(before.get(key), value)) {
          ((EntityWithMutableConnectionAttributes) connection).upsertConnectionAttribute(key, value);
        }
      });
    }
  }

  public static void rewriteConnectionAttributes(
      @Nonnull final String connectionId,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever) {
    final String connectionClass = attrs.get("class");
    // A map without a class attribute is left unchanged.
    if (connectionClass != null) {
      rewriteConnectionAttributes(
          connectionId, connectionClass, attrs, relativePathResolver, encryptionKeyRetriever);
    }
  }

  private static void rewriteConnectionAttributes(
      @Nonnull final String connectionId,
      @Nonnull final String connectionClass,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever) {
    List<ConnectionAttributeRewriter> classRewriters =
        connectionAttributeRewriters.get(connectionClass);
    // Classes with no registered rewriters are left unchanged.
    if (classRewriters != null) {
      for (ConnectionAttributeRewriter rewriterFn : classRewriters) {
        rewriterFn.accept(connectionId, attrs, relativePathResolver, encryptionKeyRetriever);
      }
    }
  }

  private static void rewriteNode(
      @Nonnull final Node node,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final LoomDoc loomDoc,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever)
      throws InvalidPrepParameterException {
    // Only these four node kinds are visited; other nodes carry no paths handled here.
    if (node instanceof Container) {
      rewriteContainerNode(
          (Container) node, relativePathResolver, loomDoc, encryptionKeyRetriever);
    } else if (node instanceof SuperNode) {
      rewriteSuperNode(
          (SuperNode<?>) node, relativePathResolver, loomDoc, encryptionKeyRetriever);
    } else if (node instanceof InputNode) {
      rewriteInputNode(
          (InputNode<?>) node, relativePathResolver, loomDoc, encryptionKeyRetriever);
    } else if (node instanceof ExtensibilityNode) {
      rewriteExtensibilityNode((ExtensibilityNode) node, relativePathResolver, loomDoc);
    }
  }

  private static void rewriteContainerNode(
      @Nonnull final Container node,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final LoomDoc loomDoc,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever)
      throws InvalidPrepParameterException {
    for (Node containedNode : node.getLoomContainer().getNodes().values()) {
      rewriteNode(containedNode, relativePathResolver, loomDoc, encryptionKeyRetriever);
    }
  }

  private static void rewriteSuperNode(
      @Nonnull final SuperNode<?> node,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final LoomDoc loomDoc,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever)
      throws InvalidPrepParameterException {
    // Both annotation lists and the action node may be null. Each is visited only if present.
    if (node.getBeforeActionAnnotations() != null) {
      for (SuperNodeAnnotation beforeAnnotation : node.getBeforeActionAnnotations()) {
        rewriteNode(
            beforeAnnotation.getAnnotationNode(), relativePathResolver, loomDoc,
                encryptionKeyRetriever);
      }
    }
    if (node.getAfterActionAnnotations() != null) {
      for (SuperNodeAnnotation afterAnnotation : node.getAfterActionAnnotations()) {
        rewriteNode(
            afterAnnotation.getAnnotationNode(), relativePathResolver, loomDoc,
                encryptionKeyRetriever);
      }
    }
    if (node.getActionNode() != null) {
      rewriteNode(node.getActionNode(), relativePathResolver, loomDoc, encryptionKeyRetriever);
    }
  }

  private static void rewriteExtensibilityNode(
      @Nonnull final ExtensibilityNode node,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final LoomDoc loomDoc) {
    // Only the second '/'-separated segment is resolved: "tmp/run.py" resolves "run.py". A value
    // with no '/' makes index 1 throw ArrayIndexOutOfBoundsException.
    String tempRelativePath = node.getSetupParameters().get("scriptTempRelativePath");
    if (tempRelativePath != null) {
      Path absolutePath = relativePathResolver.resolve(tempRelativePath.split("/")[1],
        new ScriptFileUsage(node.getId(), node.getExternalServiceType()));
      // The setup parameters are replaced, not merged. Afterwards the node holds only
      // scriptFilePath, so the scriptTempRelativePath check cannot match on a later pass.
      HashMap<String, String> newSetupParams = new HashMap<>();
      newSetupParams.put("scriptFilePath", absolutePath.toString());
      node.setSetupParameters(newSetupParams);
    }
  }

  private static void rewriteInputNode(
      @Nonnull final InputNode<?> node,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final LoomDoc loomDoc,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever)
      throws InvalidPrepParameterException {
    // Nested actions are rewritten first. The input returns early when its connection is missing,
    // so that early return must stay after this loop.
    for (Node action : node.getActions()) {
      rewriteNode(action, relativePathResolver, loomDoc, encryptionKeyRetriever);
    }

    ParameterScope scope = loomDoc.getParameters();
    DataConnection<?> connection = loomDoc.getConnections().get(node.getConnectionId());
    if (connection == null) {
      // no connection in the document for this input, nothing to rewrite
      return;
    } else {
      // The assert only runs with assertions enabled. Otherwise a non-SqlConnection fails at the
      // cast below with ClassCastException.
      assert connection instanceof SqlConnection;
    }
    final Map<String, String> attrsFromNode = node.getConnectionAttributes(scope);
    final Map<String, String> attrsFromConnection = connection.getConnectionAttributes(scope);

    // map the connection's attributes onto the input node's attributes, then rewrite them
    final String connectionClass = ((SqlConnection) connection).getConnectionClass();
    if (connectionClass != null) {
      // The mapper runs before the rewrite, so it is the connection's filename or dbname that gets
      // resolved onto the node. A node map without that key stays without it.
      InputNodeToConnectionMapper mapper = inputNodeConnectionMappers.get(connectionClass);
      if (mapper != null) {
        mapper.map(attrsFromNode, attrsFromConnection);
      }

      rewriteConnectionAttributes(
          connection.getId(),
          connectionClass,
          attrsFromNode,
          relativePathResolver,
          encryptionKeyRetriever);
      // Generated inputs are rewritten with the connection's class, but no input-to-connection
      // mapper is applied to them.
      if (node instanceof LoadInputUnion) {
        rewriteLoadInputUnionNode(
            (LoadInputUnion) node, relativePathResolver, connection, encryptionKeyRetriever,
                loomDoc.getParameters());
      }
    }
  }

  private static void rewriteLoadInputUnionNode(
      @Nonnull final LoadInputUnion<?> node,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final DataConnection<?> connection,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever,
      ParameterScope parameterScope) {
    assert (connection instanceof SqlConnection);
    String connectionClass = ((SqlConnection) connection).getConnectionClass();
    for (InputUnionInput inputUnionInput : node.getGeneratedInputs()) {
      Map<String, String> attrs =
          inputUnionInput.inputNode.getConnectionAttributes(parameterScope);
      rewriteConnectionAttributes(
          connection.getId(),
          connectionClass,
          attrs,
          relativePathResolver,
          encryptionKeyRetriever);
    }
  }

  private interface ConnectionAttributeRewriter {
    void accept(
        @Nonnull String connectionId,
        @Nonnull Map<String, String> attrs,
        @Nonnull RelativePathResolver relativePathResolver,
        @Nonnull EncryptionKeyRetriever encryptionKeyRetriever);
  }

  private interface InputNodeToConnectionMapper {
    void map(
        @Nonnull Map<String, String> attrsFromNode, @Nonnull Map<String, String> attrsFromConnection);
  }

  private static final String attrLocationname = "location";

  private static void resolveLocationNameAttr(
      @Nonnull final String connectionId,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever) {
    // the stored location is replaced with a fixed placeholder value
    attrs.put(attrLocationname, attrLocationname);
  }

  private static void resolveFilenameAttr(
      @Nonnull final String connectionId,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever
  ) {
    if (attrs.containsKey("filename")) {
      String filePath = attrs.get("filename");
      // Absolute filenames are kept unchanged; only relative ones go through the resolver.
      if (!Paths.get(filePath).isAbsolute()) {
        Path absolutePath = relativePathResolver.resolve(
            filePath,
            new ConnectionFileUsage(connectionId));
        attrs.put("filename", absolutePath.toString());
      }
    }
  }

  private static void resolveOrigFilenameAttr(
      @Nonnull final String connectionId,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever
  ) {
    String fileName = attrs.get("filename");
    String originalFileName = attrs.get("origfilename");
    if (!StringUtils.isEmpty(fileName)
            && StringUtils.isEmpty(originalFileName)) {
      // fill in the missing original filename from the filename
      attrs.put("origfilename", fileName);
    }
  }

  private static void resolveFilenameAndDirectoryAttrs(
      @Nonnull final String connectionId,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever) {
    if (attrs.containsKey("filename")) {
      String originalFileName = attrs.get("filename");
      Path filePath = Paths.get(originalFileName);
      if (!filePath.isAbsolute()) {
        filePath = relativePathResolver.resolve(
          filePath.toString(), new ConnectionFileUsage(connectionId));
      }

      // The resolver may return a path that is still relative. Then filename and directory are
      // left exactly as stored.
      if (filePath.isAbsolute()) {
        String updatedFileName;
        // an originally absolute filename is kept, with any normalization issue fixed;
        // a resolved relative filename uses the resolved path
        if (Paths.get(originalFileName).isAbsolute()) {
          // An originally absolute filename is not replaced by the resolver result; only its
          // normalization is fixed.
          updatedFileName =
              ConnectionUtils.fixNormalizationIssueForFileNameIfNecessary(originalFileName);
        } else {
          // For textscan, filename keeps the full path. With "/data/in/a.csv" this gives filename
          // "/data/in/a.csv" and directory "/data/in".
          updatedFileName = filePath.toString();
        }
        attrs.put("filename", updatedFileName);
        attrs.put("directory", filePath.getParent().toString());
      }
    }
  }

  private static void swapFilenameFromConnection(
      @Nonnull final Map<String, String> attrsFromNode,
      @Nonnull final Map<String, String> attrsFromConnection) {
    if (attrsFromNode.containsKey("filename")) {
      attrsFromNode.put("filename", attrsFromConnection.get("filename"));
    }
  }

  private static void swapDbNameFromConnection(
      @Nonnull final Map<String, String> attrsFromNode,
      @Nonnull final Map<String, String> attrsFromConnection) {
    if (attrsFromNode.containsKey("dbname")) {
      attrsFromNode.put("dbname", attrsFromConnection.get("dbname"));
    }
  }

  private static void resolveFilenameAndDirectoryAttrsForStatAndSpatial(
      @Nonnull final String connectionId,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever) {
    if (attrs.containsKey("filename")) {
      Path filePath = Paths.get(attrs.get("filename"));
      if (!filePath.isAbsolute()) {
        filePath = relativePathResolver.resolve(
          filePath.toString(), new ConnectionFileUsage(connectionId));
      }

      if (filePath.isAbsolute()) {
        // Unlike textscan, only the leaf name is kept. "/data/in/a.sav" gives filename "a.sav" and
        // directory "/data/in".
        attrs.put("filename", filePath.getFileName().toString());
        attrs.put("directory", filePath.getParent().toString());
      }
    }
  }

  private static void resolveDbnameAttr(
      @Nonnull final String connectionId,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever) {
    if (attrs.containsKey("dbname")) {
      final String dbPath = resolveDbPathHelper(attrs.get("dbname"));
      if (!Paths.get(dbPath).isAbsolute()) {
        Path absolutePath = relativePathResolver.resolve(
          dbPath,
          new ConnectionFileUsage(connectionId));
        attrs.put("dbname", absolutePath.toString());
      }
    }
  }

  /**
   * The pattern is wrapped in .* on both sides, so on a match the group is the whole dbname (up to
   * a line break) and every < and > in it becomes ^. For example, "<Parameters.Dir>/a.hyper"
   * becomes "^Parameters.Dir^/a.hyper". Off Windows the dbname is returned as given.
   */
  private static String resolveDbPathHelper(final String dbPath) {
    Matcher dbPathParameterMatcher = ParameterPathMather.matcher(dbPath);
    // On Windows, < and > in a parameter path are replaced with ^
    if (OsUtils.IS_WINDOWS && dbPathParameterMatcher.find()) {
      String parameterMatched = dbPathParameterMatcher.group();
      String replacedParameter = parameterMatched.replace("<", "^").replace(">", "^");
      return dbPath.replace(dbPath, replacedParameter);
    } else {
      return dbPath;
    }
  }

  private static void addEncryptionKeyAttr(
      @Nonnull final String connectionId,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver,
      @Nonnull final EncryptionKeyRetriever encryptionKeyRetriever) {
    // The class is read from the attrs map, not from the class the rewriter was registered under.
    // Input-node attributes that carry no class="hyper" therefore get no key.
    if (attrs.containsKey("dbname")
        && attrs.containsKey("class")
        && attrs.get("class").equals("hyper")
        && !Strings.isNullOrEmpty(encryptionKeyRetriever.getEncryptionKey())) {
          // The stored value is "base64:" followed by the retrieved key, under "encryption-key".
          // relativizeConnectionAttributes and the sanitizer remove it again.
          attrs.put(
              HYPER_ENCRYPTION_KEY_ATTR,
              HYPER_ENCRYPTION_KEY_PREFIX + encryptionKeyRetriever.getEncryptionKey());
    }
  }

  /**
   * This function is used to rewrite connection attribute relative paths including dbname and
   * fileName when packaging a loom doc.
   */
  public static void relativizeConnectionAttributes(
      @Nonnull final String connectionId,
      @Nonnull final Map<String, String> attrs,
      @Nonnull final RelativePathResolver relativePathResolver) {
    if (fileBasedConnectionClasses.contains(attrs.get("class"))) {
      if (attrs.containsKey("filename")) {
        String filename = attrs.get("filename");
        Path relativePath = relativePathResolver.relativize(filename,
          new ConnectionFileUsage(connectionId));
        // relativize returns an absolute path when the file cannot be expressed relatively. In
        // that case filename, directory and origfilename are all left untouched.
        if (!relativePath.isAbsolute()) {
          attrs.put("filename", relativePath.toString());
          // directory can be stored as an absolute path, so remove it
          attrs.remove("directory");
          // Similarly for orig filename for pdf
          attrs.remove("origfilename");
        }
      }
      if (attrs.containsKey("dbname")) {
        String dbname = attrs.get("dbname");
        Path relativePath = relativePathResolver.relativize(dbname,
          new ConnectionFileUsage(connectionId));
        if (!relativePath.isAbsolute()) {
          attrs.put("dbname", relativePath.toString());
        }
        // Remove the encryption key from hyper connections
        if (attrs.get("class").equals("hyper")) {
          attrs.remove(HYPER_ENCRYPTION_KEY_ATTR);
        }
      }
    }
  }

  /**
   * Relativizes the file paths of a file-based connect result and updates the displayed
   * connection info to match.
   */
  public static void relativizeConnectToServerResultPresModel(
      @Nonnull final ConnectToServerResultPresModel presModel,
      @Nonnull final RelativePathResolver relativePathResolver) {
    if (presModel.connectionAttributes != null
        && presModel.connectionAttributes.containsKey("class")) {
      String connectionClass = presModel.connectionAttributes.get("class");
      if (fileBasedConnectionClasses.contains(connectionClass)) {
        // Attributes are relativized even when connectionInfo is null; only the display update is
        // skipped.
        relativizeConnectionAttributes(
            presModel.connectionId, presModel.connectionAttributes, relativePathResolver);
        // hyper shows dbname; the other file classes show filename.
        boolean isHyper = connectionClass.equals("hyper");
        String filename = presModel.connectionAttributes.get(isHyper ? "dbname" : "filename");
        if (presModel.connectionInfo == null) {
          return;
        }
        presModel.connectionInfo.connectionDescriptionLabel = filename;
        if (isHyper) {
          presModel.connectionInfo.databaseName = filename;
          if (presModel.connectionInfo.tableEnumerationPresModel != null
              && presModel.connectionInfo.tableEnumerationPresModel.tableInfos != null) {
            for (ConnectionTableInfoPresModel tableInfo :
                presModel.connectionInfo.tableEnumerationPresModel.tableInfos) {
              if (tableInfo != null) {
                // The tooltip is built as the relativized dbname, then a dot, then the table
                // caption.
                tableInfo.tooltip = filename + "." + tableInfo.caption;
              }
            }
          }
        }
      }
    }
  }

  /** Returns true if the provided connection class is file based. */
  public static boolean isFileBasedConnection(String connectionClass) {
    return fileBasedConnectionClasses.contains(connectionClass);
  }

  /**
   * Sanitizes a packaged-file connect response in place. String attributes that are safe to render
   * are returned unchanged. File paths that can be expressed through the document's
   * relative-path-resolver mapping are returned as resolved paths. Other file paths are reduced to
   * presentation-safe leaf names or omitted when no safe presentation exists.
   */
  public static void sanitizePackagedFileConnectResult(
      String documentConnectionId,
      ConnectToServerResultPresModel presModel,
      RelativePathResolver relativePathResolver) {
    if (presModel == null) {
      return;
    }

    // Without attributes there is no path to derive, so only the display fields are scrubbed.
    if (presModel.connectionAttributes == null) {
      scrubPathShapedConnectionInfoFields(presModel.connectionInfo);
      return;
    }

    String connectionClass = presModel.connectionAttributes.get("class");
    boolean isKnownFileConnection = isFileBasedConnection(connectionClass);

    // A response that is neither a known file class nor has a filename is returned untouched, and
    // its connectionInfo is not scrubbed either.
    if (!isKnownFileConnection && !presModel.connectionAttributes.containsKey("filename")) {
      return;
    }

    boolean isHyper = "hyper".equals(connectionClass);
    String safePath =
        sanitizeFileConnectionAttributes(
            documentConnectionId, presModel, isHyper, relativePathResolver);

    if (presModel.connectionInfo == null) {
      return;
    }

    // safePath may be null, which blanks the label. Hyper fields are set before the scrub so the
    // scrub also checks the tooltips built from safePath.
    presModel.connectionInfo.connectionDescriptionLabel = safePath;
    if (isHyper) {
      applyHyperSafePathToConnectionInfo(presModel.connectionInfo, safePath);
    }
    scrubPathShapedConnectionInfoFields(presModel.connectionInfo);
  }

  /** Sanitizes the connection attributes for a packaged-file connect response. */
  private static String sanitizeFileConnectionAttributes(
      String documentConnectionId,
      ConnectToServerResultPresModel presModel,
      boolean isHyper,
      RelativePathResolver relativePathResolver) {
    // The attributes are copied and the copy replaces presModel.connectionAttributes. The original
    // map object is never modified.
    HashMap<String, String> sanitizedAttributes = new HashMap<>(presModel.connectionAttributes);
    String pathAttribute = isHyper ? "dbname" : "filename";
    String originalPath = sanitizedAttributes.get(pathAttribute);

    // Drop the directory and original filename (and the hyper encryption key). Other attribute
    // values are retained as-is.
    sanitizedAttributes.remove("directory");
    sanitizedAttributes.remove("origfilename");
    if (isHyper) {
      sanitizedAttributes.remove(HYPER_ENCRYPTION_KEY_ATTR);
    }

    String safePath =
        safePackagedFilePath(
            originalPath,
            sanitizedAttributes,
            presModel.connectionId,
            documentConnectionId,
            relativePathResolver);

    // An unsafe path with no safe leaf name is dropped from the attributes rather than sent as
    // null.
    if (safePath == null) {
      sanitizedAttributes.remove(pathAttribute);
    } else {
      sanitizedAttributes.put(pathAttribute, safePath);
    }

    presModel.connectionAttributes = sanitizedAttributes;
    return safePath;
  }

  /**
   * Heuristic: does this string look like it was derived from a filesystem path? Used to decide
   * which display-layer strings need scrubbing when only the presentation model is available.
   * Values without any path shape are treated as already-safe display names and left untouched.
   */
  private static boolean looksLikeFilesystemPath(String value) {
    if (value == null || value.isEmpty()) {
      return false;
    }
    // getPrefixLength returns -1 for a malformed prefix, and that also counts as path-shaped.
    if (FilenameUtils.getPrefixLength(value) != 0) {
      // absolute, UNC, or drive-relative
      return true;
    }
    String normalized = value.replace('\\', '/');
    return hasUriScheme(normalized)
        || hasInternalServerPathMarker(normalized)
        // possible parent-directory traversal
        || normalized.contains("..");
  }

  /**
   * Scrubs path-shaped fields of a {@link ConnectionInfoPresModel}, leaving any non-path value
   * (e.g. {@code schema.table}) untouched.
   */
  private static void scrubPathShapedConnectionInfoFields(ConnectionInfoPresModel connectionInfo) {
    if (connectionInfo == null) {
      return;
    }

    connectionInfo.connectionDescriptionLabel =
        safeDisplayPathIfPathShaped(connectionInfo.connectionDescriptionLabel);
    connectionInfo.databaseName = safeDisplayPathIfPathShaped(connectionInfo.databaseName);
    connectionInfo.schemaName = safeDisplayPathIfPathShaped(connectionInfo.schemaName);
    connectionInfo.warehouseName = safeDisplayPathIfPathShaped(connectionInfo.warehouseName);
    connectionInfo.connectionTypeLabel =
        safeDisplayPathIfPathShaped(connectionInfo.connectionTypeLabel);

    if (connectionInfo.tableEnumerationPresModel != null
        && connectionInfo.tableEnumerationPresModel.tableInfos != null) {
      for (ConnectionTableInfoPresModel tableInfo :
          connectionInfo.tableEnumerationPresModel.tableInfos) {
        if (tableInfo == null) {
          continue;
        }
        tableInfo.tooltip = safeDisplayPathIfPathShaped(tableInfo.tooltip);
        tableInfo.name = safeDisplayPathIfPathShaped(tableInfo.name);
        tableInfo.caption = safeDisplayPathIfPathShaped(tableInfo.caption);
        tableInfo.sortKey = safeDisplayPathIfPathShaped(tableInfo.sortKey);
        tableInfo.ranking = safeDisplayPathIfPathShaped(tableInfo.ranking);
      }
    }
  }

  /**
   * Runs {@link #safeDisplayPath(String)} on path-shaped values and returns non-path values
   * unchanged. A string is considered path-shaped if {@link #looksLikeFilesystemPath(String)}
   * detects absolute/UNC/drive prefixes, URI schemes, internal server-side paths, or parent-dir
   * traversal.
   */
  private static String safeDisplayPathIfPathShaped(String value) {
    return looksLikeFilesystemPath(value) ? safeDisplayPath(value) : value;
  }

  /**
   * Hyper-only: overwrites {@code databaseName} with the safe presentation string and rewrites
   * every per-table {@code tooltip} as {@code safePath + "." + caption}.
   */
  private static void applyHyperSafePathToConnectionInfo(
      ConnectionInfoPresModel connectionInfo, String safePath) {
    connectionInfo.databaseName = safePath;
    if (connectionInfo.tableEnumerationPresModel == null
        || connectionInfo.tableEnumerationPresModel.tableInfos == null) {
      return;
    }

    for (ConnectionTableInfoPresModel tableInfo :
        connectionInfo.tableEnumerationPresModel.tableInfos) {
      if (tableInfo != null) {
        // A null safePath gives null tooltips rather than "null.caption".
        tableInfo.tooltip = safePath == null ? null : safePath + "." + tableInfo.caption;
      }
    }
  }

  /**
   * Returns the path to emit for a packaged-file connection. Preserves the original when it is
   * already a safe relative string. Otherwise re-derives it via {@code relativePathResolver}, with
   * a final leaf-name fallback to avoid leaking absolute paths.
   */
  private static String safePackagedFilePath(
      String originalPath,
      Map<String, String> connectionAttributes,
      String runtimeConnectionId,
      String documentConnectionId,
      RelativePathResolver relativePathResolver) {
    // The persisted path is already safe
    if (isSafeResponsePath(originalPath)) {
      return originalPath;
    }

    if (relativePathResolver != null) {
      // Ids are tried in this order: the connectionId attribute, then the runtime id, then the
      // document id. The first one whose relativized result passes isSafeResolvedResponsePath
      // wins.
      for (String candidate :
          Arrays.asList(
              connectionAttributes.get("connectionId"),
              runtimeConnectionId,
              documentConnectionId)) {
        if (candidate == null) {
          continue;
        }
        ConnectionFileUsage usage = new ConnectionFileUsage(candidate);
        if (!usage.validate()) {
          continue;
        }
        try {
          Path relativePath = relativePathResolver.relativize(originalPath, usage);
          if (relativePath == null
              || !isSafeResolvedResponsePath(relativePath.toString())) {
            continue;
          }
          // A resolver failure for one id is not fatal. The next id, and finally the leaf-name
          // fallback, are still tried.
          return relativePath.toString();
        } catch (RuntimeException ignored) {
          // Try the next plausible usage before falling back to display-only masking.
        }
      }
    }

    return safeDisplayPath(originalPath);
  }

  /**
   * Masks an unresolvable original path to a display-only value (leaf name or {@code null}).
   */
  private static String safeDisplayPath(String path) {
    if (isSafeResponsePath(path)) {
      return path;
    }

    String normalized = path == null ? null : path.replace('\\', '/');
    // A URI with a query or fragment is masked entirely instead of using its leaf name, because
    // the leaf could carry the query text.
    if (normalized != null
        && hasUriScheme(normalized)
        && (normalized.indexOf('?') >= 0 || normalized.indexOf('#') >= 0)) {
      return null;
    }

    // Use the leaf name when it is safe; otherwise mask the whole presentation string.
    String basename = FilenameUtils.getName(normalized);
    // "C:\\data\\x.hyper" yields "x.hyper". A value ending in a separator yields an empty name,
    // and a null path yields a null name, so both give null.
    return isSafeResolvedResponsePath(basename) ? basename : null;
  }

  /**
   * Safety predicate for paths cleared for client exposure. Requires
   * {@link #isSafeResolvedResponsePath(String)} to pass and excludes query or fragment markers.
   */
  private static boolean isSafeResponsePath(String path) {
    if (!isSafeResolvedResponsePath(path)) {
      return false;
    }

    // Backslashes are normalized first so both separators are handled alike; '?' and '#' are
    // rejected as query and fragment markers.
    String normalized = path.replace('\\', '/');
    return normalized.indexOf('?') < 0 && normalized.indexOf('#') < 0;
  }

  /**
   * Returns true if {@code path} does not expose host filesystem prefixes, URI schemes, internal
   * storage paths, or parent traversal. Accepts the relative paths produced by
   * {@link RelativePathResolver#relativize} and simple display leaf names.
   */
  private static boolean isSafeResolvedResponsePath(String path) {
    // Blank means null, empty or whitespace only, and all of these count as unsafe.
    // safeDisplayPath relies on this to turn an empty leaf into null.
    if (StringUtils.isBlank(path)) {
      return false;
    }

    String normalized = path.replace('\\', '/');
    return !hasUriScheme(normalized)
        && !hasInternalServerPathMarker(normalized)
        && isSafeRelativePath(path);
  }

  /**
   * Returns true if the path starts with {@code file:} (case-insensitive) or a URI scheme followed
   * by {@code :/}, e.g. {@code http://...}.
   */
  private static boolean hasUriScheme(String normalizedPath) {
    return StringUtils.startsWithIgnoreCase(normalizedPath, "file:")
        || URI_AUTHORITY_SCHEME.matcher(normalizedPath).find();
  }

  /**
   * Returns true if the path contains any internal server storage marker (case-insensitive).
   */
  private static boolean hasInternalServerPathMarker(String normalizedPath) {
    // The input is already '/'-normalized, so "\\mnt\\x" also matches "/mnt/". Locale.ROOT keeps
    // lowercasing independent of the default locale.
    String lowered = normalizedPath.toLowerCase(Locale.ROOT);
    for (String marker : INTERNAL_SERVER_PATH_MARKERS) {
      if (lowered.contains(marker)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Matches a URI scheme at the start of a path string, e.g. {@code http://} or {@code s3+v1://}:
   * a letter followed by at least one letter, digit, {@code +}, {@code .}, or {@code -}, then
   * {@code :/}.
   */
  private static final Pattern URI_AUTHORITY_SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]{1,}:/");

  /**
   * Returns true if the path is non-absolute and does not escape the directory using `..`
   */
  private static boolean isSafeRelativePath(String path) {
    if (path == null
        || path.isEmpty()
        || FilenameUtils.getPrefixLength(path) != 0
        || FilenameUtils.normalize(path) == null) {
      return false;
    }

    // normalize only returns null when ".." climbs above the start. "a/../b" normalizes to "b", so
    // this segment check is what rejects any ".." segment at all.
    return Arrays.stream(path.replace('\\', '/').split("/"))
        .noneMatch(parent -> parent.equals(".."));
  }
}
