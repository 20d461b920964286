/*
 * Produces a DATEPARSE-based calc for one column. Normally the column is sampled and
 * DateParsePatternGenerator builds the calc from those values; when an earlier calc and its type
 * are given, that calc is rewritten between date and datetime output with regex substitutions
 * instead. update also passes the column's data type to the generator, and only the session
 * overload of getResult returns a result.
 */
package com.vallalor.loom.analyzers.patternAnalyzers;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.api.PatternGenerationResult;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DateParseAnalyzer extends PatternGenerationAnalyzer<PatternGenerationResult> {
  private final String previousType;
  private final String previousCalc;

  /**
   * Static but reassigned in each constructor, so all instances share the converters built last;
   * the patterns built are the same each time.
   */
  private static CalcConverter CONVERT_DATE_TO_DATETIME;
  private static CalcConverter CONVERT_DATETIME_TO_DATE;

  private class CalcConverter {
    Pattern dateparseFind;
    String dateparseReplace;
    Pattern defaultCastFind;
    String defaultCastReplace;
    CalcConverter(Pattern dateparseFind, String dateparseReplace, Pattern defaultCastFind, String defaultCastReplace) {
      this.dateparseFind = dateparseFind;
      this.dateparseReplace = dateparseReplace;
      this.defaultCastFind = defaultCastFind;
      this.defaultCastReplace = defaultCastReplace;
    }
  }


  public DateParseAnalyzer(
          @Nonnull String columnName,
          int sampleSize,
          boolean castResultToDate,
          @Nullable String previousType,
          @Nullable String previousCalc,
          @Nonnull ExpressionCompiler federationCompiler) {
    super(columnName, new DateParsePatternGenerator(castResultToDate), sampleSize, federationCompiler);

    // Strips the DATE wrapper from each DATEPARSE call, then turns the remaining DATE(x) casts
    // into DATETIME(x); [^\)]* means an argument must hold no closing parenthesis to match.
    CONVERT_DATE_TO_DATETIME = new CalcConverter(
            Pattern.compile("DATE\\((DATEPARSE\\([^\\)]*\\))\\)"),
            "$1",
            Pattern.compile("DATE\\(([^\\)]*)\\)"),
            "DATETIME($1)");
    // Wraps each DATEPARSE call in DATE, then turns DATETIME(x) casts into DATE(x).
    CONVERT_DATETIME_TO_DATE = new CalcConverter(
            Pattern.compile("(DATEPARSE\\([^\\)]*\\))"),
            "DATE($1)",
            Pattern.compile("DATETIME\\(([^\\)]*)\\)"),
            "DATE($1)");

    ((DateParsePatternGenerator) this.patternGenerator).setPreviousType(previousType);
    this.previousType = previousType;
    this.previousCalc = previousCalc;

  }

  @Override
  public void update(AbstractColumnProvider[] columns) {
    super.update(columns);
    for(AbstractColumnProvider columnProvider : columns) {
      // Only the sampled column's type matters here; it tells the generator whether to wrap the
      // field in STR.
      if (columnProvider.getName().equals(this.fieldName)) {
        ((DateParsePatternGenerator) this.patternGenerator).setFieldCastFromColumnType(columnProvider.getType());
        break;
      }
    }
  }

  @Override
  public PatternGenerationResult getResult () {
    throw new UnsupportedOperationException();
  }

  @Override
  public PatternGenerationResult getResult (FlowEditSession flowEditSession) {
    // A rewrite happens only when previousType is date or datetime; any other type falls through
    // to sampling.
    if (this.previousCalc != null) {
      if (this.previousType.equals("date")) {
        // convert DATE(DATEPARSE(...)) to DATETIME(DATEPARSE(...))
        return new PatternGenerationResult(1, ImmutableList.of(convertCalc(CONVERT_DATE_TO_DATETIME)), null);
      } else if (this.previousType.equals("datetime")) {
        // convert DATETIME(DATEPARSE(...)) to DATE(DATEPARSE(...))
        return new PatternGenerationResult(1, ImmutableList.of(convertCalc(CONVERT_DATETIME_TO_DATE)), null);
      }
    }
    return patternGenerator.processPatterns(fieldName, samples, fieldCollation, flowEditSession);
  }

  private String convertCalc(CalcConverter converter) {
    // TODO - Handle non date/datetime converters?
    StringBuffer sb = new StringBuffer();
    // The empty pattern only creates the matcher over previousCalc; replacePattern sets each real
    // pattern before searching.
    Matcher matcher = Pattern.compile("").matcher(this.previousCalc);
    // usePattern keeps the matcher's position and append position, so the cast pass continues into
    // the same buffer; e.g. DATE(DATEPARSE("yyyy",f)) becomes DATEPARSE("yyyy",f) under
    // CONVERT_DATE_TO_DATETIME.
    replacePattern(converter.dateparseFind, converter.dateparseReplace, matcher, sb);
    replacePattern(converter.defaultCastFind, converter.defaultCastReplace, matcher, sb);
    matcher.appendTail(sb);
    return sb.toString();
  }

  private void replacePattern(Pattern find, String replace, Matcher matcher, StringBuffer sb) {
    matcher.usePattern(find);
    while (matcher.find()) {
      matcher.appendReplacement(sb, replace);
    }
  }

}
