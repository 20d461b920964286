// Node state as the status endpoint reports it. Not generated (the build compiles only the files
// one folder up): 032's com.elverel.tdfs.filestore.status.endpoint.FileStoreNodeState is its Java.
namespace java com.elverel.tdfs.filestore.status.endpoint

enum FileStoreNodeState {
  ACTIVE = 1,
  ACTIVE_SYNCING = 2,
  DOWN = 3,
  STATUS_NOT_AVAILABLE = 4,
  DECOMMISSIONING_READ_ONLY = 5,
  DECOMMISSIONED_READ_ONLY = 6,
  DECOMMISSION_FAILED_READ_ONLY = 7
}
