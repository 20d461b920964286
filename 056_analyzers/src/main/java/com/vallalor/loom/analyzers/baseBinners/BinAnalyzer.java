/*
 * Wraps one Binner so it can act as a column analyzer. The static factories pick the binner class
 * and the data type string for a column. Each instance then forwards query building, partition
 * starts and value updates to that binner. Results are cached in mostRecentResult and rebuilt only
 * after construction, update or clear mark them stale through hasUpdates. When the properties
 * carry a semantic role, each rebuilt result has its bins labelled, and a labelling failure is
 * added to the result as an error rather than thrown.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.adp.labelling.SemanticValueLabeler;
import com.vallalor.loom.adp.labelling.SemanticValueLabelerImpl;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.ColumnAnalyzer;
import com.vallalor.loom.analyzers.api.DataRoleNotReadyException;
import com.vallalor.loom.analyzers.api.DataRoleSessionExpiredException;
import com.vallalor.loom.analyzers.queryBinners.bools.BooleanQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.bools.BooleanWithPrepopulatedValuesQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.dates.DateQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.dates.DateTimePredefinedBinner;
import com.vallalor.loom.analyzers.queryBinners.dates.DateTimeQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.dates.DateTimeWithPrepopulatedValuesQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.dates.DateWithPrepopulatedValuesQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedIntervalBinner;
import com.vallalor.loom.analyzers.queryBinners.doubles.DoublePredefinedBinner;
import com.vallalor.loom.analyzers.queryBinners.doubles.DoubleQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.doubles.DoubleWithPrepopulatedValuesQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.longs.LongPredefinedBinner;
import com.vallalor.loom.analyzers.queryBinners.longs.LongQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.longs.LongWithPrepopulatedValuesQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.spatials.SpatialQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.strings.StringPredefinedBinner;
import com.vallalor.loom.analyzers.queryBinners.strings.StringQueryBinner;
import com.vallalor.loom.analyzers.queryBinners.strings.StringWithPrepopulatedValuesQueryBinner;
import com.vallalor.loom.common.CollationBasedComparator;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.semanticservice.AuthenticationRuntimeException;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.List;

/**
 * Column analyzer that delegates the binning of a column to a Binner and, when a
 * semantic role is set, labels the resulting bins.
 */
public class BinAnalyzer implements ColumnAnalyzer<BinningResult> {
  /**
   * Column name handed to the binner and shown in getName.
   */
  final String column;
  /**
   * Type string passed to the labeler along with the bins: "boolean", "real", "date", "datetime",
   * "integer", "string" or "spatial" from the typed factories, or type.typeStr from the
   * defined-interval factories.
   */
  final String dataType;
  final Binner binner;
  final BinnerProperties binnerProperties;
  final ExpressionCompiler compiler;

  /**
   * One labeler per analyzer, built in the constructor from the adaptor and used only inside
   * getResult.
   */
  private final SemanticValueLabeler semanticValueLabeler;

  /**
   * Result cached by getResult; null until getResult has run once.
   */
  private AnalysisResult mostRecentResult;
  /**
   * True while mostRecentResult is stale. The constructor, update and clear set it, and only
   * getResult resets it.
   */
  private boolean hasUpdates;

  /**
   * Only the ascending flag reaches the boolean binner; byDomainOrder and the adaptor are not
   * passed to it.
   */
  public static BinAnalyzer createBooleanBinAnalyzer(
      String column, BinnerProperties binnerProperties,
      ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor)
  {
    Binner boolBinner = new BooleanQueryBinner(column, binnerProperties.ascending);
    return new BinAnalyzer(column, "boolean", boolBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  /**
   * The double, date, datetime, long and string factories share one shape: build a query binner
   * from ascending, byDomainOrder and the adaptor, then tag the analyzer with a fixed type string.
   */
  public static BinAnalyzer createDoubleBinAnalyzer(
      String column, DoubleBinnerProperties binnerProperties,
      ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor)
  {
    Binner doubleBinner = new DoubleQueryBinner(
        column, binnerProperties.ascending, binnerProperties.byDomainOrder, vizportalAdaptor);
    return new BinAnalyzer(column, "real", doubleBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  public static BinAnalyzer createDateBinAnalyzer(
      String column, DateBinnerProperties binnerProperties,
      ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor)
  {
    Binner longBinner = new DateQueryBinner(
        column, binnerProperties.ascending, binnerProperties.byDomainOrder, vizportalAdaptor);
    return new BinAnalyzer(column, "date", longBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  public static BinAnalyzer createDateTimeBinAnalyzer(
      String column, DateBinnerProperties binnerProperties,
      ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor)
  {
    Binner longBinner = new DateTimeQueryBinner(
        column, binnerProperties.ascending, binnerProperties.byDomainOrder, vizportalAdaptor);
    return new BinAnalyzer(column, "datetime", longBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  public static BinAnalyzer createLongBinAnalyzer(
      String column, LongBinnerProperties binnerProperties,
      ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor)
  {
    Binner longBinner = new LongQueryBinner(
        column, binnerProperties.ascending, binnerProperties.byDomainOrder, vizportalAdaptor);
    return new BinAnalyzer(column, "integer", longBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  /**
   * Ordering goes through a CollationBasedComparator built from the properties' collation, so
   * string bins sort by that collation.
   */
  public static BinAnalyzer createStringBinAnalyzer(
      String column, BinnerProperties binnerProperties,
      ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor)
  {
    Binner stringBinner = new StringQueryBinner(
        column, new CollationBasedComparator(binnerProperties.collation),
        binnerProperties.ascending, binnerProperties.byDomainOrder, vizportalAdaptor);
    return new BinAnalyzer(column, "string", stringBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  /**
   * The spatial binner is built without the adaptor, and the analyzer is tagged "spatial".
   */
  public static BinAnalyzer createSpatialBinAnalyzer(
      String column, BinnerProperties binnerProperties,
      ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor)
  {
    Binner spatialBinner = new SpatialQueryBinner(
        column, binnerProperties.ascending, binnerProperties.byDomainOrder);
    return new BinAnalyzer(column, "spatial", spatialBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  /**
   * The prepopulated-value factories hand a caller-supplied value list to the binner. Their binner
   * constructors take ascending before column, the reverse of the query binners above.
   */
  public static BinAnalyzer createBooleanWithPrepopulatedValuesBinAnalyzer(
      String column, BinnerProperties binnerProperties,
      ExpressionCompiler compiler, List<? extends Comparable> values, VizportalAdaptor vizportalAdaptor)
  {
    Binner boolBinner = new BooleanWithPrepopulatedValuesQueryBinner(binnerProperties.ascending, column, values);
    return new BinAnalyzer(column, "boolean", boolBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  public static BinAnalyzer createDoubleWithPrepopulatedValuesBinAnalyzer(
      String column, DoubleBinnerProperties binnerProperties,
      ExpressionCompiler compiler, List<? extends Comparable> values, VizportalAdaptor vizportalAdaptor)
  {
    Binner doubleBinner = new DoubleWithPrepopulatedValuesQueryBinner(
        binnerProperties.ascending, column, binnerProperties.byDomainOrder, values, vizportalAdaptor);
    return new BinAnalyzer(column, "real", doubleBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  public static BinAnalyzer createDateWithPrepopulatedValuesBinAnalyzer(
      String column, DateBinnerProperties binnerProperties,
      ExpressionCompiler compiler, List<? extends Comparable> values, VizportalAdaptor vizportalAdaptor)
  {
    Binner longBinner = new DateWithPrepopulatedValuesQueryBinner(
        binnerProperties.ascending, column, binnerProperties.byDomainOrder, values, vizportalAdaptor);
    return new BinAnalyzer(column, "date", longBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  public static BinAnalyzer createDateTimeWithPrepopulatedValuesBinAnalyzer(
      String column, DateBinnerProperties binnerProperties,
      ExpressionCompiler compiler, List<? extends Comparable> values, VizportalAdaptor vizportalAdaptor)
  {
    Binner longBinner = new DateTimeWithPrepopulatedValuesQueryBinner(
        binnerProperties.ascending, column, binnerProperties.byDomainOrder, values, vizportalAdaptor);
    return new BinAnalyzer(column, "datetime", longBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  public static BinAnalyzer createLongWithPrepopulatedValuesBinAnalyzer(
      String column, LongBinnerProperties binnerProperties,
      ExpressionCompiler compiler, List<? extends Comparable> values, VizportalAdaptor vizportalAdaptor)
  {
    Binner longBinner = new LongWithPrepopulatedValuesQueryBinner(
        binnerProperties.ascending, column, binnerProperties.byDomainOrder, values, vizportalAdaptor);
    return new BinAnalyzer(column, "integer", longBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  /**
   * Here the comparator comes after byDomainOrder and before the values list.
   */
  public static BinAnalyzer createStringWithPrepopulatedValuesBinAnalyzer(
      String column, BinnerProperties binnerProperties,
      ExpressionCompiler compiler, List<? extends Comparable> values, VizportalAdaptor vizportalAdaptor)
  {
    Binner stringBinner = new StringWithPrepopulatedValuesQueryBinner(
        binnerProperties.ascending,
        column, binnerProperties.byDomainOrder, new CollationBasedComparator(binnerProperties.collation), values, vizportalAdaptor);
    return new BinAnalyzer(column, "string", stringBinner, binnerProperties, compiler, vizportalAdaptor);
  }

  /**
   * Returns true for every input.
   */
  private static boolean shouldUseLocalBinner(
    BasicType type, DefinedBinIntervals definedBinIntervals, BinnerProperties properties
  ) {

    // We can handle all types, in the very worst case we fall back to using an agg expression
    // on the bin calc.
    return true;
  }

  /**
   * Create a defined interval bin analyzer, either backed by a local binner or by
   * aggregate expressions.
   *
   * See createAggDefinedIntervalBinAnalyzer and createLocalDefinedIntervalBinAnalyzer
   * for these respective paths.
   */
  public static BinAnalyzer createDefinedIntervalBinAnalyzer(
    String column, BasicType type, DefinedBinIntervals definedBinIntervals,
    BinnerProperties properties, ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor
  ) {
    // Because shouldUseLocalBinner returns true, the local factory is called. The aggregate path
    // is then reached only through that factory's default case.
    if (shouldUseLocalBinner(type, definedBinIntervals, properties)) {
      return createLocalDefinedIntervalBinAnalyzer(
        column, type, definedBinIntervals, properties, compiler, vizportalAdaptor
      );
    } else {
      return createAggDefinedIntervalBinAnalyzer(
          column, type, definedBinIntervals, properties, compiler, vizportalAdaptor
      );
    }
  }

  /**
   * Create a defined interval bin analyzer backed by aggregate expressions.
   */
  public static BinAnalyzer createAggDefinedIntervalBinAnalyzer(
    String column, BasicType type, DefinedBinIntervals definedBinIntervals,
    BinnerProperties properties, ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor
  ) {
    // The aggregate binner gets the type, the defined intervals and the caller's properties
    // unchanged.
    Binner binner = new DefinedIntervalBinner(column, type, properties, definedBinIntervals);
    // type.typeStr becomes the data type string given to the labeler.
    return new BinAnalyzer(column, type.typeStr, binner, properties, compiler, vizportalAdaptor);
  }

  /**
   * Create a defined interval bin analyzer with a type specific local binner. Types without
   * a local binner fall back to createAggDefinedIntervalBinAnalyzer.
   */
  public static BinAnalyzer createLocalDefinedIntervalBinAnalyzer(
    String column, BasicType type, DefinedBinIntervals definedBinIntervals,
    BinnerProperties properties, ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor
  ) {
    Binner binner;
    // Starts as the caller's properties. The integer, date and real cases replace it with a Long,
    // Date or Double properties object; the string, boolean and spatial cases keep it.
    BinnerProperties propertiesToUse = properties;
    switch (type) {
      case Str:
      case Localstr:
        binner = new StringPredefinedBinner(
          definedBinIntervals, column, new CollationBasedComparator(properties.collation),
          properties.ascending, properties.byDomainOrder, vizportalAdaptor
        );
        break;
      case Int:
      case Localint: {
        // A Long or null start value is kept as is. Anything else goes to
        // fixIntegerPagingProperties, which converts only an Integer. Example: an Integer 5
        // becomes 5L, while a String start value passes through unchanged.
        boolean pagingPropertiesValid = (
          properties.pagingProperties.childrenStartValue == null ||
          properties.pagingProperties.childrenStartValue instanceof Long
        );

        // Rebuilt from ascending, byDomainOrder, paging, search text and type, quick filter,
        // semantic role and binned value state, with creation properties reset to
        // LongCreationProperties.DEFAULT.
        propertiesToUse = new LongBinnerProperties(
          properties.ascending, properties.byDomainOrder,
          pagingPropertiesValid
            ? properties.pagingProperties
            : fixIntegerPagingProperties(properties.pagingProperties, Long.class), // converts an Integer start value to Long
          LongCreationProperties.DEFAULT, properties.searchText,
          properties.searchType, properties.quickFilterExpression, properties.getSemanticRole(),
          properties.getBinnedValueState());

        // The binner reads ascending and byDomainOrder from the original properties; the rebuilt
        // object goes only to the BinAnalyzer.
        binner = new LongPredefinedBinner(
          properties.ascending, column, definedBinIntervals,
          properties.byDomainOrder, vizportalAdaptor
        );
        break;
      }
      // Date and datetime share one path and one binner. Their paging properties are copied
      // without the Integer conversion applied in the numeric cases.
      case Date:
      case Datetime:
        propertiesToUse = new DateBinnerProperties(
          properties.ascending, properties.byDomainOrder,
          properties.pagingProperties,
          DateCreationProperties.DEFAULT, properties.searchText,
          properties.searchType, properties.quickFilterExpression, properties.getSemanticRole(),
          properties.getBinnedValueState()
        );

        binner = new DateTimePredefinedBinner(
          definedBinIntervals, column, properties.ascending,
          properties.byDomainOrder, vizportalAdaptor
        );

        break;
      case Real:
      case Localreal: {
        // Same check as for integers, converting an Integer start value to Double.
        boolean pagingPropertiesValid = (
          properties.pagingProperties.childrenStartValue == null ||
          properties.pagingProperties.childrenStartValue instanceof Double
        );

        // Example: an Integer start value of 3 becomes 3.0, while a Double or null start value is
        // kept.
        propertiesToUse = new DoubleBinnerProperties(
          properties.ascending, properties.byDomainOrder,
          pagingPropertiesValid
            ? properties.pagingProperties
            : fixIntegerPagingProperties(properties.pagingProperties, Double.class),
          DoubleCreationProperties.DEFAULT, properties.searchText,
          properties.searchType, properties.quickFilterExpression, properties.getSemanticRole(),
          properties.getBinnedValueState());

        binner = new DoublePredefinedBinner(
          properties.ascending, column, definedBinIntervals,
          properties.byDomainOrder, vizportalAdaptor
        );

        break;
      }
      case Bool:

        // Boolean uses the query binner, which ignores the defined intervals.
        binner = new BooleanQueryBinner(column, properties.ascending);
        break;

      // Like boolean, spatial uses its query binner, so definedBinIntervals is not used for it.
      case Spatial:
        binner = new SpatialQueryBinner(column, properties.ascending, properties.byDomainOrder);
        break;

      // Any other type leaves binner null, which sends the call to the aggregate factory with the
      // caller's original properties.
      default:
        binner = null;
        break;
    }

    if (binner == null)
      return createAggDefinedIntervalBinAnalyzer(
        column, type, definedBinIntervals, properties, compiler, vizportalAdaptor
      );
    else
      return new BinAnalyzer(
        column, type.typeStr, binner, propertiesToUse, compiler, vizportalAdaptor
      );
  }

  // Converts an Integer childrenStartValue to the Long or Double the binner for toClass works with,
  // so that it can match the values returned by the calc.
  public static BinPagingProperties fixIntegerPagingProperties(
    BinPagingProperties pagingProperties, Class toClass
  ) {
    // A null start value needs no conversion, so the same object is returned.
    if (pagingProperties.childrenStartValue == null)
      return pagingProperties;

    // Only an Integer start value is converted. A Long or Double already in place, or a toClass
    // other than Long or Double, falls through and returns the input unchanged; the other three
    // fields are copied into the new object.
    if (toClass == Long.class) {
      if (pagingProperties.childrenStartValue instanceof Integer)
        return new BinPagingProperties<>(
          pagingProperties.restrictToRange, ((Integer)pagingProperties.childrenStartValue).longValue(), pagingProperties.childrenToReturn, pagingProperties.returnAllChildrenInBin
        );
    } else if (toClass == Double.class) {
      if (pagingProperties.childrenStartValue instanceof Integer)
        return new BinPagingProperties<>(
            pagingProperties.restrictToRange, ((Integer)pagingProperties.childrenStartValue).doubleValue(), pagingProperties.childrenToReturn, pagingProperties.returnAllChildrenInBin
        );
    }

    return pagingProperties;
  }

  /**
   * hasUpdates starts true so the first getResult asks the binner for a result instead of
   * returning null.
   */
  public BinAnalyzer(String column, String dataType, Binner binner, BinnerProperties binnerProperties, ExpressionCompiler compiler, VizportalAdaptor vizportalAdaptor) {
    this.column = column;
    this.dataType = dataType;
    this.binner = binner;
    this.binnerProperties = binnerProperties;
    this.compiler = compiler;
    this.hasUpdates = true;
    this.mostRecentResult = null;
    semanticValueLabeler = new SemanticValueLabelerImpl(vizportalAdaptor);
  }

  @Override
  public String getName() {
    // Example: column "Region" with a StringQueryBinner gives "Region by StringQueryBinner".
    return column + " by " + binner.getClass().getSimpleName();
  }

  @Override
  public LogicalModel queryForAnalysis(LogicalModel baseWithBrushingFilter, LogicalModel baseWithoutBrushingFilter) {
    // Paging is read from binnerProperties and passed as its own argument next to the full
    // properties object.
    return binner.queryForAnalysis(baseWithBrushingFilter, baseWithoutBrushingFilter, binnerProperties, binnerProperties.pagingProperties, compiler);
  }

  @Override
  public void startPartition(LogicalModel model) {
    // Forwards to the binner with this analyzer's properties; the cache flag is left as it is.
    binner.startPartition(model, binnerProperties);
  }

  @Override
  public void update(AbstractColumnProvider[] columns) {
    // Marking hasUpdates makes the next getResult ask the binner again instead of returning the
    // cached result.
    binner.update(columns);
    hasUpdates = true;
  }

  private boolean hasLabellingError() {
    // No cached result, or a result without errors, means labelling may be tried.
    if ( mostRecentResult == null || mostRecentResult.getErrors().isEmpty() )
      return false;

    // Only the two error types this class adds after a failed labelling count; any other error on
    // the result does not block labelling.
    return (
      mostRecentResult.getErrors().stream()
      .filter(
        e -> (e instanceof DataRoleNotReadyException || e instanceof DataRoleSessionExpiredException)
      ).count() > 0
    );
  }

  @Override
  public AnalysisResult getResult() {
    // When nothing changed, the cached result is returned as is, so labelling runs at most once
    // per rebuild.
    if (hasUpdates) {
      // mostRecentResult is replaced before the labelling check, so hasLabellingError inspects the
      // errors of the result the binner just returned.
      mostRecentResult = binner.getResult(binnerProperties);
      hasUpdates = false;

      // A null semantic role skips labelling entirely.
      if (
        binnerProperties.semanticRole != null &&
        // Don't try to label again once labelling has already failed for this result.
        !hasLabellingError()
      ) {
        try {
          // The cast needs the binner's result to be a BinningResult. The labeler gets its bins
          // plus dataType, and anything labelBins returns is not used.
          semanticValueLabeler.labelBins(binnerProperties.semanticRole, ((BinningResult) mostRecentResult).getBins(), dataType);
        } catch (AuthenticationRuntimeException ex) {
          // An authentication failure is recorded as a session-expired error with UNAUTHENTICATED
          // status, wrapping the caught exception's cause; the result is still returned normally.
          mostRecentResult.addError(
            new DataRoleSessionExpiredException(
              new ServerStatusInfo(
                new TableauErrorCode(2096991018),
                TableauErrorSource.Client, TableauStatusCode.UNAUTHENTICATED
              ),
              ex.getCause()
            )
          );
        } catch (Exception ex) {
          // Any other failure becomes a not-ready error with FAILED_PRECONDITION status. Either
          // error makes hasLabellingError true for this result object.
          mostRecentResult.addError(
            new DataRoleNotReadyException(
              new ServerStatusInfo(
                new TableauErrorCode(-570854585),
                TableauErrorSource.Client, TableauStatusCode.FAILED_PRECONDITION
              ),
              ex.getCause()
            )
          );
        }
      }
    }

    // The cached object is returned, so errors added above stay on it for later callers until the
    // next rebuild.
    return mostRecentResult;
  }

  public boolean isBinningAnalyzer() {
    return true;
  }

  @Override
  public void clear() {
    // The binner is cleared and the cached result marked stale, so the next getResult rebuilds it.
    binner.clear();
    hasUpdates = true;
  }

  public String getColumn() {
    return column;
  }
}
