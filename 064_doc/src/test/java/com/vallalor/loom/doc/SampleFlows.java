/*
 * Holds two flow documents as JSON text blocks and turns them into MaestroDocument objects with
 * LoomLoader's shared object mapper. Node, connection and property types are written as a version
 * package plus a class, such as ".v1.LoadCsv"; the tests show that this yields the matching
 * fileformat class. Every parse call builds a new document, so one test's in-place edits never
 * reach another.
 */
package com.vallalor.loom.doc;

import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

/**
 * Two small flows for the document tests: orders.csv and returns.csv (CSV inputs) through a clean
 * step, a join and an aggregate to a CSV output; and a flow with parameters that reads a database
 * table through a connection holding a password and writes back to the database.
 */
final class SampleFlows {

    /**
     * Flow format 1.3. in1 feeds clean, which feeds the join's Left side; in2 feeds the Right
     * side; the join feeds agg, which feeds out. Both inputs read through connection c1. in1's
     * RenameColumn action turns amount into sales, which is why later expressions refer to
     * [sales]. Clean's annotation at index 0 is the filter and at index 1 the AddColumn that the
     * versioner test rewrites. Only in1 has a display position.
     */
    static final String CSV_FLOW = """
        {
          "flow": {
            "majorVersion": 1, "minorVersion": 3, "documentId": "9f1c2d3e-0000-4000-8000-000000000001",
            "initialNodes": ["in1", "in2"],
            "connectionIds": ["c1"],
            "connections": {
              "c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders folder",
                     "connectionAttributes": {"class": "textscan", "directory": "/data"}}
            },
            "nodes": {
              "in1": {"nodeType": ".v1.LoadCsv", "id": "in1", "name": "orders", "baseType": "input",
                      "connectionId": "c1", "connectionAttributes": {"filename": "orders.csv"},
                      "separator": ",", "containsHeaders": true,
                      "fields": [{"name": "id", "type": "integer", "collation": "binary", "ordinal": 1, "isGenerated": false},
                                 {"name": "amount", "type": "real", "collation": "binary", "ordinal": 2, "isGenerated": false}],
                      "actions": [{"nodeType": ".v1.RenameColumn", "id": "a1", "baseType": "transform",
                                   "columnName": "amount", "rename": "sales"}],
                      "nextNodes": [{"namespace": "Default", "nextNodeId": "clean", "nextNamespace": "Default"}]},
              "in2": {"nodeType": ".v1.LoadCsv", "id": "in2", "name": "returns", "baseType": "input",
                      "connectionId": "c1", "connectionAttributes": {"filename": "returns.csv"},
                      "nextNodes": [{"namespace": "Default", "nextNodeId": "join", "nextNamespace": "Right"}]},
              "clean": {"nodeType": ".v2018_2_3.SuperTransform", "id": "clean", "name": "Clean", "baseType": "superNode",
                        "beforeActionAnnotations": [
                          {"namespace": "Default", "annotationNode": {"nodeType": ".v1.FilterOperation", "id": "f1",
                            "baseType": "transform", "filterExpression": "[sales] > 0"}},
                          {"namespace": "Default", "annotationNode": {"nodeType": ".v1.AddColumn", "id": "ac1",
                            "baseType": "transform", "columnName": "double", "expression": "[sales] * 2"}}],
                        "nextNodes": [{"namespace": "Default", "nextNodeId": "join", "nextNamespace": "Left"}]},
              "join": {"nodeType": ".v2018_2_3.SuperJoin", "id": "join", "name": "Join", "baseType": "superNode",
                       "actionNode": {"nodeType": ".v1.SimpleJoin", "id": "j1", "baseType": "transform", "joinType": "left",
                         "conditions": [{"leftExpression": "[id]", "comparator": "=", "rightExpression": "[id]"}]},
                       "nextNodes": [{"namespace": "Default", "nextNodeId": "agg", "nextNamespace": "Default"}]},
              "agg": {"nodeType": ".v2018_2_3.SuperAggregate", "id": "agg", "name": "Totals", "baseType": "superNode",
                      "actionNode": {"nodeType": ".v1.Aggregate", "id": "ag1", "baseType": "transform",
                        "groupByFields": [{"columnName": "id", "function": "GroupBy"}],
                        "aggregateFields": [{"columnName": "sales", "function": "SUM", "newColumnName": "sales"}]},
                      "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
              "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output",
                      "csvOutputFile": "/out/totals.csv"}
            }
          },
          "displaySettings": {"majorVersion": 1, "minorVersion": 0, "nodePositions": {"in1": {"x": 10, "y": 20}}},
          "maestroMetadata": {"majorVersion": 1, "minorVersion": 1}
        }
        """;

    /**
     * Flow format 1.8. p1 is a string parameter with the any domain, substituted as {{p1}} into
     * the schema, the input node's name and its table. p2 is a timestamp parameter with the system
     * domain whose current value is a pattern, and it is used in the output table name. Data
     * connection q is a v2023_2_1 QueryDataConnection based on db with some attributes changed,
     * and the output node writes through q. Node properties for "in" are keyed by the property
     * class name; the versioner test adds its federation strategies to this same map.
     */
    static final String DATABASE_FLOW = """
        {
          "flow": {
            "majorVersion": 1, "minorVersion": 8, "documentId": "9f1c2d3e-0000-4000-8000-000000000002",
            "initialNodes": ["in"],
            "parameters": {"parameters": {
              "p1": {"name": "Region", "type": "string", "domain": {"domainType": "any"}, "currentValue": "west"},
              "p2": {"name": "Run time", "type": "timestamp", "domain": {"domainType": "system"}, "currentValue": "YYYYMMDD"}}},
            "connectionIds": ["db"], "dataConnectionIds": ["q"],
            "connections": {
              "db": {"connectionType": ".v1.SqlConnection", "id": "db", "name": "warehouse",
                     "connectionAttributes": {"class": "postgres", "server": "localhost", "dbname": "sales",
                                              "username": "loader", "password": "s3cret", "schema": "{{p1}}"}}
            },
            "dataConnections": {
              "q": {"connectionType": ".v2023_2_1.QueryDataConnection", "id": "q", "baseConnectionId": "db",
                    "modifiedConnectionAttributes": {"dbname": "archive", "password": "old-s3cret"}}
            },
            "nodes": {
              "in": {"nodeType": ".v1.LoadSql", "id": "in", "name": "orders {{p1}}", "baseType": "input",
                     "connectionId": "db", "relation": {"type": "Table", "table": "orders_{{p1}}"},
                     "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
              "out": {"nodeType": ".v2020_3_1.WriteToDatabase", "id": "out", "name": "load", "baseType": "output",
                      "connectionId": "q", "attributes": {"table": "totals_{{p2}}", "password": "s3cret"}}
            },
            "nodeProperties": {
              "in": {"com.vallalor.loom.doc.fileformat.v2019_1_3.PrimaryKey":
                       {"nodePropertyType": ".v2019_1_3.PrimaryKey", "fieldNames": ["id"]}}
            }
          },
          "displaySettings": {"majorVersion": 1, "minorVersion": 0},
          "maestroMetadata": {"majorVersion": 1, "minorVersion": 1}
        }
        """;

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private SampleFlows() {
    }

    /**
     * Any parse or mapping failure of the object mapper propagates to the test as a checked
     * exception.
     */
    static MaestroDocument parse(String json) throws Exception {
        return LoomLoader.OBJECT_MAPPER.readValue(json, MaestroDocument.class);
    }
}
