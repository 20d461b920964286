package com.elverel.maestro.logicalQuery.instance;

/**
 * A logical query as the engine's own object model holds it. The compiler produces the XML and
 * protobuf forms instead; LogicalModelAqlCompiler.generateLogicalQuery returns none.
 */
public class LogicalQuery {
}
