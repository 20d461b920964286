package com.elverel.sos.reconciler;

import com.elverel.sos.Type;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.sos.virtualfolders.VirtualFolderNotFoundException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a helper for supporting virtual folders (V2).
 */
public class VirtualFolderHelper {
  
  private final Logger m_logger;
  private final Type m_type;
  private final List<AbstractProviderV2> m_providers;
  private final AbstractCacheV2 m_cache;
  private final IVirtualFolderManager m_virtualFolderManager;
  private final ISosSiteContext m_siteContext = SiteIsolationHelper.getDummySiteContext();
  
  public VirtualFolderHelper(
      Type type, 
      List<AbstractProviderV2> providers,
      AbstractCacheV2 cache,
      IVirtualFolderManager virtualFolderManager) {
    m_type = type;
    m_providers = providers;
    m_cache = cache;
    m_virtualFolderManager = virtualFolderManager;
    // Each type gets its own logger category, named after this class plus the type name.
    m_logger = LoggerFactory.getLogger(getClass().getName() + "." + type.getName());
  }
  
  /**
   * Delete everything about the virtual folder, from provider, cache, and virtual folder service.
   * @param item the item to be deleted
   * @return true if the item's associated virtual folder has really been deleted.
   */
  public boolean deleteVirtualFolder(final SosItemIdentifier item) {
    // The return value reflects only the virtual folder service step. Provider and cache cleanup
    // in the finally block always runs, and its failures are only logged.
    boolean isDeleted = false;
    try {
      // first, delete it from the virtual folder service
      m_virtualFolderManager.deleteVirtualFolder(
        m_type.getName(), 
        item.getId(), 
        item.getSiteContext().getSiteId().get()
        );
      isDeleted = true;
      m_logger.info("Deleted virtual folder type:{}, id:{}", m_type.toString(), item.getId());
    } catch(VirtualFolderNotFoundException ex) {
      m_logger.info("the virtual folder has already been deleted, type:{}, id:{}", m_type.toString(), item.getId());
      isDeleted = true;
    } catch(Exception ex) {
      m_logger.error("failed to delete virtual folder, type:{}, id:{}", m_type.toString(), item.getId(), ex);
      isDeleted = false;
    } finally {
      // second, delete it from all providers
      for (AbstractProviderV2 p : m_providers) {
        try {
          p.deleteVirtualFolder(
            item.getSiteContext(), 
            m_type.getName(), 
            item.getId()
            );
        } catch (Exception ex) {
          m_logger.warn("failed in deleteVirtualFolder, provider:{}, type:{}, id:{}",
            p.getName(), 
            m_type.getName(), 
            item.getId()
            );
        }
      }
      // Lastly, delete it from the cache
      try {
        // A null cache means no cache is configured, and this step is skipped.
        if (m_cache != null) {
          m_cache
              .deleteVirtualFolder(item.getSiteContext(), m_type.getName(), item.getId());
        }
      } catch (Exception ex) {
        m_logger.warn("failed in deleteVirtualFolder, cache:{}, type:{}, id:{}",
          m_cache.getName(), 
          m_type.getName(), 
          item.getId()
          );
      }
    }
    // where this sos item is finally deleted successfully 
    // or the virtual folder was already gone
    return isDeleted;
  }

}
