/*
 * Dispatches node loading to a loader chosen by the node's exact runtime class, using a fixed
 * table that maps each supported node class, across its several format versions, to a default
 * loader. load and loadWithKeys pass their arguments straight through. refresh acts only on
 * input-union nodes, and first records the flow file path in the connection attributes. Every
 * lookup goes through getLoader, so an unregistered class fails with IllegalArgumentException and
 * a null loader is never returned.
 */
package com.vallalor.loom.nodeLoaders;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadSql;
import com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnion;
import com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnionAnalysis;
import com.vallalor.loom.doc.fileformat.v2019_1_4.LoadSqlWithVariables;
import com.vallalor.loom.doc.fileformat.v2019_1_4.LoadSqlWithVariablesAnalysis;
import com.vallalor.loom.doc.fileformat.v2019_3_1.LoadSqlProxy;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnionAnalysis;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnionAnalysis;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadStatInputUnionAnalysis;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadExcel;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class NodeLoaders {
    /**
     * Keys match by equality on the exact class, so a subclass of a registered node class finds no
     * loader. Several versions of one node type share a loader type, and each entry gets its own
     * instance. The map is immutable and built once, when the class is initialized.
     */
    private static final ImmutableMap<Class, Loader> LOADER_MAP = ImmutableMap.<Class, Loader>builder()
            .put(com.vallalor.loom.doc.fileformat.v1.LoadCsv.class, new LoadCsvDefaultLoader())
            .put(LoadCsv.class, new LoadCsvDefaultLoader())
            .put(com.vallalor.loom.doc.fileformat.v1.LoadExcel.class, new LoadExcelDefaultLoader())
            .put(LoadExcel.class, new LoadExcelDefaultLoader())
            .put(LoadSql.class, new LoadSqlDefaultLoader())

            // Input union loaders
            .put(com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnion.class, new LoadCsvInputUnionDefaultLoader())
            .put(LoadCsvInputUnion.class, new LoadCsvInputUnionDefaultLoader())
            .put(com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnionAnalysis.class, new LoadCsvInputUnionDefaultLoader())
            .put(LoadCsvInputUnionAnalysis.class, new LoadCsvInputUnionDefaultLoader())
            .put(com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion.class, new LoadExcelInputUnionDefaultLoader())
            .put(LoadExcelInputUnion.class, new LoadExcelInputUnionDefaultLoader())
            .put(com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnionAnalysis.class, new LoadExcelInputUnionDefaultLoader())
            .put(LoadExcelInputUnionAnalysis.class, new LoadExcelInputUnionDefaultLoader())
            .put(LoadSqlInputUnion.class, new LoadSqlInputUnionDefaultLoader())
            .put(LoadSqlInputUnionAnalysis.class, new LoadSqlInputUnionDefaultLoader())
            .put(LoadSqlWithVariables.class, new LoadSqlWithVariablesDefaultLoader())
            .put(LoadSqlWithVariablesAnalysis.class, new LoadSqlWithVariablesDefaultLoader())

            .put(com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnion.class, new LoadStatInputUnionDefaultLoader())
            .put(LoadStatInputUnion.class, new LoadStatInputUnionDefaultLoader())
            .put(com.vallalor.loom.doc.fileformat.v2019_4_2.LoadStatInputUnionAnalysis.class, new LoadStatInputUnionDefaultLoader())
            .put(LoadStatInputUnionAnalysis.class, new LoadStatInputUnionDefaultLoader())
            .put(LoadSqlProxy.class, new LoadSqlProxyDefaultLoader())
            .build();

    public static Loader getLoader(Class nodeClass) {
        // An unregistered class makes checkArgument throw IllegalArgumentException before the get,
        // so callers never receive a null loader.
        Preconditions.checkArgument(LOADER_MAP.containsKey(nodeClass));
        return LOADER_MAP.get(nodeClass);
    }

    public static Node load(Node node, ParameterScope parameterScope, FlowEditSession tempFlowEditSession, Map<String, String> attrsFromConnection) throws LoomException {
        // The key is node.getClass(), so a null node throws NullPointerException before any lookup
        // happens.
        return getLoader(node.getClass()).load(node, parameterScope, tempFlowEditSession, attrsFromConnection);
    }

    public static Pair<Node, Map<String, NodeProperty>> loadWithKeys(Node node, ParameterScope parameterScope, FlowEditSession tempFlowEditSession, Map<String, String> attrsFromConnection) throws LoomException {
        // Same dispatch as load, but the loader also returns a map of string keys to node
        // properties paired with the node.
        return getLoader(node.getClass()).loadWithKeys(node, parameterScope, tempFlowEditSession, attrsFromConnection);
    }

    public static Node refresh(Node node, Map<String, String> attrsFromConnection, String filePath, FlowEditSession flowEditSession) throws LoomException {
        // the correct behavior for a node without any recognized inputs is simply to return the node
        if (!(node instanceof LoadInputUnion)) {
            // This return happens before any attribute is written, so a node that is not an input
            // union leaves attrsFromConnection untouched.
            return node;
        }

        // A null or empty path is skipped. Otherwise the caller's map is written in place, so it
        // must be mutable, and the added entry stays visible to the caller after return.
        if (StringUtils.isNotEmpty(filePath)) {
            attrsFromConnection.put(LoomFileUtils.LOCAL_FLOW_FILE_PATH_ATTR, filePath);
        }
        // Refresh always passes ParameterScope.EMPTY, so no parameter values reach the loader. An
        // input-union class missing from the table still fails in getLoader.
        return getLoader(node.getClass()).refresh(node, ParameterScope.EMPTY, flowEditSession, attrsFromConnection);
    }
}
