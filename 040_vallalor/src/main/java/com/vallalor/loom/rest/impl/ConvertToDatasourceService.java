/*
 * Turns one input node of a flow document into a temporary .tds data source file and returns that
 * file's absolute path. It rewrites the document's relative paths and encryption keys for the
 * session, clears the input node's actions, and compiles the document in Debug mode up to that
 * node. From the single result unit it takes the entity that precedes materialization, then
 * marshals the TDS XML generated for it into a temp file, scoped to the session when the session
 * has an id. The actions are cleared on the caller's own document object.
 */
package com.vallalor.loom.rest.impl;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.vallalor.formats.tds.DataSourceCT;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.PerformanceSettingsOverrides;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.exceptions.UnableToWriteXmlException;
import com.vallalor.loom.flowEvaluation.api.ExecutionPlan;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.CompilationResults;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetrieverFactory;
import com.vallalor.loom.lang.api.files.RelativePathResolverFactory;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.backend.LogicalModelTdsCompiler;
import com.vallalor.loom.lang.files.DocumentRelativePathRewriter;
import com.vallalor.loom.rest.services.IConvertToDatasourceService;
import com.vallalor.loom.runtime.Evaluator;
import com.vallalor.loom.utils.JaxbMarshallerFactory;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class ConvertToDatasourceService implements IConvertToDatasourceService {
    private final LoomCompiler loomCompiler;
    private final CachingMaterializationManager materializationManager;
    @Nonnull private final RelativePathResolverFactory relativePathResolverFactory;
    @Nonnull private final EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory;

    @Autowired
    public ConvertToDatasourceService(@Lazy @Nonnull LoomCompiler loomCompiler,
                                      CachingMaterializationManager materializationManager,
                                      @Nonnull RelativePathResolverFactory relativePathResolverFactory,
                                      @Nonnull EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory) {
        this.loomCompiler = loomCompiler;
        this.materializationManager = materializationManager;
        this.relativePathResolverFactory = relativePathResolverFactory;
        this.encryptionKeyRetrieverFactory = encryptionKeyRetrieverFactory;
    }

    @Override
    public String convertToDatasource(String nodeId, LoomDoc loomDoc, Path docPath, DisplayProps displayProps, FlowEditSession flowEditSession)
            throws IOException, LoomException {
        // Rewriting runs first, on the same document object that is compiled below.
        DocumentRelativePathRewriter.rewrite(
                loomDoc,
                relativePathResolverFactory.create(flowEditSession),
                encryptionKeyRetrieverFactory.create(flowEditSession));
        // Trim the flow after the selected node
        RunToNode runToNode = new RunToNode(nodeId);
        // Remove any actions for this input node because we won't include those in the datasource
        Node inputNode = loomDoc.getAllNodes().get(nodeId);
        // The assert is checked only when assertions are enabled. Otherwise, a node of another
        // type fails the cast with ClassCastException, and a missing id fails with
        // NullPointerException on setActions.
        assert inputNode instanceof InputNode;
        ((InputNode)inputNode).setActions(null);

        // Only allowed overrides from the document's performance settings are copied onto the
        // session, and this step is skipped when there is no session.
        if (flowEditSession != null) {
            flowEditSession.setPerformanceSettings(PerformanceSettingsOverrides.filterToAllowed(loomDoc.getPerformanceSettings()));
        }
        // The single RunToNode target makes compilation stop at nodeId, and results go through the
        // caching materialization manager.
        CompilationResults result = loomCompiler.compileDocForNode(
                CompilationMode.Debug,
                loomDoc,
                docPath,
                ImmutableList.of(runToNode),
                null,
                materializationManager,
                displayProps,
                Optional.empty(),
                false,
                flowEditSession);

        ExecutionPlan executionPlan = result.executionPlan;

        // There should be exactly one result unit
        assert executionPlan.getResultUnits().size() == 1;
        // Takes the first unit from the iterator; the size check above is enforced only when
        // assertions are enabled.
        ExecutionUnit executionUnit = executionPlan.getResultUnits().iterator().next();
        assert (executionUnit.getAnalysisModel().getEntity() instanceof MaterializedEntity);
        // The result unit's entity is a MaterializedEntity, and getPrevious gives the entity
        // before materialization, which is the one passed to the TDS generator.
        Entity physicalEntity = ((MaterializedEntity)executionUnit.getAnalysisModel().getEntity()).getPrevious();
        String nodeName = loomDoc.getAllNodes().get(nodeId).getName();

        // Generate TDS XML
        Marshaller jaxbTdsMarshaller;
        try {
            // Marshaller creation failures are wrapped in UnableToWriteXmlException with System
            // source and UNKNOWN status.
            jaxbTdsMarshaller = JaxbMarshallerFactory.createFormattedMarshaller(Evaluator.JAXB_CONTEXT_TDS);
        } catch (JAXBException jaxException) {
            throw new UnableToWriteXmlException(new ServerStatusInfo(new TableauErrorCode(457933298),
                    TableauErrorSource.System, TableauStatusCode.UNKNOWN), jaxException);
        }
        JAXBElement<DataSourceCT> tdsXml = LogicalModelTdsCompiler.generateTdsXml(nodeName, physicalEntity, null, flowEditSession);

        Path tempTdsPath;
        // A non-empty session id places the temp file under that session; otherwise, a temp file
        // outside any session is used. Both use the prefix "input-datasource-" and the suffix
        // ".tds".
        if (flowEditSession != null && !Strings.isNullOrEmpty(flowEditSession.getSessionId())) {
            tempTdsPath = TempFileProvider.getInstance().getTempFile(
                flowEditSession.getSessionId(),
                "input-datasource-",
                ".tds"
            );
        } else {
            tempTdsPath = TempFileProvider.getInstance().getTempFile("input-datasource-", ".tds");
        }

        File tdsFile = createInputTdsFile(tempTdsPath, jaxbTdsMarshaller, tdsXml);

        return tdsFile.getAbsolutePath();
    }

    /**
     * The stream is closed by try-with-resources. JAXB failures are wrapped in
     * UnableToWriteXmlException, while an IOException from opening the file propagates as is.
     */
    private File createInputTdsFile(Path tempTds, Marshaller jaxbMarshaller, JAXBElement<DataSourceCT> tdsXml) throws IOException, UnableToWriteXmlException {
        try (FileOutputStream fos = new FileOutputStream(tempTds.toFile())) {
            jaxbMarshaller.marshal(tdsXml, fos);
        } catch (JAXBException e) {
            throw new UnableToWriteXmlException(new ServerStatusInfo(new TableauErrorCode(1292762355),
                    TableauErrorSource.System, TableauStatusCode.UNKNOWN), e);
        }
        // Returns a new File for the same path that was just written.
        return tempTds.toFile();
    }
}
