/*
 * Persists the most-recently-used flow list as a JSON file: by default MRUMaestroFlows.json in the
 * Maestro repository directory, or at a path given to the constructor. getMruDocsMetadata and
 * saveMruDocsMetadata delegate to private read and write helpers, which use a Jackson mapper with
 * the Loom module registered. Both helpers catch IOException and log it at debug level, so callers
 * never see I/O failures.
 */
package com.vallalor.loom.rest.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.LoomJsonSerialization;
import com.vallalor.loom.common.MaestroRepository;
import com.vallalor.loom.doc.serialization.LoomJacksonModule;
import com.vallalor.loom.rest.api.mruFlows.MruFlowsMetadata;
import com.vallalor.loom.rest.services.MruFlowService;
import com.vallalor.loom.rest.spring.DesktopCondition;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Methods for saving most recently used Maestro docs to a local json file.
 */
@Service
@Conditional(DesktopCondition.class)
public class LocalMruFlowService implements MruFlowService {

  /**
   * Set once by a constructor and used by every read and write.
   */
  private Path mruJsonFilePath;

  private static final Logger LOGGER = LoggerFactory.getLogger(LocalMruFlowService.class);

  public static final String MAESTRO_REPOSITORY = MaestroRepository.getLocation();
  public static final String MRU_JSON_FILE_NAME = "MRUMaestroFlows.json";
  /**
   * copy() gives a separate mapper, so registering LoomJacksonModule does not change the shared
   * LoomJsonSerialization mapper.
   */
  public static final ObjectMapper OBJECT_MAPPER =
      LoomJsonSerialization.OBJECT_MAPPER.copy().registerModule(new LoomJacksonModule());

  /**
   * Creates an instance of LocalMruService
   */
  public LocalMruFlowService() {
    this.mruJsonFilePath = Paths.get(MAESTRO_REPOSITORY, MRU_JSON_FILE_NAME);
  }

  /**
   * Creates an instance of LocalMruService
   *
   * @param localMruFlowJsonPath path of the MRU flow json file
   */
  public LocalMruFlowService(String localMruFlowJsonPath) {
    this.mruJsonFilePath = Paths.get(localMruFlowJsonPath);
  }

  private MruFlowsMetadata readMruDocMetadata() {

    // Starts as a fresh MruFlowsMetadata, so a missing or unreadable file yields empty metadata
    // rather than null.
    MruFlowsMetadata mruDocs = new MruFlowsMetadata();
    try {
      File mruJsonFile = new File(mruJsonFilePath.toString());
      if (mruJsonFile.exists()) {
        mruDocs = OBJECT_MAPPER.readValue(mruJsonFile, MruFlowsMetadata.class);
      }
    } catch (IOException e) {
      LOGGER.debug("Exception thrown while attempting to read " +
          "MRU flow JSON: {}", e.getMessage());
    }

    return mruDocs;
  }

  private void writeMruDocMetadata(MruFlowsMetadata mruDocs) {
    try {
      File maestroRepo = new File(MAESTRO_REPOSITORY);
      // Creates the repository directory on first save so the file can be written into it; mkdir
      // creates only one directory level.
      if (!maestroRepo.exists()) {
        maestroRepo.mkdir();
      }
      File mruJsonFile = new File(mruJsonFilePath.toString());
      // Overwrites the whole file with the given metadata.
      OBJECT_MAPPER.writeValue(mruJsonFile, mruDocs);
    } catch (IOException e) {
      LOGGER.debug("Exception thrown while attempting to write " +
          "MRU flow JSON: {}", e.getMessage());
    }
  }

  @Override
  public MruFlowsMetadata getMruDocsMetadata() {
    return readMruDocMetadata();
  }

  @Override
  public void saveMruDocsMetadata(@Nonnull MruFlowsMetadata mruFlowsMetadata) {
    writeMruDocMetadata(mruFlowsMetadata);
  }
}
