/*
 * Builds an inline data-source document for a logical entity: it collects the physical entities
 * beneath it, wraps them in a federated connection holding one named connection per connection
 * key, and gathers one relation per physical entity under a collection-type root relation. It then
 * adds the entity's physical fields as columns, plus a constant-one record-count column. When the
 * enableTdsReplacement flag is on, each connection that is not named hyper and carries a class
 * attribute is cloned through the native API under a fresh or previously mapped id. For each
 * clone, relation and variables XML are marshalled through the static JAXB contexts. The relation
 * map is filled either before the per-entity loop (flag off) or inside it (flag on), and each
 * visit drains one queued relation. Counts and connection-class tallies become attributes of the
 * activity that generateTds starts and finishes in a finally block.
 */
package com.vallalor.loom.lang.backend;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.vallalor.formats.tds.AliasedDataValueCT;
import com.vallalor.formats.tds.AttrCT;
import com.vallalor.formats.tds.DataConnectionConnectionCT;
import com.vallalor.formats.tds.DataConnectionConnectionCT.NamedConnections;
import com.vallalor.formats.tds.DataConnectionConnectionCT.NamedConnections.NamedConnection;
import com.vallalor.formats.tds.DataConnectionConnectionCT.Relation.Columns;
import com.vallalor.formats.tds.DataConnectionConnectionCT.Variables;
import com.vallalor.formats.tds.DataSourceCT;
import com.vallalor.formats.tds.DataSourceCT.Column;
import com.vallalor.formats.tds.DataSourceCT.Column.Calculation;
import com.vallalor.formats.tds.DataSourceCalculationTypeST;
import com.vallalor.formats.tds.DataSourceYesNoST;
import com.vallalor.formats.tds.DataTypeST;
import com.vallalor.formats.tds.DatabaseVariableValuesCT;
import com.vallalor.formats.tds.FieldRoleST;
import com.vallalor.formats.tds.FieldTypeST;
import com.vallalor.formats.tds.OSShortNameST;
import com.vallalor.formats.tds.ObjectFactory;
import com.vallalor.formats.tds.PromptEditOptionsCT;
import com.vallalor.formats.tds.RelationTypeST;
import com.vallalor.loom.activityLogging.ActivityHelper;
import com.vallalor.loom.activityLogging.ActivityPrefix;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.security.ThreadLocalTdsConnectionMapping;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.future.modelling.ColumnOutputModelling;
import com.vallalor.loom.doc.fileformat.future.modelling.ModellingOutput;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v2019_1_4.VariableInfo;
import com.vallalor.loom.doc.fileformat.v2019_1_4.VariableState;
import com.vallalor.loom.exceptions.UnableToWriteXmlException;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.QueryRelation;
import com.vallalor.loom.lang.api.physicalmodel.Relation;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.vallalor.loom.lang.api.utils.DatasourceVersionHelper;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.enums.DataType;
import com.vallalor.loom.utils.JaxbMarshallerFactory;
import com.elverel.minerva.utils.SelectAttrs;
import com.elverel.art.IActivity;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.annotation.concurrent.Immutable;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates TDS datasources for entities.
 */
public class TdsGenerator {
  private static Logger logger = LoggerFactory.getLogger(TdsGenerator.class);
  /**
   * Chosen once at class load from the os.name property: WIN when it starts with "Windows",
   * otherwise MAC, so every non-Windows host is reported as MAC.
   */
  private static final OSShortNameST platform =
      isWindows() ? OSShortNameST.WIN : OSShortNameST.MAC;
  /**
   * Shared factory for the JAXB element wrappers and the relation, column, variable and attribute
   * elements placed into mixed-content lists below.
   */
  private static final ObjectFactory OBJECT_FACTORY = new ObjectFactory();

  /**
   * Name of the synthetic count column that addNumberOfRecordsColumnToDataSource appends after the
   * entity's own columns; it is package-visible rather than private.
   */
  static final String NUMBER_OF_RECORDS_COLUMN_NAME = "[Number of Records]";

  /**
   * Compared ignoring case against modelling role strings in getFieldDefaultRole; any other role
   * string maps to MEASURE.
   */
  private static final String DIMENSION_NAME = "dimension";
  /**
   * QUANTITATIVE_NAME and NOMINAL_NAME are compared ignoring case against modelling type strings
   * in getFieldDefaultType; any other present value maps to ORDINAL.
   */
  private static final String QUANTITATIVE_NAME = "QUANTITATIVE";
  private static final String NOMINAL_NAME = "NOMINAL";

  /**
   * Public, non-final and assigned by initializeJaxbContexts; every marshaller built in
   * createInputRelationString and createInputVariablesString reads the current value of these
   * fields.
   */
  public static JAXBContext JAXB_CONTEXT_RELATION;
  public static JAXBContext JAXB_CONTEXT_VARIABLES;

  static {
    // Runs at class load, so the IllegalStateException thrown on failure surfaces as an
    // ExceptionInInitializerError the first time the class is used.
    initializeJaxbContexts();
  }

  /**
   * Public, so it can be called again to rebuild both contexts. The fields are assigned one after
   * the other, so if the second newInstance fails, the relation context has already been replaced.
   */
  public static void initializeJaxbContexts() {
    logger.info("TdsGenerator JAXB context initialization starting");
    long startMs = System.currentTimeMillis();
    try {
      // Each context is bound to a single root class, matching the one element type its marshaller
      // writes.
      JAXB_CONTEXT_RELATION = JAXBContext.newInstance(DataConnectionConnectionCT.Relation.class);
      JAXB_CONTEXT_VARIABLES = JAXBContext.newInstance(DataConnectionConnectionCT.Variables.class);

      long elapsedMs = System.currentTimeMillis() - startMs;
      logger.info("TdsGenerator JAXB context initialization completed in {} ms", elapsedMs);
    } catch (Exception e) {
      logger.error("TdsGenerator JAXB context initialization failed.", e);
      throw new IllegalStateException("TdsGenerator JAXB context initialization failed", e);
    }
  }

  private static boolean isWindows() {
    return System.getProperty("os.name").startsWith("Windows");
  }

  /**
   * Unlike the two wrappers below, there is no null check here; the factory decides what a null
   * datasource produces.
   */
  public static JAXBElement<DataSourceCT> wrapDatasourceAsJaxBElement(DataSourceCT datasource) {
    return OBJECT_FACTORY.createDatasource(datasource);
  }

  public static JAXBElement<DataConnectionConnectionCT.Relation> wrapRelationAsJaxBElement(DataConnectionConnectionCT.Relation relation) {
    // Null passes straight through, and createInputRelationString also returns null for null, so a
    // missing relation yields a null string rather than an exception.
    if (relation == null) {
      return null;
    }
    return OBJECT_FACTORY.createRelation(relation);
  }

  public static JAXBElement<DataConnectionConnectionCT.Variables> wrapVariablesAsJaxBElement(Variables variables) {
    if (variables == null) {
      return null;
    }

    return OBJECT_FACTORY.createVariables(variables);
  }

  /**
   * Marshals a wrapped relation to formatted XML text through a marshaller created per call from
   * JAXB_CONTEXT_RELATION. A JAXBException is rethrown as UnableToWriteXmlException carrying a
   * fixed error code with System source and UNKNOWN status.
   */
  public static String createInputRelationString(
      JAXBElement<DataConnectionConnectionCT.Relation> relationXml)
      throws IOException, UnableToWriteXmlException {
    if (relationXml == null) {
      return null;
    }

    try {
      Marshaller jaxbMarshaller = JaxbMarshallerFactory.createFormattedMarshaller(JAXB_CONTEXT_RELATION);

      final StringWriter sw = new StringWriter();
      jaxbMarshaller.marshal(relationXml, sw);
      String relation = sw.toString();
      // Only the length of the generated text is logged, never its content.
      logger.info("Generated relation string size: {}", relation.length());
      return relation;
    } catch (JAXBException jaxException) {
      throw new UnableToWriteXmlException(
        new ServerStatusInfo(
          new TableauErrorCode(-1512808318),
          TableauErrorSource.System,
          TableauStatusCode.UNKNOWN),
        jaxException
      );
    }
  }

  /**
   * Counterpart of createInputRelationString for the variables element; it uses
   * JAXB_CONTEXT_VARIABLES and a different fixed error code, with the same null pass-through.
   */
  public static String createInputVariablesString(
      JAXBElement<Variables> variablesXml)
      throws UnableToWriteXmlException {
    if (variablesXml == null) {
      return null;
    }

    try {
      Marshaller jaxbMarshaller = JaxbMarshallerFactory.createFormattedMarshaller(JAXB_CONTEXT_VARIABLES);

      final StringWriter sw = new StringWriter();
      jaxbMarshaller.marshal(variablesXml, sw);
      String variables = sw.toString();
      logger.info("Generated variables string size: {}", variables.length());
      return variables;
    } catch (JAXBException jaxException) {
      throw new UnableToWriteXmlException(
        new ServerStatusInfo(
          new TableauErrorCode(-1546153854),
          TableauErrorSource.System,
          TableauStatusCode.UNKNOWN),
        jaxException
      );
    }
  }

  /**
   * Bundles the three outputs of one generation. relation is null unless some root relation had a
   * non-empty connection attribute, and outputEntity may be a rebuilt copy whose client-specified
   * connection id was switched to a clone's id.
   */
  @Immutable
  public static class GenerateTdsResult {
    public final DataSourceCT datasource;
    public final DataConnectionConnectionCT.Relation relation;
    public final MaterializedEntity outputEntity;

    public GenerateTdsResult(
      DataSourceCT datasource,
      DataConnectionConnectionCT.Relation relation,
      MaterializedEntity outputEntity) {
      this.datasource = datasource;
      this.relation = relation;
      this.outputEntity = outputEntity;
    }
  }

  /**
   * Overload for callers without an output entity. It passes null, so the returned outputEntity
   * would also be null, and only the datasource and root relation are returned.
   */
  public static Pair<DataSourceCT, DataConnectionConnectionCT.Relation> generateTds(
      String name,
      Entity entity,
      LogicalQueryCompilationContext queryCompilationContext,
      FlowEditSession flowEditSession)
    throws IOException, UnableToWriteXmlException {
      GenerateTdsResult result = generateTds(name, entity, /* outputEntity */ null,
          queryCompilationContext, flowEditSession);
      return new ImmutablePair<>(result.datasource, result.relation);
  }

  /**
   * @param outputEntity Can be already inited otherwise it will be built..
   */
  public static GenerateTdsResult generateTds(
      String name,
      Entity entity,
      MaterializedEntity outputEntity,
      LogicalQueryCompilationContext queryCompilationContext,
      FlowEditSession flowEditSession)
    throws IOException, UnableToWriteXmlException {
    // The activity is tagged with the data-source name and is finished in the finally block
    // whether generation succeeds or throws.
    IActivity activity = ActivityHelper.startActivityWithContext(
      ActivityPrefix.PREP,
      "generate-tds",
      flowEditSession,
      ImmutableMap.of("tdsName", name));

    try {
      return generateTdsInternal(
        name,
        entity,
        outputEntity,
        queryCompilationContext,
        flowEditSession,
        activity);
    } catch (Exception e) {
      // The failure is recorded on the activity and the same exception is rethrown; Java's precise
      // rethrow lets this catch of Exception still compile against the narrower throws clause.
      ActivityHelper.failActivity(activity, e);
      throw e;
    } finally {
      ActivityHelper.finishActivity(activity);
    }
  }

  /**
   * Drives the whole build. Data-source creation, the per-entity relation and connection work,
   * columns, aliases and activity attributes happen in that order on objects shared across all
   * steps. The relation map and name set are threaded through every helper so relation names stay
   * unique within one call.
   */
  static GenerateTdsResult generateTdsInternal(
    String name,
    Entity entity,
    MaterializedEntity outputEntity,
    LogicalQueryCompilationContext queryCompilationContext,
    FlowEditSession flowEditSession,
    IActivity activity)
    throws IOException, UnableToWriteXmlException {
    // The branches below query the flags again instead of using these locals, so these two
    // booleans only feed the activity attributes.
    final boolean enableTdsReplacement = FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement");
    final boolean reuseClonedConnections = FeatureFlags.isFeatureFlagEnabled("tdsReplacementReuseClonedConnections");

    activity.addActivityAttributes("enableTdsReplacement", String.valueOf(enableTdsReplacement));
    activity.addActivityAttributes("reuseClonedConnections", String.valueOf(reuseClonedConnections));
    // A non-null outputEntity labels the caller as selectIntoAsync, a null one as selectAsync.
    activity.addActivityAttributes("caller", (outputEntity != null) ? "selectIntoAsync" : "selectAsync");

    int hyperConnectionCount = 0;
    int cloneConnectionCount = 0;
    int reusedConnectionCount = 0;

    // Connection id to connection class. Hyper connections are recorded as "hyper", entries for
    // cloned connections are re-keyed to the new id, and the map feeds both the class breakdown
    // and the federationDbClass lookup at the end.
    Map<String, String> connectionClasses = new HashMap<>();

    Map<String, PhysicalEntity> physicalEntities = new HashMap<>();
    // Fills the map with every physical entity reachable from the given entity; only its values
    // are iterated below.
    LogicalModelCompilerHelpers.findPhysicalEntities(entity, physicalEntities);

    activity.addActivityAttributes("physicalEntityCount", String.valueOf(physicalEntities.size()));

    // create the data source
    DataSourceCT dataSource = createDataSource(name, flowEditSession);

    // The federated connection is already attached to dataSource when it returns, so everything
    // added to it below lands in the output.
    DataConnectionConnectionCT federatedConnection = createFederatedConnection(dataSource);
    // Shared by every createRelation call in this generation, so uniquifyRelationName sees each
    // earlier name and renames any repeat.
    Set<String> physicalRelationNames = new HashSet<>();

    DataConnectionConnectionCT.Relation rootRelation = new DataConnectionConnectionCT.Relation();
    rootRelation.setType(RelationTypeST.COLLECTION);
    // Dedup key is the relation's connection attribute concatenated with its table or name. For
    // example, connection "c1" with table "orders" gives "c1orders".
    HashSet<String> seenPhysicalEntities = new HashSet<String>();

    // Flips to true only when a relation with a non-empty connection attribute reaches the root.
    // Otherwise the result carries a null relation even though the root was still added to the
    // federated connection.
    boolean addRelation = false;
    // relations per entity name
    Map<String, List<DataConnectionConnectionCT.Relation>> relationMap = new HashMap<>();

    // named connections added to the federated connection, by connection key
    HashMap<String, DataConnectionConnectionCT> nameConnectionsAdded = new HashMap<>();


    // Flag off: every named connection and relation is built up front, keyed by connection name.
    // The loop below then only drains the queued relations.
    if (!FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement")) {
      relationMap = addEntitiesToFederatedConnection(federatedConnection,
        physicalEntities, queryCompilationContext, physicalRelationNames);
    }

    // Replacement mode does the per-entity connection handling and relation queuing inside this
    // loop. Both modes then pop one relation per entity for the root.
    for (PhysicalEntity physicalEntity : physicalEntities.values()) {
      if (FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement")) {
        Connection connection = physicalEntity.getPhysicalModel().getConnection();

        // do not clone hyper connections
        DataConnectionConnectionCT.Relation relation = null;
        // Connections named hyper, ignoring case, are never cloned. Their id is set from the edit
        // session, and relation stays null so addEntityToFederatedConnection builds it.
        if (connection.getName().equalsIgnoreCase("hyper")) {
          connection.setConnectionIdToSessionId(flowEditSession);
          hyperConnectionCount++;
          connectionClasses.put(connection.getConnectionID(), "hyper");
        } else {
          // Only connections with a class attribute are cloned. Any other connection falls through
          // with a null relation and keeps its current id.
          if (connection.getConnectionAttributes() != null && connection.getConnectionAttributes().get("class") != null) {
              String dsClass = connection.getConnectionAttributes().get("class");
              connectionClasses.put(connection.getConnectionID(), dsClass);

              // Per-thread map from an original connection id to the id of an earlier clone; it
              // may be null, in which case a fresh id is always drawn.
              Map<String, String> tdsConnectionMapping = ThreadLocalTdsConnectionMapping.getTdsConnectionMapping();

              if (FeatureFlags.isFeatureFlagEnabled("tdsReplacementReuseClonedConnections")) {
                String existingConnectionId = connection.getConnectionID();
                String cloneConnectionId = "";
                ReentrantLock connectionIdLock = null;

                String connectionAlreadyClonedFromId = connection.getClonedFromId();
                // When this connection is itself a clone, the lock is taken on the id it was
                // cloned from, so work on a source and its clones shares one lock key.
                String connectionIdToLock = (connectionAlreadyClonedFromId != null)
                  ? connectionAlreadyClonedFromId
                  : existingConnectionId;

                // The lock is taken before the try, and the finally always unlocks the same key
                // even when a null lock was returned.
                connectionIdLock = ThreadLocalTdsConnectionMapping.lockConnectionId(connectionIdToLock);
                if (connectionIdLock == null) {
                  // Log, but continue.  Won't be idempotent.
                  logger.warn(String.format("TdsGenerator: Attempt to acquire lock for %s returned null. Continuing but this is unexpected.", existingConnectionId));
                }
                try {
                  boolean actuallyCallCloneConnection = false;
                  boolean clonedConnectionCanBeReused = true;
                  String newConnectionId = null;

                  // Read again after locking, so the mapping lookup and cloning use the id as it
                  // stands while the lock is held.
                  existingConnectionId = connection.getConnectionID();

                  if (tdsConnectionMapping != null) {
                    newConnectionId = tdsConnectionMapping.get(existingConnectionId);
                  } else {
                    // Log, but continue.  Won't be idempotent.
                    logger.warn("TdsGenerator: ThreadLocal tdsConnectionMapping is null. Continuing using null for newConnectionId but this is unexpected.");
                  }

                  // Entities with variables plus a relation, or with a union attribute, always get
                  // a new clone, and that clone is never stored in the mapping for reuse.
                  boolean mustClone = connectionRequiresCloning(physicalEntity);

                  // if key with connection id not in ThreadLocal mapping, use random connection id and clone
                  if ((newConnectionId == null) || mustClone) {
                    actuallyCallCloneConnection = true;
                    newConnectionId = UUID.randomUUID().toString();

                    if (mustClone) {
                      clonedConnectionCanBeReused = false;
                    }
                  }

                    // Called on both paths. The returned id is compared, ignoring case, with the
                    // requested one to see whether this request is the one that produced the
                    // clone.
                    cloneConnectionId = connection.cloneConnectionOnce(newConnectionId);

                    // when clone connection conditions above are met and initial cloneConnection was processed by Query Agent, must update contexts
                    if (cloneConnectionId.equalsIgnoreCase(newConnectionId) && actuallyCallCloneConnection) {
                      cloneConnectionCount++;
                      // Remove old ConnectionId key and put new id in dsClass
                      connectionClasses.remove(existingConnectionId);
                      connectionClasses.put(newConnectionId, dsClass);

                      // The relation built here, when the model has both variables and a relation,
                      // is handed on to addEntityToFederatedConnection, so the clone request and
                      // the named connection use the same uniquified relation name.
                      relation = processXmlAndCallCloneConnection(existingConnectionId, newConnectionId,
                                                                  physicalEntity, relation, physicalRelationNames,
                                                                  connection, flowEditSession);

                      // update output entity's client specified db name
                      // to use the new clone connection id instead
                      outputEntity = updateClientSpecifiedFederationConnection(outputEntity, existingConnectionId, newConnectionId);

                      // reset mapping only if connection was deemed cloned connection id is safe to re-use
                      if (clonedConnectionCanBeReused) {
                        // If we have a tdsConnectionMapping, update it with the new connectionId
                        if (tdsConnectionMapping != null) {
                          // Records A to new id so that a later call on this thread that finds A
                          // in the mapping reuses the clone instead of drawing another UUID.
                          tdsConnectionMapping.put(existingConnectionId, newConnectionId);
                        }
                      }
                  } else if (!actuallyCallCloneConnection) {
                    // Counted whenever no fresh id was drawn, whatever cloneConnectionOnce
                    // returned.
                    reusedConnectionCount++;
                  }
                } finally {
                  // Released on every exit from the try, including exceptions thrown by the native
                  // clone call or by XML marshalling.
                  ThreadLocalTdsConnectionMapping.unlockConnectionId(connectionIdToLock);
                }
              } else {
                // Without the reuse flag, every visit draws a fresh UUID and the mapping is
                // neither read nor updated.
                String newConnectionId = UUID.randomUUID().toString();
                String oldConnectionId = connection.getConnectionID();

                // synchronized (connection) block ensures we run cloneConnectionOnce only once per new connectionId
                synchronized (connection) {
                  String cloneConnectionId = connection.cloneConnectionOnce(newConnectionId);

                  // when clone connection conditions above are met and initial cloneConnection was processed by Query Agent
                  if (cloneConnectionId.equalsIgnoreCase(newConnectionId)) {
                    cloneConnectionCount++;
                    // Remove old ConnectionId key and put new id in dsClass
                    connectionClasses.remove(oldConnectionId);
                    connectionClasses.put(newConnectionId, dsClass);

                    relation = processXmlAndCallCloneConnection(oldConnectionId, newConnectionId,
                                                                physicalEntity, relation, physicalRelationNames,
                                                                connection, flowEditSession);

                    // update output entity's client specified db name
                    // to use the new clone connection id instead
                    outputEntity = updateClientSpecifiedFederationConnection(outputEntity, oldConnectionId, newConnectionId);
                  }
                }
              }
          }
        }

        // Runs for every physical entity in replacement mode, including hyper and class-less ones,
        // whose relation argument is null so the helper creates one.
        addEntityToFederatedConnection(
            federatedConnection,
            physicalEntity,
            queryCompilationContext,
            physicalRelationNames,
            relationMap,
            nameConnectionsAdded,
            relation);
      }

      // Removes the first relation queued under this entity's name. In replacement mode the call
      // just above queues it; otherwise addEntitiesToFederatedConnection does. Every named physical
      // entity must have one relation waiting for each time it is visited; unnamed ones have none
      // and are skipped.
      DataConnectionConnectionCT.Relation rel = createRelation(physicalEntity, relationMap);
      if (rel == null) {
        continue;
      }
      // Table relations are identified by table; text relations have no table and fall back to the
      // relation name.
      String relIdentifier = (rel.getTable() != null) ? rel.getTable() : rel.getName();

      // dedupes the root rel list so it doesn't contain multiple representations of the same relation
      if (!seenPhysicalEntities.contains(rel.getConnection() + relIdentifier)) {
        rootRelation.getContent().add(OBJECT_FACTORY.createDataConnectionConnectionCTRelationRelation(rel));
        seenPhysicalEntities.add(rel.getConnection() + relIdentifier);
        if (rel.getConnection() != null && !rel.getConnection().isEmpty()) {
          addRelation = true;
        }
      }
    }

    // put the relation inside the federatedConnection
    federatedConnection.getNamedConnectionsOrConnectionCustomizationOrSmartSlice().add(rootRelation);

    // add the fields to the root element
    addColumnsToDataSource(dataSource, entity);

    addNumberOfRecordsColumnToDataSource(dataSource);

    // populate the correct aliases
    DataSourceCT.Aliases aliases = new DataSourceCT.Aliases();
    // Aliases are always enabled on the generated data source.
    aliases.setEnabled(DataSourceYesNoST.YES);
    dataSource.setAliases(aliases);

    // Track production of Hyper and Variables TDS's
    activity.addActivityAttributes("hyperConnectionCount", String.valueOf(hyperConnectionCount));
    activity.addActivityAttributes("cloneConnectionCount", String.valueOf(cloneConnectionCount));
    activity.addActivityAttributes("reusedConnectionCount", String.valueOf(reusedConnectionCount));

    // Track breakdown of all connection classes
    activity.addActivityAttributes(
      "connectionClasses",
      connectionClasses.values()
          .stream()
          .collect(Collectors.groupingBy(
              c -> c,
              TreeMap::new,
              Collectors.counting()))
          .entrySet()
          .stream()
          .map(e -> e.getKey() + ':' + e.getValue())
          .collect(Collectors.joining(",")));

    // Track number of output connections (NamedConnection nodes actually added
    // to the output federated connection).
    activity.addActivityAttributes(
      "federatedConnectionCount",
      String.valueOf(nameConnectionsAdded.size()));

    // Now add federation strategy type
    if (outputEntity != null &&
        outputEntity.getOptions() != null &&
        outputEntity.getOptions().containsKey(SelectAttrs.ClientSpecifiedDbName)) {
      // The id may be the clone id written by updateClientSpecifiedFederationConnection.
      // federationDbClass is null when the id is not a key of connectionClasses.
      String clientSpecifiedConnectionId = outputEntity.getOptions().get(SelectAttrs.ClientSpecifiedDbName);
      activity.addActivityAttributes("federationStrategyType", "SelectedConnectionFederationStrategy");
      activity.addActivityAttributes("federationConnectionId", clientSpecifiedConnectionId);
      activity.addActivityAttributes("federationDbClass", connectionClasses.get(clientSpecifiedConnectionId));
    } else {
      activity.addActivityAttributes("federationStrategyType", "AutomaticFederationStrategy");
    }

    // outputEntity here is whatever the last clone update returned, or the original when no update
    // matched.
    return new GenerateTdsResult(dataSource, addRelation ? rootRelation : null, outputEntity);
  }

  /**
   * Rebuilds the entity only when its ClientSpecifiedDbName option equals oldConnectionId. For
   * example, option "A" with old "A" and new "B" returns a new entity whose option is "B". Null
   * entities, absent options and other ids return the argument unchanged.
   */
  static MaterializedEntity updateClientSpecifiedFederationConnection(
    MaterializedEntity outputEntity,
    String oldConnectionId,
    String newConnectionId) {
    if (outputEntity == null) {
      return outputEntity;
    }

    Map<String, String> entityOptions = outputEntity.getOptions();
    if (entityOptions != null && entityOptions.containsKey(SelectAttrs.ClientSpecifiedDbName)) {
      String clientSpecifiedFederationConnection = entityOptions.get(SelectAttrs.ClientSpecifiedDbName);
      if (clientSpecifiedFederationConnection != null && clientSpecifiedFederationConnection.equals(oldConnectionId)) {
        MaterializedEntityBuilder builder = outputEntity.toBuilderWithoutSideEffects();
        builder.getOptions().put(SelectAttrs.ClientSpecifiedDbName, newConnectionId);
        return builder.build();
      } else {
        return outputEntity;
      }
    } else {
      return outputEntity;
    }
  }

  /**
   * Builds the variables and relation XML for one connection clone and asks the native API to
   * clone oldConnectionId under newConnectionId. Returns the relation, which is created here only
   * when the model has both variables and a relation.
   */
  private static DataConnectionConnectionCT.Relation processXmlAndCallCloneConnection(
      String oldConnectionId,
      String newConnectionId,
      PhysicalEntity physicalEntity,
      DataConnectionConnectionCT.Relation relation,
      Set<String> physicalRelationNames,
      Connection connection,
      FlowEditSession flowEditSession)
      throws IOException, UnableToWriteXmlException {
    String variablesXml = "";
    String relationXml = "";

    PhysicalModel physicalModel = physicalEntity.getPhysicalModel();

    // only build relationXml and variablesXml if entity has a variables section
    if (physicalModel.getVariables() != null && physicalModel.getRelation() != null) {
      // create relation if one does not already exist
      if (relation == null) {
        relation = createRelation(physicalEntity, physicalRelationNames);
      }

      // Schema defaults to the empty string when the connection has no schema attribute.
      String schemaName = connection.getConnectionAttributes().getOrDefault("schema", "");
      // The relation name put into every variable is the uniquified name just produced, so
      // variables and relation refer to the same name.
      Variables variables = createVariables(physicalModel.getVariables(), schemaName, relation.getName());
      JAXBElement<DataConnectionConnectionCT.Relation> relationText = wrapRelationAsJaxBElement(relation);
      JAXBElement<Variables> variablesText = wrapVariablesAsJaxBElement(variables);

      relationXml = createInputRelationString(relationText);
      variablesXml = createInputVariablesString(variablesText);
    }

    // The forced flag in the log recomputes connectionRequiresCloning for this entity.
    logger.info(String.format("TdsGenerator: Runtime '%s' connection cloning: %s to %s | forced %s", connection.getConnectionAttributes().get("class"),
    oldConnectionId, newConnectionId, connectionRequiresCloning(physicalEntity)));

    // The full connection attribute map is passed to the native call, including any attribute that
    // the named-connection copy filters out.
    NativeApiSingleton.getInstance().cloneConnectionWithVariableRelationXml(flowEditSession, oldConnectionId, newConnectionId, connection.getConnectionAttributes(), variablesXml, relationXml);
    return relation;
  }

  /**
   * Lists are drained from the front, so relations come back in the order they were queued under
   * the same entity name.
   */
  private static DataConnectionConnectionCT.Relation createRelation(
    Entity entity,
    Map<String, List<DataConnectionConnectionCT.Relation>> relationMap) {
    if(entity instanceof PhysicalEntity) {
      List<DataConnectionConnectionCT.Relation> physicalEntitiesList = relationMap.get(entity.getName());
      if (physicalEntitiesList == null) {
        return null;
      }
      return physicalEntitiesList.remove(0);
    }

    // non-physical entities have no relation
    return null;
  }

  /**
   * Builds one relation element for a physical entity and reserves its name in
   * physicalRelationNames. Its connection attribute is the connection id in replacement mode and
   * the connection name otherwise, matching the key of the named connection built for it.
   */
  private static DataConnectionConnectionCT.Relation createRelation(
      PhysicalEntity entity,
      Set<String> physicalRelationNames) {

    PhysicalModel physicalModel = entity.getPhysicalModel();
    Connection physicalConnection = physicalModel.getConnection();

    DataConnectionConnectionCT.Relation relation = new DataConnectionConnectionCT.Relation();
    if (FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement")) {
      relation.setConnection(physicalConnection.getConnectionID());
    } else {
      relation.setConnection(physicalConnection.getName());
    }

    Relation physicalRelation = entity.getPhysicalModel().getRelation();

    // Uniquifying here means two entities sharing a relation name still get distinct names within
    // one generation.
    String relationName = uniquifyRelationName(physicalRelation.getName(), physicalRelationNames);
    relation.setName(relationName);

    // Table relations carry the table name; query relations carry their query text as content; any
    // other relation type throws NotImplementedException.
    if (physicalRelation instanceof TableRelation) {
      relation.setType(RelationTypeST.TABLE);
      relation.setTable(((TableRelation)physicalRelation).getTable());
    }
    else if (physicalRelation instanceof QueryRelation) {
      relation.setType(RelationTypeST.TEXT);
      relation.getContent().add(((QueryRelation)physicalRelation).getQueryText());
    }
    else {
        throw new NotImplementedException("Relations of type " + physicalRelation.getClass().getName());
    }

    // The Columns element is added to the content before it is filled; the same instance is
    // mutated afterwards, so its attributes and columns still appear.
    Columns columns = new Columns();
    relation.getContent().add(OBJECT_FACTORY.createDataConnectionConnectionCTRelationColumns(columns));
    for (String key : physicalRelation.getAttributes().keySet()) {
      columns.getOtherAttributes().put(new QName(key), physicalRelation.getAttributes().get(key));
    }

    // add max-rows to row-limited relations without filter or sampling
    if (entity.getRowLimit() != null && entity.getRowLimit() > 0L
            && !physicalRelation.getHasFilter()
            && !physicalRelation.getIsRandomSampled()
            && physicalRelation.getRelationSamplingType() != InputNode.SamplingType.RANDOM_SAMPLING
            && physicalRelation.getRelationSamplingType() != InputNode.SamplingType.STRATIFIED_SAMPLING) {
      SamplingLimits samplingLimits = SamplingLimits.getDefault();
      columns.getOtherAttributes().put(new QName("max-rows"), Long.toString(samplingLimits.getSamplingMaxRowLimit()));
    }

    // One column per logical field, in the iteration order of the entity's field map.
    for (LogicalField field : entity.getFields().values()) {
      Columns.Column column = createRelationColumn(field);
      columns.getColumn().add(column);
    }

    return relation;
  }

  /**
   * Strips one enclosing pair of brackets, so "[orders]" becomes "orders". If that name is already
   * taken, it is replaced by a random alphabetic string of MAX_DB_IDENTIFIER_LEN characters. The
   * returned name is added to the set.
   */
  public static String uniquifyRelationName(String relationName, Set<String> physicalRelationNames){
    if(relationName.startsWith("[") && relationName.endsWith("]")){
      relationName = relationName.substring(1, relationName.length()-1);
    }
    // Generated on every call, even when the original name is kept.
    String aliasedTableName = RandomStringUtils.random(LoomCompiler.MAX_DB_IDENTIFIER_LEN, true, false);
    String newRelationName = !physicalRelationNames.contains(relationName) ? relationName : String.format("%s", aliasedTableName);
    //Add the uniquified name if we did, or add relationName if we didn't uniquify it
    physicalRelationNames.add(newRelationName);
    return newRelationName;
  }

  /**
   * @return Mapping of entity name to relations.
   */
  private static Map<String, List<DataConnectionConnectionCT.Relation>> addEntitiesToFederatedConnection(
      DataConnectionConnectionCT fedConn,
      Map<String, PhysicalEntity> physicalEntities,
      LogicalQueryCompilationContext queryCompilationContext,
      Set<String> physicalRelationNames)  {
    Map<String, List<DataConnectionConnectionCT.Relation>> relationsByEntityName = new HashMap<>();
    NamedConnections namedConnections = new NamedConnections();
    // Added first, so NamedConnections sits at index 0 of the federated connection's content.
    fedConn.getNamedConnectionsOrConnectionCustomizationOrSmartSlice().add(namedConnections);

    // named connections added so far, by connection name
    HashMap<String, DataConnectionConnectionCT> nameConnectionsAdded = new HashMap<>();

    for (Map.Entry<String, PhysicalEntity> mapEntry : physicalEntities.entrySet()) {
      PhysicalEntity entity = mapEntry.getValue();
      PhysicalModel physicalModel = entity.getPhysicalModel();
      Connection physicalConnection = physicalModel.getConnection();

      String name = entity.getName();
      // Unnamed entities get no relation, no named connection and no attributes.
      if (name == null || name.isEmpty()) {
        continue;
      }

      // generate a relation for each entity
      DataConnectionConnectionCT.Relation relation = createRelation(entity, physicalRelationNames);
      if (relationsByEntityName.containsKey(entity.getName())) {
        relationsByEntityName.get(entity.getName()).add(relation);
      } else {
        ArrayList<DataConnectionConnectionCT.Relation> relationsList = new ArrayList<DataConnectionConnectionCT.Relation>();
        relationsList.add(relation);
        relationsByEntityName.put(entity.getName(), relationsList);
      }

      DataConnectionConnectionCT connection;
      // Only the first entity seen for a connection name creates its named connection, and only
      // that entity's variables and relation are placed inside it.
      if (!nameConnectionsAdded.containsKey(physicalConnection.getName())) {
        // install the named connection inside NamedConnections
        NamedConnection namedConnection = new NamedConnection();
        namedConnections.getNamedConnection().add(namedConnection);
        namedConnection.setName(physicalConnection.getName());
        connection = new DataConnectionConnectionCT();
        namedConnection.setConnection(connection);
        nameConnectionsAdded.put(physicalConnection.getName(), connection);

        // add the variables and relation
        if (physicalModel.getVariables() != null) {
          String schemaName = physicalModel.getConnection().getConnectionAttributes().getOrDefault("schema", "");
          connection
              .getNamedConnectionsOrConnectionCustomizationOrSmartSlice()
              .add(createVariables(physicalModel.getVariables(), schemaName, relation.getName()));
          connection
              .getNamedConnectionsOrConnectionCustomizationOrSmartSlice()
              .add(relation);
        }
      } else {
        connection = nameConnectionsAdded.get(physicalConnection.getName());
      }

      // add all of the attributes to the connection
      // do not add the loom output
      for (String key : physicalConnection.getConnectionAttributes().keySet()) {
        if (!key.equals(":loom-output-tds-file")) {
          connection.getOtherAttributes().put(new QName(key), physicalConnection.getConnectionAttributes().get(key));
        }
        if (queryCompilationContext != null && key.equalsIgnoreCase("class")) {
            queryCompilationContext.addConnectionClass(physicalConnection.getConnectionAttributes().get(key));
        }
      }
    }
    return relationsByEntityName;
  }

  /**
   * Replacement-mode counterpart of addEntitiesToFederatedConnection for a single entity. It
   * queues the entity's relation in relationMap and installs or reuses a named connection keyed by
   * connection id or name, recording it in nameConnectionsAdded.
   */
  private static void addEntityToFederatedConnection(
    DataConnectionConnectionCT fedConn,
    PhysicalEntity physicalEntity,
    LogicalQueryCompilationContext queryCompilationContext,
    Set<String> physicalRelationNames,
    Map<String, List<DataConnectionConnectionCT.Relation>> relationMap,
    HashMap<String, DataConnectionConnectionCT> nameConnectionsAdded,
    DataConnectionConnectionCT.Relation relation
    )  {
    NamedConnections namedConnections;
    // A non-empty content list is cast at index 0; the root relation is appended only after the
    // loop, so during the loop index 0 is always the NamedConnections added here.
    if (fedConn.getNamedConnectionsOrConnectionCustomizationOrSmartSlice().size() > 0) {
      namedConnections = (NamedConnections)fedConn.getNamedConnectionsOrConnectionCustomizationOrSmartSlice().get(0);
    } else {
      namedConnections = new NamedConnections();
      fedConn.getNamedConnectionsOrConnectionCustomizationOrSmartSlice().add(namedConnections);
    }
    PhysicalModel physicalModel = physicalEntity.getPhysicalModel();
    Connection physicalConnection = physicalModel.getConnection();

    String name = physicalEntity.getName();
    // Returns before queuing anything, so the later createRelation lookup finds no list for this
    // entity and the caller skips it.
    if (name == null || name.isEmpty()) {
      return;
    }

    // create the relation if it was not already created while cloning the connection
    if (relation == null) {
      relation = createRelation(physicalEntity, physicalRelationNames);
    }

    // generate a relation for each entity
    if (relationMap.containsKey(physicalEntity.getName())) {
      relationMap.get(physicalEntity.getName()).add(relation);
    } else {
      ArrayList<DataConnectionConnectionCT.Relation> relationsList = new ArrayList<DataConnectionConnectionCT.Relation>();
      relationsList.add(relation);
      relationMap.put(physicalEntity.getName(), relationsList);
    }

    DataConnectionConnectionCT connection;

    String connectionKey;
    // Keyed by connection id under replacement, so two clones of one named connection become
    // separate named connections.
    if (FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement")) {
      connectionKey = physicalConnection.getConnectionID();
    } else {
      connectionKey = physicalConnection.getName();
    }

    // As in the flag-off path, variables and the relation are embedded only for the first entity
    // seen on a given key.
    if (!nameConnectionsAdded.containsKey(connectionKey)) {
      // install the named connection inside NamedConnections
      NamedConnection namedConnection = new NamedConnection();
      namedConnections.getNamedConnection().add(namedConnection);
      namedConnection.setName(connectionKey);
      connection = new DataConnectionConnectionCT();
      namedConnection.setConnection(connection);
      nameConnectionsAdded.put(connectionKey, connection);

      // add the variables and relation
      if (physicalModel.getVariables() != null) {
        String schemaName = physicalModel.getConnection().getConnectionAttributes().getOrDefault("schema", "");
        connection
            .getNamedConnectionsOrConnectionCustomizationOrSmartSlice()
            .add(createVariables(physicalModel.getVariables(), schemaName, relation.getName()));
        connection
            .getNamedConnectionsOrConnectionCustomizationOrSmartSlice()
            .add(relation);
      }
    } else {
      connection = nameConnectionsAdded.get(connectionKey);
    }

    // add all of the attributes to the connection
    // do not add the loom output
    for (String key : physicalConnection.getConnectionAttributes().keySet()) {
      if (!key.equals(":loom-output-tds-file")) {
        connection.getOtherAttributes().put(new QName(key), physicalConnection.getConnectionAttributes().get(key));
      }
      if (queryCompilationContext != null && key.equalsIgnoreCase("class")) {
          queryCompilationContext.addConnectionClass(physicalConnection.getConnectionAttributes().get(key));
      }
    }
  }


  /**
   * Creates the inline root element with a fixed internal name and the caller's name as the
   * formatted name; the session id is set only when a session is given.
   */
  private static DataSourceCT createDataSource(String name, FlowEditSession flowEditSession) {
    DataSourceCT dataSource = new DataSourceCT();
    dataSource.setFormattedName(name);
    dataSource.setInline(true);
    dataSource.setSourcePlatform(platform);
    dataSource.setVersion(DatasourceVersionHelper.TDS_VERSION_TDE_OUTPUT);
    dataSource.setName("PrepDataSource");
    if (flowEditSession != null) {
      dataSource.setSessionId(flowEditSession.getSessionId());
    }

    return dataSource;
  }

  /**
   * Creates the federated connection, marks its class and federation capabilities, and attaches it
   * to the data source before returning it.
   */
  private static DataConnectionConnectionCT createFederatedConnection(DataSourceCT dataSource) {
    DataConnectionConnectionCT connection = new DataConnectionConnectionCT();
    connection.getOtherAttributes().put(new QName("class"), "federated");
    connection.getOtherAttributes().put(new QName("combine-federation-features"), "federation-engine-capabilities");
    dataSource.setConnection(connection);
    return connection;
  }

  /**
   * Datatype and name come straight from the field; only physical fields add their original
   * ordinal.
   */
  private static Columns.Column createRelationColumn(LogicalField logicalField) {
    Columns.Column column = new Columns.Column();
    column.getOtherAttributes().put(new QName("datatype"), logicalField.getDatatype());
    column.getOtherAttributes().put(new QName("name"), logicalField.getName());

    if (logicalField instanceof PhysicalField) {
      column.getOtherAttributes().put(new QName("ordinal"), String.valueOf(logicalField.getOriginalOrdinal()));
    }

    return column;
  }

  /**
   * Exact, case-sensitive match: boolean, string, date and datetime are dimensions; everything
   * else, spatial included, is a measure.
   */
  private static FieldRoleST getRoleFromDatatype(String datatype) {
    return (datatype.equals("boolean") || datatype.equals("string") || datatype.equals("date") || datatype.equals("datetime"))
        ? FieldRoleST.DIMENSION : FieldRoleST.MEASURE;
  }

  /**
   * boolean, string and spatial are nominal; real and integer are quantitative; any other
   * datatype, such as date, is ordinal.
   */
  private static FieldTypeST getTypeFromDatatype(String datatype) {
    if (datatype.equals("boolean") || datatype.equals("string") || datatype.equals("spatial")) {
      return FieldTypeST.NOMINAL;
    } else if (datatype.equals("real") || datatype.equals("integer")) {
      return FieldTypeST.QUANTITATIVE;
    }
    return FieldTypeST.ORDINAL;
  }

  /**
   * Adds one column per physical field with a non-empty entity name. Default role and type come
   * from the entity's modelling output where it names the field, and otherwise from the datatype.
   */
  private static void addColumnsToDataSource(DataSourceCT dataSource, Entity entity) {
    Map<String, String> fieldsRoleMap = getFieldsRoleMap(entity);
    Map<String, String> fieldsTypeMap = getFieldsTypeMap(entity);
    for (LogicalField field : entity.getFields().values()) {

      // only physical fields that belong to an entity become data source columns
      if (!(field instanceof PhysicalField) || !StringUtils.isNotEmpty(((PhysicalField)field).getEntityName())) {
        continue;
      }

      Column column = new Column();
      column.setCaption(field.getName());
      column.setDatatype(DataTypeST.fromValue(field.getDatatype()));
      // The caption keeps the raw field name, while the name is converted to its expression form.
      column.setName(LogicalField.nameToExpression(field.getName()));
      column.setRole(getRoleFromDatatype(field.getDatatype()));
      column.setType(getTypeFromDatatype(field.getDatatype()));
      // Role and type follow the datatype, while the default role and type may be overridden by
      // modelling output for the same field name.
      column.setDefaultRole(getFieldDefaultRole(field, fieldsRoleMap));
      column.setDefaultType(getFieldDefaultType(field, fieldsTypeMap));
      dataSource.getColumnG().add(column);
    }
  }

  /**
   * Adds an integer, quantitative measure whose calculation formula is the constant 1, so each row
   * contributes 1.
   */
  private static void addNumberOfRecordsColumnToDataSource(DataSourceCT dataSource) {
    Column numberOfRecordsColumn = new Column();
    numberOfRecordsColumn.setDatatype(DataTypeST.INTEGER);
    numberOfRecordsColumn.setName(NUMBER_OF_RECORDS_COLUMN_NAME);
    numberOfRecordsColumn.setRole(FieldRoleST.MEASURE);
    numberOfRecordsColumn.setType(FieldTypeST.QUANTITATIVE);
    Calculation calculation = new Calculation();
    calculation.setClazz(DataSourceCalculationTypeST.TABLEAU);
    calculation.setFormula("1");
    numberOfRecordsColumn.setCalculation(calculation);
    dataSource.getColumnG().add(numberOfRecordsColumn);
  }

  /**
   * Example: a modelling role of "Dimension" gives DIMENSION and "measure" gives MEASURE; with no
   * entry for the field, the datatype rule decides.
   */
  private static FieldRoleST getFieldDefaultRole(LogicalField field, Map<String, String> fieldsRoleMap) {
    if (fieldsRoleMap.containsKey(field.getName())) {
      return fieldsRoleMap.get(field.getName()).equalsIgnoreCase(DIMENSION_NAME) ?
          FieldRoleST.DIMENSION :
          FieldRoleST.MEASURE;
    }

    return getRoleFromDatatype(field.getDatatype());
  }

  /**
   * Example: "quantitative" gives QUANTITATIVE, "Nominal" gives NOMINAL, and any other present
   * value gives ORDINAL; with no entry, the datatype rule decides.
   */
  private static FieldTypeST getFieldDefaultType(LogicalField field, Map<String, String> fieldsTypeMap) {
    if (fieldsTypeMap.containsKey(field.getName())) {
      if (fieldsTypeMap.get(field.getName()).equalsIgnoreCase(QUANTITATIVE_NAME)) {
        return FieldTypeST.QUANTITATIVE;
      }

      if (fieldsTypeMap.get(field.getName()).equalsIgnoreCase(NOMINAL_NAME)) {
        return FieldTypeST.NOMINAL;
      }

      return FieldTypeST.ORDINAL;
    }

    return getTypeFromDatatype(field.getDatatype());
  }

  /**
   * Field name to modelling role, with names and roles resolved in the empty parameter scope. A
   * non-materialized entity fails the cast, and that or any other exception yields an empty map,
   * so every field falls back to its datatype.
   */
  private static Map<String, String> getFieldsRoleMap(Entity entity) {
    try {
      MaterializedEntity outputEntity = (MaterializedEntity)entity;
      ModellingOutput modellingOutput = outputEntity.getModellingOutput();
      if (modellingOutput == null) {
        return Collections.EMPTY_MAP;
      }

      Map<String, String> result = new HashMap<>();
      for (ColumnOutputModelling columnModelling : modellingOutput.getColumns()) {
        result.put(columnModelling.getName().getValue(ParameterScope.EMPTY), columnModelling.getRole().getValue(ParameterScope.EMPTY));
      }

      return result;
    } catch (Exception e) {
      return Collections.EMPTY_MAP;
    }
  }

  /**
   * Same as getFieldsRoleMap but for modelling types, with the same empty-map fallback on any
   * exception.
   */
  private static Map<String, String> getFieldsTypeMap(Entity entity) {
    try {
      MaterializedEntity outputEntity = (MaterializedEntity)entity;
      ModellingOutput modellingOutput = outputEntity.getModellingOutput();
      if (modellingOutput == null) {
        return Collections.EMPTY_MAP;
      }

      Map<String, String> result = new HashMap<>();
      for (ColumnOutputModelling columnModelling : modellingOutput.getColumns()) {
        result.put(columnModelling.getName().getValue(ParameterScope.EMPTY), columnModelling.getType().getValue(ParameterScope.EMPTY));
      }

      return result;
    } catch (Exception e) {
      return Collections.EMPTY_MAP;
    }
  }

  /**
   * Builds one variable per distinct variable name. Each variable's content is, in order: the
   * placeholder and model-element attributes when present, a relation-name attribute, one value
   * element per usable state, and the prompt options.
   */
  private static Variables createVariables(
      List<VariableInfo> variableInfos,
      String schemaName,
      String relationName)
    {
    final String placeholderNameKey = "PLACEHOLDER_NAME";
    final String modelElementNameKey = "MODEL_ELEMENT_NAME0";
    final String relationNameKey = "RELATION_NAME";

    // Create Variables
    Variables variables = new Variables();

    // Deduplicate variable infos by name and collect all states per variable name.
    Pair<Map<String, List<VariableState>>, Map<String, VariableInfo>> uniqueVariableInfosAndConsolidatedVariableStates = getUniqueVariableInfosAndConsolidatedVariableStates(variableInfos);
    Map<String, VariableInfo> uniqueVariableInfos = uniqueVariableInfosAndConsolidatedVariableStates.getRight();
    Map<String, List<VariableState>> consolidatedVariableStates = uniqueVariableInfosAndConsolidatedVariableStates.getLeft();

    for (VariableInfo variableInfo : uniqueVariableInfos.values()) {
      // Set the root level properties of the variable
      DataConnectionConnectionCT.Variables.Variable variable = createNewVariable(variableInfo, schemaName);


      // Add variable attributes
      Map<String, String> variableAttributes = variableInfo.getMetadata().getVariableAttributes();
      if (variableAttributes.containsKey(placeholderNameKey)) {
        AttrCT attribute = createVariableAttribute(placeholderNameKey, variableAttributes.get(placeholderNameKey));
        variable
            .getContent()
            .add(OBJECT_FACTORY.createDataConnectionConnectionCTVariablesVariableAttr(attribute));
      }

      if (variableAttributes.containsKey(modelElementNameKey)) {
        AttrCT attribute = createVariableAttribute(modelElementNameKey, variableAttributes.get(modelElementNameKey));
        variable
            .getContent()
            .add(OBJECT_FACTORY.createDataConnectionConnectionCTVariablesVariableAttr(attribute));
      }

      // The relation-name attribute is always added and always typed as a string.
      AttrCT relationNameAttribute =  new AttrCT();
      relationNameAttribute.setKey(relationNameKey);
      relationNameAttribute.setVariableAttrValue(relationName);
      relationNameAttribute.setDatatype(DataTypeST.STRING);
      variable
          .getContent()
          .add(OBJECT_FACTORY.createDataConnectionConnectionCTVariablesVariableAttr(relationNameAttribute));

      // Create Variable Values
      List<DatabaseVariableValuesCT> variableValues = createDatabaseValues(variableInfo, consolidatedVariableStates.get(variableInfo.getMetadata().getName()));
      for (DatabaseVariableValuesCT variableValue : variableValues) {
        variable
            .getContent()
            .add(OBJECT_FACTORY.createDataConnectionConnectionCTVariablesVariableValue(variableValue));
      }

      // Create Edit Options
      PromptEditOptionsCT promptEditOptions = createPromptEditOptions(variableInfo);
      variable
          .getContent()
          .add(OBJECT_FACTORY.createDataConnectionConnectionCTVariablesVariablePromptEditOptions(promptEditOptions));

      variables
          .getVariableG().add(variable);
    }

    return variables;
  }

  /**
   * Built from one info's metadata and current state. single-values is the negation of that
   * state's range flag, and strlen is fixed at -1.
   */
  private static DataConnectionConnectionCT.Variables.Variable createNewVariable(VariableInfo variableInfo, String schemaName) {
    DataConnectionConnectionCT.Variables.Variable variable = new DataConnectionConnectionCT.Variables.Variable();
    DataTypeST dataType = mapStringToDataTypeST(variableInfo.getMetadata().getDataType());
    variable.setDatatype(dataType);
    variable.setDescription(variableInfo.getMetadata().getDescription());
    variable.setId(variableInfo.getUuid());
    variable.setMultipleValues(variableInfo.getMetadata().getMultiInstantiable());
    variable.setName(variableInfo.getMetadata().getName());
    variable.setOps(variableInfo.getCurrentState().getOperand());
    variable.setRequired(variableInfo.getMetadata().getRequired());
    variable.setSchema(schemaName);
    variable.setSingleValues(!variableInfo.getCurrentState().getIsRange());
    variable.setStrlen(-1);

    return variable;
  }

  /**
   * Splits a typed attribute string: "s:binary:abc" gives value "abc" typed STRING, "i:42" gives
   * "42" typed INTEGER, and anything else is kept whole as STRING.
   */
  private static AttrCT createVariableAttribute(String key, String value) {
    final String stringDataTypeDiscriminator = "s:binary:";
    final String integerDataTypeDiscriminator = "i:";
    AttrCT variableAttribute =  new AttrCT();
    variableAttribute.setKey(key);
    if (value.startsWith(stringDataTypeDiscriminator)) {
      String trueValue = value.substring(stringDataTypeDiscriminator.length());
      variableAttribute.setVariableAttrValue(trueValue);
      variableAttribute.setDatatype(DataTypeST.STRING);
    } else if (value.startsWith(integerDataTypeDiscriminator)) {
      String trueValue = value.substring(integerDataTypeDiscriminator.length());
      variableAttribute.setVariableAttrValue(trueValue);
      variableAttribute.setDatatype(DataTypeST.INTEGER);
    } else {
      // Default to string with no other options
      variableAttribute.setVariableAttrValue(value);
      variableAttribute.setDatatype(DataTypeST.STRING);
    }

    return variableAttribute;
  }


  /**
   * Editable comes from metadata and prompt from the current state, so the options reflect the
   * info chosen first for this name.
   */
  private static PromptEditOptionsCT createPromptEditOptions(VariableInfo variableInfo) {
    PromptEditOptionsCT promptOpt = new PromptEditOptionsCT();
    promptOpt.setEditable(variableInfo.getMetadata().getEditableOutsidePrompt());
    promptOpt.setPrompt(variableInfo.getCurrentState().getPrompt());
    promptOpt.setPromptText(variableInfo.getMetadata().getPromptText());

    return promptOpt;
  }

  /**
   * A null state list yields an empty list; states whose first value is empty are skipped. Range
   * states add a second value and throw IllegalArgumentException when it is null.
   */
  private static List<DatabaseVariableValuesCT> createDatabaseValues(VariableInfo variableInfo, List<VariableState> variableStates) {
    List<DatabaseVariableValuesCT> databaseVariableValues = new ArrayList<>();
    if (variableStates != null) {
      for (VariableState variableState : variableStates) {
        // Populate AliasedDataValue values
        if (!variableState.getFirstValue().isEmpty()) {
          DatabaseVariableValuesCT variableValues = new DatabaseVariableValuesCT();
          variableValues.setOp(variableState.getOperand());

          AliasedDataValueCT aliasedDataValueForFirstValue = getAliasedDataValueCT(variableState.getFirstValue(), variableInfo.getMetadata().getDataType());
          variableValues
              .getExpression()
              .add(aliasedDataValueForFirstValue);

          if (variableState.getIsRange()) {
            variableValues.setIsRange(true);
            Preconditions.checkArgument(variableState.getSecondValue() != null, "Variable value is a ranged type, but has the second value set to null.");
            AliasedDataValueCT aliasedDataValueForSecondValue = getAliasedDataValueCT(variableState.getSecondValue(), variableInfo.getMetadata().getDataType());
            variableValues
                .getExpression()
                .add(aliasedDataValueForSecondValue);
          }
          databaseVariableValues.add(variableValues);
        }
      }
    }

    return databaseVariableValues;
  }

  /**
   * The string form of DataType.cstring maps to STRING; other strings go through fromValue, and a
   * RuntimeException there gives UNKNOWN. The alias keeps the raw value while the stored value may
   * be delimited.
   */
  private static AliasedDataValueCT getAliasedDataValueCT(String firstValue, String dataTypeStr) {
    DataTypeST dataTypeSt;
    try {
      dataTypeSt = dataTypeStr.equals(DataType.cstring.toString()) ? DataTypeST.STRING : DataTypeST.fromValue(dataTypeStr);
    } catch (RuntimeException ex) {
      dataTypeSt = DataTypeST.UNKNOWN;
    }

    String aliasedDataValueValue = delimitVariableValueIfNeeded(firstValue, dataTypeSt);

    AliasedDataValueCT aliasedDataValueForFirstValue = OBJECT_FACTORY.createAliasedDataValueCT();
    aliasedDataValueForFirstValue.setAlias(firstValue);
    aliasedDataValueForFirstValue.setAliasedDataValueValue(aliasedDataValueValue);
    aliasedDataValueForFirstValue.setDatatype(dataTypeSt);

    return aliasedDataValueForFirstValue;
  }

  /**
   * Only DATE and DATETIME values are delimited; every other type is returned as given.
   */
  private static String delimitVariableValueIfNeeded(String value, DataTypeST dataType) {
    switch (dataType) {
      case DATE:
      case DATETIME:
        return delimitDateVariableValue(value);

      default:
        return value;
    }
  }

  /**
   * Removes every '#' and wraps the rest in a single pair. For example, "x#y" becomes "#xy#", so
   * an already delimited value is not double-wrapped.
   */
  private static String delimitDateVariableValue(String dateValue) {
    final String dateDelimiter = "#";
    String dateValueMinusDelimiters = dateValue.replaceAll(dateDelimiter, "");
    return String.format("%s%s%s", dateDelimiter, dateValueMinusDelimiters, dateDelimiter);
  }


  /**
   * Groups current states by variable name in input order and keeps the first info seen per name.
   * Both maps are HashMaps, so the order in which variables are emitted is not the input order.
   */
  private static Pair<Map<String, List<VariableState>>, Map<String, VariableInfo>> getUniqueVariableInfosAndConsolidatedVariableStates(List<VariableInfo> variableInfos) {
    Map<String, List<VariableState>> consolidatedVariableStates = new HashMap<>();
    Map<String, VariableInfo> deduplicatedVariableInfos = new HashMap<>();
    for (VariableInfo variableInfo : variableInfos) {
      String variableName = variableInfo.getMetadata().getName();
      if (consolidatedVariableStates.containsKey(variableName)) {
        consolidatedVariableStates.get(variableName).add(variableInfo.getCurrentState());
      } else {
        List<VariableState> variableStates = new ArrayList<>();
        variableStates.add(variableInfo.getCurrentState());
        consolidatedVariableStates.put(variableName, variableStates);
      }

      if (!deduplicatedVariableInfos.containsKey(variableName)) {
        deduplicatedVariableInfos.put(variableName, variableInfo);
      }
    }

    return new ImmutablePair<>(consolidatedVariableStates, deduplicatedVariableInfos);
  }

  /**
   * Case-sensitive match; note that "string" is not listed, only "cstring", so "string" and any
   * other unlisted name map to UNKNOWN.
   */
  private static DataTypeST mapStringToDataTypeST(String dataType) {
    switch (dataType) {
      case "integer": return DataTypeST.INTEGER;
      case "datetime": return DataTypeST.DATETIME;
      case "date": return DataTypeST.DATE;
      case "boolean": return DataTypeST.BOOLEAN;
      case "tuple": return DataTypeST.TUPLE;
      case "cstring": return DataTypeST.STRING;
      case "real": return DataTypeST.REAL;
      case "unknown":
      default:
        return DataTypeST.UNKNOWN;
    }
  }

  /**
   * True when the model has a non-empty variable list together with a relation, or when the
   * connection carries an additionaltablestounion attribute. For example, variables without a
   * relation and no union attribute give false.
   */
  private static boolean connectionRequiresCloning(PhysicalEntity inputEntity) {
    PhysicalModel pm = inputEntity.getPhysicalModel();

    boolean hasVariables = pm.getVariables() != null && !pm.getVariables().isEmpty() && pm.getRelation() != null;
    boolean isTextUnion = pm.getConnection().getConnectionAttributes().get("additionaltablestounion") != null;

    return hasVariables || isTextUnion;
  }

}
