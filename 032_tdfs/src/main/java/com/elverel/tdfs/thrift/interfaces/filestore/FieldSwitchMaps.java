/*
 * Builds, once when the class is first initialised, one int table per argument or result struct of
 * FileTransferManagerService, indexed by the ordinal of that struct's _Fields constant. Each slot
 * holds a small case number starting at 1, and slots that are never written keep Java's default of
 * 0, which means the constant has no case. Readers index a table with someConstant.ordinal() and
 * switch on the number they get back. The tables are built in a fixed order inside one static
 * initialiser, and nothing writes to them after that.
 */
package com.elverel.tdfs.thrift.interfaces.filestore;

/**
 * Package-private, so only code in this filestore package can read these tables.
 */
class FieldSwitchMaps {
  // Lookup tables from the ordinal of each FileTransferManagerService _Fields
  // constant to a switch case number; constants missing at runtime are skipped.
  static final int[] receiveFileChunkFromServerArgsFields;
  /**
   * Every table below is static final and has no initialiser. Each must therefore be assigned
   * exactly once in the static block, and that assignment must come before the block writes any
   * slot of it.
   */
  static final int[] receiveFileChunkFromServerResultFields;
  static final int[] sendFileChunkArgsFields;
  static final int[] sendFileChunkResultFields;
  static final int[] listAllLocalFoldersArgsFields;
  static final int[] listAllLocalFoldersResultFields;
  static final int[] getFolderInfoArgsFields;
  static final int[] getFolderInfoResultFields;
  static final int[] getScheduledFoldersArgsFields;
  static final int[] getScheduledFoldersResultFields;
  static final int[] finishTransferringFolderArgsFields;
  static final int[] finishTransferringFolderResultFields;
  static final int[] getFolderManifestArgsFields;
  static final int[] getFolderManifestResultFields;
  static final int[] getLocalFolderPathArgsFields;
  static final int[] getLocalFolderPathResultFields;
  static final int[] getLocalFilePathArgsFields;
  static final int[] getLocalFilePathResultFields;
  static final int[] forceSyncArgsFields;
  static final int[] forceSyncResultFields;
  static final int[] getFileStoreTimestampArgsFields;
  static final int[] getFileStoreTimestampResultFields;
  static final int[] setNodeStateArgsFields;
  static final int[] setNodeStateResultFields;
  static final int[] getNodeStateArgsFields;
  static final int[] getNodeStateResultFields;
  static final int[] holdOffReapsArgsFields;
  static final int[] holdOffReapsResultFields;
  static final int[] youShouldGetTheseFoldersArgsFields;
  static final int[] youShouldGetTheseFoldersResultFields;
  static final int[] cloneFolderArgsFields;
  /**
   * This is the only table allocated in its declaration. Field initialisers and static blocks run
   * in source order, so this array already exists when the static block's first try writes to it.
   */
  static final int[] cloneFolderResultFields = new int[FileTransferManagerService.cloneFolder_result._Fields.values().length];

  static {
    // Each slot write sits in its own try so that a _Fields constant missing at runtime loses only
    // its own entry. The other slots are still filled and the class still initialises.
    try {
      cloneFolderResultFields[FileTransferManagerService.cloneFolder_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    // Sizing every table with values().length makes any ordinal of that enum a valid index. These
    // values() calls sit outside the try blocks, so a whole missing _Fields enum fails class
    // initialisation instead of being skipped.
    cloneFolderArgsFields = new int[FileTransferManagerService.cloneFolder_args._Fields.values().length];
    try {
      cloneFolderArgsFields[FileTransferManagerService.cloneFolder_args._Fields.FOLDER_INFO.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      cloneFolderArgsFields[FileTransferManagerService.cloneFolder_args._Fields.FILE_LIST.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      cloneFolderArgsFields[FileTransferManagerService.cloneFolder_args._Fields.NEW_FOLDER_ID.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    // The result table is allocated, but none of its slots is ever set. Every lookup into it
    // yields 0, meaning no case matches.
    youShouldGetTheseFoldersResultFields = new int[FileTransferManagerService.youShouldGetTheseFolders_result._Fields.values().length];
    youShouldGetTheseFoldersArgsFields = new int[FileTransferManagerService.youShouldGetTheseFolders_args._Fields.values().length];
    try {
      youShouldGetTheseFoldersArgsFields[FileTransferManagerService.youShouldGetTheseFolders_args._Fields.INTERESTING_FOLDERS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    // The holdOffReaps args table has one mapped constant. Looking up SECONDS_TO_HOLD_OFF yields
    // 1, and any other ordinal yields 0.
    holdOffReapsResultFields = new int[FileTransferManagerService.holdOffReaps_result._Fields.values().length];
    holdOffReapsArgsFields = new int[FileTransferManagerService.holdOffReaps_args._Fields.values().length];
    try {
      holdOffReapsArgsFields[FileTransferManagerService.holdOffReaps_args._Fields.SECONDS_TO_HOLD_OFF.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    // The result tables map SUCCESS to 1 wherever they map it. In getNodeState, it is the argument
    // table that is left all zero instead.
    getNodeStateResultFields = new int[FileTransferManagerService.getNodeState_result._Fields.values().length];
    try {
      getNodeStateResultFields[FileTransferManagerService.getNodeState_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getNodeStateArgsFields = new int[FileTransferManagerService.getNodeState_args._Fields.values().length];
    // Both setNodeState tables are allocated back to back. Only the args table, just below, gets
    // an entry.
    setNodeStateResultFields = new int[FileTransferManagerService.setNodeState_result._Fields.values().length];
    setNodeStateArgsFields = new int[FileTransferManagerService.setNodeState_args._Fields.values().length];
    try {
      setNodeStateArgsFields[FileTransferManagerService.setNodeState_args._Fields.STATE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getFileStoreTimestampResultFields = new int[FileTransferManagerService.getFileStoreTimestamp_result._Fields.values().length];
    try {
      getFileStoreTimestampResultFields[FileTransferManagerService.getFileStoreTimestamp_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getFileStoreTimestampArgsFields = new int[FileTransferManagerService.getFileStoreTimestamp_args._Fields.values().length];
    forceSyncResultFields = new int[FileTransferManagerService.forceSync_result._Fields.values().length];
    try {
      forceSyncResultFields[FileTransferManagerService.forceSync_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    // Case numbers follow the order in which the constants are written here, not their ordinals.
    // For example, if FILE_TYPE had ordinal 0 and FOLDER_LIST had ordinal 1, this table would be
    // {2, 1}.
    forceSyncArgsFields = new int[FileTransferManagerService.forceSync_args._Fields.values().length];
    try {
      forceSyncArgsFields[FileTransferManagerService.forceSync_args._Fields.FOLDER_LIST.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    // A constant listed second gets case 2 even if the constant listed first is missing and its
    // slot stays 0. Case numbers are not renumbered to close gaps.
    try {
      forceSyncArgsFields[FileTransferManagerService.forceSync_args._Fields.FILE_TYPE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    getLocalFilePathResultFields = new int[FileTransferManagerService.getLocalFilePath_result._Fields.values().length];
    try {
      getLocalFilePathResultFields[FileTransferManagerService.getLocalFilePath_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getLocalFilePathArgsFields = new int[FileTransferManagerService.getLocalFilePath_args._Fields.values().length];
    try {
      getLocalFilePathArgsFields[FileTransferManagerService.getLocalFilePath_args._Fields.FILE_INFO.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getLocalFolderPathResultFields = new int[FileTransferManagerService.getLocalFolderPath_result._Fields.values().length];
    try {
      getLocalFolderPathResultFields[FileTransferManagerService.getLocalFolderPath_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getLocalFolderPathArgsFields = new int[FileTransferManagerService.getLocalFolderPath_args._Fields.values().length];
    try {
      getLocalFolderPathArgsFields[FileTransferManagerService.getLocalFolderPath_args._Fields.FOLDER_INFO.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getFolderManifestResultFields = new int[FileTransferManagerService.getFolderManifest_result._Fields.values().length];
    try {
      getFolderManifestResultFields[FileTransferManagerService.getFolderManifest_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getFolderManifestArgsFields = new int[FileTransferManagerService.getFolderManifest_args._Fields.values().length];
    try {
      getFolderManifestArgsFields[FileTransferManagerService.getFolderManifest_args._Fields.FOLDER_INFO.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    // The finishTransferringFolder result table is left all zero. The args table maps FOLDER_INFO
    // to 1 and ON_HOST to 2.
    finishTransferringFolderResultFields = new int[FileTransferManagerService.finishTransferringFolder_result._Fields.values().length];
    finishTransferringFolderArgsFields = new int[FileTransferManagerService.finishTransferringFolder_args._Fields.values().length];
    try {
      finishTransferringFolderArgsFields[FileTransferManagerService.finishTransferringFolder_args._Fields.FOLDER_INFO.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      finishTransferringFolderArgsFields[FileTransferManagerService.finishTransferringFolder_args._Fields.ON_HOST.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    // getScheduledFolders uses the same shape, with an empty result table and a single-entry args
    // table whose FILE_TYPE maps to 1.
    getScheduledFoldersResultFields = new int[FileTransferManagerService.getScheduledFolders_result._Fields.values().length];
    getScheduledFoldersArgsFields = new int[FileTransferManagerService.getScheduledFolders_args._Fields.values().length];
    try {
      getScheduledFoldersArgsFields[FileTransferManagerService.getScheduledFolders_args._Fields.FILE_TYPE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getFolderInfoResultFields = new int[FileTransferManagerService.getFolderInfo_result._Fields.values().length];
    try {
      getFolderInfoResultFields[FileTransferManagerService.getFolderInfo_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    getFolderInfoArgsFields = new int[FileTransferManagerService.getFolderInfo_args._Fields.values().length];
    try {
      getFolderInfoArgsFields[FileTransferManagerService.getFolderInfo_args._Fields.FOLDER_INFO.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    listAllLocalFoldersResultFields = new int[FileTransferManagerService.listAllLocalFolders_result._Fields.values().length];
    try {
      listAllLocalFoldersResultFields[FileTransferManagerService.listAllLocalFolders_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    listAllLocalFoldersArgsFields = new int[FileTransferManagerService.listAllLocalFolders_args._Fields.values().length];
    try {
      listAllLocalFoldersArgsFields[FileTransferManagerService.listAllLocalFolders_args._Fields.FILE_TYPE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    sendFileChunkResultFields = new int[FileTransferManagerService.sendFileChunk_result._Fields.values().length];
    try {
      // Unlike most result tables here, this one maps the constant E, not SUCCESS, to case 1.
      sendFileChunkResultFields[FileTransferManagerService.sendFileChunk_result._Fields.E.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    sendFileChunkArgsFields = new int[FileTransferManagerService.sendFileChunk_args._Fields.values().length];
    try {
      sendFileChunkArgsFields[FileTransferManagerService.sendFileChunk_args._Fields.FILE_CHUNK.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    // From here to the end of the block, the receiveFileChunkFromServer tables are the last ones
    // built. Its result table maps SUCCESS to 1.
    receiveFileChunkFromServerResultFields = new int[FileTransferManagerService.receiveFileChunkFromServer_result._Fields.values().length];
    try {
      receiveFileChunkFromServerResultFields[FileTransferManagerService.receiveFileChunkFromServer_result._Fields.SUCCESS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    // This args table has three mapped constants, FILE to 1, LOCATION_IN_FILE to 2 and
    // MAX_BYTES_TO_RETURN to 3. Any further constant the enum has would map to 0.
    receiveFileChunkFromServerArgsFields = new int[FileTransferManagerService.receiveFileChunkFromServer_args._Fields.values().length];
    try {
      receiveFileChunkFromServerArgsFields[FileTransferManagerService.receiveFileChunkFromServer_args._Fields.FILE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      receiveFileChunkFromServerArgsFields[FileTransferManagerService.receiveFileChunkFromServer_args._Fields.LOCATION_IN_FILE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    // This is the final write of the initialiser. Once it returns or is skipped, every table is
    // fully built and can be read without further setup.
    try {
      receiveFileChunkFromServerArgsFields[FileTransferManagerService.receiveFileChunkFromServer_args._Fields.MAX_BYTES_TO_RETURN.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
