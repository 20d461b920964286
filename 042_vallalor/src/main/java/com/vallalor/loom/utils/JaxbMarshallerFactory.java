/*
 * Two factory methods over a shared JAXBContext. The formatted one starts from the plain one and
 * adds only the formatted-output property, so both write UTF-8.
 */
package com.vallalor.loom.utils;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

/**
 * Makes marshallers of a JAXB context. A marshaller is not thread-safe, so each caller takes a new
 * one; the context is shared.
 */
public final class JaxbMarshallerFactory {
    private JaxbMarshallerFactory() {
    }

    /** A marshaller writing UTF-8 without line breaks or indentation. */
    public static Marshaller createMarshaller(JAXBContext context) throws JAXBException {
        Marshaller marshaller = context.createMarshaller();
        // Set on each new marshaller, since properties belong to the marshaller and not to the
        // context.
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        return marshaller;
    }

    /** A marshaller writing UTF-8, one element a line, indented. */
    public static Marshaller createFormattedMarshaller(JAXBContext context) throws JAXBException {
        Marshaller marshaller = createMarshaller(context);
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        return marshaller;
    }
}
