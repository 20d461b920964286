/*
 * Turns a whitespace river suggestion, a list of split positions plus an optional pad target for
 * the first space, into calculation text that cuts a column into fixed-width pieces. It also
 * computes the pieces the same cuts give for the first valid sample value. Piece i spans from the
 * previous split index, or 0 for the first piece, up to split index i. Padding moves the first
 * space of a value to the pad index by prepending spaces, so values whose first word is shorter
 * line up before cutting.
 */
package com.vallalor.loom.adp.utils;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Value;
import com.vallalor.loom.augmenteddataprep.api.suggestions.WhitespaceRiverSuggestion;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers to convert whitespace river suggestions in Calcs that can be applied.
 */
public class WhitespaceRiverHelpers
{

    private static final int MAX_PADDING_SPACES = 32;
    private static final String IF = "IF";
    private static final String ELSEIF = "ELSEIF";
    private static final String SPACE = " ";
    /**
     * One branch of the chain built by paddingCalc, filled with IF or ELSEIF, the column
     * expression, a 1-based position, the spaces to prepend and the expression again.
     */
    private static final String PADDING_LINE = "%s FIND(%s, ' ') = %d THEN \"%s\" + %s\n";
    private static final String PADDING_END = "ELSE %s END";
    private static final String SPLIT_LINE_START = "TRIM(MID(%s%s, %d";
    private static final String SPLIT_LINE_END = "))";

    /**
     * Index n holds a string of n spaces, for n from 0 to MAX_PADDING_SPACES.
     */
    private static final List<String> N_SPACES = makeNSpaces();

    public static List<String> suggestionToCalcs(WhitespaceRiverSuggestion suggestion)
    {
        List<String> calcs = new ArrayList<>();
        String nameExpression = LogicalField.nameToExpression(suggestion.getColumnName());

        for (int i = 0; i < suggestion.getSplitIndices().size(); i++)
        {
            // Example: split indices [5, 12] give the ranges 0 to 5 and 5 to 12, with one calc for
            // each.
            int start = i == 0 ? 0 : suggestion.getSplitIndices().get(i - 1);
            int end = suggestion.getSplitIndices().get(i);
            calcs.add(splitCalc(start, end, nameExpression, suggestion.getPadFirstSpaceTo()));
        }
        return calcs;
    }

    public static List<String> suggestionToSampleOutputs(WhitespaceRiverSuggestion suggestion)
    {
        List<String> outputs = new ArrayList<>();

        String input = suggestionToSampleInput(suggestion);

        Integer padToIndex = suggestion.getPadFirstSpaceTo();
        if (padToIndex != null)
        {
            int spaceIdx = input.indexOf(' ');
            if (spaceIdx >= 0)
            {
                // Prepends enough spaces to move the first space to padToIndex. With padToIndex 4
                // and input "ab cd", the space sits at index 2, so two spaces are added; a space
                // already at or past padToIndex adds none.
                input = nSpaces(padToIndex - spaceIdx) + input;
            }
        }

        for (int i = 0; i < suggestion.getSplitIndices().size(); i++)
        {
            int start = i == 0 ? 0 : suggestion.getSplitIndices().get(i - 1);
            int end = suggestion.getSplitIndices().get(i);
            // A range starting beyond the input gives an empty string, and a range running past
            // the end is cut there, so short samples never throw.
            String output = start >= input.length() ? ""
                : end >= input.length() ? input.substring(start) : input.substring(start, end);
            outputs.add(output.trim());
        }
        return outputs;
    }

    /**
     * Requires at least one valid sample value, and the first one must wrap a String; otherwise
     * the index or the casts throw.
     */
    public static String suggestionToSampleInput(WhitespaceRiverSuggestion suggestion)
    {
        // The first valid sample value is used as the sample input
        return (String) ((Value) suggestion.getValidSampleValues()[0]).getValue();
    }

    @VisibleForTesting
    static String paddingCalc(Integer padToIndex, String nameExpression)
    {
        // Null or 0 means no padding and gives null instead of a calc.
        if (padToIndex == null || padToIndex == 0)
        {
            return null;
        }
        else
        {
            StringBuilder calc = new StringBuilder();
            for (int i = 0; i < padToIndex; i++)
            {
                String ifStr = i == 0 ? IF : ELSEIF;
                // Branch i fires when the first space is at 1-based position i + 1 and prepends
                // padToIndex - i spaces. For padToIndex 2, the branches prepend two spaces for
                // position 1 and one space for position 2, and the ELSE branch keeps the value as
                // it is.
                String line =
                    String.format(PADDING_LINE, ifStr, nameExpression, i + 1, nSpaces(padToIndex - i), nameExpression);
                calc.append(line);
            }
            calc.append(String.format(PADDING_END, nameExpression));
            return calc.toString();
        }
    }

    @VisibleForTesting
    static String splitCalc(int start, int end, String nameExpression, Integer padToIndex)
    {
        String paddingExpression = "";
        if (padToIndex != null)
        {
            // Appending ' ' lets FIND succeed even for values with no space. MAX(0, ...) stops a
            // negative count when the first space already lies past padToIndex + 1, which is the
            // 1-based form of padToIndex.
            paddingExpression = String.format("SPACE(MAX(0,%d-FIND(%s+' ',' '))) + ", padToIndex + 1, nameExpression);
        }

        StringBuilder calc = new StringBuilder();
        // MID is 1-based, hence start + 1, and the length is end - start. Example: start 5 and end
        // 12 with expression e and no padding give TRIM(MID(e, 6, 7)).
        calc.append(String.format(SPLIT_LINE_START, paddingExpression, nameExpression, start + 1));
        calc.append(", ");
        calc.append(end - start);
        calc.append(SPLIT_LINE_END);
        return calc.toString();
    }

    @VisibleForTesting
    static String nSpaces(int n)
    {
        // short strings come from a precomputed list
        if (n <= 0)
        {
            return "";
        }
        else if (n < N_SPACES.size())
        {
            // Requests up to MAX_PADDING_SPACES are served from the list; longer ones build a new
            // string on each call.
            return N_SPACES.get(n);
        }
        else
        {
            return new String(new char[n]).replace("\0", " ");
        }
    }

    private static List<String> makeNSpaces()
    {
        List<String> output = new ArrayList<>(MAX_PADDING_SPACES);
        for (int n = 0; n <= MAX_PADDING_SPACES; n++)
        {
            // A new char array holds only '\0' characters, which replace turns into spaces.
            output.add(new String(new char[n]).replace("\0", " "));
        }
        return output;
    }

}
