package com.elverel.expressions.serialization;

import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.IOException;
import java.io.StringWriter;

/**
 * This class marshals objects to xml using the aqlFormat package classes.  The XML tags correspond
 * to classes within the aqlFormat package.
 */
public class JaxbSerializer implements ISerializer {
    /**
     * One shared context, as in JaxbDeserializer. Marshallers are not thread-safe, so each call
     * creates its own.
     */
    private static final JAXBContext CONTEXT;

    static {
        try {
            CONTEXT = JAXBContext.newInstance("com.elverel.expressions.aqlFormat");
        } catch (JAXBException e) {
            // A failure here surfaces as ExceptionInInitializerError on first use of the class.
            throw DeserializationException.getBuilder()
                    .withDescription("Exception in IDeserializer constructor while creating jaxbcontext")
                    .withCause(e)
                    .build();
        }
    }

    /**
     * Attempts to marshal a logical op into an xml string.
     * @param query Is the logical op to serialize.
     * @return A logical op as serialized xml.
     */
    public String serialize(LogicalQueryType query) {
        // Closing a StringWriter has no effect. The IOException branch exists only because close
        // declares that exception.
        try (StringWriter writer = new StringWriter()) {
            ExtendedObjectFactory factory = new ExtendedObjectFactory();
            Marshaller marshaller = CONTEXT.createMarshaller();
            // Marshalling through a JAXBElement supplies the root element name and declared type.
            marshaller.marshal(factory.createLogicalQuery(query), writer);
            return writer.toString();
        } catch (IOException ex) {
            throw SerializationException.getBuilder()
                .withDescription("StringWriter had an exception while trying to serialize a logical op")
                .withCause(ex)
                .build();
        } catch (JAXBException ex) {
            throw SerializationException.getBuilder()
                .withDescription("JAXB had an exception while trying to serialize a logical op")
                .withCause(ex)
                .build();
        }
    }

    /**
     * Attempts to marshal a compiled expression object model into an xml string.
     * @param query Is the compiled expression object model to serialize.
     * @return A compiled expression as serialized xml.
     */
    public String serialize(CompiledExpression query) {
        try (StringWriter writer = new StringWriter()) {
            ExtendedObjectFactory factory = new ExtendedObjectFactory();
            Marshaller marshaller = CONTEXT.createMarshaller();
            // The root element name written here is the QName set in ExtendedObjectFactory.
            marshaller.marshal(factory.createCompiledExpression(query), writer);
            return writer.toString();
        } catch (IOException ex) {
            throw SerializationException.getBuilder()
                    .withDescription("StringWriter had an exception while trying to serialize a compiled expression")
                    .withCause(ex)
                    .build();
        } catch (JAXBException ex) {
            throw SerializationException.getBuilder()
                    .withDescription("JAXB had an exception while trying to serialize a compiled expression")
                    .withCause(ex)
                    .build();
        }
    }

}
