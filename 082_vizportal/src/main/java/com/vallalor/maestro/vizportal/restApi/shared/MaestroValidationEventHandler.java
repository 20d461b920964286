/*
 * Lets unmarshalling continue past date-format validation errors by logging a warning and
 * returning true; every other event gets the default handler's decision.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

import jakarta.xml.bind.ValidationEvent;
import jakarta.xml.bind.helpers.DefaultValidationEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaestroValidationEventHandler extends DefaultValidationEventHandler {
    private static Logger logger = LoggerFactory.getLogger(MaestroValidationEventHandler.class);

    @Override
    public boolean handleEvent(ValidationEvent event) {
        // Invalid date values (English or Chinese message) are logged and skipped
        if ((event.getLinkedException() instanceof IllegalArgumentException &&
            event.getMessage().contains("is not a valid representation of an XML Gregorian Calendar value")) ||
            event.getMessage().contains("不是 XML 公曆值的有效表示法")) {
            logger.warn("Skipping invalid date validation error.", event.getLinkedException());
            // Returning true tells the unmarshaller to go on with the current operation instead of
            // stopping.
            return true;
        }
        return super.handleEvent(event);
    }
}
