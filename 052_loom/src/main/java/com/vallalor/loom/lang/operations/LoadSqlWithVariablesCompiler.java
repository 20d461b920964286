/*
 * Compiles a SQL-load node that carries user variables by handing most of the work to a
 * LoadSqlCompiler and adding variable handling on top. The front-end pass builds an
 * InternalStructure from the node's variable list and the delegate's own front-end result, and
 * records an error for any required variable with no value. Type refinement, collation, source
 * info and file collection unwrap that delegate result and pass it on unchanged. The back-end pass
 * takes the physical entity the delegate produced and rebuilds it with the variable list attached.
 * feCompile has to run first, since every other pass reads the structure it fills.
 */
package com.vallalor.loom.lang.operations;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v2019_1_4.LoadSqlWithVariables;
import com.vallalor.loom.doc.fileformat.v2019_1_4.VariableInfo;
import com.vallalor.loom.doc.fileformat.v2019_1_4.VariableState;
import com.vallalor.loom.exceptions.frontend.InvalidPrepParameterException;
import com.vallalor.loom.exceptions.frontend.MissingRequiredVariableValueError;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.validation.OutputtableFileTypeInputValidator;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Compiler for a node for loading data from SQL database.
 */
public class LoadSqlWithVariablesCompiler implements
        InputNodeCompilerInterface<LoadSqlWithVariablesCompiler.InternalStructure>,
        OutputtableFileTypeInputValidator<LoadSqlWithVariablesCompiler.InternalStructure> {
  /**
   * Delegate that does the plain SQL load compilation; every pass here forwards to it.
   */
  private final LoadSqlCompiler loadSqlCompiler;

  public LoadSqlWithVariablesCompiler(LoadSqlCompiler loadSqlCompiler) {
    this.loadSqlCompiler = loadSqlCompiler;
  }

  /** Returns new NodeCompiler that acts as an InputNodeCompiler with types resolved via FED. */
  public static NodeCompiler create(Node node,
                                    ExpressionCompiler fedExprCompiler,
                                    ConnectionMetadataProvider connectionMetadataProvider,
                                    DisplayProps displayProps,
                                    Optional<Authentication> authentication) {
    return new InputNodeCompiler(fedExprCompiler, new LoadSqlWithVariablesCompiler(new LoadSqlCompiler(connectionMetadataProvider)));
  }

  /**
   * Front-end state carried to the later passes: the node's variables plus the delegate's own
   * intermediate result.
   */
  static class InternalStructure {
    List<VariableInfo> variables;
    /**
     * Stays null until feCompile sets it; refineTypes, beCompile and the forwarding methods read
     * it without a null check.
     */
    LoadRelationalCompiler.InternalStructure loadRelationalCompilerInternalStructure;

    public InternalStructure(List<VariableInfo> variables) {
      this.variables = variables;
    }

    public void setLoadRelationalCompilerInternalStructure(LoadRelationalCompiler.InternalStructure loadRelationalCompilerInternalStructure) {
      this.loadRelationalCompilerInternalStructure = loadRelationalCompilerInternalStructure;
    }
  }

  @Override
  public InternalStructure feCompile(ParameterScope parameterScope,
                                     TypeEnvironment outputTypeEnvironment,
                                     Map<String, FieldType> requiredFields,
                                     Node node,
                                     Path docPath,
                                     List<NodePropertyError> errors,
                                     FlowEditSession flowEditSession) throws LoomException {
    LoadSqlWithVariables loadSqlWithVariablesNode = (LoadSqlWithVariables) node;
    // The cast assumes the node is a LoadSqlWithVariables and throws ClassCastException for any
    // other node type.
    InternalStructure internalStructure = new InternalStructure(loadSqlWithVariablesNode.getVariableInfos());
    // The delegate compiles the same node and appends its errors to the shared list before the
    // variable check adds its own.
    internalStructure.setLoadRelationalCompilerInternalStructure(loadSqlCompiler.feCompile(parameterScope, outputTypeEnvironment, requiredFields, node, docPath, errors, flowEditSession));
    checkForUnsetRequiredValues(errors, internalStructure.variables);

    return internalStructure;
  }

  /**
   * Checks only variables whose metadata marks them required; optional variables never produce an
   * error here.
   */
  private void checkForUnsetRequiredValues(List<NodePropertyError> errors, List<VariableInfo> variables) {
    for (VariableInfo variableInfo : variables) {
      if (variableInfo.getMetadata().getRequired()) {
        VariableState currentVariableState = variableInfo.getCurrentState();
        // A single-value variable counts as missing when its first value is null. A range counts
        // as missing only when both ends are null, so a range with just its first value set
        // passes.
        if (currentVariableState.getIsFirstValueNull() && !currentVariableState.getIsRange()) {
          addMissingRequiredVariableValueError(errors, variableInfo.getMetadata().getName());
        } else if (currentVariableState.getIsFirstValueNull() && currentVariableState.getIsSecondValueNull() && currentVariableState.getIsRange()) {
          // This is reached only for ranges, because the first branch already handles every
          // non-range variable whose first value is null.
          addMissingRequiredVariableValueError(errors, variableInfo.getMetadata().getName());
        }
      }
    }
  }

  private void addMissingRequiredVariableValueError(List<NodePropertyError> errors, String variableName) {
    // Skips the error if the list already holds a missing-value error for this name. With two
    // required variables named "region", both unset, the list ends up with only one error.
    boolean alreadyAdded = errors.stream().anyMatch(error -> error instanceof MissingRequiredVariableValueError && ((MissingRequiredVariableValueError) error).variableName.equals(variableName));
    if (!alreadyAdded) {
      // The error carries a fixed error code plus the variable name; later duplicate checks match
      // on that name.
      errors.add(new MissingRequiredVariableValueError(new TableauErrorCode(-10457567), variableName));
    }
  }

  @Override
  public boolean refineTypes(FrontendResults<InternalStructure> frontendResults, List<NodePropertyError> errors) {
    // Rebuilds the results with the same output types, input types and change info, but swaps in
    // the delegate's structure as node info so the delegate can refine types.
    FrontendResults<LoadRelationalCompiler.InternalStructure> loadSqlFrontendResults =
        new FrontendResults<>(frontendResults.outputTypes, frontendResults.nodeInfo.loadRelationalCompilerInternalStructure, frontendResults.inputTypes, frontendResults.nodeChangeInfo);
    return loadSqlCompiler.refineTypes(loadSqlFrontendResults, errors);
  }

  @Override
  public LogicalModel beCompile(LogicalModel logicalModelInput,
                                TypeEnvironment outputTypes,
                                InternalStructure internalResults,
                                FlowEditSession flowEditSession) throws LoomException {
    // The delegate builds the full logical model; only its physical model is changed afterwards.
    LogicalModel loadSqlBackendCompilerLogicalModel = loadSqlCompiler.beCompile(logicalModelInput, outputTypes, internalResults.loadRelationalCompilerInternalStructure, flowEditSession);
    // Assumes the delegate's model has a PhysicalEntity as its entity; any other entity type
    // throws ClassCastException.
    PhysicalEntity loadSqlPhysicalEntity = (PhysicalEntity) loadSqlBackendCompilerLogicalModel.getEntity();
    PhysicalModel loadSqlPhysicalModel = loadSqlPhysicalEntity.getPhysicalModel();
    // Builds a new physical model from the delegate's, with the variables from feCompile set on
    // it; the rest comes from the builder as the delegate left it.
    PhysicalModel physicalModelWithVariableInfo = loadSqlPhysicalModel.toBuilder().setVariables(internalResults.variables).build();
    PhysicalEntity physicalEntityWithVariableInfo = loadSqlPhysicalEntity.toBuilder().setPhysicalModel(physicalModelWithVariableInfo).build();
    // The returned model wraps only the rebuilt entity, with nothing else from the delegate's
    // model.
    return new LogicalModel(physicalEntityWithVariableInfo);
  }

  @Override
  public Entity applyCollationCasts(Entity entityInput, InternalStructure internalResults) {
    // Collation casts depend only on the delegate's result; the variables have no part in them.
    return loadSqlCompiler.applyCollationCasts(entityInput, internalResults.loadRelationalCompilerInternalStructure);
  }

  @Override
  public ISourceInfo getSourceInfo(String nodeId) {
    return loadSqlCompiler.getSourceInfo(nodeId);
  }

  @Override
  public boolean shouldReconcileRootToBinaryCollation(InternalStructure internalResults) {
    return loadSqlCompiler.shouldReconcileRootToBinaryCollation(internalResults.loadRelationalCompilerInternalStructure);
  }

  @Override
  public List<File> collectLocalFileInputsOfOutputtableTypes(InternalStructure internalResults) throws InvalidPrepParameterException {
    // Local file inputs come only from the delegate's result, and its
    // InvalidPrepParameterException propagates unchanged.
    return loadSqlCompiler.collectLocalFileInputsOfOutputtableTypes(internalResults.loadRelationalCompilerInternalStructure);
  }
}
