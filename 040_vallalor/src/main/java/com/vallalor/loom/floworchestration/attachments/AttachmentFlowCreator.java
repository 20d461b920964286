/*
 * Turns a finished flow run into a second, standalone flow that rebuilds chosen outputs as
 * attachment files. getFlowOutputDirs lists the folders of the parent outputs to be read.
 * createAttachmentFlow filters the spec with requestedOutputs and drops outputs whose run did not
 * complete. It builds one input per remaining output, with fields and properties from
 * NodeAndNodePropertiesLoader, and fans each input out to one CSV or Excel output per type. The
 * result carries the flow, the output folders (made only when the caller runs create()), and the
 * field numbering for the new outputs.
 */
package com.vallalor.loom.floworchestration.attachments;

import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FieldOrder;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.IPathBasedOutputNode;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeEdge;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.FileParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadSql;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v1.WriteToCsv;
import com.vallalor.loom.doc.fileformat.v1.WriteToHyper;
import com.vallalor.loom.doc.fileformat.v2021_1_1.WriteToExcel;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.elverel.domain.content.protobuf.AttachmentType;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Builds the flow that renders a flow run's subscription attachments: for each output step of the
 * parent flow that asks for attachments and completed, an input reading the file the step wrote
 * (a text file or a Hyper extract) and, per attachment type, an output writing it as CSV or Excel
 * into its own folder under the attachments temp folder. Outputs that publish to the server are
 * not read back.
 */
public class AttachmentFlowCreator {
  /**
   * The table every extract input reads; the relation built below is always of type Table with
   * this fixed name.
   */
  private static final String HYPER_TABLE = "[Extract].[Extract]";

  private final DataServerAdapter dataServerAdapter;
  private final NodeAndNodePropertiesLoader nodeAndNodePropertiesLoader;
  private final SimpleConnectionMetadataProvider connectionMetadataProvider;
  /**
   * Becomes the document id of each attachment flow, so every flow this instance builds shares it.
   */
  private final UUID attachmentFlowOrchestrationId;

  public AttachmentFlowCreator(
      DataServerAdapter dataServerAdapter,
      NodeAndNodePropertiesLoader nodeAndNodePropertiesLoader,
      SimpleConnectionMetadataProvider connectionMetadataProvider,
      UUID attachmentFlowOrchestrationId) {
    this.dataServerAdapter = dataServerAdapter;
    this.nodeAndNodePropertiesLoader = nodeAndNodePropertiesLoader;
    this.connectionMetadataProvider = connectionMetadataProvider;
    this.attachmentFlowOrchestrationId = attachmentFlowOrchestrationId;
  }

  /** The attachment flow, the folders its outputs write to, and the order of its fields. */
  public static class CreateAttachmentDocResult {
    public final LoomDoc loomDoc;
    public final AttachmentsOutputDirectoryCreator attachmentsOutputDirectoryCreator;
    public final FieldOrder fieldOrder;

    CreateAttachmentDocResult(
        LoomDoc loomDoc,
        AttachmentsOutputDirectoryCreator attachmentsOutputDirectoryCreator,
        FieldOrder fieldOrder) {
      this.loomDoc = loomDoc;
      this.attachmentsOutputDirectoryCreator = attachmentsOutputDirectoryCreator;
      this.fieldOrder = fieldOrder;
    }
  }

  /** The output folders of an attachment flow, made on {@link #create()}. */
  public static class AttachmentsOutputDirectoryCreator {
    /**
     * A linked set, so a folder added twice is made once, and create() makes folders in the order
     * added: by output, then by type.
     */
    private final Set<Path> outputDirectories = new LinkedHashSet<>();

    void add(Path directory) {
      outputDirectories.add(directory);
    }

    /**
     * createDirectories also makes missing parents and does not fail on folders that already
     * exist, so create() can be called again. The first failure ends the loop and is rethrown
     * unchecked, and later folders are not made.
     */
    public void create() {
      for (Path directory : outputDirectories) {
        try {
          Files.createDirectories(directory);
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
    }

    /**
     * Returns the live set, not a copy, so a caller's changes alter what create() will make.
     */
    public Set<Path> getOutputDirectories() {
      return outputDirectories;
    }
  }

  /** The folders holding the files of the parent flow's outputs that attachments are made of. */
  public Set<String> getFlowOutputDirs(
      LoomDoc parentFlow, Map<String, Set<AttachmentType>> outputAttachmentSpec) {
    Set<String> dirs = new LinkedHashSet<>();
    // Uses the same filtering as createAttachmentFlow but not the completion check, so it can name
    // folders of outputs that did not finish. Outputs that are missing from the flow or not
    // path-based add nothing.
    for (String outputId : requestedOutputs(outputAttachmentSpec).keySet()) {
      Node node = parentFlow.getAllNodes().get(outputId);
      if (node instanceof IPathBasedOutputNode) {
        for (String path : ((IPathBasedOutputNode) node).getOutputPaths(parentFlow.getParameters())) {
          // getAbsoluteFile resolves a relative path against the working directory first, so a
          // bare name like out.csv still yields a parent. The null check covers an absolute path
          // with no parent, such as a root.
          File parent = new File(path).getAbsoluteFile().getParentFile();
          if (parent != null) {
            dirs.add(parent.getPath());
          }
        }
      }
    }
    return dirs;
  }

  public CreateAttachmentDocResult createAttachmentFlow(
      OutputRowCounts parentOutputRowCounts,
      Path attachmentsTempFolder,
      FlowOrchestrationContext parentFlowOrchestrationContext,
      Map<String, Set<AttachmentType>> outputAttachmentSpec,
      FlowEditSession session)
      throws LoomException {
    LoomDoc parentFlow = parentFlowOrchestrationContext.getLoomDoc();
    ParameterScope parentScope = parentFlow.getParameters();
    // A fresh document that copies only the parent's format version. It ends with the empty
    // parameter scope, so every path below is resolved now against parentScope and written as a
    // literal.
    LoomDoc attachmentFlow = new LoomDoc();
    attachmentFlow.setMajorVersion(parentFlow.getMajorVersion());
    attachmentFlow.setMinorVersion(parentFlow.getMinorVersion());
    attachmentFlow.setDocumentId(attachmentFlowOrchestrationId.toString());
    Map<String, Node> nodes = new LinkedHashMap<>();
    Map<String, DataConnection> connections = new LinkedHashMap<>();
    Map<String, Map<String, NodeProperty>> nodeProperties = new HashMap<>();
    List<String> initialNodes = new ArrayList<>();
    AttachmentsOutputDirectoryCreator directories = new AttachmentsOutputDirectoryCreator();
    // Gives each attachment output's field id a position across all outputs. Numbering by the
    // map's current size yields 0, 1, 2 and so on, in insertion order.
    Map<String, Integer> fieldOrdinals = new LinkedHashMap<>();

    for (Map.Entry<String, Set<AttachmentType>> entry : requestedOutputs(outputAttachmentSpec).entrySet()) {
      String outputId = entry.getKey();
      // An output that is not COMPLETE, or is absent from the row counts, gets no input, no
      // outputs and no folder. With null counts, no output qualifies.
      if (!completed(parentOutputRowCounts, outputId)) {
        continue;
      }
      Node parentOutput = parentFlow.getAllNodes().get(outputId);
      // Ids are built from the output id, so output abc gives input-abc and connection-abc, and
      // distinct outputs never share ids.
      String inputId = "input-" + outputId;
      String connectionId = "connection-" + outputId;
      Map<String, String> attributes = new HashMap<>();
      InputNode<?> input;
      if (parentOutput instanceof WriteToCsv) {
        File file = new File(((WriteToCsv) parentOutput).getCsvOutputFile().getValue(parentScope).toString());
        attributes.put("class", "textscan");
        attributes.put("directory", file.getAbsoluteFile().getParent());
        // The full path, as a flow's file connections hold it (its input folder is checked).
        attributes.put("filename", file.getAbsolutePath());
        // The file was written with the node's separator only while custom separators are on.
        CharParameter separator = ((WriteToCsv) parentOutput).getSeparator();
        // Example: with the flag off, a node whose separator is | is still read with a comma. A
        // null, missing or empty separator also falls back to the comma.
        Character separatorChar = separator == null || separator.getNativeParameter() == null
            || separator.getNativeParameter().isEmpty()
            || !FeatureFlags.isFeatureFlagEnabled("prep_enableCustomFieldSeparatorForTxtOutput")
            ? null : separator.getValue(parentScope);
        // The first row of the file is taken as field names.
        LoadCsv loadCsv = new LoadCsv()
            .setSeparator(new CharParameter(separatorChar == null ? "," : separatorChar.toString()))
            .setContainsHeaders(new BoolParameter(true));
        loadCsv.setConnectionId(connectionId);
        // The attributes are filled before this call because the text loader finds the fields by
        // reading the file under filename. The call must come before getFields below, which reads
        // the fields the loader sets.
        nodeProperties.put(inputId,
            nodeAndNodePropertiesLoader.loadFieldsAndNodeProperties(connectionMetadataProvider, loadCsv, attributes, session));
        input = loadCsv;
      } else if (parentOutput instanceof WriteToHyper) {
        File file = new File(((WriteToHyper) parentOutput).getHyperOutputFile().getValue(parentScope).toString());
        attributes.put("class", "hyper");
        attributes.put("dbname", file.getAbsolutePath());
        LoadSql loadSql = new LoadSql();
        // Reads the whole extract table; the dbname attribute tells the loader which file holds
        // it.
        loadSql.setRelation(new Relation().setType(Relation.Type.Table).setTable(new StringParameter(HYPER_TABLE)));
        loadSql.setConnectionId(connectionId);
        nodeProperties.put(inputId,
            nodeAndNodePropertiesLoader.loadFieldsAndNodeProperties(connectionMetadataProvider, loadSql, attributes, session));
        input = loadSql;
      } else {
        // Any other output type, or an id not in the parent flow, aborts building the whole flow
        // instead of skipping that output. The message says missing for an absent node.
        throw new UnsupportedOperationException(
            "Attachments cannot be made of output " + outputId + " ("
                + (parentOutput == null ? "missing" : parentOutput.getClass().getSimpleName()) + ")");
      }
      // One SqlConnection type serves both file kinds, and its class attribute (textscan or hyper)
      // tells them apart. It is the same map passed to the loader, which hands the relational
      // provider a copy.
      connections.put(connectionId, new SqlConnection().setConnectionAttributes(attributes).setId(connectionId)
          .setName(new StringParameter(parentOutput.getName())));
      input.setId(inputId).setName(parentOutput.getName());
      List<NodeEdge> next = new ArrayList<>();
      List<String> fieldNames = new ArrayList<>();
      for (FieldParameter field : input.getFields()) {
        // Names are resolved with the empty scope, so only literal values are read.
        fieldNames.add(field.getName().getValue(ParameterScope.EMPTY));
      }
      for (AttachmentType type : entry.getValue()) {
        // For example, type EXCEL on output abc gives id excel-abc and folder temp/abc/excel. Each
        // type of each output thus writes its own folder, so the file names, taken from the
        // output's name, cannot clash.
        String attachmentOutputId = type.name().toLowerCase() + "-" + outputId;
        Path directory = attachmentsTempFolder.resolve(outputId).resolve(type.name().toLowerCase());
        directories.add(directory);
        Node output;
        // requestedOutputs kept only CSV and EXCEL, so the else branch always builds Excel.
        if (type == AttachmentType.CSV) {
          // Always comma-separated, whatever separator the parent output used.
          output = new WriteToCsv().setCsvOutputFile(new FileParameter(directory.resolve(parentOutput.getName() + ".csv").toString()))
              .setSeparator(new CharParameter(","));
        } else {
          output = new WriteToExcel().setExcelOutputFile(new FileParameter(directory.resolve(parentOutput.getName() + ".xlsx").toString()))
              .setExcelOutputSheetName(new StringParameter(parentOutput.getName()));
        }
        output.setId(attachmentOutputId).setName(parentOutput.getName());
        nodes.put(attachmentOutputId, output);
        next.add(new NodeEdge(attachmentOutputId));
        // Hands remap the input's field names and the parent run's field names for this output.
        // Each id it returns is numbered after all earlier ones, so positions run by output, then
        // by type.
        List<String> orderedIds = AttachmentFieldOrder.remap(attachmentOutputId, fieldNames,
            parentFlowOrchestrationContext.getOutputFieldNames().get(outputId));
        for (String fieldId : orderedIds) {
          fieldOrdinals.put(fieldId, fieldOrdinals.size());
        }
      }
      // All attachment outputs of one parent output hang off a single input, so each parent file
      // is read once.
      input.setNextNodes(next);
      nodes.put(inputId, input);
      // Every input is a start node, and no steps sit between the inputs and the outputs.
      initialNodes.add(inputId);
    }
    attachmentFlow.setNodes(nodes);
    attachmentFlow.setConnections(connections);
    attachmentFlow.setConnectionIds(new ArrayList<>(connections.keySet()));
    // Left empty; the inputs use only the SqlConnections added above.
    attachmentFlow.setDataConnections(new HashMap<>());
    attachmentFlow.setNodeProperties(nodeProperties);
    attachmentFlow.setInitialNodes(initialNodes);
    attachmentFlow.setParameters(ParameterScope.EMPTY);
    return new CreateAttachmentDocResult(attachmentFlow, directories, new FieldOrder(fieldOrdinals, null));
  }

  /** The outputs asking for at least one attachment type, with only the types that make one. */
  private static Map<String, Set<AttachmentType>> requestedOutputs(Map<String, Set<AttachmentType>> spec) {
    // Keeps the spec's order, and the spec must not be null. An output whose set is null, or holds
    // neither CSV nor EXCEL, is dropped entirely; for example {a=[CSV], b=null} gives {a=[CSV]}.
    Map<String, Set<AttachmentType>> requested = new LinkedHashMap<>();
    spec.forEach((outputId, types) -> {
      Set<AttachmentType> kept = new LinkedHashSet<>();
      if (types != null) {
        for (AttachmentType type : types) {
          if (type == AttachmentType.CSV || type == AttachmentType.EXCEL) {
            kept.add(type);
          }
        }
      }
      if (!kept.isEmpty()) {
        requested.put(outputId, kept);
      }
    });
    return requested;
  }

  /**
   * Missing counts count as not run, and only RunningStatus.COMPLETE qualifies; any other status
   * or a missing entry gives false.
   */
  private static boolean completed(OutputRowCounts outputRowCounts, String outputId) {
    if (outputRowCounts == null || outputRowCounts.outputRowCounts == null) {
      return false;
    }
    OutputRowCounts.OutputRowCount count = outputRowCounts.outputRowCounts.get(outputId);
    return count != null && count.runningStatus == OutputRowCounts.RunningStatus.COMPLETE;
  }
}
