/*
 * Builds, once at class initialization, a fixed lookup from each document feature group to the
 * migrator manager that handles it, and answers two queries against it. The static initializer has
 * four helper methods fill one list with manager instances (node, node property, connection and
 * document-level groups, in that order), then indexes the list by each manager's own
 * getDocumentFeatureGroup() result. The resulting map is wrapped read-only and shared by all
 * callers. getMigratorManager looks up one group, and getRegisteredDocumentFeatureEntities
 * flattens the feature entities of every registered manager into one list.
 */
package com.vallalor.loom.doc.versioning;

import com.vallalor.loom.doc.versioning.migrator.AddColumnMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.AggregateMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.AutomaticFederationStrategyMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.BulkRenameColumnsMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.ChangeColumnTypeMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.ChangeSemanticRoleMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.ConditionalRemapMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.ContainerMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.CreateUniqueKeyMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.CustomFiscalYearCalcColumnMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.DisplaySettingsDocMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.DocumentFeatureEntity;
import com.vallalor.loom.doc.versioning.migrator.DummyMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.DuplicateColumnMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.ExtensibilityNodeMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.FilterOperationMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.FindAndReplaceValuesMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.FlowDocMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.ForeignKeyPerFieldMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.ForeignKeyPerNodeMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.GroupNodeMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.KeepOnlyColumnsMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.LoadCsvInputUnionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.LoadCsvMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.LoadExcelInputUnionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.LoadExcelMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.LoadSqlInputUnionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.LoadSqlMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.LoadSqlProxyMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.LoadSqlWithVariablesMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.LoadStatInputUnionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.MergeColumnsMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.MetadataDocMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.MigratorManager;
import com.vallalor.loom.doc.versioning.migrator.ModifyColumnMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.MultiRowCalcMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.NewRowsMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.OutputFieldMappingMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.OutputRefreshOptionsMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.PivotMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.PredictionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.PrimaryKeyMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.PublishDataRoleMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.PublishExtractMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.QuickCalcColumnMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.QuickDateCalcColumnMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.QuickDateNameCalcColumnMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RangeFilterMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RefreshByOutputMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RemapMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RemoveColumnMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RemoveColumnsMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RemoveUniqueKeyMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RenameColumnMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RichDiscreteValueFilterMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RichNullFilterMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RichRangeFilterMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RichRelativeDateFilterMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.RichWildcardFilterMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SelectedConnectionFederationStrategyMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SimpleJoinMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SimpleUnionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SortOperationMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SqlConnectionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SuperAggregateMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SuperExtensibilityMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SuperJoinMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SuperNewRowsMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SuperPivotMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SuperPredictionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SuperTransformMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SuperUnionMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.SuperUnpivotMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.UniquenessFilterMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.UnpivotMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.ValueFilterMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.WriteToCrmAnalyticsMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.WriteToCsvMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.WriteToDataCloudMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.WriteToDatabaseMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.WriteToExcelMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.WriteToHyperMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.WriteToJsonMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.WriteToTdeMigratorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains a single immutable map of all registered migrator managers, indexed by their corresponding [DocumentFeatureGroup]
 * objects
 *
 * This class stores registered migrator managers as an immutable mapping, indexed by [DocumentFeatureGroup] keys. Each
 * [DocumentFeatureGroup] index specifies the document feature group that the value [MigratorManager] is responsible
 * for migrating
 *
 * This class also has the following functions:
 * 1. getter for registered [DocumentFeatureEntity] objects, which enumerate all registered document features
 * 2. getter for [MigratorManager] objects
 */
public class MigratorManagerRegistry {

  /**
   * Assigned exactly once in the static block and never replaced. Its keys are whatever each
   * manager reports as its group, not anything chosen here, so the map can hold fewer entries than
   * managers were created if two managers report the same group.
   */
  private static final Map<DocumentFeatureGroup, MigratorManager> registeredMigratorManagers;

  static {
    // A list is collected first so the four register methods need only append. Keying happens in
    // one pass afterwards rather than inside each helper.
    List<MigratorManager> migratorManagers = new ArrayList<MigratorManager>();
    // These calls fix the insertion order, and that order decides which manager survives if two
    // report the same group: the later put wins. Moving a call changes which manager is kept for
    // such a group.
    registerNodeMigratorManagers(migratorManagers);
    registerNodePropertyMigratorManagers(migratorManagers);
    registerConnectionMigratorManagers(migratorManagers);
    registerMaestroDocMigratorManagers(migratorManagers);

    // A HashMap accepts a null key, so a manager returning a null group would be stored under null
    // rather than rejected here.
    Map<DocumentFeatureGroup, MigratorManager> migratorManagersMap = new HashMap<DocumentFeatureGroup, MigratorManager>();
    // put overwrites without warning. For example, if the node list and the property list each
    // held a manager for one group, only the property-list instance, added later, stays reachable.
    // In total 82 instances are added (74 node, 4 property, 1 connection, 3 document), so the map
    // has at most 82 keys.
    migratorManagers.stream().forEach(e -> migratorManagersMap.put(e.getDocumentFeatureGroup(), e));
    // Collections.unmodifiableMap makes put and remove throw UnsupportedOperationException. The
    // backing HashMap is a local that escapes nowhere else, so the contents cannot change after
    // this line. Class initialization runs once under the JVM's initialization lock, so every
    // thread sees the finished map. If any manager constructor above throws, initialization fails
    // with ExceptionInInitializerError and later uses of the class throw NoClassDefFoundError.
    registeredMigratorManagers = Collections.unmodifiableMap(migratorManagersMap);
  }

  /**
   * Builds a fresh, mutable list on every call, so callers may modify it without touching the
   * registry. Entities appear grouped by manager, but the groups follow HashMap iteration order,
   * not registration order, and may differ from one run to another. No de-duplication is done: an
   * entity returned by two managers appears twice. A manager overwritten in the map by a later one
   * with the same group contributes nothing.
   */
  public static List<DocumentFeatureEntity> getRegisteredDocumentFeatureEntities() {
    List<DocumentFeatureEntity> documentFeatureEntities = new ArrayList<DocumentFeatureEntity>();
    // addAll requires each manager's getDocumentFeatureEntities() to return a non-null collection;
    // a null would make addAll throw NullPointerException. Each manager is called once per
    // invocation, so its entity list is read fresh rather than cached here.
    registeredMigratorManagers.entrySet().stream().forEach(e -> documentFeatureEntities.addAll(e.getValue().getDocumentFeatureEntities()));
    return documentFeatureEntities;
  }

  /**
   * Appends one new instance per node-level manager class. The list is not alphabetical in places
   * (for example, LoadStatInputUnion comes before LoadSqlWithVariables, and Sort follows the Super
   * managers). The order only matters for managers that report the same group, which would leave
   * the last of them in the map.
   */
  private static void registerNodeMigratorManagers(List<MigratorManager> migratorManagers) {
    migratorManagers.add(new AddColumnMigratorManager());
    migratorManagers.add(new AggregateMigratorManager());
    migratorManagers.add(new AutomaticFederationStrategyMigratorManager());
    migratorManagers.add(new BulkRenameColumnsMigratorManager());
    migratorManagers.add(new ChangeColumnTypeMigratorManager());
    migratorManagers.add(new ChangeSemanticRoleMigratorManager());
    migratorManagers.add(new ConditionalRemapMigratorManager());
    migratorManagers.add(new ContainerMigratorManager());
    migratorManagers.add(new CreateUniqueKeyMigratorManager());
    migratorManagers.add(new CustomFiscalYearCalcColumnMigratorManager());
    migratorManagers.add(new DuplicateColumnMigratorManager());
    migratorManagers.add(new ExtensibilityNodeMigratorManager());
    migratorManagers.add(new FilterOperationMigratorManager());
    migratorManagers.add(new FindAndReplaceValuesMigratorManager());
    migratorManagers.add(new GroupNodeMigratorManager());
    migratorManagers.add(new KeepOnlyColumnsMigratorManager());
    migratorManagers.add(new LoadCsvMigratorManager());
    migratorManagers.add(new LoadCsvInputUnionMigratorManager());
    migratorManagers.add(new LoadExcelMigratorManager());
    migratorManagers.add(new LoadExcelInputUnionMigratorManager());
    migratorManagers.add(new LoadSqlMigratorManager());
    migratorManagers.add(new LoadSqlInputUnionMigratorManager());
    migratorManagers.add(new LoadSqlProxyMigratorManager());
    migratorManagers.add(new LoadStatInputUnionMigratorManager());
    migratorManagers.add(new LoadSqlWithVariablesMigratorManager());
    migratorManagers.add(new MergeColumnsMigratorManager());
    migratorManagers.add(new ModifyColumnMigratorManager());
    migratorManagers.add(new MultiRowCalcMigratorManager());
    migratorManagers.add(new NewRowsMigratorManager());
    migratorManagers.add(new OutputRefreshOptionsMigratorManager());
    migratorManagers.add(new PivotMigratorManager());
    migratorManagers.add(new PredictionMigratorManager());
    migratorManagers.add(new PublishDataRoleMigratorManager());
    migratorManagers.add(new PublishExtractMigratorManager());
    migratorManagers.add(new QuickCalcColumnMigratorManager());
    migratorManagers.add(new QuickDateCalcColumnMigratorManager());
    migratorManagers.add(new QuickDateNameCalcColumnMigratorManager());
    migratorManagers.add(new RangeFilterMigratorManager());
    migratorManagers.add(new RefreshByOutputMigratorManager());
    migratorManagers.add(new RemapMigratorManager());
    migratorManagers.add(new RemoveColumnMigratorManager());
    migratorManagers.add(new RemoveColumnsMigratorManager());
    migratorManagers.add(new RemoveUniqueKeyMigratorManager());
    migratorManagers.add(new RenameColumnMigratorManager());
    migratorManagers.add(new RichDiscreteValueFilterMigratorManager());
    migratorManagers.add(new RichNullFilterMigratorManager());
    migratorManagers.add(new RichWildcardFilterMigratorManager());
    migratorManagers.add(new RichRangeFilterMigratorManager());
    migratorManagers.add(new RichRelativeDateFilterMigratorManager());
    migratorManagers.add(new SelectedConnectionFederationStrategyMigratorManager());
    migratorManagers.add(new SimpleJoinMigratorManager());
    migratorManagers.add(new SimpleUnionMigratorManager());
    migratorManagers.add(new SuperAggregateMigratorManager());
    migratorManagers.add(new SuperExtensibilityMigratorManager());
    migratorManagers.add(new SuperJoinMigratorManager());
    migratorManagers.add(new SuperNewRowsMigratorManager());
    migratorManagers.add(new SuperPivotMigratorManager());
    migratorManagers.add(new SuperPredictionMigratorManager());
    migratorManagers.add(new SuperTransformMigratorManager());
    migratorManagers.add(new SuperUnionMigratorManager());
    migratorManagers.add(new SuperUnpivotMigratorManager());
    migratorManagers.add(new SortOperationMigratorManager());
    migratorManagers.add(new UnpivotMigratorManager());
    migratorManagers.add(new UniquenessFilterMigratorManager());
    migratorManagers.add(new ValueFilterMigratorManager());
    migratorManagers.add(new WriteToCsvMigratorManager());
    migratorManagers.add(new WriteToHyperMigratorManager());
    migratorManagers.add(new WriteToJsonMigratorManager());
    migratorManagers.add(new WriteToCrmAnalyticsMigratorManager());
    migratorManagers.add(new WriteToDataCloudMigratorManager());
    migratorManagers.add(new WriteToTdeMigratorManager());
    migratorManagers.add(new WriteToDatabaseMigratorManager());
    migratorManagers.add(new WriteToExcelMigratorManager());
    // Added last in the node group, so it would replace any earlier node manager that reports the
    // same group. It would itself be replaced by any later property, connection or document
    // manager that does.
    migratorManagers.add(new DummyMigratorManager());
  }

  /**
   * Node property managers are added after all node managers, so for any shared group they take
   * precedence over those.
   */
  private static void registerNodePropertyMigratorManagers(List<MigratorManager> migratorManagers) {
    migratorManagers.add(new PrimaryKeyMigratorManager());
    migratorManagers.add(new ForeignKeyPerFieldMigratorManager());
    migratorManagers.add(new ForeignKeyPerNodeMigratorManager());
    migratorManagers.add(new OutputFieldMappingMigratorManager());
  }

  /**
   * Connection managers come third. A single manager is registered here.
   */
  private static void registerConnectionMigratorManagers(List<MigratorManager> migratorManagers) {
    migratorManagers.add(new SqlConnectionMigratorManager());
  }

  /**
   * Document-level managers are added last, so on a shared group they override every manager added
   * before them.
   */
  private static void registerMaestroDocMigratorManagers(List<MigratorManager> migratorManagers) {
    migratorManagers.add(new DisplaySettingsDocMigratorManager());
    migratorManagers.add(new MetadataDocMigratorManager());
    migratorManagers.add(new FlowDocMigratorManager());
  }

  /**
   * Returns the single manager stored for the group. Lookup uses the group's equals and hashCode
   * as HashMap keys, so those methods decide which requests match a registered group.
   */
  public static MigratorManager getMigratorManager(DocumentFeatureGroup featureGroup) {
    // The assert only runs when assertions are enabled (for example with -ea). It then throws
    // AssertionError for an unregistered group, including null unless a manager reported a null
    // group.
    assert registeredMigratorManagers.containsKey(featureGroup);
    // With assertions disabled, an unregistered group reaches this line and get returns null.
    // Callers must handle null themselves or fail later with a NullPointerException at first use.
    return registeredMigratorManagers.get(featureGroup);
  }
}
