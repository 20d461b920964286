package com.elverel.sos;
import com.google.common.base.Strings;
import com.elverel.sos.apm.SosApmEventPayload;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.utils.logging.StructuredLogged;
import com.elverel.utils.logging.StructuredLogger;
import java.io.File;
import java.util.List;
import org.slf4j.Logger;

/**
 * This class provides the SOS library methods.
 * It handles management of internal SOS components such as
 * cache and providers.
 */
public final class Access implements IAccess {
  private static final String NULL_SITE_LUID;

  private final Logger m_logger;
  private final Type m_type;
  private final AbstractCacheV2 m_cache;
  private final List<AbstractProviderV2> m_providers;
  private final IVirtualFolderManager m_virtualFolderManager;
  private static final ISosSiteContext DUMMY_SITECONTEXT;

  @Override
  @StructuredLogged
  public File exportItem(int siteId, final String id, final ItemType itemType) {
    // Both checks run before init(), so a bad id or itemType fails without any setup. The itemType
    // check must also stay ahead of the switch, where a null enum would throw NullPointerException
    // instead of this message.
    if (Strings.isNullOrEmpty(id)) {
      throw new IllegalArgumentException("id is null or empty");
    }
    if (itemType == null) {
      throw new IllegalArgumentException("itemType is null");
    }

    init();
    // Logged before the switch because the id is an input here, so it is on record even when the
    // lookup fails.
    SosUtils.addDataInStructuredLogger(m_type.getName(), siteId, id);

    StructuredLogger.addData("itemtype", itemType);
    File file = null;
    switch (itemType) {
      case FILE:
        file = getFile(id);
        break;
      case FOLDER:
        file = getFolder(id);
        break;
      case VIRTUAL_FOLDER:
        file = copyVirtualFolder(siteId, id);
        break;
      // Reached only by an ItemType constant with no case above. The message carries type and id
      // so the failing call can be traced.
      default:
        throw new RuntimeException(
            "invalid itemType in exportItem"
                + ", itemtype:" + itemType
                + " type:" + m_type.getName()
                + " id:" + id);
    }
    StructuredLogger.addData("file", file);
    SosApmEventPayload.addData("tableau.sos.event.file_location", file);
    return file;

  }

  @Override
  @StructuredLogged
  public String importItem(
      int siteId, final File src, final ItemType itemType) {
    if (src == null) {
      throw new IllegalArgumentException("src is null");
    }
    if (itemType == null) {
      throw new IllegalArgumentException("itemType is null");
    }

    init();

    // The id exists only once the item is stored, so logging waits until after the switch.
    String id = null;
    switch (itemType) {
      case FILE:
        id = putFile(src);
        break;
      case FOLDER:
        id = putFolder(src);
        break;
      case VIRTUAL_FOLDER:
        id = putVirtualFolder(siteId, src);
        break;
      default:
        throw new RuntimeException(
            "invalid itemType in importItem"
                + ", itemtype:" + itemType
                + " type:" + m_type.getName()
                + " src:" + src);
    }
    // Runs only when a put branch returns without throwing, so failed imports record no id.
    SosUtils.addDataInStructuredLogger(m_type.getName(), siteId, id, src);
    StructuredLogger.addData("itemtype", itemType);
    return id;
  }

  @StructuredLogged
  @Override
  public String importItemWithSiteContext(
          ISosSiteContext siteContext, final File src, final ItemType itemType) {
    if (src == null) {
      throw new IllegalArgumentException("src is null");
    }
    if (itemType == null) {
      throw new IllegalArgumentException("itemType is null");
    }

    init();

    String id = null;
    switch (itemType) {
      case FILE:
        id = putFile(siteContext, src);
        break;
      case FOLDER:
        id = putFolder(siteContext, src);
        break;
      case VIRTUAL_FOLDER:
        id = putVirtualFolder(siteContext, src);
        break;
      default:
        throw new RuntimeException(
                "invalid itemType in importItem"
                        + ", itemtype:" + itemType
                        + " type:" + m_type.getName()
                        + " src:" + src);
    }
    // Unlike importItem, no siteId is logged, since this overload receives a site context instead.
    SosUtils.addDataInStructuredLogger(m_type.getName(), id, src);
    StructuredLogger.addData("itemtype", itemType);
    return id;
  }

  /**
   * @param siteContext Site context of the current request
   * @param id SOS ID of the item
   */
  @StructuredLogged
  @Override
  public File exportItemWithSiteContext(
      ISosSiteContext siteContext,
      final String id,
      final ItemType itemType) {
    if (Strings.isNullOrEmpty(id)) {
      throw new IllegalArgumentException("id is null or empty");
    }
    if (itemType == null) {
      throw new IllegalArgumentException("itemType is null");
    }

    // init() and logging come before validateSiteContext, and the check runs before the switch, so
    // it sees the id before any item is fetched.
    init();
    SosUtils.addDataInStructuredLogger(m_type.getName(), id);

    // Double access validation.
    validateSiteContext(siteContext, id);

    StructuredLogger.addData("itemtype", itemType);
    File file = null;
    switch (itemType) {
      case FILE:
        file = getFile(siteContext, id);
        break;
      case FOLDER:
        file = getFolder(siteContext, id);
        break;
      case VIRTUAL_FOLDER:
        file = copyVirtualFolder(siteContext, id);
        break;
      default:
        throw new RuntimeException(
            "invalid itemType in exportItem"
                + ", itemtype:" + itemType
                + " type:" + m_type.getName()
                + " id:" + id);
    }
    StructuredLogger.addData("file", file);
    SosApmEventPayload.addData("tableau.sos.event.file_location", file);
    return file;
  }
}
