/*
 * Builds a FlowEditSessionService on an in-memory store with a mocked data engine, a mocked drafts
 * service and a site-query handler that runs queries directly. The tests drive it through the
 * DraftToFlowEditSessionMapper filter and through direct calls. The first test follows one session
 * from opening through reuse, refusal of an unknown draft, and removal by
 * FlowEditSessionTimeoutCleaner; the second checks that removing a session deletes its database
 * folder. service() must run before anything uses the engine, because it installs the mock in
 * NativeApiSingleton, and tearDown clears it after each test.
 */
package com.vallalor.loom.floweditor.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.vallalor.loom.cache.EntityCache;
import com.vallalor.loom.cache.MaterializationCache;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.security.ThreadLocalFlowEditSessionHolder;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionInitializeException;
import com.vallalor.loom.floweditor.security.TableauAuthenticationFilter;
import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.floweditor.services.fileUpload.FileUploadService;
import com.vallalor.loom.floweditor.services.projects.ProjectMetadata;
import com.vallalor.loom.nativeApi.INativeApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.rest.api.configuration.MockSessionInfoProvider;
import com.vallalor.loom.rest.impl.QuerySessionService;
import com.vallalor.loom.rest.spring.PostFirstRequestInitializer;
import com.vallalor.microservices.common.v1.Actor;
import com.elverel.siteisolation.ISingleSiteQueryHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The flow editor's edit-session flow on in-memory storage: a request on a draft opens a session
 * (through the query session service and the data engine), the next request of the same caller
 * gets the same session, an unknown draft is refused, and an idle session is reaped.
 */
class FlowEditSessionFlowTest {
  private static final String DRAFT = "7f0c2f4e-1d2b-4c1e-9a55-0e5b8a3c1d10";
  private static final String PROJECT = "2c9a7d61-55aa-4f3b-8f4e-6b2d8e9c0a11";

  /**
   * The service and the cleaner share this store, so the test can inspect and age the stored
   * sessions directly.
   */
  private final FlowEditSessionStoreInMemory store = new FlowEditSessionStoreInMemory();
  private final INativeApi engine = mock(INativeApi.class);
  private final DraftsService drafts = mock(DraftsService.class);

  @AfterEach
  void tearDown() {
    // NativeApiSingleton is static, so without this reset the mocked engine would stay installed
    // for later tests in the JVM.
    NativeApiSingleton.setInstance(null);
  }

  @SuppressWarnings("unchecked")
  private FlowEditSessionService service() {
    NativeApiSingleton.setInstance(engine);
    // Each initSession returns a fresh random id, so a reopened session can be told apart from the
    // first one by its id.
    when(engine.initSession(any(), anyString(), anyString())).thenAnswer(i -> UUID.randomUUID().toString());
    // Any draft is unknown by default; the DRAFT stubbing that follows is more specific and wins
    // for that one id.
    when(drafts.findDraftMetadata(anyString())).thenReturn(Optional.empty());
    // The project in this metadata carries PROJECT, which the opened session is expected to report
    // as its project luid.
    when(drafts.findDraftMetadata(DRAFT)).thenReturn(Optional.of(new DraftMetadata(DRAFT, "1", false,
        ZonedDateTime.now(), ZonedDateTime.now(), null, new ProjectMetadata(3, PROJECT, "Sales"),
        null, null, null, null)));
    ISingleSiteQueryHandler sites = mock(ISingleSiteQueryHandler.class);
    // Both site-query methods simply run the given Supplier or Callable, so the service's work
    // happens on the calling thread without any site switch.
    when(sites.makeSingleSiteQuery(anyString(), any(Supplier.class)))
        .thenAnswer(i -> ((Supplier<?>) i.getArgument(1)).get());
    try {
      // Stubbing this method requires handling its declared checked exception, so it is wrapped
      // into an unchecked one.
      when(sites.makeSingleSiteQueryThrowsException(anyString(), any(Callable.class)))
          .thenAnswer(i -> ((Callable<?>) i.getArgument(1)).call());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    // One initializer instance is handed to both the query session service and the session
    // service.
    PostFirstRequestInitializer initializer = new PostFirstRequestInitializer();
    return new FlowEditSessionService(store, new MockSessionInfoProvider(), mock(MaterializationCache.class),
        mock(EntityCache.class), drafts, new FileUploadService(drafts), sites,
        new QuerySessionService("floweditor", false, false, null, initializer, null), initializer);
  }

  /**
   * Builds the caller the way the authentication attribute carries it. User id 7 is what the
   * opened session must report, and reusing the same wsid makes repeated calls come from the same
   * caller.
   */
  private static AuthenticationInfo caller(String wsid) {
    Actor actor = Actor.newBuilder().setSessionId(wsid).setSiteId(1).setUserId(7)
        .setUserLuid("37B5CEA0-B21E-433C-937D-262D5C057585")
        .setSiteLuid("def5643c-fdf0-47e9-aa8e-2187735ffa9d").setUsername("ann").build();
    return new AuthenticationInfo(actor, wsid, null);
  }

  @Test
  void sessionOpensOnADraftIsKeptAndIsReapedWhenIdle() throws Exception {
    FlowEditSessionService service = service();
    DraftToFlowEditSessionMapper mapper = new DraftToFlowEditSessionMapper(service);

    // A request on the draft opens a session, which the serving code sees while the request runs.
    AtomicReference<FlowEditSession> seen = new AtomicReference<>();
    MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/flows");
    request.setParameter("draftLuid", DRAFT);
    request.setAttribute(TableauAuthenticationFilter.AUTH_INFO_ATTRIBUTE, caller("wsid-1"));
    // The chain lambda records the thread-local session while the request runs; once the filter
    // returns, the holder must be empty again.
    mapper.doFilter(request, new MockHttpServletResponse(),
        (req, res) -> seen.set(ThreadLocalFlowEditSessionHolder.getSession()));
    FlowEditSession opened = seen.get();
    assertEquals(DRAFT, opened.getDraftId());
    assertEquals(PROJECT, opened.getProjectLuid());
    assertEquals(7, opened.getUserId());
    assertNull(ThreadLocalFlowEditSessionHolder.getSession());
    // The drafts service is told of the new session under the id the engine issued.
    verify(drafts).sessionCreatedForDraft(DRAFT, opened.getSessionId());

    // The same caller on the same draft gets the same session back.
    FlowEditSession again = service.getOrCreateSession(DRAFT, caller("wsid-1"), Locale.US);
    assertEquals(opened.getSessionId(), again.getSessionId());
    // Reuse is confirmed both by the equal id and by the store still holding a single session.
    assertEquals(1, store.getAll().size());

    // An unknown draft is refused as a client error, and no session is made for it.
    FlowEditSessionInitializeException refused = assertThrows(FlowEditSessionInitializeException.class,
        () -> service.getOrCreateSession("no-such-draft", caller("wsid-1"), Locale.US));
    // The refusal carries HTTP 400 in its server status info.
    assertEquals(400, refused.getServerStatusInfo().getHttpStatusCode());
    MockHttpServletRequest unknown = new MockHttpServletRequest("GET", "/api/flows");
    unknown.setParameter("draftLuid", "no-such-draft");
    unknown.setAttribute(TableauAuthenticationFilter.AUTH_INFO_ATTRIBUTE, caller("wsid-1"));
    MockHttpServletResponse response = new MockHttpServletResponse();
    // Through the filter, the same refusal becomes a 400 response whose body names the exception,
    // and the store still holds only the first session.
    mapper.doFilter(unknown, response, (req, res) -> seen.set(null));
    assertEquals(400, response.getStatus());
    assertTrue(response.getContentAsString().contains("FlowEditSessionInitializeException"));
    assertEquals(1, store.getAll().size());

    // A fresh session survives the reaper; once idle past the expiry period it is removed with its
    // engine session, and the next request opens a new one.
    FlowEditSessionTimeoutCleaner cleaner = new FlowEditSessionTimeoutCleaner(service, store, 1800, 1800, 21600);
    assertEquals(0, cleaner.removeExpiredSessions());
    FlowEditSession stored = store.getAll().get(0);
    // Moving the last access one hour (3,600,000 ms) back makes this session idle past the expiry,
    // which the sweep just before did not reach; so the next sweep removes exactly this one.
    stored.setLastAccessTime(new Timestamp(System.currentTimeMillis() - 3_600_000L));
    assertEquals(1, cleaner.removeExpiredSessions());
    assertEquals(0, store.getAll().size());
    // Removing the session releases its engine session exactly once and tells the drafts service
    // about it.
    verify(engine, times(1)).removeSession(stored);
    verify(drafts).sessionRemovedForDraft(stored);
    FlowEditSession reopened = service.getOrCreateSession(DRAFT, caller("wsid-1"), Locale.US);
    // A new id proves a fresh initSession call, and the store holds the very object that was
    // returned.
    assertNotEquals(opened.getSessionId(), reopened.getSessionId());
    assertSame(reopened, store.getAll().get(0));
  }

  @Test
  void aClosedSessionLeavesNoDatabaseFolderBehind() throws Exception {
    FlowEditSessionService service = service();
    FlowEditSession session = service.getOrCreateSession(DRAFT, caller("wsid-2"), Locale.US);
    // The session's engine database lies in a temp folder of its own.
    Path databaseFolder = Path.of(session.getCurrentSessionDbName()).getParent();
    assertTrue(Files.isDirectory(databaseFolder), databaseFolder.toString());

    service.removeSession(session, false);
    // Removing the session must delete that folder together with the database inside it.
    assertFalse(Files.exists(databaseFolder), databaseFolder.toString());
  }
}
