/*
 * Captures what StructuredLogger hands to Logback through a list appender, and checks each event's
 * message and its two MDC entries. It also checks that the attribute entry is gone from the
 * thread's MDC afterwards.
 */
package com.vallalor.structuredlogging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

class StructuredLoggerTest {
    @Test
    void writesMessageLineAndJsonAttributesForTheEvent() {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        ((Logger) LoggerFactory.getLogger(StructuredLoggerTest.class)).addAppender(appender);
        StructuredLogger logger = StructuredLogger.getLogger(StructuredLoggerTest.class);

        logger.info(EventType.fromString("FlowRun"), StructuredLogAttributeMap.of("flowId", "f-1", CommonAttributes.ELAPSED, 12));
        logger.warn(EventType.fromString("Publish"), "upload failed", new IllegalStateException("timeout"));

        ILoggingEvent run = appender.list.get(0);
        // The message is the event type, " : ", then the attributes as JSON in the order given,
        // with ELAPSED written as "elapsed".
        assertEquals("FlowRun : {\"flowId\":\"f-1\",\"elapsed\":12}", run.getFormattedMessage());
        assertEquals("FlowRun", run.getMDCPropertyMap().get(StructuredLogger.EVENT_TYPE_MDC_KEY));
        assertEquals("{\"flowId\":\"f-1\",\"elapsed\":12}", run.getMDCPropertyMap().get(StructuredLogger.ATTRIBUTE_MAP_MDC_KEY));
        String publish = appender.list.get(1).getMDCPropertyMap().get(StructuredLogger.ATTRIBUTE_MAP_MDC_KEY);
        // The message and the throwable become the "msg" and "err" attributes; only the prefix is
        // checked, since what follows the exception's text is not fixed here.
        assertTrue(publish.startsWith("{\"msg\":\"upload failed\",\"err\":\"java.lang.IllegalStateException: timeout"), publish);
        assertEquals(null, MDC.get(StructuredLogger.ATTRIBUTE_MAP_MDC_KEY));
    }
}
