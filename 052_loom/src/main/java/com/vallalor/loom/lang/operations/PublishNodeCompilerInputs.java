/*
 * Builds the temporary file locations and the physical model connection that a publish step
 * compiles against. A static factory fixes the extract type, and the constructor then creates a
 * fresh temp directory, derives a file name from the datasource name, and sets the .tds path and
 * the extract path inside that directory. Last, it builds the physical model, which reads those
 * paths through the absolute-path getters, so the path fields must be set first. Instances compare
 * equal when model, both paths and extract type match.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.base.Strings;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.MinervaHyperServiceConfig;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.connection.DataEngineConnection;
import com.vallalor.loom.connection.HyperConnection;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.vizportal.DatasourcePublishUtil;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prepares inputs for the publish node compiler.
 */
class PublishNodeCompilerInputs {
  /**
   * Set once, at the end of construction, by createPhysicalModel; its kind depends on extractType
   * and on the service setting read there.
   */
  private PhysicalModel physicalModel;
  private Path extractFilePath;
  private Path tdsPath;
  private ExtractType extractType;
  private FlowEditSession flowEditSession;

  private static Logger logger = LoggerFactory.getLogger(PublishNodeCompilerInputs.class);

  private enum ExtractType {
    HYPER,
    DATA_ENGINE
  }

  /**
   * Delegates with no edit session, so flowEditSession stays null for these instances.
   */
  private PublishNodeCompilerInputs(String datasourceName, ExtractType extractType,
                                    String sessionId) throws LoomIOException {
    this(datasourceName, extractType, sessionId, null);
  }

  /**
   * extractType is assigned first because createExtractPath and createPhysicalModel both branch on
   * it.
   */
  private PublishNodeCompilerInputs(String datasourceName, ExtractType extractType,
                                    String sessionId, FlowEditSession flowEditSession)
      throws LoomIOException {
    this.extractType = extractType;
    this.flowEditSession = flowEditSession;
    // Each instance gets its own new directory, so two publishes of the same datasource name never
    // share file paths.
    Path tempDir = constructTempDir(sessionId);
    String fileName = DatasourcePublishUtil.getFileNameFromDataSourceName(datasourceName);
    createDatasourcePath(tempDir, fileName);
    createExtractPath(tempDir, fileName);
    createPhysicalModel();
  }

  static PublishNodeCompilerInputs fromHyperExtract(String datasourceName, String sessionId)
      throws LoomIOException {
    return new PublishNodeCompilerInputs(datasourceName, ExtractType.HYPER, sessionId);
  }

  /**
   * Same as the two-argument HYPER factory, but keeps the given edit session on the instance.
   */
  static PublishNodeCompilerInputs fromHyperExtract(String datasourceName, String sessionId,
                                                    FlowEditSession flowEditSession)
      throws LoomIOException {
    return new PublishNodeCompilerInputs(datasourceName, ExtractType.HYPER, sessionId, flowEditSession);
  }

  /**
   * DATA_ENGINE extracts have no overload that takes an edit session.
   */
  static PublishNodeCompilerInputs fromDataEngineExtract(String datasourceName, String sessionId)
      throws LoomIOException {
    return new PublishNodeCompilerInputs(datasourceName, ExtractType.DATA_ENGINE, sessionId);
  }

  /**
   * A null or empty session id gives a directory with no name prefix; otherwise the id becomes the
   * prefix, and Files.createTempDirectory appends a generated suffix. Any IOException is logged
   * and rethrown as LoomIOException with a Configuration error source and ABORTED status.
   */
  private Path constructTempDir(String sessionDirName) throws LoomIOException {
    try {
      Path tempDir = TempFileProvider.getInstance().getTempDir();
      if (Strings.isNullOrEmpty(sessionDirName)) {
        return Files.createTempDirectory(tempDir, null);
      }
      return Files.createTempDirectory(tempDir, sessionDirName);
    } catch (IOException e) {
      logger.error("Failed to create temporary directory for PublishNode: {}", e.toString());
      throw new LoomIOException(
        new ServerStatusInfo(
          new TableauErrorCode(1811626282),
          TableauErrorSource.Configuration,
          TableauStatusCode.ABORTED
        ),
        "LoomIOFailedToCreateTempDirForPublishNodeMsg"
      );
    }
  }

  private void createDatasourcePath(Path tempDatasourceDir, String fileName) {
    tdsPath = tempDatasourceDir.resolve(fileName + ".tds");
    logger.info("The temporary TDS file path for publish is {}.",
                tdsPath.toAbsolutePath().toString());
  }

  private void createExtractPath(Path tempExtractDir, String fileName) {
    // Any type other than HYPER gets the .tde suffix; for example, the file name sales gives
    // sales.hyper or sales.tde.
    if (extractType.equals(ExtractType.HYPER)) {
      extractFilePath = tempExtractDir.resolve(fileName + ".hyper");
    } else {
      extractFilePath = tempExtractDir.resolve(fileName + ".tde");
    }
    logger.info("The temporary extract file path for publish is {}.",
                extractFilePath.toAbsolutePath().toString());
  }

  private void createPhysicalModel() {
    // Create physical model for hyper or data engine extract.
    if (extractType.equals(ExtractType.HYPER)) {
      // Check if MinervaAsAService is enabled and create connection accordingly
      boolean useMinervaHyperService = MinervaHyperServiceConfig.isEnabledForFlowOrchestrator();
      // In this mode the extract file path is still computed but not handed to the connection; a
      // new random UUID takes its place as the database name on every call.
      if (useMinervaHyperService) {
        // With the Minerva Hyper Service, a random UUID is used as the database name.
        String dbName = UUID.randomUUID().toString();

        logger.info("MinervaAsAService: Creating Hyper connection with UUID for Minerva Hyper Service: {}", dbName);

        physicalModel = HyperConnection.getConnectionForHyper("Extract",
            getTdsAbsolutePathString(), dbName, true);
      } else {
        // Non-Minerva Hyper mode: use the extract file path
        physicalModel = HyperConnection.getConnectionForHyper("Extract",
            getTdsAbsolutePathString(), getExtractAbsolutePathString(), true);
      }
    } else {
      // The argument order here is extract path first, then TDS path, which is the reverse of the
      // hyper calls above.
      physicalModel = DataEngineConnection.getConnectionForTdeFile(
                        getExtractAbsolutePathString(), getTdsAbsolutePathString());
    }
  }

  String getExtractAbsolutePathString() {
    return extractFilePath.toAbsolutePath().toString();
  }

  String getTdsAbsolutePathString() {
    return tdsPath.toAbsolutePath().toString();
  }

  PhysicalModel getPhysicalModel() {
    return physicalModel;
  }

  /**
   * Because each instance creates its own temp directory, two separately built instances differ in
   * their paths and so are not equal.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object instanceof PublishNodeCompilerInputs) {
      PublishNodeCompilerInputs physicalModel = (PublishNodeCompilerInputs) object;
      return Objects.equals(this.physicalModel, physicalModel.physicalModel) &&
             Objects.equals(extractFilePath, physicalModel.extractFilePath) &&
             Objects.equals(tdsPath, physicalModel.tdsPath) &&
             Objects.equals(extractType, physicalModel.extractType);
    } else {
      return false;
    }
  }

  /**
   * Hashes the same four fields that equals compares, which keeps the two methods consistent.
   */
  @Override
  public int hashCode() {
    return Objects.hash(physicalModel, extractFilePath, tdsPath, extractType);
  }
}
