/*
 * Checks the local drafts service by creating a draft, saving and autosaving it under version
 * checks, and deleting it. All five constructor arguments are null, so nothing on this path
 * reaches them. Each update must pass the draft version from the latest metadata, and every
 * successful update issues a new one. Delete reports whether a draft was actually removed.
 */
package com.vallalor.loom.floweditor.mock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.floweditor.services.drafts.Draft;
import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;
import com.vallalor.loom.floweditor.services.exceptions.DraftVersionMismatchException;
import com.vallalor.loom.floweditor.services.exceptions.NotFoundException;

import org.junit.jupiter.api.Test;

/**
 * Local drafts (maestro.drafts.mode=local): a draft is created in a project, saved and autosaved
 * under the version it was read with (a stale version is refused), and deleted.
 */
class LocalDraftsServiceTest {

  @Test
  void draftIsCreatedSavedAutosavedAndDeleted() {
    LocalDraftsService drafts = new LocalDraftsService(null, null, null, null, null);
    // The project id passed here reappears as the draft's project metadata luid, which shows the
    // draft is filed under that project.
    Draft created = drafts.createNewDraft("2c9a7d61-55aa-4f3b-8f4e-6b2d8e9c0a11", new MaestroDocument(new LoomDoc()));
    String luid = created.getMetadata().getLuid();
    assertEquals("2c9a7d61-55aa-4f3b-8f4e-6b2d8e9c0a11", created.getMetadata().getProjectMetadata().getLuid());
    // A blank project id is rejected with NotFoundException rather than producing a draft with an
    // empty project.
    assertThrows(NotFoundException.class, () -> drafts.createNewDraft(" ", new MaestroDocument(new LoomDoc())));

    MaestroDocument saved = new MaestroDocument(new LoomDoc());
    // The last argument is false here for a plain save and true for the autosave below; both go
    // through the same version check.
    DraftMetadata afterSave = drafts.update(luid, created.getMetadata().getDraftVersion(), saved, false);
    assertNotEquals(created.getMetadata().getDraftVersion(), afterSave.getDraftVersion());
    // assertSame shows the service keeps the document instance it was given, not a copy.
    assertSame(saved, drafts.getDraft(luid).getDoc());

    // a save still holding the version from before the last one is refused and changes nothing
    MaestroDocument autosaved = new MaestroDocument(new LoomDoc());
    // The version from creation is now stale, so the autosave is refused, and the next assertion
    // confirms the stored document is unchanged.
    assertThrows(DraftVersionMismatchException.class,
        () -> drafts.update(luid, created.getMetadata().getDraftVersion(), autosaved, true));
    assertSame(saved, drafts.getDraft(luid).getDoc());
    // The same autosave passes once it carries the version returned by the save.
    drafts.update(luid, afterSave.getDraftVersion(), autosaved, true);
    assertSame(autosaved, drafts.getDraft(luid).getDoc());

    assertTrue(drafts.delete(luid));
    assertFalse(drafts.findDraftMetadata(luid).isPresent());
    assertThrows(NotFoundException.class, () -> drafts.getDraft(luid));
    // A second delete of the same luid returns false instead of throwing, unlike getDraft above.
    assertFalse(drafts.delete(luid));
  }
}
