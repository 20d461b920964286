/*
 * Calculated-field expression language.
 *
 * The labelled alternatives ending in Missing..., Incomplete, Unsupported, NotTopLevel or
 * NestedExpressions match common mistakes, so that the parse succeeds and the listeners can report
 * a precise error instead of a bare syntax error. Where the input is also valid, the valid
 * alternative comes first and wins.
 */
grammar TableauExpression;

options { caseInsensitive = true; }

expressionEOF
    : lodExpression EOF
    | analyticsExpression EOF
    | expression EOF
    ;

expression
    : MINUS expression                                      # negationExpression
    | <assoc = right> expression EXPONENT expression        # exponentExpression
    | analyticsExpression multDivOps expression             # multDivExpressionAnalytic
    | expression multDivOps expression                      # multDivExpression
    | analyticsExpression addSubOps expression              # addSubExpressionAnalytic
    | expression addSubOps expression                       # addSubExpression
    | analyticsExpression comparisonOps expression          # compareValidAnalyticsExpression
    | expression comparisonOps expression                   # comparisonExpression
    | NOT expression                                        # notExpression
    | expression AND expression                             # andExpression
    | expression OR expression                              # orExpression
    | LPAREN expression RPAREN                              # parenExpression
    | literal                                               # literalExpression
    | fieldReference                                        # fieldExpression
    | FIELD_INCOMPLETE                                      # fieldReferenceIncomplete
    | funcall                                               # functionExpression
    | ifExpression                                          # ifStatementExpression
    | caseExpression                                        # caseStatementExpression
    | LBRACE (FIXED | INCLUDE | EXCLUDE) ~RBRACE* RBRACE    # lodStatementNotTopLevel
    ;

addSubOps : PLUS | MINUS ;

multDivOps : MULT | DIV | MOD ;

comparisonOps : EQ | EQEQ | NEQ | LTGT | LT | LTE | GT | GTE ;

literal
    : INTEGER                   # integerLiteral
    | FLOAT                     # floatLiteral
    | STRING                    # stringLiteral
    | STRING_INCOMPLETE         # stringLiteralIncomplete
    | DATE                      # dateLiteral
    | DATE_INCOMPLETE           # dateLiteralIncomplete
    | (TRUE | FALSE)            # booleanLiteral
    | NULL                      # nullLiteral
    ;

fieldReference : FIELD ;

arguments : expression (COMMA expression)* ;

funcall
    : functionName = IDENTIFIER LPAREN arguments? RPAREN    # functionCall
    | IDENTIFIER LPAREN arguments?                          # functionCallMissingCloseParen
    ;

elseIfStatement : ELSEIF expression THEN expression ;

elseStatement : ELSE expression ;

ifExpression
    : IF expression THEN expression elseIfStatement* elseStatement? END                 # ifStatement
    | IF THEN expression elseIfStatement* elseStatement? END?                           # ifStatementMissingCondition
    | IF expression expression elseIfStatement* elseStatement? END?                     # ifStatementMissingThen
    | IF expression THEN elseIfStatement* elseStatement? END?                           # ifStatementMissingThenExpression
    | IF expression THEN expression elseIfStatement* ELSEIF THEN expression
        elseIfStatement* elseStatement? END?                                           # ifStatementMissingElseIfCondition
    | IF expression THEN expression elseIfStatement* ELSEIF expression expression
        elseIfStatement* elseStatement? END?                                           # ifStatementMissingElseIfThen
    | IF expression THEN expression elseIfStatement* ELSEIF expression THEN
        elseIfStatement* elseStatement? END?                                           # ifStatementMissingElseIfThenExpression
    | IF expression THEN expression elseIfStatement* expression THEN expression
        elseIfStatement* elseStatement? END?                                           # ifStatementMissingElseIf
    | IF expression THEN expression elseIfStatement* ELSE END?                          # ifStatementMissingElseExpression
    | IF expression THEN expression elseIfStatement* expression END?                    # ifStatementMissingElse
    | IF expression THEN expression elseIfStatement* elseStatement?                     # ifStatementMissingEnd
    ;

whenStatement : WHEN expression THEN expression ;

caseExpression
    : CASE expression whenStatement+ elseStatement? END                                 # caseStatement
    | CASE whenStatement+ elseStatement? END?                                           # caseStatementMissingCaseExpression
    | CASE expression elseStatement? END?                                               # caseStatementMissingWhen
    | CASE expression whenStatement* WHEN THEN expression
        whenStatement* elseStatement? END?                                             # caseStatementMissingWhenExpression
    | CASE expression whenStatement* WHEN expression expression
        whenStatement* elseStatement? END?                                             # caseStatementMissingThen
    | CASE expression whenStatement* WHEN expression THEN
        whenStatement* elseStatement? END?                                             # caseStatementMissingThenExpression
    | CASE expression whenStatement+ elseStatement?                                     # caseStatementMissingEnd
    ;

lodGroupBy : fieldReference ;

lodGroupBys : lodGroupBy (COMMA lodGroupBy)* ;

lodExpression
    : LBRACE FIXED lodGroupBys? COLON funcall RBRACE                              # lodStatement
    | LBRACE lodFunction = (INCLUDE | EXCLUDE) lodGroupBys? COLON expression RBRACE?    # lodStatementUnsupported
    | LBRACE FIXED lodGroupBys? COLON expression RBRACE                                # lodStatementNestedExpressions
    | FIXED lodGroupBys? COLON funcall RBRACE                                     # lodStatementMissingLeftBracket
    | LBRACE FIXED lodGroupBys? COLON funcall                                     # lodStatementMissingRightBracket
    | FIXED lodGroupBys? COLON funcall                                            # lodStatementMissingBrackets
    | LBRACE lodGroupBys COLON funcall RBRACE                                     # lodStatementMissingFixed
    | LBRACE FIXED lodGroupBys funcall RBRACE                                     # lodStatementMissingColon
    ;

partitionByColumn : expression ;

partitionByColumns : partitionByColumn (COMMA partitionByColumn)* ;

orderbyDirection : ASC | DESC ;

orderbyColumn : expression orderbyDirection? ;

orderbyColumns : orderbyColumn (COMMA orderbyColumn)* ;

orderbyAnalyticsFunction : funcall ;

analyticsExpression
    : LBRACE PARTITION partitionByColumns COLON
        LBRACE ORDERBY orderbyColumns COLON orderbyAnalyticsFunction RBRACE RBRACE      # validAnalyticsExpression
    | LBRACE ORDERBY orderbyColumns COLON orderbyAnalyticsFunction RBRACE               # validAnalyticsExpression
    | ORDERBY orderbyColumns COLON orderbyAnalyticsFunction RBRACE?                     # orderbyMissingStartBracket
    | LBRACE ORDERBY orderbyColumns COLON orderbyAnalyticsFunction                      # orderbyMissingEndBracket
    | LBRACE ORDERBY COLON orderbyAnalyticsFunction RBRACE                              # orderbyMissingOrder
    | LBRACE ORDERBY orderbyColumns orderbyAnalyticsFunction RBRACE                     # orderbyMissingColon
    | LBRACE ORDERBY orderbyColumns COLON RBRACE                                        # orderbyMissingFunction
    | PARTITION partitionByColumns COLON
        LBRACE ORDERBY orderbyColumns COLON orderbyAnalyticsFunction RBRACE RBRACE?     # partitionMissingStartBracket
    | LBRACE PARTITION partitionByColumns COLON
        LBRACE ORDERBY orderbyColumns COLON orderbyAnalyticsFunction RBRACE             # partitionMissingEndBracket
    | LBRACE PARTITION COLON
        LBRACE ORDERBY orderbyColumns COLON orderbyAnalyticsFunction RBRACE RBRACE      # partitionMissingPartitions
    | LBRACE PARTITION partitionByColumns
        LBRACE ORDERBY orderbyColumns COLON orderbyAnalyticsFunction RBRACE RBRACE      # partitionMissingColon
    | LBRACE PARTITION partitionByColumns COLON funcall RBRACE                    # partitionMissingOrderby
    ;

// Keywords come before IDENTIFIER so that they win over it.
IF        : 'IF' ;
THEN      : 'THEN' ;
ELSEIF    : 'ELSEIF' ;
ELSE      : 'ELSE' ;
END       : 'END' ;
CASE      : 'CASE' ;
WHEN      : 'WHEN' ;
AND       : 'AND' | '&&' ;
OR        : 'OR' | '||' ;
NOT       : 'NOT' | '!' ;
TRUE      : 'TRUE' ;
FALSE     : 'FALSE' ;
NULL      : 'NULL' ;
FIXED     : 'FIXED' ;
INCLUDE   : 'INCLUDE' ;
EXCLUDE   : 'EXCLUDE' ;
PARTITION : 'PARTITION' ;
ORDERBY   : 'ORDERBY' ;
ASC       : 'ASC' ;
DESC      : 'DESC' ;

PLUS      : '+' ;
MINUS     : '-' ;
MULT      : '*' ;
DIV       : '/' ;
MOD       : '%' ;
EXPONENT  : '^' ;
EQ        : '=' ;
EQEQ      : '==' ;
NEQ       : '!=' ;
LTGT      : '<>' ;
LT        : '<' ;
LTE       : '<=' ;
GT        : '>' ;
GTE       : '>=' ;
LPAREN    : '(' ;
RPAREN    : ')' ;
LBRACE    : '{' ;
RBRACE    : '}' ;
COMMA     : ',' ;
COLON     : ':' ;

INTEGER   : DIGIT+ ;
FLOAT     : (DIGIT+ '.' DIGIT* | '.' DIGIT+) EXPONENT_PART? | DIGIT+ EXPONENT_PART ;

// A literal without its closing delimiter becomes an ..._INCOMPLETE token; the complete form is
// longer, so it wins whenever the closing delimiter is there.
STRING            : '"' (~'"' | '""')* '"' | '\'' (~'\'' | '\'\'')* '\'' ;
STRING_INCOMPLETE : '"' (~'"' | '""')* | '\'' (~'\'' | '\'\'')* ;
DATE              : '#' ~[#\r\n]* '#' ;
DATE_INCOMPLETE   : '#' ~[#\r\n]* ;
FIELD             : '[' (~']' | ']]')* ']' ;
FIELD_INCOMPLETE  : '[' (~']' | ']]')* ;

IDENTIFIER : [A-Z_] [A-Z_0-9]* ;

LINE_COMMENT  : '//' ~[\r\n]* -> skip ;
BLOCK_COMMENT : '/*' .*? '*/' -> skip ;
WS            : [ \t\r\n]+ -> skip ;

// Any other character reaches the parser, which reports it as a syntax error.
ERROR_CHAR : . ;

fragment DIGIT         : [0-9] ;
fragment EXPONENT_PART : 'E' [+-]? DIGIT+ ;
