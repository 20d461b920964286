/*
 * Boots the full application in its desktop role on a free port and calls the licensing and
 * functions endpoints over HTTP. Once per class, start sets ACCESS_TOKEN, runs the Spring app, and
 * only then starts a logback ListAppender and attaches it to the compiler logger; stop reverses
 * both. call sends one request carrying the token. logged joins every captured compiler message,
 * so a test can search the text the engine reported. The functions test clears the captured list
 * first, so only its own call's messages are searched.
 */
package com.vallalor.loom.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.vallalor.loom.rest.spring.LoomSpringApp;
import com.vallalor.loom.rest.spring.PropertySourceInitializer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The running desktop role with the data engine it starts (the stand-in, which holds no licence):
 * the licence state reads no licence, licence and trial activation are refused with the engine's
 * error (each call's telemetry event: TelemetryResourceTest), and the engine's functions, behind the
 * licence, are refused too.
 */
class LicenseResourceTest {
    /**
     * Given as the ACCESS_TOKEN property and sent unchanged as the Authorization header of every
     * call.
     */
    private static final String TOKEN = "licensing-test-token";
    /**
     * Shared by both tests; it keeps every captured event until a test clears its list.
     */
    private static final ListAppender<ILoggingEvent> logs = new ListAppender<>();
    /**
     * The cast to the logback Logger is what allows addAppender, and it holds only while logback
     * backs SLF4J.
     */
    private static final Logger compiler = (Logger) LoggerFactory.getLogger("com.vallalor.loom.lang.LoomCompiler");
    private static ConfigurableApplicationContext context;
    private static int port;

    @BeforeAll
    static void start() {
        System.setProperty("ACCESS_TOKEN", TOKEN);
        SpringApplication app = new SpringApplication(LoomSpringApp.class);
        app.addInitializers(new PropertySourceInitializer());
        app.setWebApplicationType(WebApplicationType.SERVLET);
        context = app.run("--maestro.desktop.app.enabled=true", "--maestro.bootstrap_servlet=true",
                "--maestro.desktop.poll_parent_pid=false", "--server.port=0");
        port = ((WebServerApplicationContext) context).getWebServer().getPort();
        // After the start, which sets up the logging anew.
        logs.start();
        // Only events from this one logger reach the list; other loggers are not captured.
        compiler.addAppender(logs);
    }

    @AfterAll
    static void stop() {
        System.clearProperty("ACCESS_TOKEN");
        // Detached so that the shared logger does not keep feeding this appender after the class
        // ends.
        compiler.detachAppender(logs);
        if (context != null) {
            context.close();
        }
    }

    private static HttpResponse<String> call(String method, String path, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Authorization", TOKEN).header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
                .build();
        // A fresh client is made for each call.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static String logged() {
        // getFormattedMessage fills in the message's arguments, so the search runs on text as the
        // log line would show it.
        return logs.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.joining("\n"));
    }

    @Test
    void stateIsUnlicensedAndActivationsAreRefused() throws Exception {
        HttpResponse<String> state = call("GET", "/api/licensing/licenses/licenseState", null);
        assertEquals(200, state.statusCode(), state.body());
        // The state is matched as raw JSON text, so the exact key spelling and the absence of
        // spaces matter.
        assertTrue(state.body().contains("\"licenseState\":\"noLicense\""), state.body());
        assertTrue(state.body().contains("\"isProductLicensed\":false"), state.body());

        HttpResponse<String> activate = call("POST", "/api/licensing/licenses", "{\"productKey\":\"TXYZ-1234-5678-9ABC-DEF0\"}");
        // A refused activation still answers 200, so the refusal shows only in the errorCode field
        // of the body.
        assertEquals(200, activate.statusCode(), activate.body());
        assertTrue(activate.body().contains("\"errorCode\":\"unlicensed\""), activate.body());
        // Sent with no body; the refusal is checked only by the word "licence" appearing in the
        // reply.
        HttpResponse<String> trial = call("POST", "/api/licensing/activateTrial", null);
        assertEquals(200, trial.statusCode(), trial.body());
        assertTrue(trial.body().contains("licence"), trial.body());
    }

    @Test
    void theEnginesFunctionsAreBehindTheLicence() throws Exception {
        // Drops events from startup and earlier calls, so the check below sees only this request's
        // messages.
        logs.list.clear();
        HttpResponse<String> functions = call("GET", "/api/functions", null);
        // Only requires a status other than 200, not any particular error code.
        assertNotEquals(200, functions.statusCode(), functions.body());
        // The desktop session was opened and the engine asked for its functions, which it refused
        // for want of a licence.
        assertTrue(logged().contains("Product is unlicensed"), logged());
    }
}
