/*
 * Proxies a sample class through the structured-logging aspect and captures what it logs with a
 * logback list appender. The annotated archive call must produce three lines: a begin line, the
 * line it logs itself, and an end line with its elapsed time and the data it added. The purge call
 * throws and does not auto-begin, so it must produce only an error line with the message quoted.
 */
package com.elverel.utils.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

class StructuredLoggerAspectTest {
    public static class Archiver {
        @StructuredLogging("archive")
        public int archive(int files) {
            StructuredLogger.addData("files", files);
            StructuredLogger.logEvent("archive.progress", "done", files);
            return files * 2;
        }

        @StructuredLogging(value = "purge", autoBegin = false)
        public void purge() {
            throw new IllegalStateException("disk full");
        }
    }

    @Test
    void annotatedMethodsWriteKeyValueScopeLines() {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        ((Logger) LoggerFactory.getLogger(Archiver.class)).addAppender(appender);

        AspectJProxyFactory factory = new AspectJProxyFactory(new Archiver());
        // Archiver implements no interface, so the proxy must subclass it; for that reason its
        // annotated methods cannot be final.
        factory.setProxyTargetClass(true);
        factory.addAspect(StructuredLoggerAspect.class);
        Archiver archiver = factory.getProxy();

        assertEquals(6, archiver.archive(3));
        assertThrows(IllegalStateException.class, archiver::purge);

        List<String> lines = appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
        // The appender sits on Archiver's logger, so the aspect's lines are expected under the
        // target class's logger.
        assertEquals("event=archive.begin", lines.get(0));
        assertEquals("event=archive.progress done=3", lines.get(1));
        assertTrue(lines.get(2).matches("event=archive\\.end totalTime=\\d+\\.\\d+ files=3"), lines.get(2));
        assertTrue(lines.get(3).matches("event=purge\\.error totalTime=\\d+\\.\\d+ errorMessage=\"disk full\""), lines.get(3));
        assertEquals(4, lines.size());
    }
}
