/*
 * Checks that FileFilterUtils.filterInputs shrinks a list of input-union files in place, keeping
 * only the files that every filter keeps. The filters used are an excluding name regex, a size
 * range, a date comparison and a top-1 rank by size. Each file is built with a size and one
 * timestamp: the start of its date in the system time zone.
 */
package com.vallalor.loom.unionFilter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.core.type.TypeReference;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.v2022_2_1.InputUnionInputPresModel;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilter;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The file filters of an input union: each must keep a file; bounds and ranks as the filters say. */
class FileFilterUtilsTest {

    private static InputUnionInputPresModel file(String name, long size, String modified) {
        // The same epoch milliseconds fill all three time arguments of the model below.
        long millis = LocalDate.parse(modified).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return new InputUnionInputPresModel(null, null, "/data/" + name, size, millis, millis, millis);
    }

    @Test
    void everyFilterMustKeepAFile() throws Exception {
        // An ArrayList is used because filterInputs removes entries from the list it is given, and
        // a List.of list cannot be changed.
        List<InputUnionInputPresModel> files = new ArrayList<>(List.of(file("a.csv", 10, "2024-01-01"),
            file("b.csv", 50, "2024-02-01"), file("c.csv", 90, "2024-03-01"), file("skip_d.csv", 70, "2024-04-01"),
            file("e.csv", 60, "2023-12-01")));
        List<LoadInputUnionInputFilter> filters = LoomLoader.OBJECT_MAPPER.readValue("""
            [{"filterType": "Regex", "attribute": "FileName", "isInclusive": "Exclusive", "pattern": "skip_.*"},
             {"filterType": "Range", "attribute": "FileSize", "rangeFilterType": "Range",
              "minUnit": "10", "minInclusivity": "Exclusive", "maxUnit": "90", "maxInclusivity": "Inclusive"},
             {"filterType": "Simple", "attribute": "DateModified", "operator": "GreaterEqual", "unit": "2024-01-15"},
             {"filterType": "Rank", "attribute": "FileSize", "rankFrom": "Top", "limit": 1}]""",
            new TypeReference<List<LoadInputUnionInputFilter>>() { });

        // Worked through: skip_d matches "skip_.*"; a has size 10, which is not above an exclusive
        // minimum of 10; e dates from 2023-12-01, before 2024-01-15. b (50) and c (90) both pass,
        // since the maximum of 90 is inclusive, and the top-1 rank by size keeps c.
        FileFilterUtils.filterInputs(files, filters);

        // skip_d is left out by name, a by its exclusive minimum, e by date; of b and c the larger stays.
        assertEquals(List.of("/data/c.csv"), files.stream().map(InputUnionInputPresModel::getFileName).toList());
    }
}
