package com.vallalor.stubs.minerva;

import com.elverel.expressions.aqlFormat.AggregateType;
import com.elverel.expressions.aqlFormat.BindingType;
import com.elverel.expressions.aqlFormat.CaseExpType;
import com.elverel.expressions.aqlFormat.Cols;
import com.elverel.expressions.aqlFormat.ConditionType;
import com.elverel.expressions.aqlFormat.FieldTypeT;
import com.elverel.expressions.aqlFormat.FuncallType;
import com.elverel.expressions.aqlFormat.IdentifierType;
import com.elverel.expressions.aqlFormat.JoinType;
import com.elverel.expressions.aqlFormat.ListOfBindingsType;
import com.elverel.expressions.aqlFormat.LiteralExpType;
import com.elverel.expressions.aqlFormat.LogicalOpBase;
import com.elverel.expressions.aqlFormat.LogicalQueryType;
import com.elverel.expressions.aqlFormat.OrderBysExpressionType;
import com.elverel.expressions.aqlFormat.OrderBysType;
import com.elverel.expressions.aqlFormat.OrderByDirectionEnum;
import com.elverel.expressions.aqlFormat.OrderType;
import com.elverel.expressions.aqlFormat.ProjectType;
import com.elverel.expressions.aqlFormat.RelateType;
import com.elverel.expressions.aqlFormat.SchemaTypeT;
import com.elverel.expressions.aqlFormat.SelectType;
import com.elverel.expressions.aqlFormat.TopNType;
import com.elverel.expressions.aqlFormat.TypeType;
import com.elverel.expressions.aqlFormat.UnionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Part of the Minerva engine stand-in (see MinervaEngineStub): turns a logical query (the XML form
 * the client sends, unmarshalled to the aqlFormat classes) into one SQL query for the session's H2
 * database. Each operator becomes a sub-select with named columns: relations (the tables of the
 * data source's text connections), filters, projections, aggregations, joins, unions, orders and
 * top-n. Expressions: fields, literals, the operators and aggregates, else the function of the
 * same name in H2. An operator or expression it does not know ends the query with an
 * UnsupportedOperationException.
 */
final class LogicalQuerySql {
    /** The SQL name of a table of a data source connection (loading its file first when needed). */
    interface Tables {
        String table(String connection, String table);
    }

    private record Rel(String sql, List<String> columns) {
    }

    private final Tables tables;
    private int aliases;

    private LogicalQuerySql(Tables tables) {
        this.tables = tables;
    }

    static String toSql(LogicalQueryType query, Tables tables) {
        LogicalQuerySql converter = new LogicalQuerySql(tables);
        Rel body = converter.op(query.getLogicalOp());
        List<String> selects = query.getSelects() == null || query.getSelects().getField().isEmpty()
            ? body.columns : query.getSelects().getField().stream().map(LogicalQuerySql::unbracket).toList();
        return "SELECT " + selects.stream().map(CsvTable::quote).collect(Collectors.joining(", "))
            + " FROM (" + body.sql + ") " + converter.alias();
    }

    private String alias() {
        return "t" + (aliases++);
    }

    private Rel op(LogicalOpBase op) {
        if (op instanceof RelateType relation) {
            return relation(relation);
        }
        if (op instanceof SelectType select) {
            Rel child = op(select.getLogicalOp());
            String a = alias();
            return new Rel("SELECT * FROM (" + child.sql + ") " + a + " WHERE "
                + exp(select.getPredicate().getLogicalExp(), a), child.columns);
        }
        if (op instanceof ProjectType project) {
            Rel child = op(project.getLogicalOp());
            String a = alias();
            return bindings(project.getExpressions(), a, "FROM (" + child.sql + ") " + a, List.of(), "");
        }
        if (op instanceof AggregateType aggregate) {
            Rel child = op(aggregate.getLogicalOp());
            String a = alias();
            List<BindingType> groups = bindingList(aggregate.getGroupbys());
            String groupBy = groups.isEmpty() ? "" : " GROUP BY "
                + groups.stream().map(b -> exp(b.getLogicalExp(), a)).collect(Collectors.joining(", "));
            List<BindingType> all = new ArrayList<>(groups);
            all.addAll(bindingList(aggregate.getMeasures()));
            return bindings(all, a, "FROM (" + child.sql + ") " + a, groupBy);
        }
        if (op instanceof JoinType join) {
            return join(join);
        }
        if (op instanceof OrderType order) {
            Rel child = op(order.getLogicalOp());
            String a = alias();
            return new Rel("SELECT * FROM (" + child.sql + ") " + a + orderBy(order.getOrderbys(), a), child.columns);
        }
        if (op instanceof TopNType top) {
            Rel child = op(top.getLogicalOp());
            String a = alias();
            return new Rel("SELECT * FROM (" + child.sql + ") " + a + orderBy(top.getOrderbys(), a)
                + " LIMIT " + top.getTop().getCount(), child.columns);
        }
        if (op instanceof UnionType union) {
            List<Rel> parts = union.getLogicalOp().stream().map(this::op).toList();
            List<String> columns = parts.get(0).columns;
            String sql = parts.stream().map(p -> {
                String a = alias();
                return "SELECT " + columns.stream().map(c -> p.columns.contains(c) ? a + "." + CsvTable.quote(c) : "NULL")
                    .collect(Collectors.joining(", ")) + " FROM (" + p.sql + ") " + a;
            }).collect(Collectors.joining(" UNION ALL "));
            return new Rel(sql, columns);
        }
        throw new UnsupportedOperationException("This engine runs no " + (op == null ? "empty" : op.getClass().getSimpleName())
            + " operator");
    }

    private Rel relation(RelateType relation) {
        String table = tables.table(relation.getConnection(), unbracket(relation.getRelation().getTable()));
        List<String> columns = new ArrayList<>();
        List<String> selected = new ArrayList<>();
        Map<String, String> renamed = new java.util.LinkedHashMap<>();
        if (relation.getCols() != null) {
            for (Cols.Map map : relation.getCols().getMap()) {
                renamed.put(unbracket(map.getValue()), unbracket(map.getKey()));
            }
        }
        for (TypeType type : relation.getType()) {
            for (SchemaTypeT schema : type.getSchema()) {
                for (FieldTypeT field : schema.getField()) {
                    String name = unbracket(field.getName());
                    columns.add(name);
                    selected.add(CsvTable.quote(renamed.getOrDefault(name, name)) + " AS " + CsvTable.quote(name));
                }
            }
        }
        if (columns.isEmpty()) {
            return new Rel("SELECT * FROM " + table, columns);
        }
        return new Rel("SELECT " + String.join(", ", selected) + " FROM " + table, columns);
    }

    private Rel join(JoinType join) {
        Rel left = op(join.getLogicalOp().get(0));
        Rel right = op(join.getLogicalOp().get(1));
        String l = alias();
        String r = alias();
        List<String> on = new ArrayList<>();
        if (join.getConditions() != null) {
            for (ConditionType condition : join.getConditions().getCondition()) {
                on.add(exp(condition.getLogicalExp().get(0), l) + " " + comparison(condition.getOp()) + " "
                    + exp(condition.getLogicalExp().get(1), r));
            }
        }
        String kind = switch (join.getJoin() == null ? "inner" : join.getJoin().value()) {
            case "left" -> "LEFT JOIN";
            case "right" -> "RIGHT JOIN";
            case "full" -> "FULL OUTER JOIN";
            default -> "INNER JOIN";
        };
        List<String> columns = new ArrayList<>(left.columns);
        List<String> selected = new ArrayList<>();
        left.columns.forEach(c -> selected.add(l + "." + CsvTable.quote(c)));
        if (join.getImports() != null) {
            for (BindingType binding : join.getImports().getBinding()) {
                String name = unbracket(binding.getName());
                columns.add(name);
                selected.add(exp(binding.getLogicalExp(), r) + " AS " + CsvTable.quote(name));
            }
        }
        String sql = "SELECT " + String.join(", ", selected) + " FROM (" + left.sql + ") " + l + " " + kind + " ("
            + right.sql + ") " + r + " ON " + (on.isEmpty() ? "TRUE" : String.join(" AND ", on));
        return new Rel(sql, columns);
    }

    private Rel bindings(ListOfBindingsType list, String a, String from, List<BindingType> extra, String tail) {
        List<BindingType> all = new ArrayList<>(bindingList(list));
        all.addAll(extra);
        return bindings(all, a, from, tail);
    }

    private Rel bindings(List<BindingType> all, String a, String from, String tail) {
        List<String> columns = new ArrayList<>();
        List<String> selected = new ArrayList<>();
        for (BindingType binding : all) {
            String name = unbracket(binding.getName());
            columns.add(name);
            selected.add(exp(binding.getLogicalExp(), a) + " AS " + CsvTable.quote(name));
        }
        return new Rel("SELECT " + String.join(", ", selected) + " " + from + tail, columns);
    }

    private static List<BindingType> bindingList(ListOfBindingsType list) {
        return list == null ? List.of() : list.getBinding();
    }

    private String orderBy(OrderBysType orderBys, String a) {
        if (orderBys == null || orderBys.getExpression().isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        for (OrderBysExpressionType key : orderBys.getExpression()) {
            keys.add(exp(key.getLogicalExp(), a) + (key.getDirection() == OrderByDirectionEnum.DESC ? " DESC" : " ASC"));
        }
        return " ORDER BY " + String.join(", ", keys);
    }

    private String exp(CompiledExpression e, String a) {
        if (e instanceof IdentifierType identifier) {
            return a + "." + CsvTable.quote(unbracket(identifier.getIdentifier()));
        }
        if (e instanceof LiteralExpType literal) {
            return literal(literal);
        }
        if (e instanceof FuncallType call) {
            List<String> args = call.getLogicalExp().stream().map(x -> exp(x, a)).toList();
            return function(call.getFunction(), args);
        }
        if (e instanceof CaseExpType caseExp) {
            // value, then (when, then) pairs, then an optional else; a case of TRUE (an IF) tests its conditions
            List<String> parts = caseExp.getLogicalExp().stream().map(x -> exp(x, a)).toList();
            StringBuilder sql = new StringBuilder("CASE").append(parts.get(0).equals("TRUE") ? "" : " " + parts.get(0));
            int i = 1;
            for (; i + 1 < parts.size(); i += 2) {
                sql.append(" WHEN ").append(parts.get(i)).append(" THEN ").append(parts.get(i + 1));
            }
            if (i < parts.size()) {
                sql.append(" ELSE ").append(parts.get(i));
            }
            return sql.append(" END").toString();
        }
        throw new UnsupportedOperationException("This engine evaluates no " + (e == null ? "empty" : e.getClass().getSimpleName())
            + " expression");
    }

    private static String literal(LiteralExpType literal) {
        String value = literal.getValue();
        if (value == null || literal.getDatatype() == null) {
            return "NULL";
        }
        return switch (literal.getDatatype()) {
            case INTEGER, REAL -> value;
            case BOOLEAN -> Boolean.parseBoolean(value) ? "TRUE" : "FALSE";
            case DATE -> "DATE " + text(unhash(value));
            case DATETIME -> "TIMESTAMP " + text(unhash(value));
            // the program gives a text its double quotes, with its backslashes escaped
            default -> text(value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")
                ? value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1") : value);
        };
    }

    private static String unhash(String value) {
        return value.replace("#", "");
    }

    private static String text(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    private static String comparison(String op) {
        return switch (op == null ? "==" : op) {
            case "==" -> "=";
            case "!=" -> "<>";
            default -> op;
        };
    }

    /** The program's functions that H2 computes under another name or form, as H2 writes them (%1$s, %2$s: the arguments). */
    private static final Map<String, String> FORMS = Map.of("ISNULL", "(%1$s IS NULL)", "COUNTD", "COUNT(DISTINCT %1$s)",
        "AVG", "AVG(CAST(%1$s AS DOUBLE PRECISION))", "MEAN", "AVG(CAST(%1$s AS DOUBLE PRECISION))", "LEN", "LENGTH(%1$s)",
        "STDEV", "STDDEV_SAMP(%1$s)", "STDEVP", "STDDEV_POP(%1$s)", "VAR", "VAR_SAMP(%1$s)", "VARP", "VAR_POP(%1$s)",
        "PERCENTILE", "PERCENTILE_CONT(%2$s) WITHIN GROUP (ORDER BY %1$s)");

    static String function(String name, List<String> args) {
        String upper = name.toUpperCase(Locale.ROOT);
        switch (upper) {
            case "+", "-", "*", "/", "<", ">", "<=", ">=":
                return args.size() == 1 ? "(" + name + args.get(0) + ")" : "(" + String.join(" " + name + " ", args) + ")";
            case "=", "==":
                return "(" + String.join(" = ", args) + ")";
            case "!=", "<>":
                return "(" + String.join(" <> ", args) + ")";
            case "&&", "AND":
                return "(" + String.join(" AND ", args) + ")";
            case "||", "OR":
                return "(" + String.join(" OR ", args) + ")";
            case "!", "NOT":
                return "(NOT " + args.get(0) + ")";
            case "IF", "IIF":
                return "CASE WHEN " + args.get(0) + " THEN " + args.get(1) + (args.size() > 2 ? " ELSE " + args.get(2) : "") + " END";
            default:
                String form = FORMS.get(upper);
                if (form != null) {
                    if (args.size() != form.split("%\\d\\$s", -1).length - 1) {
                        throw new UnsupportedOperationException("This engine evaluates no " + name + " of " + args.size() + " arguments");
                    }
                    return String.format(form, args.toArray());
                }
                if (!upper.matches("[A-Z_][A-Z0-9_]*")) {
                    throw new UnsupportedOperationException("This engine evaluates no function " + name);
                }
                return upper + "(" + String.join(", ", args) + ")";
        }
    }

    static String unbracket(String name) {
        if (name != null && name.startsWith("[") && name.endsWith("]")) {
            return name.substring(1, name.length() - 1).replace("]]", "]");
        }
        return name;
    }
}
