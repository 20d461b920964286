package com.elverel.sos.testcommon;

import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Test provider that mimics a remote provider.
 *
 */
public class RemoteProviderV2 extends TestAbstractProviderV2 {
  /**
   * Tells whether working destinations are created as local temporary paths.
   */
  private boolean m_supportsLocalWorking;

  /**
   * Uses the provider name "remotev2", with local working left off.
   */
  public RemoteProviderV2() {
    super("remotev2");
  }

  /**
   * Constructor
   * @param providerName provider's name
   */
  public RemoteProviderV2(final String providerName) {
    super(providerName);
  }

  /**
   * @param providerName provider's name
   * @param supportsLocalWorking  determines whether working destinations
   * are created as local temporary paths
   */
  public RemoteProviderV2(String providerName, boolean supportsLocalWorking) {
    super(providerName);
    // Only this constructor can turn on local working; the other constructors leave it false.
    m_supportsLocalWorking = supportsLocalWorking;
  }

  /**
   * If this provider supports local working, the working destination is a
   * local temporary path; otherwise the default behaviour is used.
   */
  @Override
  public File onGetWorkingDest(ISosSiteContext siteContext, String type,
      String id, boolean isFolder) {
    if (m_supportsLocalWorking) {
      // create a local temporary file
      return createTemporaryPath(isFolder, "RemoteProviderV2").toFile();
    }
    return super.onGetWorkingDest(siteContext, type, id, isFolder);
  }

  /**
   * Deletes all entries from the site specified with full size and count
   * evaluation.
   */
  @Override
  protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
    // A key belongs to the site when it starts with the site LUID. Keys are collected first, so
    // m_data is not changed while it is being streamed.
    List<String> siteItems = m_data.entrySet().stream()
        .filter(entry -> entry.getKey().startsWith(siteContext.getSiteLuid().get()))
        .map(entry -> entry.getKey())
        .collect(Collectors.toList());
    long size = 0;
    int count = 0;
    for (String item:siteItems) {
      TestDataItem removed = m_data.remove(item);
      // The size is summed from the paths of the removed items, and count is the number of keys
      // removed.
      size += sizeOf(removed.m_path);
      ++count;
    }
    return SiteDeletionStorageResult.builder()
        .withSize(size)
        .withCount(count)
        .build();
  }
}
