/*
 * Finds groups of columns whose headers differ only by a year or year-like value, which makes them
 * candidates for a pivot. analyze runs four detectors over the table's fields in a fixed order and
 * merges their maps. Each key names the shared word or the pattern, and each value lists the
 * matching fields. The word-based detector goes first and wins any key clash, while the later
 * detectors only add keys that are still free. Every detector called here returns an empty map
 * unless at least two fields fit, and the merged map becomes the table's PivotAnalyzerResult.
 */
package com.vallalor.loom.augmenteddataprep.analyzers.table;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Analyzer for recommending pivot suggestions to the user based on their datasource
 */
public class PivotAnalyzer extends SingleTableAnalyzer<PivotAnalyzerResult, Table> {

    public PivotAnalyzer(Table analysisData) {
        super(analysisData);
    }

    /**
     * Checks for common pivot patterns and stores the set of wildcards based on them
     */
    @Override
    public void analyze() {
        List<Field> fields = new ArrayList<>(analysisData.getFields().values());
        HashMap<String,List<Field>> tempWildCards;
        HashMap<String,List<Field>> wildCards = new HashMap<>();

        tempWildCards = prefixSuffixMatchWithYears(fields);
        for (String key: tempWildCards.keySet()) {
            wildCards.put(key, tempWildCards.get(key));
        }

        tempWildCards = years(fields);
        for (String key: tempWildCards.keySet()) {
            // A key already placed is kept. For example, columns "years 2019" and "years 2020"
            // grouped under "years" by the word step would shadow the bare-year group.
            if (!wildCards.containsKey(key)){
                wildCards.put(key, tempWildCards.get(key));
            }
        }

        tempWildCards = schoolYear(fields);
        for (String key: tempWildCards.keySet()) {
            if (!wildCards.containsKey(key)){
                wildCards.put(key, tempWildCards.get(key));
            }
        }

        tempWildCards = yearMonth(fields);
        for (String key: tempWildCards.keySet()) {
            if (!wildCards.containsKey(key)){
                wildCards.put(key, tempWildCards.get(key));
            }
        }
        analyzerResult = new PivotAnalyzerResult(analysisData.getName(), wildCards);
    }

    /**
     * Names with the year last ("Sales 2019", "Sales2019") are keyed by their leading word in
     * firstWordHash. Names with the year first ("2019 Sales", "2019Sales") are keyed by their
     * trailing word in lastWordHash. Only the strongest groups from one side are returned.
     */
    public HashMap<String,List<Field>> prefixSuffixMatchWithYears(List<Field> fields) {
        // Captures the first and the last alphanumeric runs when a space or underscore follows the
        // first. For "Total Sales 2019" the groups are "Total" and "2019", so middle words are
        // ignored.
        Pattern twoWordsPattern = Pattern.compile("^\\W*([a-zA-Z0-9]+)[\\s\\_].*?([a-zA-Z0-9]+)\\W*$");
        Pattern lettersYearPattern = Pattern.compile("^\\s*([a-zA-Z]+)([12][0-9]{3})\\s*$");
        Pattern yearLettersPattern = Pattern.compile("^\\s*([12][0-9]{3})([a-zA-Z]+)\\s*$");
        HashMap<String,List<Field>> firstWordHash = new HashMap<>();
        HashMap<String,List<Field>> lastWordHash = new HashMap<>();



        for (Field field: fields) {
            Matcher twoWordsMatch = twoWordsPattern.matcher(field.getName());
            Matcher lettersYearMatch = lettersYearPattern.matcher(field.getName());
            Matcher yearLettersMatch = yearLettersPattern.matcher(field.getName());


            // Checks for 2 word headers
            //    [year] delimiter [string]        or
            //    [string] delimiter [year]
            if (twoWordsMatch.find()) {
                String firstWord = twoWordsMatch.group(1);
                String lastWord = twoWordsMatch.group(2);

                // When both ends are years, as in "2019 to 2020", only this branch runs and the
                // field goes under "2020". If neither end is a year, the field joins no group.
                if (firstWord.matches("^\\s*([12][0-9]{3})\\s*$")) {
                    if (! lastWordHash.containsKey(lastWord)) {
                        lastWordHash.put(lastWord, new ArrayList<Field>());
                    }
                    lastWordHash.get(lastWord).add(field);
                }
                else if (lastWord.matches("^\\s*([12][0-9]{3})\\s*$")) {
                    if (! firstWordHash.containsKey(firstWord)) {
                        firstWordHash.put(firstWord, new ArrayList<Field>());
                    }
                    firstWordHash.get(firstWord).add(field);
                }
            }

            // Checks for headers in the format of [letters][year] i.e. Sales2019 Sales2020
            if (lettersYearMatch.find()) {
                // These delimiter-free forms cannot also fit the two-word pattern, which needs a
                // space or underscore after the first run, so a field is not counted twice.
                String firstWord = lettersYearMatch.group(1);
                String lastWord = lettersYearMatch.group(2);

                if (! firstWordHash.containsKey(firstWord)) {
                    firstWordHash.put(firstWord, new ArrayList<Field>());
                }
                firstWordHash.get(firstWord).add(field);

            }

            // Checks for headers in the format of [year][letters] i.e. 2019Sales
            if (yearLettersMatch.find()) {
                String firstWord = yearLettersMatch.group(1);
                String lastWord = yearLettersMatch.group(2);

                if (! lastWordHash.containsKey(lastWord)) {
                    lastWordHash.put(lastWord, new ArrayList<Field>());
                }
                lastWordHash.get(lastWord).add(field);
            }
        }

        // Checks for the most common word pairs in fields
        int[] firstWordCount = new int[firstWordHash.size()];
        int[] lastWordCount = new int[lastWordHash.size()];

        int i = 0;

        for (String key: firstWordHash.keySet() ) {
            firstWordCount[i] = firstWordHash.get(key).size();
            i += 1;
        }
        i = 0;

        for (String key: lastWordHash.keySet() ) {
            lastWordCount[i] = lastWordHash.get(key).size();
            i += 1;
        }

        // getArrayMax gives 0 for a side with no groups, so an empty side can never win.
        int firstMaxVal = getArrayMax(firstWordCount);
        int lastMaxVal = getArrayMax(lastWordCount);

        // A word shared by a single field is no pattern, so at least one side needs a group of two
        // or more.
        if (firstMaxVal < 2 && lastMaxVal < 2){
            return new HashMap<>();
        }



        // Choose the side with the higher max count;
        // if counts are equal choose the one with more members
        HashMap<String,List<Field>> firstWordHashFiltered = new HashMap<>();
        HashMap<String,List<Field>> lastWordHashFiltered = new HashMap<>();

        // Every group tied at the maximum is kept. For example, Sales2019, Sales2020, Cost2019,
        // Cost2020 and 2019Units give first side {Sales, Cost} at 2 and last side {Units} at 1, so
        // Sales and Cost are both returned.
        for (String key: firstWordHash.keySet()) {
            if (firstWordHash.get(key).size() == firstMaxVal) {
                firstWordHashFiltered.put(key,firstWordHash.get(key));
            }
        }

        for (String key : lastWordHash.keySet()) {
            if (lastWordHash.get(key).size() == lastMaxVal) {
                lastWordHashFiltered.put(key,lastWordHash.get(key));
            }
        }

        if (firstMaxVal > lastMaxVal) {
            return firstWordHashFiltered;
        }
        else if (firstMaxVal < lastMaxVal) {
            return lastWordHashFiltered;
        }
        else {
            // On equal maxima the side with more tied groups wins. For example, one group of 2
            // against two groups of 2 gives delta -1, so the last-word side wins, and a full tie
            // also goes to that side.
            int delta = firstWordHashFiltered.size() - lastWordHashFiltered.size();

            if (delta != 0) {
                if (delta > 0) return firstWordHashFiltered;
                return lastWordHashFiltered;
            }
            return lastWordHashFiltered;
        }
    }

    /**
     * A whole name such as "2019", with surrounding spaces allowed, goes under the key "years".
     */
    public HashMap<String, List<Field>> years(List<Field> fields){
        HashMap<String,List<Field>> result = new HashMap<>();
        result.put("years",new ArrayList<Field>());

        Pattern p = Pattern.compile("^\\s*([12][0-9]{3})\\s*$");

        for (Field field : fields) {
            Matcher m = p.matcher(field.getName());

            if (m.find()) {
                result.get("years").add(field);
            }
        }

        if (result.get("years").size() < 2) {
            return new HashMap<>();
        }
        return result;
    }

    /**
     * Groups names made of one letter and digits, such as "Q1" to "Q4" under "Q", and keeps only
     * the largest groups.
     */
    public HashMap<String, List<Field>> singleLetterAndDigits(List<Field> fields){
        HashMap<String,List<Field>> result = new HashMap<>();


        Pattern p = Pattern.compile("^\\s*([a-zA-Z])([0-9]+)\\s*$");

        for (Field field: fields) {
            Matcher m = p.matcher(field.getName());

            if (m.find()) {
                String letter = m.group(1);
                if (! result.containsKey(letter)) {
                    result.put(letter, new ArrayList<Field>());
                }
                result.get(letter).add(field);
            }
        }

        int[] resultCount = new int[result.size()];

        int i = 0;

        for (String key: result.keySet() ) {
            resultCount[i] = result.get(key).size();
            i += 1;
        }
        int maxVal = getArrayMax(resultCount);

        // Groups need three members here, so "Q1" and "Q2" alone give an empty map.
        if (maxVal < 3) {
            return new HashMap<>();
        }

        HashMap<String,List<Field>> resultFiltered = new HashMap<>();

        for (String key: result.keySet()) {
            if (result.get(key).size() == maxVal) {
                resultFiltered.put(key,result.get(key));
            }
        }

        return resultFiltered;
    }

    /**
     * A four-digit year followed by two month digits, such as "201912", goes under "yearMonth". A
     * bare "2019" is too short to match.
     */
    public HashMap<String, List<Field>> yearMonth(List<Field> fields){
        HashMap<String,List<Field>> result = new HashMap<>();
        result.put("yearMonth",new ArrayList<Field>());

        Pattern p = Pattern.compile("^\\s*([12][0-9]{3}[0-1]{1}[0-9]{1})\\s*$");

        for (Field field : fields) {
            Matcher m = p.matcher(field.getName());

            if (m.find()) {
                result.get("yearMonth").add(field);
            }
        }

        if (result.get("yearMonth").size() < 2) {
            return new HashMap<>();
        }
        return result;
    }

    public HashMap<String, List<Field>> schoolYear(List<Field> fields){
        HashMap<String,List<Field>> result = new HashMap<>();
        result.put("year/year",new ArrayList<Field>());

        // With spaces, as in "2019 / 2020", a name also fits the two-word pattern, so
        // prefixSuffixMatchWithYears groups it under its last year as well.
        Pattern p = Pattern.compile("^\\s*([12][0-9]{3})\\s*\\/\\s*([12][0-9]{3})\\s*$");

        for (Field field : fields) {
            Matcher m = p.matcher(field.getName());

            if (m.find()) {
                result.get("year/year").add(field);
            }
        }

        if (result.get("year/year").size() < 2) {
            return new HashMap<>();
        }
        return result;
    }

    /**
     * Returns 0 for an empty array. Starting at 0 is enough because the inputs are group sizes.
     */
    public int getArrayMax(int[] arr) {
        int max = 0;
        for (int i = 0; i < arr.length; i++){
            if (arr[i] > max) {
                max = arr[i];
            }
        }
        return max;
    }
}
