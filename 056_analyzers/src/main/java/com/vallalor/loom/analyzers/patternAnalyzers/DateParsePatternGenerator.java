/*
 * Builds a single date calc for a column from sampled text. The native API extracts candidate date
 * formats from the samples, and each format becomes a DATEPARSE term. The terms are chained in an
 * IF/ELSEIF expression that returns the first non-null parse, then tries a plain DATE or DATETIME
 * cast, then NULL. The field expression may first be wrapped in a cast chosen from previousType
 * and, through setFieldCastFromColumnType, in STR, so both setters must run before processPatterns
 * for their effect to apply.
 */
package com.vallalor.loom.analyzers.patternAnalyzers;

import com.google.common.base.Strings;
import com.vallalor.loom.analyzers.api.PatternGenerationResult;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.nativeApi.NativeApiSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DateParsePatternGenerator implements PatternGenerator {
    /**
     * Used as the sample size when the analyzer is given zero or less.
     */
    private static final int DEFAULT_DATE_PARSE_SAMPLING_SIZE = 32;
    private static final String name = "DateParse";

    private final boolean castResultToDate;
    /**
     * Set by the analyzer's update from the sampled column's type; false until then.
     */
    private boolean castFieldToString = false;
    private String previousType = null;

    public DateParsePatternGenerator(boolean castResultToDate) {
        this.castResultToDate = castResultToDate;
    }

    // extracts date formats from the given input samples and builds a DATEPARSE calc from them
    @Override
    public PatternGenerationResult processPatterns(String fieldName,
                                                   List<String> samples,
                                                   String collation,
                                                   FlowEditSession flowEditSession) {
        // The session's language wins when non-empty, then the field's collation, then an empty
        // string.
        String collationToUse =
                !Strings.isNullOrEmpty(flowEditSession.getLanguage()) ? flowEditSession.getLanguage() :
                        collation != null ? collation : "";
        // We don't want to build formats that have a \" inside of them
        List<String> dateFormats = NativeApiSingleton.getInstance()
                .extractDateFormats(flowEditSession, samples, collationToUse)
                .stream()
                .filter(f -> !f.contains("\""))
                .collect(Collectors.toList());

        // The quote filter above matters because buildDateparseFromFormat places each format
        // inside double quotes without escaping; the kept formats are also returned alongside the
        // calc.
        List<String> resultCalc = convertDateFormatsToCalcs(dateFormats, fieldName, this.previousType, this.castFieldToString, this.castResultToDate);

        return new PatternGenerationResult(1, resultCalc, dateFormats);
    }

    @Override
    public int getDefaultSampleSize() {
        return DEFAULT_DATE_PARSE_SAMPLING_SIZE;
    }

    @Override
    public String getName() {
        return name;
    }


    void setFieldCastFromColumnType(String fieldDataType) {
        // Any type other than string, e.g. integer or date, turns on the STR wrap.
        this.castFieldToString = !fieldDataType.equals("string");
    }

    void setPreviousType(String previousType) {
        this.previousType = previousType;
    }


    // PRIVATE HELPERS
    private static String getPreCastTypeExpression(String previousType) {
      if (previousType == null) {
        return null;
      }
      // integer and string map to the INT and STR pre-casts; date and datetime need none; any
      // other type aborts calc building with a RuntimeException.
      switch (previousType) {
        case "integer":
          return "INT";
        case "string":
          return "STR";
        case "date":
        case "datetime":
          return null;
        default:
          throw new RuntimeException("Dateparse cannot be run against a column of type " + previousType);
      }
    }

    private static List<String> convertDateFormatsToCalcs(List<String> formats, String fieldName, String previousType, boolean castFieldToString, boolean castResultToDate) {
        String fieldNameExpression = LogicalField.nameToExpression(fieldName);
        String preCastExpression = getPreCastTypeExpression(previousType);
        // The pre-cast is applied first and STR wraps around it, e.g. previousType integer on a
        // non-string column gives STR(INT(f)).
        if (preCastExpression != null) {
          fieldNameExpression = preCastExpression + "(" + fieldNameExpression + ")";
        }
        if (castFieldToString) {
            fieldNameExpression = "STR("+ fieldNameExpression + ")";
        }

        StringBuilder dateparseCalcBuilder = new StringBuilder();
        // For each date format, we create a dateparse expression and chain them together using if statements
        for (String format : formats) {
            String dateparseExpression = buildDateparseFromFormat(format, fieldNameExpression, castResultToDate);
            addIfThenToCalcBuilder(dateparseCalcBuilder, dateparseExpression);
        }

        // At the end we fall back to the default cast
        String basicTypeCast = (castResultToDate ? "DATE(" : "DATETIME(")  +  fieldNameExpression + ")";
        // With no formats the calc still holds this cast and NULL, e.g. IF NOT ISNULL(DATETIME(f))
        // THEN DATETIME(f) ELSE NULL END.
        addIfThenToCalcBuilder(dateparseCalcBuilder, basicTypeCast);
        addElseDefaultValueToCalcBuilder(dateparseCalcBuilder, "NULL");

        List<String> calcs = new ArrayList<>();
        calcs.add(dateparseCalcBuilder.toString());
        return calcs;

    }

    private static String buildDateparseFromFormat(final String format, final String fieldNameExpression, final boolean castToDate) {
        StringBuilder dateparseBuilder = new StringBuilder();
        dateparseBuilder.append("DATEPARSE(\"");
        dateparseBuilder.append(format);
        dateparseBuilder.append("\",");
        dateparseBuilder.append(fieldNameExpression);
        dateparseBuilder.append(")");
        // With castToDate, e.g. format yyyy-MM-dd and field f give
        // DATE(DATEPARSE("yyyy-MM-dd",f)).
        if (castToDate) {
            dateparseBuilder.insert(0, "DATE(");
            dateparseBuilder.append(")");
        }

        return dateparseBuilder.toString();
    }

    private static void addIfThenToCalcBuilder(StringBuilder builder, String dateparseExpression) {
        // An empty builder marks the first branch, which opens with IF, while later branches get
        // ELSEIF; each branch repeats the expression, once as the non-null test and once as the
        // value.
        String ifString = builder.length() == 0 ? "IF" : " ELSEIF";
        builder.append(ifString).append(" NOT ISNULL(").append(dateparseExpression).append(")");
        builder.append(" THEN ").append(dateparseExpression);
    }

    private static void addElseDefaultValueToCalcBuilder(StringBuilder builder, String defaultValue) {
        builder.append(" ELSE ").append(defaultValue).append(" END");
    }
}
