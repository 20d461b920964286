/*
 * Turns a logical-model entity into the datasource element written as a data source document, by
 * delegating to the generator and wrapping its result.
 */
package com.vallalor.loom.lang.backend;

import com.vallalor.formats.tds.DataSourceCT;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.exceptions.UnableToWriteXmlException;
import com.vallalor.loom.lang.api.logicalmodel.Entity;

import jakarta.xml.bind.JAXBElement;

import java.io.IOException;

/**
 * The data source document of an entity, as the element to write.
 */
public final class LogicalModelTdsCompiler {
    /**
     * Only static use; the class is never instantiated.
     */
    private LogicalModelTdsCompiler() {
    }

    /** The {@code datasource} element describing the entity under the given name. */
    public static JAXBElement<DataSourceCT> generateTdsXml(String name, Entity entity,
                                                           LogicalQueryCompilationContext queryCompilationContext,
                                                           FlowEditSession flowEditSession)
        throws IOException, UnableToWriteXmlException {
        // The generator returns a pair; only its left part, the data source, is wrapped and
        // returned, and the right part is dropped here.
        return TdsGenerator.wrapDatasourceAsJaxBElement(
            TdsGenerator.generateTds(name, entity, queryCompilationContext, flowEditSession).getLeft());
    }
}
