/*
 * Maps the integer function ids carried in protobuf data to Java enum constants and back, covering
 * the 388 numbers from 0 to 387 plus an UNRECOGNIZED placeholder holding -1. Numbers become
 * constants through forNumber, which the shared internalValueMap also calls, so both lookups
 * always agree, and getNumber reads the stored number back out of a constant. The reflection side,
 * getValueDescriptor and valueOf(EnumValueDescriptor), works through the descriptor that
 * FunctionIdProto supplies, using a constant's ordinal or a descriptor's index as the position.
 * Positions and numbers can be swapped because the constants are declared in ascending order from
 * 0 with no gaps. The only shared state is the VALUES array and the map object, both built once
 * when the class is initialised and never changed afterwards.
 */
package com.vallalor.minerva.lqprotobuf;

/**
 * Each constant passes its wire number to the private constructor, and the public static int
 * fields further down repeat the same numbers under the constant name plus "_VALUE". Because the
 * constants run from 0 to 387 in declaration order without gaps, ordinal() equals getNumber() for
 * every constant except UNRECOGNIZED. Implementing ProtocolMessageEnum is what lets protobuf
 * reflection call getNumber, getValueDescriptor and getDescriptorForType on these constants.
 */
public enum FunctionId
    implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>FUNCTION_ID_UNDEFINED = 0;</code>
     */
    FUNCTION_ID_UNDEFINED(0),
    /**
     * <code>FUNCTION_ID_PLUS = 1;</code>
     */
    FUNCTION_ID_PLUS(1),
    /**
     * <code>FUNCTION_ID_MINUS = 2;</code>
     */
    FUNCTION_ID_MINUS(2),
    /**
     * <code>FUNCTION_ID_MULTIPLY = 3;</code>
     */
    FUNCTION_ID_MULTIPLY(3),
    /**
     * <code>FUNCTION_ID_DIVIDE = 4;</code>
     */
    FUNCTION_ID_DIVIDE(4),
    /**
     * <code>FUNCTION_ID_EQUAL = 5;</code>
     */
    FUNCTION_ID_EQUAL(5),
    /**
     * <code>FUNCTION_ID_NOT_EQUAL = 6;</code>
     */
    FUNCTION_ID_NOT_EQUAL(6),
    /**
     * <code>FUNCTION_ID_GREATER = 7;</code>
     */
    FUNCTION_ID_GREATER(7),
    /**
     * <code>FUNCTION_ID_GREATER_EQUAL = 8;</code>
     */
    FUNCTION_ID_GREATER_EQUAL(8),
    /**
     * <code>FUNCTION_ID_LESS = 9;</code>
     */
    FUNCTION_ID_LESS(9),
    /**
     * <code>FUNCTION_ID_LESS_EQUAL = 10;</code>
     */
    FUNCTION_ID_LESS_EQUAL(10),
    /**
     * <code>FUNCTION_ID_AND = 11;</code>
     */
    FUNCTION_ID_AND(11),
    /**
     * <code>FUNCTION_ID_OR = 12;</code>
     */
    FUNCTION_ID_OR(12),
    /**
     * <code>FUNCTION_ID_NOT = 13;</code>
     */
    FUNCTION_ID_NOT(13),
    /**
     * <code>FUNCTION_ID_BINARY_AND = 14;</code>
     */
    FUNCTION_ID_BINARY_AND(14),
    /**
     * <code>FUNCTION_ID_BINARY_OR = 15;</code>
     */
    FUNCTION_ID_BINARY_OR(15),
    /**
     * <code>FUNCTION_ID_ABS = 16;</code>
     */
    FUNCTION_ID_ABS(16),
    /**
     * <code>FUNCTION_ID_ACOS = 17;</code>
     */
    FUNCTION_ID_ACOS(17),
    /**
     * <code>FUNCTION_ID_ASIN = 18;</code>
     */
    FUNCTION_ID_ASIN(18),
    /**
     * <code>FUNCTION_ID_ATAN = 19;</code>
     */
    FUNCTION_ID_ATAN(19),
    /**
     * <code>FUNCTION_ID_ATAN2 = 20;</code>
     */
    FUNCTION_ID_ATAN2(20),
    /**
     * <code>FUNCTION_ID_CEILING = 21;</code>
     */
    FUNCTION_ID_CEILING(21),
    /**
     * <code>FUNCTION_ID_COS = 22;</code>
     */
    FUNCTION_ID_COS(22),
    /**
     * <code>FUNCTION_ID_COT = 23;</code>
     */
    FUNCTION_ID_COT(23),
    /**
     * <code>FUNCTION_ID_DEGREES = 24;</code>
     */
    FUNCTION_ID_DEGREES(24),
    /**
     * <code>FUNCTION_ID_DIV = 25;</code>
     */
    FUNCTION_ID_DIV(25),
    /**
     * <code>FUNCTION_ID_EXP = 26;</code>
     */
    FUNCTION_ID_EXP(26),
    /**
     * <code>FUNCTION_ID_FLOOR = 27;</code>
     */
    FUNCTION_ID_FLOOR(27),
    /**
     * <code>FUNCTION_ID_HEX_BIN_X = 28;</code>
     */
    FUNCTION_ID_HEX_BIN_X(28),
    /**
     * <code>FUNCTION_ID_HEX_BIN_Y = 29;</code>
     */
    FUNCTION_ID_HEX_BIN_Y(29),
    /**
     * <code>FUNCTION_ID_LN = 30;</code>
     */
    FUNCTION_ID_LN(30),
    /**
     * <code>FUNCTION_ID_LOG = 31;</code>
     */
    FUNCTION_ID_LOG(31),
    /**
     * <code>FUNCTION_ID_PI = 32;</code>
     */
    FUNCTION_ID_PI(32),
    /**
     * <code>FUNCTION_ID_POWER = 33;</code>
     */
    FUNCTION_ID_POWER(33),
    /**
     * <code>FUNCTION_ID_RADIANS = 34;</code>
     */
    FUNCTION_ID_RADIANS(34),
    /**
     * <code>FUNCTION_ID_ROUND = 35;</code>
     */
    FUNCTION_ID_ROUND(35),
    /**
     * <code>FUNCTION_ID_SIGN = 36;</code>
     */
    FUNCTION_ID_SIGN(36),
    /**
     * <code>FUNCTION_ID_SIN = 37;</code>
     */
    FUNCTION_ID_SIN(37),
    /**
     * <code>FUNCTION_ID_SQRT = 38;</code>
     */
    FUNCTION_ID_SQRT(38),
    /**
     * <code>FUNCTION_ID_SQUARE = 39;</code>
     */
    FUNCTION_ID_SQUARE(39),
    /**
     * <code>FUNCTION_ID_TAN = 40;</code>
     */
    FUNCTION_ID_TAN(40),
    /**
     * <code>FUNCTION_ID_TRUNC = 41;</code>
     */
    FUNCTION_ID_TRUNC(41),
    /**
     * <code>FUNCTION_ID_ZN = 42;</code>
     */
    FUNCTION_ID_ZN(42),
    /**
     * <code>FUNCTION_ID_ASCII = 43;</code>
     */
    FUNCTION_ID_ASCII(43),
    /**
     * <code>FUNCTION_ID_CHAR = 44;</code>
     */
    FUNCTION_ID_CHAR(44),
    /**
     * <code>FUNCTION_ID_CONTAINS = 45;</code>
     */
    FUNCTION_ID_CONTAINS(45),
    /**
     * <code>FUNCTION_ID_ENDS_WITH = 46;</code>
     */
    FUNCTION_ID_ENDS_WITH(46),
    /**
     * <code>FUNCTION_ID_FIND = 47;</code>
     */
    FUNCTION_ID_FIND(47),
    /**
     * <code>FUNCTION_ID_FIND_NTH = 48;</code>
     */
    FUNCTION_ID_FIND_NTH(48),
    /**
     * <code>FUNCTION_ID_LEFT = 49;</code>
     */
    FUNCTION_ID_LEFT(49),
    /**
     * <code>FUNCTION_ID_LEN = 50;</code>
     */
    FUNCTION_ID_LEN(50),
    /**
     * <code>FUNCTION_ID_LIKE = 51;</code>
     */
    FUNCTION_ID_LIKE(51),
    /**
     * <code>FUNCTION_ID_NOT_LIKE = 52;</code>
     */
    FUNCTION_ID_NOT_LIKE(52),
    /**
     * <code>FUNCTION_ID_LOWER = 53;</code>
     */
    FUNCTION_ID_LOWER(53),
    /**
     * <code>FUNCTION_ID_LEFT_TRIM = 54;</code>
     */
    FUNCTION_ID_LEFT_TRIM(54),
    /**
     * <code>FUNCTION_ID_MID = 55;</code>
     */
    FUNCTION_ID_MID(55),
    /**
     * <code>FUNCTION_ID_OCTET_LEN = 56;</code>
     */
    FUNCTION_ID_OCTET_LEN(56),
    /**
     * <code>FUNCTION_ID_REPLACE = 57;</code>
     */
    FUNCTION_ID_REPLACE(57),
    /**
     * <code>FUNCTION_ID_RIGHT = 58;</code>
     */
    FUNCTION_ID_RIGHT(58),
    /**
     * <code>FUNCTION_ID_RIGHT_TRIM = 59;</code>
     */
    FUNCTION_ID_RIGHT_TRIM(59),
    /**
     * <code>FUNCTION_ID_SPACE = 60;</code>
     */
    FUNCTION_ID_SPACE(60),
    /**
     * <code>FUNCTION_ID_SPLIT = 61;</code>
     */
    FUNCTION_ID_SPLIT(61),
    /**
     * <code>FUNCTION_ID_STARTS_WITH = 62;</code>
     */
    FUNCTION_ID_STARTS_WITH(62),
    /**
     * <code>FUNCTION_ID_TRIM = 63;</code>
     */
    FUNCTION_ID_TRIM(63),
    /**
     * <code>FUNCTION_ID_UPPER = 64;</code>
     */
    FUNCTION_ID_UPPER(64),
    /**
     * <code>FUNCTION_ID_COLLATION_FOR = 65;</code>
     */
    FUNCTION_ID_COLLATION_FOR(65),
    /**
     * <code>FUNCTION_ID_POSITION = 66;</code>
     */
    FUNCTION_ID_POSITION(66),
    /**
     * <code>FUNCTION_ID_OVERLAY = 67;</code>
     */
    FUNCTION_ID_OVERLAY(67),
    /**
     * <code>FUNCTION_ID_SUBSTRING = 68;</code>
     */
    FUNCTION_ID_SUBSTRING(68),
    /**
     * <code>FUNCTION_ID_DATE_ADD = 69;</code>
     */
    FUNCTION_ID_DATE_ADD(69),
    /**
     * <code>FUNCTION_ID_DATE_DIFF = 70;</code>
     */
    FUNCTION_ID_DATE_DIFF(70),
    /**
     * <code>FUNCTION_ID_DATE_NAME = 71;</code>
     */
    FUNCTION_ID_DATE_NAME(71),
    /**
     * <code>FUNCTION_ID_DATE_PART = 72;</code>
     */
    FUNCTION_ID_DATE_PART(72),
    /**
     * <code>FUNCTION_ID_DATE_TRUNC = 73;</code>
     */
    FUNCTION_ID_DATE_TRUNC(73),
    /**
     * <code>FUNCTION_ID_DAY = 74;</code>
     */
    FUNCTION_ID_DAY(74),
    /**
     * <code>FUNCTION_ID_HOUR = 75;</code>
     */
    FUNCTION_ID_HOUR(75),
    /**
     * <code>FUNCTION_ID_MAKE_DATE = 76;</code>
     */
    FUNCTION_ID_MAKE_DATE(76),
    /**
     * <code>FUNCTION_ID_MAKE_DATETIME = 77;</code>
     */
    FUNCTION_ID_MAKE_DATETIME(77),
    /**
     * <code>FUNCTION_ID_MAKE_TIME = 78;</code>
     */
    FUNCTION_ID_MAKE_TIME(78),
    /**
     * <code>FUNCTION_ID_MONTH = 79;</code>
     */
    FUNCTION_ID_MONTH(79),
    /**
     * <code>FUNCTION_ID_NOW = 80;</code>
     */
    FUNCTION_ID_NOW(80),
    /**
     * <code>FUNCTION_ID_TODAY = 81;</code>
     */
    FUNCTION_ID_TODAY(81),
    /**
     * <code>FUNCTION_ID_YEAR = 82;</code>
     */
    FUNCTION_ID_YEAR(82),
    /**
     * <code>FUNCTION_ID_NORMALIZE_DATETIME = 83;</code>
     */
    FUNCTION_ID_NORMALIZE_DATETIME(83),
    /**
     * <code>FUNCTION_ID_CURRENT_TIME = 84;</code>
     */
    FUNCTION_ID_CURRENT_TIME(84),
    /**
     * <code>FUNCTION_ID_CURRENT_TIMESTAMP = 85;</code>
     */
    FUNCTION_ID_CURRENT_TIMESTAMP(85),
    /**
     * <code>FUNCTION_ID_DAY_OF_MONTH = 86;</code>
     */
    FUNCTION_ID_DAY_OF_MONTH(86),
    /**
     * <code>FUNCTION_ID_DAY_OF_WEEK = 87;</code>
     */
    FUNCTION_ID_DAY_OF_WEEK(87),
    /**
     * <code>FUNCTION_ID_DAY_OF_YEAR = 88;</code>
     */
    FUNCTION_ID_DAY_OF_YEAR(88),
    /**
     * <code>FUNCTION_ID_DAY_NAME = 89;</code>
     */
    FUNCTION_ID_DAY_NAME(89),
    /**
     * <code>FUNCTION_ID_MINUTE = 90;</code>
     */
    FUNCTION_ID_MINUTE(90),
    /**
     * <code>FUNCTION_ID_MONTH_NAME = 91;</code>
     */
    FUNCTION_ID_MONTH_NAME(91),
    /**
     * <code>FUNCTION_ID_QUARTER = 92;</code>
     */
    FUNCTION_ID_QUARTER(92),
    /**
     * <code>FUNCTION_ID_SECOND = 93;</code>
     */
    FUNCTION_ID_SECOND(93),
    /**
     * <code>FUNCTION_ID_WEEK = 94;</code>
     */
    FUNCTION_ID_WEEK(94),
    /**
     * <code>FUNCTION_ID_DATE_PART_YEAR_INTERNAL = 95;</code>
     */
    FUNCTION_ID_DATE_PART_YEAR_INTERNAL(95),
    /**
     * <code>FUNCTION_ID_DATE_PART_QUARTER_INTERNAL = 96;</code>
     */
    FUNCTION_ID_DATE_PART_QUARTER_INTERNAL(96),
    /**
     * <code>FUNCTION_ID_DATE_PART_MONTH_INTERNAL = 97;</code>
     */
    FUNCTION_ID_DATE_PART_MONTH_INTERNAL(97),
    /**
     * <code>FUNCTION_ID_DATE_PART_DAY_OF_YEAR_INTERNAL = 98;</code>
     */
    FUNCTION_ID_DATE_PART_DAY_OF_YEAR_INTERNAL(98),
    /**
     * <code>FUNCTION_ID_DATE_PART_DAY_OF_MONTH_INTERNAL = 99;</code>
     */
    FUNCTION_ID_DATE_PART_DAY_OF_MONTH_INTERNAL(99),
    /**
     * <code>FUNCTION_ID_DATE_PART_DAY_OF_WEEK_INTERNAL = 100;</code>
     */
    FUNCTION_ID_DATE_PART_DAY_OF_WEEK_INTERNAL(100),
    /**
     * <code>FUNCTION_ID_DATE_PART_WEEK_INTERNAL = 101;</code>
     */
    FUNCTION_ID_DATE_PART_WEEK_INTERNAL(101),
    /**
     * <code>FUNCTION_ID_DATE_PART_WEEKDAY_INTERNAL = 102;</code>
     */
    FUNCTION_ID_DATE_PART_WEEKDAY_INTERNAL(102),
    /**
     * <code>FUNCTION_ID_DATE_PART_HOUR_INTERNAL = 103;</code>
     */
    FUNCTION_ID_DATE_PART_HOUR_INTERNAL(103),
    /**
     * <code>FUNCTION_ID_DATE_PART_MINUTE_INTERNAL = 104;</code>
     */
    FUNCTION_ID_DATE_PART_MINUTE_INTERNAL(104),
    /**
     * <code>FUNCTION_ID_DATE_PART_SECOND_INTERNAL = 105;</code>
     */
    FUNCTION_ID_DATE_PART_SECOND_INTERNAL(105),
    /**
     * <code>FUNCTION_ID_DATE_DIFF_YEAR_INTERNAL = 106;</code>
     */
    FUNCTION_ID_DATE_DIFF_YEAR_INTERNAL(106),
    /**
     * <code>FUNCTION_ID_DATE_DIFF_QUARTER_INTERNAL = 107;</code>
     */
    FUNCTION_ID_DATE_DIFF_QUARTER_INTERNAL(107),
    /**
     * <code>FUNCTION_ID_DATE_DIFF_MONTH_INTERNAL = 108;</code>
     */
    FUNCTION_ID_DATE_DIFF_MONTH_INTERNAL(108),
    /**
     * <code>FUNCTION_ID_DATE_DIFF_DAY_OF_MONTH_INTERNAL = 109;</code>
     */
    FUNCTION_ID_DATE_DIFF_DAY_OF_MONTH_INTERNAL(109),
    /**
     * <code>FUNCTION_ID_DATE_DIFF_HOUR_INTERNAL = 110;</code>
     */
    FUNCTION_ID_DATE_DIFF_HOUR_INTERNAL(110),
    /**
     * <code>FUNCTION_ID_DATE_DIFF_MINUTE_INTERNAL = 111;</code>
     */
    FUNCTION_ID_DATE_DIFF_MINUTE_INTERNAL(111),
    /**
     * <code>FUNCTION_ID_DATE_DIFF_SECOND_INTERNAL = 112;</code>
     */
    FUNCTION_ID_DATE_DIFF_SECOND_INTERNAL(112),
    /**
     * <code>FUNCTION_ID_DATE = 113;</code>
     */
    FUNCTION_ID_DATE(113),
    /**
     * <code>FUNCTION_ID_DATE_PARSE = 114;</code>
     */
    FUNCTION_ID_DATE_PARSE(114),
    /**
     * <code>FUNCTION_ID_DATETIME = 115;</code>
     */
    FUNCTION_ID_DATETIME(115),
    /**
     * <code>FUNCTION_ID_FLOAT = 116;</code>
     */
    FUNCTION_ID_FLOAT(116),
    /**
     * <code>FUNCTION_ID_INT = 117;</code>
     */
    FUNCTION_ID_INT(117),
    /**
     * <code>FUNCTION_ID_STR = 118;</code>
     */
    FUNCTION_ID_STR(118),
    /**
     * <code>FUNCTION_ID_GENERIC_CAST = 119;</code>
     */
    FUNCTION_ID_GENERIC_CAST(119),
    /**
     * <code>FUNCTION_ID_IF_NULL = 120;</code>
     */
    FUNCTION_ID_IF_NULL(120),
    /**
     * <code>FUNCTION_ID_IIF = 121;</code>
     */
    FUNCTION_ID_IIF(121),
    /**
     * <code>FUNCTION_ID_IS_DATE = 122;</code>
     */
    FUNCTION_ID_IS_DATE(122),
    /**
     * <code>FUNCTION_ID_IS_NULL = 123;</code>
     */
    FUNCTION_ID_IS_NULL(123),
    /**
     * <code>FUNCTION_ID_CASE_WHEN_THEN = 124;</code>
     */
    FUNCTION_ID_CASE_WHEN_THEN(124),
    /**
     * <code>FUNCTION_ID_NULL_IF = 125;</code>
     */
    FUNCTION_ID_NULL_IF(125),
    /**
     * <code>FUNCTION_ID_COALESCE = 126;</code>
     */
    FUNCTION_ID_COALESCE(126),
    /**
     * <code>FUNCTION_ID_MAX = 127;</code>
     */
    FUNCTION_ID_MAX(127),
    /**
     * <code>FUNCTION_ID_MIN = 128;</code>
     */
    FUNCTION_ID_MIN(128),
    /**
     * <code>FUNCTION_ID_AVERAGE = 129;</code>
     */
    FUNCTION_ID_AVERAGE(129),
    /**
     * <code>FUNCTION_ID_COLLECT = 130;</code>
     */
    FUNCTION_ID_COLLECT(130),
    /**
     * <code>FUNCTION_ID_CORRELATION = 131;</code>
     */
    FUNCTION_ID_CORRELATION(131),
    /**
     * <code>FUNCTION_ID_COUNT = 132;</code>
     */
    FUNCTION_ID_COUNT(132),
    /**
     * <code>FUNCTION_ID_COUNT_DISTINCT = 133;</code>
     */
    FUNCTION_ID_COUNT_DISTINCT(133),
    /**
     * <code>FUNCTION_ID_COVARIANCE = 134;</code>
     */
    FUNCTION_ID_COVARIANCE(134),
    /**
     * <code>FUNCTION_ID_COVARIANCE_POPULATION = 135;</code>
     */
    FUNCTION_ID_COVARIANCE_POPULATION(135),
    /**
     * <code>FUNCTION_ID_MEDIAN = 136;</code>
     */
    FUNCTION_ID_MEDIAN(136),
    /**
     * <code>FUNCTION_ID_PERCENTILE = 137;</code>
     */
    FUNCTION_ID_PERCENTILE(137),
    /**
     * <code>FUNCTION_ID_STANDARD_DEVIATION = 138;</code>
     */
    FUNCTION_ID_STANDARD_DEVIATION(138),
    /**
     * <code>FUNCTION_ID_STANDARD_DEVIATION_POPULATION = 139;</code>
     */
    FUNCTION_ID_STANDARD_DEVIATION_POPULATION(139),
    /**
     * <code>FUNCTION_ID_SUM = 140;</code>
     */
    FUNCTION_ID_SUM(140),
    /**
     * <code>FUNCTION_ID_VARIANCE = 141;</code>
     */
    FUNCTION_ID_VARIANCE(141),
    /**
     * <code>FUNCTION_ID_VARIANCE_POPULATION = 142;</code>
     */
    FUNCTION_ID_VARIANCE_POPULATION(142),
    /**
     * <code>FUNCTION_ID_RAW_SQL_BOOL = 143;</code>
     */
    FUNCTION_ID_RAW_SQL_BOOL(143),
    /**
     * <code>FUNCTION_ID_RAW_SQL_DATE = 144;</code>
     */
    FUNCTION_ID_RAW_SQL_DATE(144),
    /**
     * <code>FUNCTION_ID_RAW_SQL_DATETIME = 145;</code>
     */
    FUNCTION_ID_RAW_SQL_DATETIME(145),
    /**
     * <code>FUNCTION_ID_RAW_SQL_INT = 146;</code>
     */
    FUNCTION_ID_RAW_SQL_INT(146),
    /**
     * <code>FUNCTION_ID_RAW_SQL_REAL = 147;</code>
     */
    FUNCTION_ID_RAW_SQL_REAL(147),
    /**
     * <code>FUNCTION_ID_RAW_SQL_STR = 148;</code>
     */
    FUNCTION_ID_RAW_SQL_STR(148),
    /**
     * <code>FUNCTION_ID_RAW_SQL_SPATIAL = 149;</code>
     */
    FUNCTION_ID_RAW_SQL_SPATIAL(149),
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_BOOL = 150;</code>
     */
    FUNCTION_ID_RAW_SQL_AGG_BOOL(150),
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_DATE = 151;</code>
     */
    FUNCTION_ID_RAW_SQL_AGG_DATE(151),
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_DATETIME = 152;</code>
     */
    FUNCTION_ID_RAW_SQL_AGG_DATETIME(152),
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_INT = 153;</code>
     */
    FUNCTION_ID_RAW_SQL_AGG_INT(153),
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_REAL = 154;</code>
     */
    FUNCTION_ID_RAW_SQL_AGG_REAL(154),
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_STR = 155;</code>
     */
    FUNCTION_ID_RAW_SQL_AGG_STR(155),
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_SPATIAL = 156;</code>
     */
    FUNCTION_ID_RAW_SQL_AGG_SPATIAL(156),
    /**
     * <code>FUNCTION_ID_CURRENT_USER = 157;</code>
     */
    FUNCTION_ID_CURRENT_USER(157),
    /**
     * <code>FUNCTION_ID_FULL_NAME = 158;</code>
     */
    FUNCTION_ID_FULL_NAME(158),
    /**
     * <code>FUNCTION_ID_IS_CURRENT_USER = 159;</code>
     */
    FUNCTION_ID_IS_CURRENT_USER(159),
    /**
     * <code>FUNCTION_ID_IS_FULL_NAME = 160;</code>
     */
    FUNCTION_ID_IS_FULL_NAME(160),
    /**
     * <code>FUNCTION_ID_IS_MEMBER_OF = 161;</code>
     */
    FUNCTION_ID_IS_MEMBER_OF(161),
    /**
     * <code>FUNCTION_ID_IS_USER_NAME = 162;</code>
     */
    FUNCTION_ID_IS_USER_NAME(162),
    /**
     * <code>FUNCTION_ID_USER_DOMAIN = 163;</code>
     */
    FUNCTION_ID_USER_DOMAIN(163),
    /**
     * <code>FUNCTION_ID_USER_NAME = 164;</code>
     */
    FUNCTION_ID_USER_NAME(164),
    /**
     * <code>FUNCTION_ID_USER_ATTRIBUTE = 165;</code>
     */
    FUNCTION_ID_USER_ATTRIBUTE(165),
    /**
     * <code>FUNCTION_ID_USER_ATTRIBUTE_INCLUDES = 166;</code>
     */
    FUNCTION_ID_USER_ATTRIBUTE_INCLUDES(166),
    /**
     * <code>FUNCTION_ID_SESSION_USER = 167;</code>
     */
    FUNCTION_ID_SESSION_USER(167),
    /**
     * <code>FUNCTION_ID_REGEXP_EXTRACT = 168;</code>
     */
    FUNCTION_ID_REGEXP_EXTRACT(168),
    /**
     * <code>FUNCTION_ID_REGEXP_EXTRACT_NTH = 169;</code>
     */
    FUNCTION_ID_REGEXP_EXTRACT_NTH(169),
    /**
     * <code>FUNCTION_ID_REGEXP_MATCH = 170;</code>
     */
    FUNCTION_ID_REGEXP_MATCH(170),
    /**
     * <code>FUNCTION_ID_REGEXP_REPLACE = 171;</code>
     */
    FUNCTION_ID_REGEXP_REPLACE(171),
    /**
     * <code>FUNCTION_ID_REGEXP_MATCH_CS = 172;</code>
     */
    FUNCTION_ID_REGEXP_MATCH_CS(172),
    /**
     * <code>FUNCTION_ID_REGEXP_MATCH_CI = 173;</code>
     */
    FUNCTION_ID_REGEXP_MATCH_CI(173),
    /**
     * <code>FUNCTION_ID_REGEXP_NOT_MATCH_CS = 174;</code>
     */
    FUNCTION_ID_REGEXP_NOT_MATCH_CS(174),
    /**
     * <code>FUNCTION_ID_REGEXP_NOT_MATCH_CI = 175;</code>
     */
    FUNCTION_ID_REGEXP_NOT_MATCH_CI(175),
    /**
     * <code>FUNCTION_ID_GET_JSON_OBJECT = 176;</code>
     */
    FUNCTION_ID_GET_JSON_OBJECT(176),
    /**
     * <code>FUNCTION_ID_PARSE_URL = 177;</code>
     */
    FUNCTION_ID_PARSE_URL(177),
    /**
     * <code>FUNCTION_ID_PARSE_URL_QUERY = 178;</code>
     */
    FUNCTION_ID_PARSE_URL_QUERY(178),
    /**
     * <code>FUNCTION_ID_XPATH_BOOLEAN = 179;</code>
     */
    FUNCTION_ID_XPATH_BOOLEAN(179),
    /**
     * <code>FUNCTION_ID_XPATH_DOUBLE = 180;</code>
     */
    FUNCTION_ID_XPATH_DOUBLE(180),
    /**
     * <code>FUNCTION_ID_XPATH_FLOAT = 181;</code>
     */
    FUNCTION_ID_XPATH_FLOAT(181),
    /**
     * <code>FUNCTION_ID_XPATH_INT = 182;</code>
     */
    FUNCTION_ID_XPATH_INT(182),
    /**
     * <code>FUNCTION_ID_XPATH_LONG = 183;</code>
     */
    FUNCTION_ID_XPATH_LONG(183),
    /**
     * <code>FUNCTION_ID_XPATH_SHORT = 184;</code>
     */
    FUNCTION_ID_XPATH_SHORT(184),
    /**
     * <code>FUNCTION_ID_XPATH_STRING = 185;</code>
     */
    FUNCTION_ID_XPATH_STRING(185),
    /**
     * <code>FUNCTION_ID_DOMAIN = 186;</code>
     */
    FUNCTION_ID_DOMAIN(186),
    /**
     * <code>FUNCTION_ID_GROUP_CONCAT = 187;</code>
     */
    FUNCTION_ID_GROUP_CONCAT(187),
    /**
     * <code>FUNCTION_ID_HOST = 188;</code>
     */
    FUNCTION_ID_HOST(188),
    /**
     * <code>FUNCTION_ID_LOG2 = 189;</code>
     */
    FUNCTION_ID_LOG2(189),
    /**
     * <code>FUNCTION_ID_LEFT_TRIM_THIS = 190;</code>
     */
    FUNCTION_ID_LEFT_TRIM_THIS(190),
    /**
     * <code>FUNCTION_ID_RIGHT_TRIM_THIS = 191;</code>
     */
    FUNCTION_ID_RIGHT_TRIM_THIS(191),
    /**
     * <code>FUNCTION_ID_TIMESTAMP_TO_USEC = 192;</code>
     */
    FUNCTION_ID_TIMESTAMP_TO_USEC(192),
    /**
     * <code>FUNCTION_ID_USEC_TO_TIMESTAMP = 193;</code>
     */
    FUNCTION_ID_USEC_TO_TIMESTAMP(193),
    /**
     * <code>FUNCTION_ID_TLD = 194;</code>
     */
    FUNCTION_ID_TLD(194),
    /**
     * <code>FUNCTION_ID_ASSERT_LOCAL_SORT = 195;</code>
     */
    FUNCTION_ID_ASSERT_LOCAL_SORT(195),
    /**
     * <code>FUNCTION_ID_ASSERT_NOT_NULL = 196;</code>
     */
    FUNCTION_ID_ASSERT_NOT_NULL(196),
    /**
     * <code>FUNCTION_ID_CAST_BIN_VALUE = 197;</code>
     */
    FUNCTION_ID_CAST_BIN_VALUE(197),
    /**
     * <code>FUNCTION_ID_CAST_TO_LOCAL_TYPE = 198;</code>
     */
    FUNCTION_ID_CAST_TO_LOCAL_TYPE(198),
    /**
     * <code>FUNCTION_ID_CHECK_NOT_NULL = 199;</code>
     */
    FUNCTION_ID_CHECK_NOT_NULL(199),
    /**
     * <code>FUNCTION_ID_COLLATE = 200;</code>
     */
    FUNCTION_ID_COLLATE(200),
    /**
     * <code>FUNCTION_ID_COLLATE_LOCAL = 201;</code>
     */
    FUNCTION_ID_COLLATE_LOCAL(201),
    /**
     * <code>FUNCTION_ID_COLLATE_REMOTE = 202;</code>
     */
    FUNCTION_ID_COLLATE_REMOTE(202),
    /**
     * <code>FUNCTION_ID_DISAGGREGATE = 203;</code>
     */
    FUNCTION_ID_DISAGGREGATE(203),
    /**
     * <code>FUNCTION_ID_EXPAND_CASE = 204;</code>
     */
    FUNCTION_ID_EXPAND_CASE(204),
    /**
     * <code>FUNCTION_ID_EXTEND_INT = 205;</code>
     */
    FUNCTION_ID_EXTEND_INT(205),
    /**
     * <code>FUNCTION_ID_IDENTITY = 206;</code>
     */
    FUNCTION_ID_IDENTITY(206),
    /**
     * <code>FUNCTION_ID_INSET = 207;</code>
     */
    FUNCTION_ID_INSET(207),
    /**
     * <code>FUNCTION_ID_MAKE_DOMAIN_PREDICATE = 208;</code>
     */
    FUNCTION_ID_MAKE_DOMAIN_PREDICATE(208),
    /**
     * <code>FUNCTION_ID_NOT_IN_SET = 209;</code>
     */
    FUNCTION_ID_NOT_IN_SET(209),
    /**
     * <code>FUNCTION_ID_NUMBIN = 210;</code>
     */
    FUNCTION_ID_NUMBIN(210),
    /**
     * <code>FUNCTION_ID_TUPLE = 211;</code>
     */
    FUNCTION_ID_TUPLE(211),
    /**
     * <code>FUNCTION_ID_DATA_SOURCE_FILTER_HINT = 212;</code>
     */
    FUNCTION_ID_DATA_SOURCE_FILTER_HINT(212),
    /**
     * <code>FUNCTION_ID_GROUPING_SET = 213;</code>
     */
    FUNCTION_ID_GROUPING_SET(213),
    /**
     * <code>FUNCTION_ID_GROUPING_SETS = 214;</code>
     */
    FUNCTION_ID_GROUPING_SETS(214),
    /**
     * <code>FUNCTION_ID_GROUPING_CUBE = 215;</code>
     */
    FUNCTION_ID_GROUPING_CUBE(215),
    /**
     * <code>FUNCTION_ID_GROUPING_ROLLUP = 216;</code>
     */
    FUNCTION_ID_GROUPING_ROLLUP(216),
    /**
     * <code>FUNCTION_ID_GROUPING = 217;</code>
     */
    FUNCTION_ID_GROUPING(217),
    /**
     * <code>FUNCTION_ID_AGGREGATE = 218;</code>
     */
    FUNCTION_ID_AGGREGATE(218),
    /**
     * <code>FUNCTION_ID_HASH = 219;</code>
     */
    FUNCTION_ID_HASH(219),
    /**
     * <code>FUNCTION_ID_ICONTAINS = 220;</code>
     */
    FUNCTION_ID_ICONTAINS(220),
    /**
     * <code>FUNCTION_ID_IS_TOTAL = 221;</code>
     */
    FUNCTION_ID_IS_TOTAL(221),
    /**
     * <code>FUNCTION_ID_IS_DISTINCT = 222;</code>
     */
    FUNCTION_ID_IS_DISTINCT(222),
    /**
     * <code>FUNCTION_ID_IS_NOT_DISTINCT = 223;</code>
     */
    FUNCTION_ID_IS_NOT_DISTINCT(223),
    /**
     * <code>FUNCTION_ID_MODULO = 224;</code>
     */
    FUNCTION_ID_MODULO(224),
    /**
     * <code>FUNCTION_ID_MVIFNEQ = 225;</code>
     */
    FUNCTION_ID_MVIFNEQ(225),
    /**
     * <code>FUNCTION_ID_POWER_LEGACY = 226;</code>
     */
    FUNCTION_ID_POWER_LEGACY(226),
    /**
     * <code>FUNCTION_ID_RANDOM = 227;</code>
     */
    FUNCTION_ID_RANDOM(227),
    /**
     * <code>FUNCTION_ID_RECOLLATE = 228;</code>
     */
    FUNCTION_ID_RECOLLATE(228),
    /**
     * <code>FUNCTION_ID_NOOP_HYPER = 229;</code>
     */
    FUNCTION_ID_NOOP_HYPER(229),
    /**
     * <code>FUNCTION_ID_GREATEST = 230;</code>
     */
    FUNCTION_ID_GREATEST(230),
    /**
     * <code>FUNCTION_ID_GREATEST_PROPAGATE_NULL = 231;</code>
     */
    FUNCTION_ID_GREATEST_PROPAGATE_NULL(231),
    /**
     * <code>FUNCTION_ID_LEAST = 232;</code>
     */
    FUNCTION_ID_LEAST(232),
    /**
     * <code>FUNCTION_ID_LEAST_PROPAGATE_NULL = 233;</code>
     */
    FUNCTION_ID_LEAST_PROPAGATE_NULL(233),
    /**
     * <code>FUNCTION_ID_RANK = 234;</code>
     */
    FUNCTION_ID_RANK(234),
    /**
     * <code>FUNCTION_ID_RANK_DENSE = 235;</code>
     */
    FUNCTION_ID_RANK_DENSE(235),
    /**
     * <code>FUNCTION_ID_RANK_MODIFIED = 236;</code>
     */
    FUNCTION_ID_RANK_MODIFIED(236),
    /**
     * <code>FUNCTION_ID_RANK_PERCENTILE = 237;</code>
     */
    FUNCTION_ID_RANK_PERCENTILE(237),
    /**
     * <code>FUNCTION_ID_RANK_UNIQUE = 238;</code>
     */
    FUNCTION_ID_RANK_UNIQUE(238),
    /**
     * <code>FUNCTION_ID_FORMAT_UNION_METADATA_COLUMN_VALUE = 239;</code>
     */
    FUNCTION_ID_FORMAT_UNION_METADATA_COLUMN_VALUE(239),
    /**
     * <code>FUNCTION_ID_TIME1899 = 240;</code>
     */
    FUNCTION_ID_TIME1899(240),
    /**
     * <code>FUNCTION_ID_TO_NLS_CHAR = 241;</code>
     */
    FUNCTION_ID_TO_NLS_CHAR(241),
    /**
     * <code>FUNCTION_ID_FLOOR_INTERNAL = 242;</code>
     */
    FUNCTION_ID_FLOOR_INTERNAL(242),
    /**
     * <code>FUNCTION_ID_LEFT_INTERNAL = 243;</code>
     */
    FUNCTION_ID_LEFT_INTERNAL(243),
    /**
     * <code>FUNCTION_ID_LN_INTERNAL = 244;</code>
     */
    FUNCTION_ID_LN_INTERNAL(244),
    /**
     * <code>FUNCTION_ID_LOG_INTERNAL = 245;</code>
     */
    FUNCTION_ID_LOG_INTERNAL(245),
    /**
     * <code>FUNCTION_ID_MID_INTERNAL = 246;</code>
     */
    FUNCTION_ID_MID_INTERNAL(246),
    /**
     * <code>FUNCTION_ID_POWER_INTERNAL = 247;</code>
     */
    FUNCTION_ID_POWER_INTERNAL(247),
    /**
     * <code>FUNCTION_ID_RIGHT_INTERNAL = 248;</code>
     */
    FUNCTION_ID_RIGHT_INTERNAL(248),
    /**
     * <code>FUNCTION_ID_FORECAST_VALUE = 249;</code>
     */
    FUNCTION_ID_FORECAST_VALUE(249),
    /**
     * <code>FUNCTION_ID_FORECAST_PRECISION = 250;</code>
     */
    FUNCTION_ID_FORECAST_PRECISION(250),
    /**
     * <code>FUNCTION_ID_FORECAST_QUALITY = 251;</code>
     */
    FUNCTION_ID_FORECAST_QUALITY(251),
    /**
     * <code>FUNCTION_ID_FORECAST_FIT_TREND = 252;</code>
     */
    FUNCTION_ID_FORECAST_FIT_TREND(252),
    /**
     * <code>FUNCTION_ID_FORECAST_PRECISION_PERCENT = 253;</code>
     */
    FUNCTION_ID_FORECAST_PRECISION_PERCENT(253),
    /**
     * <code>FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_UPPER = 254;</code>
     */
    FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_UPPER(254),
    /**
     * <code>FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_LOWER = 255;</code>
     */
    FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_LOWER(255),
    /**
     * <code>FUNCTION_ID_BITWISE_XOR = 256;</code>
     */
    FUNCTION_ID_BITWISE_XOR(256),
    /**
     * <code>FUNCTION_ID_BITWISE_OR = 257;</code>
     */
    FUNCTION_ID_BITWISE_OR(257),
    /**
     * <code>FUNCTION_ID_BITWISE_AND = 258;</code>
     */
    FUNCTION_ID_BITWISE_AND(258),
    /**
     * <code>FUNCTION_ID_BITWISE_NOT = 259;</code>
     */
    FUNCTION_ID_BITWISE_NOT(259),
    /**
     * <code>FUNCTION_ID_FILTER_STARTS_WITH = 260;</code>
     */
    FUNCTION_ID_FILTER_STARTS_WITH(260),
    /**
     * <code>FUNCTION_ID_FILTER_ENDS_WITH = 261;</code>
     */
    FUNCTION_ID_FILTER_ENDS_WITH(261),
    /**
     * <code>FUNCTION_ID_FILTER_CONTAINS = 262;</code>
     */
    FUNCTION_ID_FILTER_CONTAINS(262),
    /**
     * <code>FUNCTION_ID_AREA = 263;</code>
     */
    FUNCTION_ID_AREA(263),
    /**
     * <code>FUNCTION_ID_BUFFER = 264;</code>
     */
    FUNCTION_ID_BUFFER(264),
    /**
     * <code>FUNCTION_ID_COLLECT_TO_WKT = 265;</code>
     */
    FUNCTION_ID_COLLECT_TO_WKT(265),
    /**
     * <code>FUNCTION_ID_DISTANCE = 266;</code>
     */
    FUNCTION_ID_DISTANCE(266),
    /**
     * <code>FUNCTION_ID_INTERSECTS = 267;</code>
     */
    FUNCTION_ID_INTERSECTS(267),
    /**
     * <code>FUNCTION_ID_LENGTH = 268;</code>
     */
    FUNCTION_ID_LENGTH(268),
    /**
     * <code>FUNCTION_ID_MAKE_LINE = 269;</code>
     */
    FUNCTION_ID_MAKE_LINE(269),
    /**
     * <code>FUNCTION_ID_MAKE_POINT = 270;</code>
     */
    FUNCTION_ID_MAKE_POINT(270),
    /**
     * <code>FUNCTION_ID_OUTLINE = 271;</code>
     */
    FUNCTION_ID_OUTLINE(271),
    /**
     * <code>FUNCTION_ID_SHAPE_TYPE = 272;</code>
     */
    FUNCTION_ID_SHAPE_TYPE(272),
    /**
     * <code>FUNCTION_ID_SPATIAL_TO_WKT = 273;</code>
     */
    FUNCTION_ID_SPATIAL_TO_WKT(273),
    /**
     * <code>FUNCTION_ID_REVERSE = 274;</code>
     */
    FUNCTION_ID_REVERSE(274),
    /**
     * <code>FUNCTION_ID_CINTERP = 275;</code>
     */
    FUNCTION_ID_CINTERP(275),
    /**
     * <code>FUNCTION_ID_DENSE_RANK_N = 276;</code>
     */
    FUNCTION_ID_DENSE_RANK_N(276),
    /**
     * <code>FUNCTION_ID_FIRST = 277;</code>
     */
    FUNCTION_ID_FIRST(277),
    /**
     * <code>FUNCTION_ID_INDEX = 278;</code>
     */
    FUNCTION_ID_INDEX(278),
    /**
     * <code>FUNCTION_ID_IS_DISTINCT_PREV = 279;</code>
     */
    FUNCTION_ID_IS_DISTINCT_PREV(279),
    /**
     * <code>FUNCTION_ID_IS_DISTINCT_NEXT = 280;</code>
     */
    FUNCTION_ID_IS_DISTINCT_NEXT(280),
    /**
     * <code>FUNCTION_ID_LAST = 281;</code>
     */
    FUNCTION_ID_LAST(281),
    /**
     * <code>FUNCTION_ID_LOOKUP = 282;</code>
     */
    FUNCTION_ID_LOOKUP(282),
    /**
     * <code>FUNCTION_ID_PREVIOUS_VALUE = 283;</code>
     */
    FUNCTION_ID_PREVIOUS_VALUE(283),
    /**
     * <code>FUNCTION_ID_PREVIOUS_VALUE_ROOT = 284;</code>
     */
    FUNCTION_ID_PREVIOUS_VALUE_ROOT(284),
    /**
     * <code>FUNCTION_ID_RUNNING_AVERAGE = 285;</code>
     */
    FUNCTION_ID_RUNNING_AVERAGE(285),
    /**
     * <code>FUNCTION_ID_RUNNING_COUNT = 286;</code>
     */
    FUNCTION_ID_RUNNING_COUNT(286),
    /**
     * <code>FUNCTION_ID_RUNNING_COUNT_DISTINCT = 287;</code>
     */
    FUNCTION_ID_RUNNING_COUNT_DISTINCT(287),
    /**
     * <code>FUNCTION_ID_RUNNING_MAX = 288;</code>
     */
    FUNCTION_ID_RUNNING_MAX(288),
    /**
     * <code>FUNCTION_ID_RUNNING_MIN = 289;</code>
     */
    FUNCTION_ID_RUNNING_MIN(289),
    /**
     * <code>FUNCTION_ID_RUNNING_SUM = 290;</code>
     */
    FUNCTION_ID_RUNNING_SUM(290),
    /**
     * <code>FUNCTION_ID_SCRIPT_BOOL = 291;</code>
     */
    FUNCTION_ID_SCRIPT_BOOL(291),
    /**
     * <code>FUNCTION_ID_SCRIPT_INT = 292;</code>
     */
    FUNCTION_ID_SCRIPT_INT(292),
    /**
     * <code>FUNCTION_ID_SCRIPT_REAL = 293;</code>
     */
    FUNCTION_ID_SCRIPT_REAL(293),
    /**
     * <code>FUNCTION_ID_SCRIPT_STR = 294;</code>
     */
    FUNCTION_ID_SCRIPT_STR(294),
    /**
     * <code>FUNCTION_ID_MODEL_EXTENSION_STR = 295;</code>
     */
    FUNCTION_ID_MODEL_EXTENSION_STR(295),
    /**
     * <code>FUNCTION_ID_MODEL_EXTENSION_INT = 296;</code>
     */
    FUNCTION_ID_MODEL_EXTENSION_INT(296),
    /**
     * <code>FUNCTION_ID_MODEL_EXTENSION_REAL = 297;</code>
     */
    FUNCTION_ID_MODEL_EXTENSION_REAL(297),
    /**
     * <code>FUNCTION_ID_MODEL_EXTENSION_BOOL = 298;</code>
     */
    FUNCTION_ID_MODEL_EXTENSION_BOOL(298),
    /**
     * <code>FUNCTION_ID_SIZE = 299;</code>
     */
    FUNCTION_ID_SIZE(299),
    /**
     * <code>FUNCTION_ID_TOTAL = 300;</code>
     */
    FUNCTION_ID_TOTAL(300),
    /**
     * <code>FUNCTION_ID_WINDOW_AVERAGE = 301;</code>
     */
    FUNCTION_ID_WINDOW_AVERAGE(301),
    /**
     * <code>FUNCTION_ID_WINDOW_CORR = 302;</code>
     */
    FUNCTION_ID_WINDOW_CORR(302),
    /**
     * <code>FUNCTION_ID_WINDOW_COUNT = 303;</code>
     */
    FUNCTION_ID_WINDOW_COUNT(303),
    /**
     * <code>FUNCTION_ID_WINDOW_COVAR = 304;</code>
     */
    FUNCTION_ID_WINDOW_COVAR(304),
    /**
     * <code>FUNCTION_ID_WINDOW_COVARP = 305;</code>
     */
    FUNCTION_ID_WINDOW_COVARP(305),
    /**
     * <code>FUNCTION_ID_WINDOW_MAX = 306;</code>
     */
    FUNCTION_ID_WINDOW_MAX(306),
    /**
     * <code>FUNCTION_ID_WINDOW_MEDIAN = 307;</code>
     */
    FUNCTION_ID_WINDOW_MEDIAN(307),
    /**
     * <code>FUNCTION_ID_WINDOW_MIN = 308;</code>
     */
    FUNCTION_ID_WINDOW_MIN(308),
    /**
     * <code>FUNCTION_ID_WINDOW_PERCENTILE = 309;</code>
     */
    FUNCTION_ID_WINDOW_PERCENTILE(309),
    /**
     * <code>FUNCTION_ID_WINDOW_STDEV = 310;</code>
     */
    FUNCTION_ID_WINDOW_STDEV(310),
    /**
     * <code>FUNCTION_ID_WINDOW_STDEVP = 311;</code>
     */
    FUNCTION_ID_WINDOW_STDEVP(311),
    /**
     * <code>FUNCTION_ID_WINDOW_SUM = 312;</code>
     */
    FUNCTION_ID_WINDOW_SUM(312),
    /**
     * <code>FUNCTION_ID_WINDOW_VAR = 313;</code>
     */
    FUNCTION_ID_WINDOW_VAR(313),
    /**
     * <code>FUNCTION_ID_WINDOW_VARP = 314;</code>
     */
    FUNCTION_ID_WINDOW_VARP(314),
    /**
     * <code>FUNCTION_ID_PREDICT_VALUE_PROBABILITY = 315;</code>
     */
    FUNCTION_ID_PREDICT_VALUE_PROBABILITY(315),
    /**
     * <code>FUNCTION_ID_PREDICT_QUANTILE = 316;</code>
     */
    FUNCTION_ID_PREDICT_QUANTILE(316),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_AVERAGE = 317;</code>
     */
    FUNCTION_ID_SQL_WINDOW_AVERAGE(317),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_CORR = 318;</code>
     */
    FUNCTION_ID_SQL_WINDOW_CORR(318),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_COUNT = 319;</code>
     */
    FUNCTION_ID_SQL_WINDOW_COUNT(319),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_COVAR = 320;</code>
     */
    FUNCTION_ID_SQL_WINDOW_COVAR(320),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_COVARP = 321;</code>
     */
    FUNCTION_ID_SQL_WINDOW_COVARP(321),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_MAX = 322;</code>
     */
    FUNCTION_ID_SQL_WINDOW_MAX(322),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_MIN = 323;</code>
     */
    FUNCTION_ID_SQL_WINDOW_MIN(323),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_MEDIAN = 324;</code>
     */
    FUNCTION_ID_SQL_WINDOW_MEDIAN(324),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_PERCENTILE = 325;</code>
     */
    FUNCTION_ID_SQL_WINDOW_PERCENTILE(325),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_STDEV = 326;</code>
     */
    FUNCTION_ID_SQL_WINDOW_STDEV(326),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_STDEVP = 327;</code>
     */
    FUNCTION_ID_SQL_WINDOW_STDEVP(327),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_SUM = 328;</code>
     */
    FUNCTION_ID_SQL_WINDOW_SUM(328),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_VAR = 329;</code>
     */
    FUNCTION_ID_SQL_WINDOW_VAR(329),
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_VARP = 330;</code>
     */
    FUNCTION_ID_SQL_WINDOW_VARP(330),
    /**
     * <code>FUNCTION_ID_SQL_RANK = 331;</code>
     */
    FUNCTION_ID_SQL_RANK(331),
    /**
     * <code>FUNCTION_ID_SQL_RANK_DENSE = 332;</code>
     */
    FUNCTION_ID_SQL_RANK_DENSE(332),
    /**
     * <code>FUNCTION_ID_SQL_RANK_MODIFIED = 333;</code>
     */
    FUNCTION_ID_SQL_RANK_MODIFIED(333),
    /**
     * <code>FUNCTION_ID_SQL_RANK_PERCENTILE = 334;</code>
     */
    FUNCTION_ID_SQL_RANK_PERCENTILE(334),
    /**
     * <code>FUNCTION_ID_SQL_RANK_UNIQUE = 335;</code>
     */
    FUNCTION_ID_SQL_RANK_UNIQUE(335),
    /**
     * <code>FUNCTION_ID_ROW_NUMBER = 336;</code>
     */
    FUNCTION_ID_ROW_NUMBER(336),
    /**
     * <code>FUNCTION_ID_LAST_VALUE_ = 337;</code>
     */
    FUNCTION_ID_LAST_VALUE_(337),
    /**
     * <code>FUNCTION_ID_LEAD = 338;</code>
     */
    FUNCTION_ID_LEAD(338),
    /**
     * <code>FUNCTION_ID_LAG = 339;</code>
     */
    FUNCTION_ID_LAG(339),
    /**
     * <code>FUNCTION_ID_ANALYTIC_LOOKUP = 340;</code>
     */
    FUNCTION_ID_ANALYTIC_LOOKUP(340),
    /**
     * <code>FUNCTION_ID_TC_WINDOW_SUM = 341;</code>
     */
    FUNCTION_ID_TC_WINDOW_SUM(341),
    /**
     * <code>FUNCTION_ID_TC_WINDOW_AVERAGE = 342;</code>
     */
    FUNCTION_ID_TC_WINDOW_AVERAGE(342),
    /**
     * <code>FUNCTION_ID_TC_WINDOW_MIN = 343;</code>
     */
    FUNCTION_ID_TC_WINDOW_MIN(343),
    /**
     * <code>FUNCTION_ID_TC_WINDOW_MAX = 344;</code>
     */
    FUNCTION_ID_TC_WINDOW_MAX(344),
    /**
     * <code>FUNCTION_ID_COMPOUND_PCT_DIFF = 345;</code>
     */
    FUNCTION_ID_COMPOUND_PCT_DIFF(345),
    /**
     * <code>FUNCTION_ID_PCT_DIFF = 346;</code>
     */
    FUNCTION_ID_PCT_DIFF(346),
    /**
     * <code>FUNCTION_ID_IS_JSON = 347;</code>
     */
    FUNCTION_ID_IS_JSON(347),
    /**
     * <code>FUNCTION_ID_JSON_EXISTS = 348;</code>
     */
    FUNCTION_ID_JSON_EXISTS(348),
    /**
     * <code>FUNCTION_ID_JSON_VALUE = 349;</code>
     */
    FUNCTION_ID_JSON_VALUE(349),
    /**
     * <code>FUNCTION_ID_JSON_QUERY = 350;</code>
     */
    FUNCTION_ID_JSON_QUERY(350),
    /**
     * <code>FUNCTION_ID_ACOS_STRICT = 351;</code>
     */
    FUNCTION_ID_ACOS_STRICT(351),
    /**
     * <code>FUNCTION_ID_ASCII_STRICT = 352;</code>
     */
    FUNCTION_ID_ASCII_STRICT(352),
    /**
     * <code>FUNCTION_ID_ASIN_STRICT = 353;</code>
     */
    FUNCTION_ID_ASIN_STRICT(353),
    /**
     * <code>FUNCTION_ID_CHAR_STRICT = 354;</code>
     */
    FUNCTION_ID_CHAR_STRICT(354),
    /**
     * <code>FUNCTION_ID_COT_STRICT = 355;</code>
     */
    FUNCTION_ID_COT_STRICT(355),
    /**
     * <code>FUNCTION_ID_LN_STRICT = 356;</code>
     */
    FUNCTION_ID_LN_STRICT(356),
    /**
     * <code>FUNCTION_ID_LOG_STRICT = 357;</code>
     */
    FUNCTION_ID_LOG_STRICT(357),
    /**
     * <code>FUNCTION_ID_POWER_STRICT = 358;</code>
     */
    FUNCTION_ID_POWER_STRICT(358),
    /**
     * <code>FUNCTION_ID_SQRT_STRICT = 359;</code>
     */
    FUNCTION_ID_SQRT_STRICT(359),
    /**
     * <code>FUNCTION_ID_MAKE_DATE_STRICT = 360;</code>
     */
    FUNCTION_ID_MAKE_DATE_STRICT(360),
    /**
     * <code>FUNCTION_ID_MAKE_TIME_STRICT = 361;</code>
     */
    FUNCTION_ID_MAKE_TIME_STRICT(361),
    /**
     * <code>FUNCTION_ID_SPLIT_STRICT = 362;</code>
     */
    FUNCTION_ID_SPLIT_STRICT(362),
    /**
     * <code>FUNCTION_ID_LEFT_NEGATIVE_TRIMS_RIGHT = 363;</code>
     */
    FUNCTION_ID_LEFT_NEGATIVE_TRIMS_RIGHT(363),
    /**
     * <code>FUNCTION_ID_RIGHT_NEGATIVE_TRIMS_LEFT = 364;</code>
     */
    FUNCTION_ID_RIGHT_NEGATIVE_TRIMS_LEFT(364),
    /**
     * <code>FUNCTION_ID_ROUND_HYPER = 365;</code>
     */
    FUNCTION_ID_ROUND_HYPER(365),
    /**
     * <code>FUNCTION_ID_TO_CHAR = 366;</code>
     */
    FUNCTION_ID_TO_CHAR(366),
    /**
     * <code>FUNCTION_ID_DATE_PART_UNCHECKED = 367;</code>
     */
    FUNCTION_ID_DATE_PART_UNCHECKED(367),
    /**
     * <code>FUNCTION_ID_DATE_DIFF_UNCHECKED = 368;</code>
     */
    FUNCTION_ID_DATE_DIFF_UNCHECKED(368),
    /**
     * <pre>
     * Subquery functions
     * </pre>
     *
     * <code>FUNCTION_ID_SUBQUERY_ANY = 369;</code>
     */
    FUNCTION_ID_SUBQUERY_ANY(369),
    /**
     * <code>FUNCTION_ID_SUBQUERY_ALL = 370;</code>
     */
    FUNCTION_ID_SUBQUERY_ALL(370),
    /**
     * <code>FUNCTION_ID_SUBQUERY_IN = 371;</code>
     */
    FUNCTION_ID_SUBQUERY_IN(371),
    /**
     * <code>FUNCTION_ID_SUBQUERY_NOT_IN = 372;</code>
     */
    FUNCTION_ID_SUBQUERY_NOT_IN(372),
    /**
     * <code>FUNCTION_ID_SUBQUERY_EXISTS = 373;</code>
     */
    FUNCTION_ID_SUBQUERY_EXISTS(373),
    /**
     * <code>FUNCTION_ID_SUBQUERY_NOT_EXISTS = 374;</code>
     */
    FUNCTION_ID_SUBQUERY_NOT_EXISTS(374),
    /**
     * <code>FUNCTION_ID_CURRENT_DATABASE = 375;</code>
     */
    FUNCTION_ID_CURRENT_DATABASE(375),
    /**
     * <code>FUNCTION_ID_CURRENT_SCHEMA = 376;</code>
     */
    FUNCTION_ID_CURRENT_SCHEMA(376),
    /**
     * <pre>
     * Set manipulation functions
     * </pre>
     *
     * <code>FUNCTION_ID_UNION = 377;</code>
     */
    FUNCTION_ID_UNION(377),
    /**
     * <code>FUNCTION_ID_INTERSECTION = 378;</code>
     */
    FUNCTION_ID_INTERSECTION(378),
    /**
     * <code>FUNCTION_ID_DIFFERENCE = 379;</code>
     */
    FUNCTION_ID_DIFFERENCE(379),
    /**
     * <code>FUNCTION_ID_SYMDIFFERENCE = 380;</code>
     */
    FUNCTION_ID_SYMDIFFERENCE(380),
    /**
     * <code>FUNCTION_ID_VALIDATE = 381;</code>
     */
    FUNCTION_ID_VALIDATE(381),
    /**
     * <code>FUNCTION_ID_PARSE_WKT = 382;</code>
     */
    FUNCTION_ID_PARSE_WKT(382),
    /**
     * <code>FUNCTION_ID_NO_CUTOUTS = 383;</code>
     */
    FUNCTION_ID_NO_CUTOUTS(383),
    /**
     * <code>FUNCTION_ID_COUNT_GEOM = 384;</code>
     */
    FUNCTION_ID_COUNT_GEOM(384),
    /**
     * <code>FUNCTION_ID_EXTRACT_GEOM = 385;</code>
     */
    FUNCTION_ID_EXTRACT_GEOM(385),
    /**
     * <code>FUNCTION_ID_COMPOSE_GEOM = 386;</code>
     */
    FUNCTION_ID_COMPOSE_GEOM(386),
    /**
     * <code>FUNCTION_ID_EXTERNAL_METRIC = 387;</code>
     */
    FUNCTION_ID_EXTERNAL_METRIC(387),
    /**
     * Declared last, so its ordinal is 388, one past the highest real number. Its value of -1
     * never matches a case in forNumber, which therefore never returns it. It is produced only by
     * valueOf(EnumValueDescriptor) for a descriptor whose index is -1. Both getNumber and
     * getValueDescriptor throw for it.
     */
    UNRECOGNIZED(-1),
    /**
     * The lone semicolon closes the constant list. Java requires it because fields, methods and a
     * constructor follow in the same enum body.
     */
    ;

    /**
     * <code>FUNCTION_ID_UNDEFINED = 0;</code>
     */
    public static final int FUNCTION_ID_UNDEFINED_VALUE = 0;
    /**
     * <code>FUNCTION_ID_PLUS = 1;</code>
     */
    public static final int FUNCTION_ID_PLUS_VALUE = 1;
    /**
     * <code>FUNCTION_ID_MINUS = 2;</code>
     */
    public static final int FUNCTION_ID_MINUS_VALUE = 2;
    /**
     * <code>FUNCTION_ID_MULTIPLY = 3;</code>
     */
    public static final int FUNCTION_ID_MULTIPLY_VALUE = 3;
    /**
     * <code>FUNCTION_ID_DIVIDE = 4;</code>
     */
    public static final int FUNCTION_ID_DIVIDE_VALUE = 4;
    /**
     * <code>FUNCTION_ID_EQUAL = 5;</code>
     */
    public static final int FUNCTION_ID_EQUAL_VALUE = 5;
    /**
     * <code>FUNCTION_ID_NOT_EQUAL = 6;</code>
     */
    public static final int FUNCTION_ID_NOT_EQUAL_VALUE = 6;
    /**
     * <code>FUNCTION_ID_GREATER = 7;</code>
     */
    public static final int FUNCTION_ID_GREATER_VALUE = 7;
    /**
     * <code>FUNCTION_ID_GREATER_EQUAL = 8;</code>
     */
    public static final int FUNCTION_ID_GREATER_EQUAL_VALUE = 8;
    /**
     * <code>FUNCTION_ID_LESS = 9;</code>
     */
    public static final int FUNCTION_ID_LESS_VALUE = 9;
    /**
     * <code>FUNCTION_ID_LESS_EQUAL = 10;</code>
     */
    public static final int FUNCTION_ID_LESS_EQUAL_VALUE = 10;
    /**
     * <code>FUNCTION_ID_AND = 11;</code>
     */
    public static final int FUNCTION_ID_AND_VALUE = 11;
    /**
     * <code>FUNCTION_ID_OR = 12;</code>
     */
    public static final int FUNCTION_ID_OR_VALUE = 12;
    /**
     * <code>FUNCTION_ID_NOT = 13;</code>
     */
    public static final int FUNCTION_ID_NOT_VALUE = 13;
    /**
     * <code>FUNCTION_ID_BINARY_AND = 14;</code>
     */
    public static final int FUNCTION_ID_BINARY_AND_VALUE = 14;
    /**
     * <code>FUNCTION_ID_BINARY_OR = 15;</code>
     */
    public static final int FUNCTION_ID_BINARY_OR_VALUE = 15;
    /**
     * <code>FUNCTION_ID_ABS = 16;</code>
     */
    public static final int FUNCTION_ID_ABS_VALUE = 16;
    /**
     * <code>FUNCTION_ID_ACOS = 17;</code>
     */
    public static final int FUNCTION_ID_ACOS_VALUE = 17;
    /**
     * <code>FUNCTION_ID_ASIN = 18;</code>
     */
    public static final int FUNCTION_ID_ASIN_VALUE = 18;
    /**
     * <code>FUNCTION_ID_ATAN = 19;</code>
     */
    public static final int FUNCTION_ID_ATAN_VALUE = 19;
    /**
     * <code>FUNCTION_ID_ATAN2 = 20;</code>
     */
    public static final int FUNCTION_ID_ATAN2_VALUE = 20;
    /**
     * <code>FUNCTION_ID_CEILING = 21;</code>
     */
    public static final int FUNCTION_ID_CEILING_VALUE = 21;
    /**
     * <code>FUNCTION_ID_COS = 22;</code>
     */
    public static final int FUNCTION_ID_COS_VALUE = 22;
    /**
     * <code>FUNCTION_ID_COT = 23;</code>
     */
    public static final int FUNCTION_ID_COT_VALUE = 23;
    /**
     * <code>FUNCTION_ID_DEGREES = 24;</code>
     */
    public static final int FUNCTION_ID_DEGREES_VALUE = 24;
    /**
     * <code>FUNCTION_ID_DIV = 25;</code>
     */
    public static final int FUNCTION_ID_DIV_VALUE = 25;
    /**
     * <code>FUNCTION_ID_EXP = 26;</code>
     */
    public static final int FUNCTION_ID_EXP_VALUE = 26;
    /**
     * <code>FUNCTION_ID_FLOOR = 27;</code>
     */
    public static final int FUNCTION_ID_FLOOR_VALUE = 27;
    /**
     * <code>FUNCTION_ID_HEX_BIN_X = 28;</code>
     */
    public static final int FUNCTION_ID_HEX_BIN_X_VALUE = 28;
    /**
     * <code>FUNCTION_ID_HEX_BIN_Y = 29;</code>
     */
    public static final int FUNCTION_ID_HEX_BIN_Y_VALUE = 29;
    /**
     * <code>FUNCTION_ID_LN = 30;</code>
     */
    public static final int FUNCTION_ID_LN_VALUE = 30;
    /**
     * <code>FUNCTION_ID_LOG = 31;</code>
     */
    public static final int FUNCTION_ID_LOG_VALUE = 31;
    /**
     * <code>FUNCTION_ID_PI = 32;</code>
     */
    public static final int FUNCTION_ID_PI_VALUE = 32;
    /**
     * <code>FUNCTION_ID_POWER = 33;</code>
     */
    public static final int FUNCTION_ID_POWER_VALUE = 33;
    /**
     * <code>FUNCTION_ID_RADIANS = 34;</code>
     */
    public static final int FUNCTION_ID_RADIANS_VALUE = 34;
    /**
     * <code>FUNCTION_ID_ROUND = 35;</code>
     */
    public static final int FUNCTION_ID_ROUND_VALUE = 35;
    /**
     * <code>FUNCTION_ID_SIGN = 36;</code>
     */
    public static final int FUNCTION_ID_SIGN_VALUE = 36;
    /**
     * <code>FUNCTION_ID_SIN = 37;</code>
     */
    public static final int FUNCTION_ID_SIN_VALUE = 37;
    /**
     * <code>FUNCTION_ID_SQRT = 38;</code>
     */
    public static final int FUNCTION_ID_SQRT_VALUE = 38;
    /**
     * <code>FUNCTION_ID_SQUARE = 39;</code>
     */
    public static final int FUNCTION_ID_SQUARE_VALUE = 39;
    /**
     * <code>FUNCTION_ID_TAN = 40;</code>
     */
    public static final int FUNCTION_ID_TAN_VALUE = 40;
    /**
     * <code>FUNCTION_ID_TRUNC = 41;</code>
     */
    public static final int FUNCTION_ID_TRUNC_VALUE = 41;
    /**
     * <code>FUNCTION_ID_ZN = 42;</code>
     */
    public static final int FUNCTION_ID_ZN_VALUE = 42;
    /**
     * <code>FUNCTION_ID_ASCII = 43;</code>
     */
    public static final int FUNCTION_ID_ASCII_VALUE = 43;
    /**
     * <code>FUNCTION_ID_CHAR = 44;</code>
     */
    public static final int FUNCTION_ID_CHAR_VALUE = 44;
    /**
     * <code>FUNCTION_ID_CONTAINS = 45;</code>
     */
    public static final int FUNCTION_ID_CONTAINS_VALUE = 45;
    /**
     * <code>FUNCTION_ID_ENDS_WITH = 46;</code>
     */
    public static final int FUNCTION_ID_ENDS_WITH_VALUE = 46;
    /**
     * <code>FUNCTION_ID_FIND = 47;</code>
     */
    public static final int FUNCTION_ID_FIND_VALUE = 47;
    /**
     * <code>FUNCTION_ID_FIND_NTH = 48;</code>
     */
    public static final int FUNCTION_ID_FIND_NTH_VALUE = 48;
    /**
     * <code>FUNCTION_ID_LEFT = 49;</code>
     */
    public static final int FUNCTION_ID_LEFT_VALUE = 49;
    /**
     * <code>FUNCTION_ID_LEN = 50;</code>
     */
    public static final int FUNCTION_ID_LEN_VALUE = 50;
    /**
     * <code>FUNCTION_ID_LIKE = 51;</code>
     */
    public static final int FUNCTION_ID_LIKE_VALUE = 51;
    /**
     * <code>FUNCTION_ID_NOT_LIKE = 52;</code>
     */
    public static final int FUNCTION_ID_NOT_LIKE_VALUE = 52;
    /**
     * <code>FUNCTION_ID_LOWER = 53;</code>
     */
    public static final int FUNCTION_ID_LOWER_VALUE = 53;
    /**
     * <code>FUNCTION_ID_LEFT_TRIM = 54;</code>
     */
    public static final int FUNCTION_ID_LEFT_TRIM_VALUE = 54;
    /**
     * <code>FUNCTION_ID_MID = 55;</code>
     */
    public static final int FUNCTION_ID_MID_VALUE = 55;
    /**
     * <code>FUNCTION_ID_OCTET_LEN = 56;</code>
     */
    public static final int FUNCTION_ID_OCTET_LEN_VALUE = 56;
    /**
     * <code>FUNCTION_ID_REPLACE = 57;</code>
     */
    public static final int FUNCTION_ID_REPLACE_VALUE = 57;
    /**
     * <code>FUNCTION_ID_RIGHT = 58;</code>
     */
    public static final int FUNCTION_ID_RIGHT_VALUE = 58;
    /**
     * <code>FUNCTION_ID_RIGHT_TRIM = 59;</code>
     */
    public static final int FUNCTION_ID_RIGHT_TRIM_VALUE = 59;
    /**
     * <code>FUNCTION_ID_SPACE = 60;</code>
     */
    public static final int FUNCTION_ID_SPACE_VALUE = 60;
    /**
     * <code>FUNCTION_ID_SPLIT = 61;</code>
     */
    public static final int FUNCTION_ID_SPLIT_VALUE = 61;
    /**
     * <code>FUNCTION_ID_STARTS_WITH = 62;</code>
     */
    public static final int FUNCTION_ID_STARTS_WITH_VALUE = 62;
    /**
     * <code>FUNCTION_ID_TRIM = 63;</code>
     */
    public static final int FUNCTION_ID_TRIM_VALUE = 63;
    /**
     * <code>FUNCTION_ID_UPPER = 64;</code>
     */
    public static final int FUNCTION_ID_UPPER_VALUE = 64;
    /**
     * <code>FUNCTION_ID_COLLATION_FOR = 65;</code>
     */
    public static final int FUNCTION_ID_COLLATION_FOR_VALUE = 65;
    /**
     * <code>FUNCTION_ID_POSITION = 66;</code>
     */
    public static final int FUNCTION_ID_POSITION_VALUE = 66;
    /**
     * <code>FUNCTION_ID_OVERLAY = 67;</code>
     */
    public static final int FUNCTION_ID_OVERLAY_VALUE = 67;
    /**
     * <code>FUNCTION_ID_SUBSTRING = 68;</code>
     */
    public static final int FUNCTION_ID_SUBSTRING_VALUE = 68;
    /**
     * <code>FUNCTION_ID_DATE_ADD = 69;</code>
     */
    public static final int FUNCTION_ID_DATE_ADD_VALUE = 69;
    /**
     * <code>FUNCTION_ID_DATE_DIFF = 70;</code>
     */
    public static final int FUNCTION_ID_DATE_DIFF_VALUE = 70;
    /**
     * <code>FUNCTION_ID_DATE_NAME = 71;</code>
     */
    public static final int FUNCTION_ID_DATE_NAME_VALUE = 71;
    /**
     * <code>FUNCTION_ID_DATE_PART = 72;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_VALUE = 72;
    /**
     * <code>FUNCTION_ID_DATE_TRUNC = 73;</code>
     */
    public static final int FUNCTION_ID_DATE_TRUNC_VALUE = 73;
    /**
     * <code>FUNCTION_ID_DAY = 74;</code>
     */
    public static final int FUNCTION_ID_DAY_VALUE = 74;
    /**
     * <code>FUNCTION_ID_HOUR = 75;</code>
     */
    public static final int FUNCTION_ID_HOUR_VALUE = 75;
    /**
     * <code>FUNCTION_ID_MAKE_DATE = 76;</code>
     */
    public static final int FUNCTION_ID_MAKE_DATE_VALUE = 76;
    /**
     * <code>FUNCTION_ID_MAKE_DATETIME = 77;</code>
     */
    public static final int FUNCTION_ID_MAKE_DATETIME_VALUE = 77;
    /**
     * <code>FUNCTION_ID_MAKE_TIME = 78;</code>
     */
    public static final int FUNCTION_ID_MAKE_TIME_VALUE = 78;
    /**
     * <code>FUNCTION_ID_MONTH = 79;</code>
     */
    public static final int FUNCTION_ID_MONTH_VALUE = 79;
    /**
     * <code>FUNCTION_ID_NOW = 80;</code>
     */
    public static final int FUNCTION_ID_NOW_VALUE = 80;
    /**
     * <code>FUNCTION_ID_TODAY = 81;</code>
     */
    public static final int FUNCTION_ID_TODAY_VALUE = 81;
    /**
     * <code>FUNCTION_ID_YEAR = 82;</code>
     */
    public static final int FUNCTION_ID_YEAR_VALUE = 82;
    /**
     * <code>FUNCTION_ID_NORMALIZE_DATETIME = 83;</code>
     */
    public static final int FUNCTION_ID_NORMALIZE_DATETIME_VALUE = 83;
    /**
     * <code>FUNCTION_ID_CURRENT_TIME = 84;</code>
     */
    public static final int FUNCTION_ID_CURRENT_TIME_VALUE = 84;
    /**
     * <code>FUNCTION_ID_CURRENT_TIMESTAMP = 85;</code>
     */
    public static final int FUNCTION_ID_CURRENT_TIMESTAMP_VALUE = 85;
    /**
     * <code>FUNCTION_ID_DAY_OF_MONTH = 86;</code>
     */
    public static final int FUNCTION_ID_DAY_OF_MONTH_VALUE = 86;
    /**
     * <code>FUNCTION_ID_DAY_OF_WEEK = 87;</code>
     */
    public static final int FUNCTION_ID_DAY_OF_WEEK_VALUE = 87;
    /**
     * <code>FUNCTION_ID_DAY_OF_YEAR = 88;</code>
     */
    public static final int FUNCTION_ID_DAY_OF_YEAR_VALUE = 88;
    /**
     * <code>FUNCTION_ID_DAY_NAME = 89;</code>
     */
    public static final int FUNCTION_ID_DAY_NAME_VALUE = 89;
    /**
     * <code>FUNCTION_ID_MINUTE = 90;</code>
     */
    public static final int FUNCTION_ID_MINUTE_VALUE = 90;
    /**
     * <code>FUNCTION_ID_MONTH_NAME = 91;</code>
     */
    public static final int FUNCTION_ID_MONTH_NAME_VALUE = 91;
    /**
     * <code>FUNCTION_ID_QUARTER = 92;</code>
     */
    public static final int FUNCTION_ID_QUARTER_VALUE = 92;
    /**
     * <code>FUNCTION_ID_SECOND = 93;</code>
     */
    public static final int FUNCTION_ID_SECOND_VALUE = 93;
    /**
     * <code>FUNCTION_ID_WEEK = 94;</code>
     */
    public static final int FUNCTION_ID_WEEK_VALUE = 94;
    /**
     * <code>FUNCTION_ID_DATE_PART_YEAR_INTERNAL = 95;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_YEAR_INTERNAL_VALUE = 95;
    /**
     * <code>FUNCTION_ID_DATE_PART_QUARTER_INTERNAL = 96;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_QUARTER_INTERNAL_VALUE = 96;
    /**
     * <code>FUNCTION_ID_DATE_PART_MONTH_INTERNAL = 97;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_MONTH_INTERNAL_VALUE = 97;
    /**
     * <code>FUNCTION_ID_DATE_PART_DAY_OF_YEAR_INTERNAL = 98;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_DAY_OF_YEAR_INTERNAL_VALUE = 98;
    /**
     * <code>FUNCTION_ID_DATE_PART_DAY_OF_MONTH_INTERNAL = 99;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_DAY_OF_MONTH_INTERNAL_VALUE = 99;
    /**
     * <code>FUNCTION_ID_DATE_PART_DAY_OF_WEEK_INTERNAL = 100;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_DAY_OF_WEEK_INTERNAL_VALUE = 100;
    /**
     * <code>FUNCTION_ID_DATE_PART_WEEK_INTERNAL = 101;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_WEEK_INTERNAL_VALUE = 101;
    /**
     * <code>FUNCTION_ID_DATE_PART_WEEKDAY_INTERNAL = 102;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_WEEKDAY_INTERNAL_VALUE = 102;
    /**
     * <code>FUNCTION_ID_DATE_PART_HOUR_INTERNAL = 103;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_HOUR_INTERNAL_VALUE = 103;
    /**
     * <code>FUNCTION_ID_DATE_PART_MINUTE_INTERNAL = 104;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_MINUTE_INTERNAL_VALUE = 104;
    /**
     * <code>FUNCTION_ID_DATE_PART_SECOND_INTERNAL = 105;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_SECOND_INTERNAL_VALUE = 105;
    /**
     * <code>FUNCTION_ID_DATE_DIFF_YEAR_INTERNAL = 106;</code>
     */
    public static final int FUNCTION_ID_DATE_DIFF_YEAR_INTERNAL_VALUE = 106;
    /**
     * <code>FUNCTION_ID_DATE_DIFF_QUARTER_INTERNAL = 107;</code>
     */
    public static final int FUNCTION_ID_DATE_DIFF_QUARTER_INTERNAL_VALUE = 107;
    /**
     * <code>FUNCTION_ID_DATE_DIFF_MONTH_INTERNAL = 108;</code>
     */
    public static final int FUNCTION_ID_DATE_DIFF_MONTH_INTERNAL_VALUE = 108;
    /**
     * <code>FUNCTION_ID_DATE_DIFF_DAY_OF_MONTH_INTERNAL = 109;</code>
     */
    public static final int FUNCTION_ID_DATE_DIFF_DAY_OF_MONTH_INTERNAL_VALUE = 109;
    /**
     * <code>FUNCTION_ID_DATE_DIFF_HOUR_INTERNAL = 110;</code>
     */
    public static final int FUNCTION_ID_DATE_DIFF_HOUR_INTERNAL_VALUE = 110;
    /**
     * <code>FUNCTION_ID_DATE_DIFF_MINUTE_INTERNAL = 111;</code>
     */
    public static final int FUNCTION_ID_DATE_DIFF_MINUTE_INTERNAL_VALUE = 111;
    /**
     * <code>FUNCTION_ID_DATE_DIFF_SECOND_INTERNAL = 112;</code>
     */
    public static final int FUNCTION_ID_DATE_DIFF_SECOND_INTERNAL_VALUE = 112;
    /**
     * <code>FUNCTION_ID_DATE = 113;</code>
     */
    public static final int FUNCTION_ID_DATE_VALUE = 113;
    /**
     * <code>FUNCTION_ID_DATE_PARSE = 114;</code>
     */
    public static final int FUNCTION_ID_DATE_PARSE_VALUE = 114;
    /**
     * <code>FUNCTION_ID_DATETIME = 115;</code>
     */
    public static final int FUNCTION_ID_DATETIME_VALUE = 115;
    /**
     * <code>FUNCTION_ID_FLOAT = 116;</code>
     */
    public static final int FUNCTION_ID_FLOAT_VALUE = 116;
    /**
     * <code>FUNCTION_ID_INT = 117;</code>
     */
    public static final int FUNCTION_ID_INT_VALUE = 117;
    /**
     * <code>FUNCTION_ID_STR = 118;</code>
     */
    public static final int FUNCTION_ID_STR_VALUE = 118;
    /**
     * <code>FUNCTION_ID_GENERIC_CAST = 119;</code>
     */
    public static final int FUNCTION_ID_GENERIC_CAST_VALUE = 119;
    /**
     * <code>FUNCTION_ID_IF_NULL = 120;</code>
     */
    public static final int FUNCTION_ID_IF_NULL_VALUE = 120;
    /**
     * <code>FUNCTION_ID_IIF = 121;</code>
     */
    public static final int FUNCTION_ID_IIF_VALUE = 121;
    /**
     * <code>FUNCTION_ID_IS_DATE = 122;</code>
     */
    public static final int FUNCTION_ID_IS_DATE_VALUE = 122;
    /**
     * <code>FUNCTION_ID_IS_NULL = 123;</code>
     */
    public static final int FUNCTION_ID_IS_NULL_VALUE = 123;
    /**
     * <code>FUNCTION_ID_CASE_WHEN_THEN = 124;</code>
     */
    public static final int FUNCTION_ID_CASE_WHEN_THEN_VALUE = 124;
    /**
     * <code>FUNCTION_ID_NULL_IF = 125;</code>
     */
    public static final int FUNCTION_ID_NULL_IF_VALUE = 125;
    /**
     * <code>FUNCTION_ID_COALESCE = 126;</code>
     */
    public static final int FUNCTION_ID_COALESCE_VALUE = 126;
    /**
     * <code>FUNCTION_ID_MAX = 127;</code>
     */
    public static final int FUNCTION_ID_MAX_VALUE = 127;
    /**
     * <code>FUNCTION_ID_MIN = 128;</code>
     */
    public static final int FUNCTION_ID_MIN_VALUE = 128;
    /**
     * <code>FUNCTION_ID_AVERAGE = 129;</code>
     */
    public static final int FUNCTION_ID_AVERAGE_VALUE = 129;
    /**
     * <code>FUNCTION_ID_COLLECT = 130;</code>
     */
    public static final int FUNCTION_ID_COLLECT_VALUE = 130;
    /**
     * <code>FUNCTION_ID_CORRELATION = 131;</code>
     */
    public static final int FUNCTION_ID_CORRELATION_VALUE = 131;
    /**
     * <code>FUNCTION_ID_COUNT = 132;</code>
     */
    public static final int FUNCTION_ID_COUNT_VALUE = 132;
    /**
     * <code>FUNCTION_ID_COUNT_DISTINCT = 133;</code>
     */
    public static final int FUNCTION_ID_COUNT_DISTINCT_VALUE = 133;
    /**
     * <code>FUNCTION_ID_COVARIANCE = 134;</code>
     */
    public static final int FUNCTION_ID_COVARIANCE_VALUE = 134;
    /**
     * <code>FUNCTION_ID_COVARIANCE_POPULATION = 135;</code>
     */
    public static final int FUNCTION_ID_COVARIANCE_POPULATION_VALUE = 135;
    /**
     * <code>FUNCTION_ID_MEDIAN = 136;</code>
     */
    public static final int FUNCTION_ID_MEDIAN_VALUE = 136;
    /**
     * <code>FUNCTION_ID_PERCENTILE = 137;</code>
     */
    public static final int FUNCTION_ID_PERCENTILE_VALUE = 137;
    /**
     * <code>FUNCTION_ID_STANDARD_DEVIATION = 138;</code>
     */
    public static final int FUNCTION_ID_STANDARD_DEVIATION_VALUE = 138;
    /**
     * <code>FUNCTION_ID_STANDARD_DEVIATION_POPULATION = 139;</code>
     */
    public static final int FUNCTION_ID_STANDARD_DEVIATION_POPULATION_VALUE = 139;
    /**
     * <code>FUNCTION_ID_SUM = 140;</code>
     */
    public static final int FUNCTION_ID_SUM_VALUE = 140;
    /**
     * <code>FUNCTION_ID_VARIANCE = 141;</code>
     */
    public static final int FUNCTION_ID_VARIANCE_VALUE = 141;
    /**
     * <code>FUNCTION_ID_VARIANCE_POPULATION = 142;</code>
     */
    public static final int FUNCTION_ID_VARIANCE_POPULATION_VALUE = 142;
    /**
     * <code>FUNCTION_ID_RAW_SQL_BOOL = 143;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_BOOL_VALUE = 143;
    /**
     * <code>FUNCTION_ID_RAW_SQL_DATE = 144;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_DATE_VALUE = 144;
    /**
     * <code>FUNCTION_ID_RAW_SQL_DATETIME = 145;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_DATETIME_VALUE = 145;
    /**
     * <code>FUNCTION_ID_RAW_SQL_INT = 146;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_INT_VALUE = 146;
    /**
     * <code>FUNCTION_ID_RAW_SQL_REAL = 147;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_REAL_VALUE = 147;
    /**
     * <code>FUNCTION_ID_RAW_SQL_STR = 148;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_STR_VALUE = 148;
    /**
     * <code>FUNCTION_ID_RAW_SQL_SPATIAL = 149;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_SPATIAL_VALUE = 149;
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_BOOL = 150;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_AGG_BOOL_VALUE = 150;
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_DATE = 151;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_AGG_DATE_VALUE = 151;
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_DATETIME = 152;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_AGG_DATETIME_VALUE = 152;
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_INT = 153;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_AGG_INT_VALUE = 153;
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_REAL = 154;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_AGG_REAL_VALUE = 154;
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_STR = 155;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_AGG_STR_VALUE = 155;
    /**
     * <code>FUNCTION_ID_RAW_SQL_AGG_SPATIAL = 156;</code>
     */
    public static final int FUNCTION_ID_RAW_SQL_AGG_SPATIAL_VALUE = 156;
    /**
     * <code>FUNCTION_ID_CURRENT_USER = 157;</code>
     */
    public static final int FUNCTION_ID_CURRENT_USER_VALUE = 157;
    /**
     * <code>FUNCTION_ID_FULL_NAME = 158;</code>
     */
    public static final int FUNCTION_ID_FULL_NAME_VALUE = 158;
    /**
     * <code>FUNCTION_ID_IS_CURRENT_USER = 159;</code>
     */
    public static final int FUNCTION_ID_IS_CURRENT_USER_VALUE = 159;
    /**
     * <code>FUNCTION_ID_IS_FULL_NAME = 160;</code>
     */
    public static final int FUNCTION_ID_IS_FULL_NAME_VALUE = 160;
    /**
     * <code>FUNCTION_ID_IS_MEMBER_OF = 161;</code>
     */
    public static final int FUNCTION_ID_IS_MEMBER_OF_VALUE = 161;
    /**
     * <code>FUNCTION_ID_IS_USER_NAME = 162;</code>
     */
    public static final int FUNCTION_ID_IS_USER_NAME_VALUE = 162;
    /**
     * <code>FUNCTION_ID_USER_DOMAIN = 163;</code>
     */
    public static final int FUNCTION_ID_USER_DOMAIN_VALUE = 163;
    /**
     * <code>FUNCTION_ID_USER_NAME = 164;</code>
     */
    public static final int FUNCTION_ID_USER_NAME_VALUE = 164;
    /**
     * <code>FUNCTION_ID_USER_ATTRIBUTE = 165;</code>
     */
    public static final int FUNCTION_ID_USER_ATTRIBUTE_VALUE = 165;
    /**
     * <code>FUNCTION_ID_USER_ATTRIBUTE_INCLUDES = 166;</code>
     */
    public static final int FUNCTION_ID_USER_ATTRIBUTE_INCLUDES_VALUE = 166;
    /**
     * <code>FUNCTION_ID_SESSION_USER = 167;</code>
     */
    public static final int FUNCTION_ID_SESSION_USER_VALUE = 167;
    /**
     * <code>FUNCTION_ID_REGEXP_EXTRACT = 168;</code>
     */
    public static final int FUNCTION_ID_REGEXP_EXTRACT_VALUE = 168;
    /**
     * <code>FUNCTION_ID_REGEXP_EXTRACT_NTH = 169;</code>
     */
    public static final int FUNCTION_ID_REGEXP_EXTRACT_NTH_VALUE = 169;
    /**
     * <code>FUNCTION_ID_REGEXP_MATCH = 170;</code>
     */
    public static final int FUNCTION_ID_REGEXP_MATCH_VALUE = 170;
    /**
     * <code>FUNCTION_ID_REGEXP_REPLACE = 171;</code>
     */
    public static final int FUNCTION_ID_REGEXP_REPLACE_VALUE = 171;
    /**
     * <code>FUNCTION_ID_REGEXP_MATCH_CS = 172;</code>
     */
    public static final int FUNCTION_ID_REGEXP_MATCH_CS_VALUE = 172;
    /**
     * <code>FUNCTION_ID_REGEXP_MATCH_CI = 173;</code>
     */
    public static final int FUNCTION_ID_REGEXP_MATCH_CI_VALUE = 173;
    /**
     * <code>FUNCTION_ID_REGEXP_NOT_MATCH_CS = 174;</code>
     */
    public static final int FUNCTION_ID_REGEXP_NOT_MATCH_CS_VALUE = 174;
    /**
     * <code>FUNCTION_ID_REGEXP_NOT_MATCH_CI = 175;</code>
     */
    public static final int FUNCTION_ID_REGEXP_NOT_MATCH_CI_VALUE = 175;
    /**
     * <code>FUNCTION_ID_GET_JSON_OBJECT = 176;</code>
     */
    public static final int FUNCTION_ID_GET_JSON_OBJECT_VALUE = 176;
    /**
     * <code>FUNCTION_ID_PARSE_URL = 177;</code>
     */
    public static final int FUNCTION_ID_PARSE_URL_VALUE = 177;
    /**
     * <code>FUNCTION_ID_PARSE_URL_QUERY = 178;</code>
     */
    public static final int FUNCTION_ID_PARSE_URL_QUERY_VALUE = 178;
    /**
     * <code>FUNCTION_ID_XPATH_BOOLEAN = 179;</code>
     */
    public static final int FUNCTION_ID_XPATH_BOOLEAN_VALUE = 179;
    /**
     * <code>FUNCTION_ID_XPATH_DOUBLE = 180;</code>
     */
    public static final int FUNCTION_ID_XPATH_DOUBLE_VALUE = 180;
    /**
     * <code>FUNCTION_ID_XPATH_FLOAT = 181;</code>
     */
    public static final int FUNCTION_ID_XPATH_FLOAT_VALUE = 181;
    /**
     * <code>FUNCTION_ID_XPATH_INT = 182;</code>
     */
    public static final int FUNCTION_ID_XPATH_INT_VALUE = 182;
    /**
     * <code>FUNCTION_ID_XPATH_LONG = 183;</code>
     */
    public static final int FUNCTION_ID_XPATH_LONG_VALUE = 183;
    /**
     * <code>FUNCTION_ID_XPATH_SHORT = 184;</code>
     */
    public static final int FUNCTION_ID_XPATH_SHORT_VALUE = 184;
    /**
     * <code>FUNCTION_ID_XPATH_STRING = 185;</code>
     */
    public static final int FUNCTION_ID_XPATH_STRING_VALUE = 185;
    /**
     * <code>FUNCTION_ID_DOMAIN = 186;</code>
     */
    public static final int FUNCTION_ID_DOMAIN_VALUE = 186;
    /**
     * <code>FUNCTION_ID_GROUP_CONCAT = 187;</code>
     */
    public static final int FUNCTION_ID_GROUP_CONCAT_VALUE = 187;
    /**
     * <code>FUNCTION_ID_HOST = 188;</code>
     */
    public static final int FUNCTION_ID_HOST_VALUE = 188;
    /**
     * <code>FUNCTION_ID_LOG2 = 189;</code>
     */
    public static final int FUNCTION_ID_LOG2_VALUE = 189;
    /**
     * <code>FUNCTION_ID_LEFT_TRIM_THIS = 190;</code>
     */
    public static final int FUNCTION_ID_LEFT_TRIM_THIS_VALUE = 190;
    /**
     * <code>FUNCTION_ID_RIGHT_TRIM_THIS = 191;</code>
     */
    public static final int FUNCTION_ID_RIGHT_TRIM_THIS_VALUE = 191;
    /**
     * <code>FUNCTION_ID_TIMESTAMP_TO_USEC = 192;</code>
     */
    public static final int FUNCTION_ID_TIMESTAMP_TO_USEC_VALUE = 192;
    /**
     * <code>FUNCTION_ID_USEC_TO_TIMESTAMP = 193;</code>
     */
    public static final int FUNCTION_ID_USEC_TO_TIMESTAMP_VALUE = 193;
    /**
     * <code>FUNCTION_ID_TLD = 194;</code>
     */
    public static final int FUNCTION_ID_TLD_VALUE = 194;
    /**
     * <code>FUNCTION_ID_ASSERT_LOCAL_SORT = 195;</code>
     */
    public static final int FUNCTION_ID_ASSERT_LOCAL_SORT_VALUE = 195;
    /**
     * <code>FUNCTION_ID_ASSERT_NOT_NULL = 196;</code>
     */
    public static final int FUNCTION_ID_ASSERT_NOT_NULL_VALUE = 196;
    /**
     * <code>FUNCTION_ID_CAST_BIN_VALUE = 197;</code>
     */
    public static final int FUNCTION_ID_CAST_BIN_VALUE_VALUE = 197;
    /**
     * <code>FUNCTION_ID_CAST_TO_LOCAL_TYPE = 198;</code>
     */
    public static final int FUNCTION_ID_CAST_TO_LOCAL_TYPE_VALUE = 198;
    /**
     * <code>FUNCTION_ID_CHECK_NOT_NULL = 199;</code>
     */
    public static final int FUNCTION_ID_CHECK_NOT_NULL_VALUE = 199;
    /**
     * <code>FUNCTION_ID_COLLATE = 200;</code>
     */
    public static final int FUNCTION_ID_COLLATE_VALUE = 200;
    /**
     * <code>FUNCTION_ID_COLLATE_LOCAL = 201;</code>
     */
    public static final int FUNCTION_ID_COLLATE_LOCAL_VALUE = 201;
    /**
     * <code>FUNCTION_ID_COLLATE_REMOTE = 202;</code>
     */
    public static final int FUNCTION_ID_COLLATE_REMOTE_VALUE = 202;
    /**
     * <code>FUNCTION_ID_DISAGGREGATE = 203;</code>
     */
    public static final int FUNCTION_ID_DISAGGREGATE_VALUE = 203;
    /**
     * <code>FUNCTION_ID_EXPAND_CASE = 204;</code>
     */
    public static final int FUNCTION_ID_EXPAND_CASE_VALUE = 204;
    /**
     * <code>FUNCTION_ID_EXTEND_INT = 205;</code>
     */
    public static final int FUNCTION_ID_EXTEND_INT_VALUE = 205;
    /**
     * <code>FUNCTION_ID_IDENTITY = 206;</code>
     */
    public static final int FUNCTION_ID_IDENTITY_VALUE = 206;
    /**
     * <code>FUNCTION_ID_INSET = 207;</code>
     */
    public static final int FUNCTION_ID_INSET_VALUE = 207;
    /**
     * <code>FUNCTION_ID_MAKE_DOMAIN_PREDICATE = 208;</code>
     */
    public static final int FUNCTION_ID_MAKE_DOMAIN_PREDICATE_VALUE = 208;
    /**
     * <code>FUNCTION_ID_NOT_IN_SET = 209;</code>
     */
    public static final int FUNCTION_ID_NOT_IN_SET_VALUE = 209;
    /**
     * <code>FUNCTION_ID_NUMBIN = 210;</code>
     */
    public static final int FUNCTION_ID_NUMBIN_VALUE = 210;
    /**
     * <code>FUNCTION_ID_TUPLE = 211;</code>
     */
    public static final int FUNCTION_ID_TUPLE_VALUE = 211;
    /**
     * <code>FUNCTION_ID_DATA_SOURCE_FILTER_HINT = 212;</code>
     */
    public static final int FUNCTION_ID_DATA_SOURCE_FILTER_HINT_VALUE = 212;
    /**
     * <code>FUNCTION_ID_GROUPING_SET = 213;</code>
     */
    public static final int FUNCTION_ID_GROUPING_SET_VALUE = 213;
    /**
     * <code>FUNCTION_ID_GROUPING_SETS = 214;</code>
     */
    public static final int FUNCTION_ID_GROUPING_SETS_VALUE = 214;
    /**
     * <code>FUNCTION_ID_GROUPING_CUBE = 215;</code>
     */
    public static final int FUNCTION_ID_GROUPING_CUBE_VALUE = 215;
    /**
     * <code>FUNCTION_ID_GROUPING_ROLLUP = 216;</code>
     */
    public static final int FUNCTION_ID_GROUPING_ROLLUP_VALUE = 216;
    /**
     * <code>FUNCTION_ID_GROUPING = 217;</code>
     */
    public static final int FUNCTION_ID_GROUPING_VALUE = 217;
    /**
     * <code>FUNCTION_ID_AGGREGATE = 218;</code>
     */
    public static final int FUNCTION_ID_AGGREGATE_VALUE = 218;
    /**
     * <code>FUNCTION_ID_HASH = 219;</code>
     */
    public static final int FUNCTION_ID_HASH_VALUE = 219;
    /**
     * <code>FUNCTION_ID_ICONTAINS = 220;</code>
     */
    public static final int FUNCTION_ID_ICONTAINS_VALUE = 220;
    /**
     * <code>FUNCTION_ID_IS_TOTAL = 221;</code>
     */
    public static final int FUNCTION_ID_IS_TOTAL_VALUE = 221;
    /**
     * <code>FUNCTION_ID_IS_DISTINCT = 222;</code>
     */
    public static final int FUNCTION_ID_IS_DISTINCT_VALUE = 222;
    /**
     * <code>FUNCTION_ID_IS_NOT_DISTINCT = 223;</code>
     */
    public static final int FUNCTION_ID_IS_NOT_DISTINCT_VALUE = 223;
    /**
     * <code>FUNCTION_ID_MODULO = 224;</code>
     */
    public static final int FUNCTION_ID_MODULO_VALUE = 224;
    /**
     * <code>FUNCTION_ID_MVIFNEQ = 225;</code>
     */
    public static final int FUNCTION_ID_MVIFNEQ_VALUE = 225;
    /**
     * <code>FUNCTION_ID_POWER_LEGACY = 226;</code>
     */
    public static final int FUNCTION_ID_POWER_LEGACY_VALUE = 226;
    /**
     * <code>FUNCTION_ID_RANDOM = 227;</code>
     */
    public static final int FUNCTION_ID_RANDOM_VALUE = 227;
    /**
     * <code>FUNCTION_ID_RECOLLATE = 228;</code>
     */
    public static final int FUNCTION_ID_RECOLLATE_VALUE = 228;
    /**
     * <code>FUNCTION_ID_NOOP_HYPER = 229;</code>
     */
    public static final int FUNCTION_ID_NOOP_HYPER_VALUE = 229;
    /**
     * <code>FUNCTION_ID_GREATEST = 230;</code>
     */
    public static final int FUNCTION_ID_GREATEST_VALUE = 230;
    /**
     * <code>FUNCTION_ID_GREATEST_PROPAGATE_NULL = 231;</code>
     */
    public static final int FUNCTION_ID_GREATEST_PROPAGATE_NULL_VALUE = 231;
    /**
     * <code>FUNCTION_ID_LEAST = 232;</code>
     */
    public static final int FUNCTION_ID_LEAST_VALUE = 232;
    /**
     * <code>FUNCTION_ID_LEAST_PROPAGATE_NULL = 233;</code>
     */
    public static final int FUNCTION_ID_LEAST_PROPAGATE_NULL_VALUE = 233;
    /**
     * <code>FUNCTION_ID_RANK = 234;</code>
     */
    public static final int FUNCTION_ID_RANK_VALUE = 234;
    /**
     * <code>FUNCTION_ID_RANK_DENSE = 235;</code>
     */
    public static final int FUNCTION_ID_RANK_DENSE_VALUE = 235;
    /**
     * <code>FUNCTION_ID_RANK_MODIFIED = 236;</code>
     */
    public static final int FUNCTION_ID_RANK_MODIFIED_VALUE = 236;
    /**
     * <code>FUNCTION_ID_RANK_PERCENTILE = 237;</code>
     */
    public static final int FUNCTION_ID_RANK_PERCENTILE_VALUE = 237;
    /**
     * <code>FUNCTION_ID_RANK_UNIQUE = 238;</code>
     */
    public static final int FUNCTION_ID_RANK_UNIQUE_VALUE = 238;
    /**
     * <code>FUNCTION_ID_FORMAT_UNION_METADATA_COLUMN_VALUE = 239;</code>
     */
    public static final int FUNCTION_ID_FORMAT_UNION_METADATA_COLUMN_VALUE_VALUE = 239;
    /**
     * <code>FUNCTION_ID_TIME1899 = 240;</code>
     */
    public static final int FUNCTION_ID_TIME1899_VALUE = 240;
    /**
     * <code>FUNCTION_ID_TO_NLS_CHAR = 241;</code>
     */
    public static final int FUNCTION_ID_TO_NLS_CHAR_VALUE = 241;
    /**
     * <code>FUNCTION_ID_FLOOR_INTERNAL = 242;</code>
     */
    public static final int FUNCTION_ID_FLOOR_INTERNAL_VALUE = 242;
    /**
     * <code>FUNCTION_ID_LEFT_INTERNAL = 243;</code>
     */
    public static final int FUNCTION_ID_LEFT_INTERNAL_VALUE = 243;
    /**
     * <code>FUNCTION_ID_LN_INTERNAL = 244;</code>
     */
    public static final int FUNCTION_ID_LN_INTERNAL_VALUE = 244;
    /**
     * <code>FUNCTION_ID_LOG_INTERNAL = 245;</code>
     */
    public static final int FUNCTION_ID_LOG_INTERNAL_VALUE = 245;
    /**
     * <code>FUNCTION_ID_MID_INTERNAL = 246;</code>
     */
    public static final int FUNCTION_ID_MID_INTERNAL_VALUE = 246;
    /**
     * <code>FUNCTION_ID_POWER_INTERNAL = 247;</code>
     */
    public static final int FUNCTION_ID_POWER_INTERNAL_VALUE = 247;
    /**
     * <code>FUNCTION_ID_RIGHT_INTERNAL = 248;</code>
     */
    public static final int FUNCTION_ID_RIGHT_INTERNAL_VALUE = 248;
    /**
     * <code>FUNCTION_ID_FORECAST_VALUE = 249;</code>
     */
    public static final int FUNCTION_ID_FORECAST_VALUE_VALUE = 249;
    /**
     * <code>FUNCTION_ID_FORECAST_PRECISION = 250;</code>
     */
    public static final int FUNCTION_ID_FORECAST_PRECISION_VALUE = 250;
    /**
     * <code>FUNCTION_ID_FORECAST_QUALITY = 251;</code>
     */
    public static final int FUNCTION_ID_FORECAST_QUALITY_VALUE = 251;
    /**
     * <code>FUNCTION_ID_FORECAST_FIT_TREND = 252;</code>
     */
    public static final int FUNCTION_ID_FORECAST_FIT_TREND_VALUE = 252;
    /**
     * <code>FUNCTION_ID_FORECAST_PRECISION_PERCENT = 253;</code>
     */
    public static final int FUNCTION_ID_FORECAST_PRECISION_PERCENT_VALUE = 253;
    /**
     * <code>FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_UPPER = 254;</code>
     */
    public static final int FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_UPPER_VALUE = 254;
    /**
     * <code>FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_LOWER = 255;</code>
     */
    public static final int FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_LOWER_VALUE = 255;
    /**
     * <code>FUNCTION_ID_BITWISE_XOR = 256;</code>
     */
    public static final int FUNCTION_ID_BITWISE_XOR_VALUE = 256;
    /**
     * <code>FUNCTION_ID_BITWISE_OR = 257;</code>
     */
    public static final int FUNCTION_ID_BITWISE_OR_VALUE = 257;
    /**
     * <code>FUNCTION_ID_BITWISE_AND = 258;</code>
     */
    public static final int FUNCTION_ID_BITWISE_AND_VALUE = 258;
    /**
     * <code>FUNCTION_ID_BITWISE_NOT = 259;</code>
     */
    public static final int FUNCTION_ID_BITWISE_NOT_VALUE = 259;
    /**
     * <code>FUNCTION_ID_FILTER_STARTS_WITH = 260;</code>
     */
    public static final int FUNCTION_ID_FILTER_STARTS_WITH_VALUE = 260;
    /**
     * <code>FUNCTION_ID_FILTER_ENDS_WITH = 261;</code>
     */
    public static final int FUNCTION_ID_FILTER_ENDS_WITH_VALUE = 261;
    /**
     * <code>FUNCTION_ID_FILTER_CONTAINS = 262;</code>
     */
    public static final int FUNCTION_ID_FILTER_CONTAINS_VALUE = 262;
    /**
     * <code>FUNCTION_ID_AREA = 263;</code>
     */
    public static final int FUNCTION_ID_AREA_VALUE = 263;
    /**
     * <code>FUNCTION_ID_BUFFER = 264;</code>
     */
    public static final int FUNCTION_ID_BUFFER_VALUE = 264;
    /**
     * <code>FUNCTION_ID_COLLECT_TO_WKT = 265;</code>
     */
    public static final int FUNCTION_ID_COLLECT_TO_WKT_VALUE = 265;
    /**
     * <code>FUNCTION_ID_DISTANCE = 266;</code>
     */
    public static final int FUNCTION_ID_DISTANCE_VALUE = 266;
    /**
     * <code>FUNCTION_ID_INTERSECTS = 267;</code>
     */
    public static final int FUNCTION_ID_INTERSECTS_VALUE = 267;
    /**
     * <code>FUNCTION_ID_LENGTH = 268;</code>
     */
    public static final int FUNCTION_ID_LENGTH_VALUE = 268;
    /**
     * <code>FUNCTION_ID_MAKE_LINE = 269;</code>
     */
    public static final int FUNCTION_ID_MAKE_LINE_VALUE = 269;
    /**
     * <code>FUNCTION_ID_MAKE_POINT = 270;</code>
     */
    public static final int FUNCTION_ID_MAKE_POINT_VALUE = 270;
    /**
     * <code>FUNCTION_ID_OUTLINE = 271;</code>
     */
    public static final int FUNCTION_ID_OUTLINE_VALUE = 271;
    /**
     * <code>FUNCTION_ID_SHAPE_TYPE = 272;</code>
     */
    public static final int FUNCTION_ID_SHAPE_TYPE_VALUE = 272;
    /**
     * <code>FUNCTION_ID_SPATIAL_TO_WKT = 273;</code>
     */
    public static final int FUNCTION_ID_SPATIAL_TO_WKT_VALUE = 273;
    /**
     * <code>FUNCTION_ID_REVERSE = 274;</code>
     */
    public static final int FUNCTION_ID_REVERSE_VALUE = 274;
    /**
     * <code>FUNCTION_ID_CINTERP = 275;</code>
     */
    public static final int FUNCTION_ID_CINTERP_VALUE = 275;
    /**
     * <code>FUNCTION_ID_DENSE_RANK_N = 276;</code>
     */
    public static final int FUNCTION_ID_DENSE_RANK_N_VALUE = 276;
    /**
     * <code>FUNCTION_ID_FIRST = 277;</code>
     */
    public static final int FUNCTION_ID_FIRST_VALUE = 277;
    /**
     * <code>FUNCTION_ID_INDEX = 278;</code>
     */
    public static final int FUNCTION_ID_INDEX_VALUE = 278;
    /**
     * <code>FUNCTION_ID_IS_DISTINCT_PREV = 279;</code>
     */
    public static final int FUNCTION_ID_IS_DISTINCT_PREV_VALUE = 279;
    /**
     * <code>FUNCTION_ID_IS_DISTINCT_NEXT = 280;</code>
     */
    public static final int FUNCTION_ID_IS_DISTINCT_NEXT_VALUE = 280;
    /**
     * <code>FUNCTION_ID_LAST = 281;</code>
     */
    public static final int FUNCTION_ID_LAST_VALUE = 281;
    /**
     * <code>FUNCTION_ID_LOOKUP = 282;</code>
     */
    public static final int FUNCTION_ID_LOOKUP_VALUE = 282;
    /**
     * <code>FUNCTION_ID_PREVIOUS_VALUE = 283;</code>
     */
    public static final int FUNCTION_ID_PREVIOUS_VALUE_VALUE = 283;
    /**
     * <code>FUNCTION_ID_PREVIOUS_VALUE_ROOT = 284;</code>
     */
    public static final int FUNCTION_ID_PREVIOUS_VALUE_ROOT_VALUE = 284;
    /**
     * <code>FUNCTION_ID_RUNNING_AVERAGE = 285;</code>
     */
    public static final int FUNCTION_ID_RUNNING_AVERAGE_VALUE = 285;
    /**
     * <code>FUNCTION_ID_RUNNING_COUNT = 286;</code>
     */
    public static final int FUNCTION_ID_RUNNING_COUNT_VALUE = 286;
    /**
     * <code>FUNCTION_ID_RUNNING_COUNT_DISTINCT = 287;</code>
     */
    public static final int FUNCTION_ID_RUNNING_COUNT_DISTINCT_VALUE = 287;
    /**
     * <code>FUNCTION_ID_RUNNING_MAX = 288;</code>
     */
    public static final int FUNCTION_ID_RUNNING_MAX_VALUE = 288;
    /**
     * <code>FUNCTION_ID_RUNNING_MIN = 289;</code>
     */
    public static final int FUNCTION_ID_RUNNING_MIN_VALUE = 289;
    /**
     * <code>FUNCTION_ID_RUNNING_SUM = 290;</code>
     */
    public static final int FUNCTION_ID_RUNNING_SUM_VALUE = 290;
    /**
     * <code>FUNCTION_ID_SCRIPT_BOOL = 291;</code>
     */
    public static final int FUNCTION_ID_SCRIPT_BOOL_VALUE = 291;
    /**
     * <code>FUNCTION_ID_SCRIPT_INT = 292;</code>
     */
    public static final int FUNCTION_ID_SCRIPT_INT_VALUE = 292;
    /**
     * <code>FUNCTION_ID_SCRIPT_REAL = 293;</code>
     */
    public static final int FUNCTION_ID_SCRIPT_REAL_VALUE = 293;
    /**
     * <code>FUNCTION_ID_SCRIPT_STR = 294;</code>
     */
    public static final int FUNCTION_ID_SCRIPT_STR_VALUE = 294;
    /**
     * <code>FUNCTION_ID_MODEL_EXTENSION_STR = 295;</code>
     */
    public static final int FUNCTION_ID_MODEL_EXTENSION_STR_VALUE = 295;
    /**
     * <code>FUNCTION_ID_MODEL_EXTENSION_INT = 296;</code>
     */
    public static final int FUNCTION_ID_MODEL_EXTENSION_INT_VALUE = 296;
    /**
     * <code>FUNCTION_ID_MODEL_EXTENSION_REAL = 297;</code>
     */
    public static final int FUNCTION_ID_MODEL_EXTENSION_REAL_VALUE = 297;
    /**
     * <code>FUNCTION_ID_MODEL_EXTENSION_BOOL = 298;</code>
     */
    public static final int FUNCTION_ID_MODEL_EXTENSION_BOOL_VALUE = 298;
    /**
     * <code>FUNCTION_ID_SIZE = 299;</code>
     */
    public static final int FUNCTION_ID_SIZE_VALUE = 299;
    /**
     * <code>FUNCTION_ID_TOTAL = 300;</code>
     */
    public static final int FUNCTION_ID_TOTAL_VALUE = 300;
    /**
     * <code>FUNCTION_ID_WINDOW_AVERAGE = 301;</code>
     */
    public static final int FUNCTION_ID_WINDOW_AVERAGE_VALUE = 301;
    /**
     * <code>FUNCTION_ID_WINDOW_CORR = 302;</code>
     */
    public static final int FUNCTION_ID_WINDOW_CORR_VALUE = 302;
    /**
     * <code>FUNCTION_ID_WINDOW_COUNT = 303;</code>
     */
    public static final int FUNCTION_ID_WINDOW_COUNT_VALUE = 303;
    /**
     * <code>FUNCTION_ID_WINDOW_COVAR = 304;</code>
     */
    public static final int FUNCTION_ID_WINDOW_COVAR_VALUE = 304;
    /**
     * <code>FUNCTION_ID_WINDOW_COVARP = 305;</code>
     */
    public static final int FUNCTION_ID_WINDOW_COVARP_VALUE = 305;
    /**
     * <code>FUNCTION_ID_WINDOW_MAX = 306;</code>
     */
    public static final int FUNCTION_ID_WINDOW_MAX_VALUE = 306;
    /**
     * <code>FUNCTION_ID_WINDOW_MEDIAN = 307;</code>
     */
    public static final int FUNCTION_ID_WINDOW_MEDIAN_VALUE = 307;
    /**
     * <code>FUNCTION_ID_WINDOW_MIN = 308;</code>
     */
    public static final int FUNCTION_ID_WINDOW_MIN_VALUE = 308;
    /**
     * <code>FUNCTION_ID_WINDOW_PERCENTILE = 309;</code>
     */
    public static final int FUNCTION_ID_WINDOW_PERCENTILE_VALUE = 309;
    /**
     * <code>FUNCTION_ID_WINDOW_STDEV = 310;</code>
     */
    public static final int FUNCTION_ID_WINDOW_STDEV_VALUE = 310;
    /**
     * <code>FUNCTION_ID_WINDOW_STDEVP = 311;</code>
     */
    public static final int FUNCTION_ID_WINDOW_STDEVP_VALUE = 311;
    /**
     * <code>FUNCTION_ID_WINDOW_SUM = 312;</code>
     */
    public static final int FUNCTION_ID_WINDOW_SUM_VALUE = 312;
    /**
     * <code>FUNCTION_ID_WINDOW_VAR = 313;</code>
     */
    public static final int FUNCTION_ID_WINDOW_VAR_VALUE = 313;
    /**
     * <code>FUNCTION_ID_WINDOW_VARP = 314;</code>
     */
    public static final int FUNCTION_ID_WINDOW_VARP_VALUE = 314;
    /**
     * <code>FUNCTION_ID_PREDICT_VALUE_PROBABILITY = 315;</code>
     */
    public static final int FUNCTION_ID_PREDICT_VALUE_PROBABILITY_VALUE = 315;
    /**
     * <code>FUNCTION_ID_PREDICT_QUANTILE = 316;</code>
     */
    public static final int FUNCTION_ID_PREDICT_QUANTILE_VALUE = 316;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_AVERAGE = 317;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_AVERAGE_VALUE = 317;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_CORR = 318;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_CORR_VALUE = 318;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_COUNT = 319;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_COUNT_VALUE = 319;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_COVAR = 320;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_COVAR_VALUE = 320;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_COVARP = 321;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_COVARP_VALUE = 321;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_MAX = 322;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_MAX_VALUE = 322;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_MIN = 323;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_MIN_VALUE = 323;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_MEDIAN = 324;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_MEDIAN_VALUE = 324;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_PERCENTILE = 325;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_PERCENTILE_VALUE = 325;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_STDEV = 326;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_STDEV_VALUE = 326;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_STDEVP = 327;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_STDEVP_VALUE = 327;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_SUM = 328;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_SUM_VALUE = 328;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_VAR = 329;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_VAR_VALUE = 329;
    /**
     * <code>FUNCTION_ID_SQL_WINDOW_VARP = 330;</code>
     */
    public static final int FUNCTION_ID_SQL_WINDOW_VARP_VALUE = 330;
    /**
     * <code>FUNCTION_ID_SQL_RANK = 331;</code>
     */
    public static final int FUNCTION_ID_SQL_RANK_VALUE = 331;
    /**
     * <code>FUNCTION_ID_SQL_RANK_DENSE = 332;</code>
     */
    public static final int FUNCTION_ID_SQL_RANK_DENSE_VALUE = 332;
    /**
     * <code>FUNCTION_ID_SQL_RANK_MODIFIED = 333;</code>
     */
    public static final int FUNCTION_ID_SQL_RANK_MODIFIED_VALUE = 333;
    /**
     * <code>FUNCTION_ID_SQL_RANK_PERCENTILE = 334;</code>
     */
    public static final int FUNCTION_ID_SQL_RANK_PERCENTILE_VALUE = 334;
    /**
     * <code>FUNCTION_ID_SQL_RANK_UNIQUE = 335;</code>
     */
    public static final int FUNCTION_ID_SQL_RANK_UNIQUE_VALUE = 335;
    /**
     * <code>FUNCTION_ID_ROW_NUMBER = 336;</code>
     */
    public static final int FUNCTION_ID_ROW_NUMBER_VALUE = 336;
    /**
     * <code>FUNCTION_ID_LAST_VALUE_ = 337;</code>
     */
    public static final int FUNCTION_ID_LAST_VALUE__VALUE = 337;
    /**
     * <code>FUNCTION_ID_LEAD = 338;</code>
     */
    public static final int FUNCTION_ID_LEAD_VALUE = 338;
    /**
     * <code>FUNCTION_ID_LAG = 339;</code>
     */
    public static final int FUNCTION_ID_LAG_VALUE = 339;
    /**
     * <code>FUNCTION_ID_ANALYTIC_LOOKUP = 340;</code>
     */
    public static final int FUNCTION_ID_ANALYTIC_LOOKUP_VALUE = 340;
    /**
     * <code>FUNCTION_ID_TC_WINDOW_SUM = 341;</code>
     */
    public static final int FUNCTION_ID_TC_WINDOW_SUM_VALUE = 341;
    /**
     * <code>FUNCTION_ID_TC_WINDOW_AVERAGE = 342;</code>
     */
    public static final int FUNCTION_ID_TC_WINDOW_AVERAGE_VALUE = 342;
    /**
     * <code>FUNCTION_ID_TC_WINDOW_MIN = 343;</code>
     */
    public static final int FUNCTION_ID_TC_WINDOW_MIN_VALUE = 343;
    /**
     * <code>FUNCTION_ID_TC_WINDOW_MAX = 344;</code>
     */
    public static final int FUNCTION_ID_TC_WINDOW_MAX_VALUE = 344;
    /**
     * <code>FUNCTION_ID_COMPOUND_PCT_DIFF = 345;</code>
     */
    public static final int FUNCTION_ID_COMPOUND_PCT_DIFF_VALUE = 345;
    /**
     * <code>FUNCTION_ID_PCT_DIFF = 346;</code>
     */
    public static final int FUNCTION_ID_PCT_DIFF_VALUE = 346;
    /**
     * <code>FUNCTION_ID_IS_JSON = 347;</code>
     */
    public static final int FUNCTION_ID_IS_JSON_VALUE = 347;
    /**
     * <code>FUNCTION_ID_JSON_EXISTS = 348;</code>
     */
    public static final int FUNCTION_ID_JSON_EXISTS_VALUE = 348;
    /**
     * <code>FUNCTION_ID_JSON_VALUE = 349;</code>
     */
    public static final int FUNCTION_ID_JSON_VALUE_VALUE = 349;
    /**
     * <code>FUNCTION_ID_JSON_QUERY = 350;</code>
     */
    public static final int FUNCTION_ID_JSON_QUERY_VALUE = 350;
    /**
     * <code>FUNCTION_ID_ACOS_STRICT = 351;</code>
     */
    public static final int FUNCTION_ID_ACOS_STRICT_VALUE = 351;
    /**
     * <code>FUNCTION_ID_ASCII_STRICT = 352;</code>
     */
    public static final int FUNCTION_ID_ASCII_STRICT_VALUE = 352;
    /**
     * <code>FUNCTION_ID_ASIN_STRICT = 353;</code>
     */
    public static final int FUNCTION_ID_ASIN_STRICT_VALUE = 353;
    /**
     * <code>FUNCTION_ID_CHAR_STRICT = 354;</code>
     */
    public static final int FUNCTION_ID_CHAR_STRICT_VALUE = 354;
    /**
     * <code>FUNCTION_ID_COT_STRICT = 355;</code>
     */
    public static final int FUNCTION_ID_COT_STRICT_VALUE = 355;
    /**
     * <code>FUNCTION_ID_LN_STRICT = 356;</code>
     */
    public static final int FUNCTION_ID_LN_STRICT_VALUE = 356;
    /**
     * <code>FUNCTION_ID_LOG_STRICT = 357;</code>
     */
    public static final int FUNCTION_ID_LOG_STRICT_VALUE = 357;
    /**
     * <code>FUNCTION_ID_POWER_STRICT = 358;</code>
     */
    public static final int FUNCTION_ID_POWER_STRICT_VALUE = 358;
    /**
     * <code>FUNCTION_ID_SQRT_STRICT = 359;</code>
     */
    public static final int FUNCTION_ID_SQRT_STRICT_VALUE = 359;
    /**
     * <code>FUNCTION_ID_MAKE_DATE_STRICT = 360;</code>
     */
    public static final int FUNCTION_ID_MAKE_DATE_STRICT_VALUE = 360;
    /**
     * <code>FUNCTION_ID_MAKE_TIME_STRICT = 361;</code>
     */
    public static final int FUNCTION_ID_MAKE_TIME_STRICT_VALUE = 361;
    /**
     * <code>FUNCTION_ID_SPLIT_STRICT = 362;</code>
     */
    public static final int FUNCTION_ID_SPLIT_STRICT_VALUE = 362;
    /**
     * <code>FUNCTION_ID_LEFT_NEGATIVE_TRIMS_RIGHT = 363;</code>
     */
    public static final int FUNCTION_ID_LEFT_NEGATIVE_TRIMS_RIGHT_VALUE = 363;
    /**
     * <code>FUNCTION_ID_RIGHT_NEGATIVE_TRIMS_LEFT = 364;</code>
     */
    public static final int FUNCTION_ID_RIGHT_NEGATIVE_TRIMS_LEFT_VALUE = 364;
    /**
     * <code>FUNCTION_ID_ROUND_HYPER = 365;</code>
     */
    public static final int FUNCTION_ID_ROUND_HYPER_VALUE = 365;
    /**
     * <code>FUNCTION_ID_TO_CHAR = 366;</code>
     */
    public static final int FUNCTION_ID_TO_CHAR_VALUE = 366;
    /**
     * <code>FUNCTION_ID_DATE_PART_UNCHECKED = 367;</code>
     */
    public static final int FUNCTION_ID_DATE_PART_UNCHECKED_VALUE = 367;
    /**
     * <code>FUNCTION_ID_DATE_DIFF_UNCHECKED = 368;</code>
     */
    public static final int FUNCTION_ID_DATE_DIFF_UNCHECKED_VALUE = 368;
    /**
     * <pre>
     * Subquery functions
     * </pre>
     *
     * <code>FUNCTION_ID_SUBQUERY_ANY = 369;</code>
     */
    public static final int FUNCTION_ID_SUBQUERY_ANY_VALUE = 369;
    /**
     * <code>FUNCTION_ID_SUBQUERY_ALL = 370;</code>
     */
    public static final int FUNCTION_ID_SUBQUERY_ALL_VALUE = 370;
    /**
     * <code>FUNCTION_ID_SUBQUERY_IN = 371;</code>
     */
    public static final int FUNCTION_ID_SUBQUERY_IN_VALUE = 371;
    /**
     * <code>FUNCTION_ID_SUBQUERY_NOT_IN = 372;</code>
     */
    public static final int FUNCTION_ID_SUBQUERY_NOT_IN_VALUE = 372;
    /**
     * <code>FUNCTION_ID_SUBQUERY_EXISTS = 373;</code>
     */
    public static final int FUNCTION_ID_SUBQUERY_EXISTS_VALUE = 373;
    /**
     * <code>FUNCTION_ID_SUBQUERY_NOT_EXISTS = 374;</code>
     */
    public static final int FUNCTION_ID_SUBQUERY_NOT_EXISTS_VALUE = 374;
    /**
     * <code>FUNCTION_ID_CURRENT_DATABASE = 375;</code>
     */
    public static final int FUNCTION_ID_CURRENT_DATABASE_VALUE = 375;
    /**
     * <code>FUNCTION_ID_CURRENT_SCHEMA = 376;</code>
     */
    public static final int FUNCTION_ID_CURRENT_SCHEMA_VALUE = 376;
    /**
     * <pre>
     * Set manipulation functions
     * </pre>
     *
     * <code>FUNCTION_ID_UNION = 377;</code>
     */
    public static final int FUNCTION_ID_UNION_VALUE = 377;
    /**
     * <code>FUNCTION_ID_INTERSECTION = 378;</code>
     */
    public static final int FUNCTION_ID_INTERSECTION_VALUE = 378;
    /**
     * <code>FUNCTION_ID_DIFFERENCE = 379;</code>
     */
    public static final int FUNCTION_ID_DIFFERENCE_VALUE = 379;
    /**
     * <code>FUNCTION_ID_SYMDIFFERENCE = 380;</code>
     */
    public static final int FUNCTION_ID_SYMDIFFERENCE_VALUE = 380;
    /**
     * <code>FUNCTION_ID_VALIDATE = 381;</code>
     */
    public static final int FUNCTION_ID_VALIDATE_VALUE = 381;
    /**
     * <code>FUNCTION_ID_PARSE_WKT = 382;</code>
     */
    public static final int FUNCTION_ID_PARSE_WKT_VALUE = 382;
    /**
     * <code>FUNCTION_ID_NO_CUTOUTS = 383;</code>
     */
    public static final int FUNCTION_ID_NO_CUTOUTS_VALUE = 383;
    /**
     * <code>FUNCTION_ID_COUNT_GEOM = 384;</code>
     */
    public static final int FUNCTION_ID_COUNT_GEOM_VALUE = 384;
    /**
     * <code>FUNCTION_ID_EXTRACT_GEOM = 385;</code>
     */
    public static final int FUNCTION_ID_EXTRACT_GEOM_VALUE = 385;
    /**
     * <code>FUNCTION_ID_COMPOSE_GEOM = 386;</code>
     */
    public static final int FUNCTION_ID_COMPOSE_GEOM_VALUE = 386;
    /**
     * <code>FUNCTION_ID_EXTERNAL_METRIC = 387;</code>
     */
    public static final int FUNCTION_ID_EXTERNAL_METRIC_VALUE = 387;


    /**
     * Returns the number stored by the constructor. For example, FUNCTION_ID_SUM.getNumber() gives
     * 140 and FUNCTION_ID_UNDEFINED.getNumber() gives 0. The method is final, so no constant can
     * override how its number is reported.
     */
    public final int getNumber() {
      // UNRECOGNIZED stores -1, which is not a number any case in forNumber accepts. The check
      // therefore refuses to hand -1 out as though it were a real id that could be written back or
      // looked up again.
      if (this == UNRECOGNIZED) {
        // This throws IllegalArgumentException, while getValueDescriptor throws
        // IllegalStateException for the same constant. Code that catches one of these will not
        // catch the other.
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      // For every constant other than UNRECOGNIZED this equals ordinal(), because numbering starts
      // at 0 and rises by one in declaration order. A maintainer who inserts a constant out of
      // order breaks that equality, and getValueDescriptor and valueOf(EnumValueDescriptor) depend
      // on it.
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static FunctionId valueOf(int value) {
      // Delegates unchanged, so unknown numbers give null here too. This overload takes an int. It
      // is distinct from the valueOf(String) that Java creates for every enum, which looks up
      // constant names and throws IllegalArgumentException instead of returning null.
      return forNumber(value);
    }

    /**
     * Resolves a number to its constant through one switch, with no array and no cache. Inputs
     * from 0 to 387 each return exactly one constant. Every other int returns null, including -1,
     * 388 and any negative number. Callers must check for null; getting UNRECOGNIZED is their job,
     * not this method's.
     */
    public static FunctionId forNumber(int value) {
      // Java rejects duplicate case labels at compile time, so no number can map to two constants.
      // The order of the labels has no effect on matching; each label only has to equal the
      // argument its constant passes to the constructor.
      switch (value) {
        // Under proto3 rules an enum field that was never set reads as number 0. A message without
        // a function id therefore resolves here to FUNCTION_ID_UNDEFINED rather than to null.
        case 0: return FUNCTION_ID_UNDEFINED;
        // Round-trip example: FUNCTION_ID_PLUS.getNumber() is 1, and forNumber(1) lands on this
        // line and returns the same constant. Every case below keeps that pairing between its
        // label and the constructor argument above.
        case 1: return FUNCTION_ID_PLUS;
        case 2: return FUNCTION_ID_MINUS;
        case 3: return FUNCTION_ID_MULTIPLY;
        // Number 4 is FUNCTION_ID_DIVIDE and number 25 is FUNCTION_ID_DIV. They are separate
        // constants, so a check for one does not match the other.
        case 4: return FUNCTION_ID_DIVIDE;
        case 5: return FUNCTION_ID_EQUAL;
        case 6: return FUNCTION_ID_NOT_EQUAL;
        case 7: return FUNCTION_ID_GREATER;
        case 8: return FUNCTION_ID_GREATER_EQUAL;
        case 9: return FUNCTION_ID_LESS;
        case 10: return FUNCTION_ID_LESS_EQUAL;
        // Three constants here have AND in their names: FUNCTION_ID_AND at 11,
        // FUNCTION_ID_BINARY_AND at 14 and FUNCTION_ID_BITWISE_AND at 258. A lookup by number
        // distinguishes them, but a search by name fragment does not.
        case 11: return FUNCTION_ID_AND;
        // The same split applies to OR: FUNCTION_ID_OR is 12, FUNCTION_ID_BINARY_OR is 15 and
        // FUNCTION_ID_BITWISE_OR is 257.
        case 12: return FUNCTION_ID_OR;
        // FUNCTION_ID_NOT is 13. FUNCTION_ID_NOT_EQUAL (6), FUNCTION_ID_NOT_LIKE (52),
        // FUNCTION_ID_NOT_IN_SET (209) and FUNCTION_ID_BITWISE_NOT (259) are their own constants
        // with their own cases.
        case 13: return FUNCTION_ID_NOT;
        case 14: return FUNCTION_ID_BINARY_AND;
        case 15: return FUNCTION_ID_BINARY_OR;
        case 16: return FUNCTION_ID_ABS;
        // Number 17 pairs with FUNCTION_ID_ACOS_STRICT at 351 further down. The stricter variants
        // were given new numbers rather than reusing these, so both resolve independently.
        case 17: return FUNCTION_ID_ACOS;
        case 18: return FUNCTION_ID_ASIN;
        case 19: return FUNCTION_ID_ATAN;
        case 20: return FUNCTION_ID_ATAN2;
        case 21: return FUNCTION_ID_CEILING;
        case 22: return FUNCTION_ID_COS;
        case 23: return FUNCTION_ID_COT;
        case 24: return FUNCTION_ID_DEGREES;
        // Number 25 maps to FUNCTION_ID_DIV. As noted at case 4, it is unrelated to
        // FUNCTION_ID_DIVIDE as far as this lookup is concerned.
        case 25: return FUNCTION_ID_DIV;
        case 26: return FUNCTION_ID_EXP;
        // FUNCTION_ID_FLOOR is 27 and FUNCTION_ID_FLOOR_INTERNAL is 242. Converting by name alone
        // would confuse the two; converting by number does not.
        case 27: return FUNCTION_ID_FLOOR;
        case 28: return FUNCTION_ID_HEX_BIN_X;
        case 29: return FUNCTION_ID_HEX_BIN_Y;
        // The LN family spreads across three numbers: 30 for FUNCTION_ID_LN, 244 for
        // FUNCTION_ID_LN_INTERNAL and 356 for FUNCTION_ID_LN_STRICT.
        case 30: return FUNCTION_ID_LN;
        // The LOG family takes four numbers: 31 for FUNCTION_ID_LOG, 189 for FUNCTION_ID_LOG2, 245
        // for FUNCTION_ID_LOG_INTERNAL and 357 for FUNCTION_ID_LOG_STRICT. Each has its own case
        // here.
        case 31: return FUNCTION_ID_LOG;
        case 32: return FUNCTION_ID_PI;
        // The POWER family also takes four numbers: 33 for FUNCTION_ID_POWER, 226 for
        // FUNCTION_ID_POWER_LEGACY, 247 for FUNCTION_ID_POWER_INTERNAL and 358 for
        // FUNCTION_ID_POWER_STRICT.
        case 33: return FUNCTION_ID_POWER;
        case 34: return FUNCTION_ID_RADIANS;
        // FUNCTION_ID_ROUND is 35 and FUNCTION_ID_ROUND_HYPER is 365. Like the other suffixed
        // variants, the second sits far above the first in the numbering.
        case 35: return FUNCTION_ID_ROUND;
        case 36: return FUNCTION_ID_SIGN;
        case 37: return FUNCTION_ID_SIN;
        case 38: return FUNCTION_ID_SQRT;
        case 39: return FUNCTION_ID_SQUARE;
        case 40: return FUNCTION_ID_TAN;
        case 41: return FUNCTION_ID_TRUNC;
        case 42: return FUNCTION_ID_ZN;
        case 43: return FUNCTION_ID_ASCII;
        case 44: return FUNCTION_ID_CHAR;
        // Three contains-style constants are separate: FUNCTION_ID_CONTAINS at 45,
        // FUNCTION_ID_ICONTAINS at 220 and FUNCTION_ID_FILTER_CONTAINS at 262. Starts-with and
        // ends-with follow the same pattern: 62 and 260, then 46 and 261.
        case 45: return FUNCTION_ID_CONTAINS;
        case 46: return FUNCTION_ID_ENDS_WITH;
        case 47: return FUNCTION_ID_FIND;
        case 48: return FUNCTION_ID_FIND_NTH;
        // LEFT has four numbers: 49, 243 for FUNCTION_ID_LEFT_INTERNAL, 54 for
        // FUNCTION_ID_LEFT_TRIM and 363 for FUNCTION_ID_LEFT_NEGATIVE_TRIMS_RIGHT.
        // FUNCTION_ID_LEFT_TRIM_THIS adds 190 on top of those.
        case 49: return FUNCTION_ID_LEFT;
        // FUNCTION_ID_LEN is 50 and FUNCTION_ID_LENGTH is 268. The names are close, but forNumber
        // keeps them apart.
        case 50: return FUNCTION_ID_LEN;
        case 51: return FUNCTION_ID_LIKE;
        case 52: return FUNCTION_ID_NOT_LIKE;
        case 53: return FUNCTION_ID_LOWER;
        case 54: return FUNCTION_ID_LEFT_TRIM;
        // FUNCTION_ID_MID is 55 and FUNCTION_ID_MID_INTERNAL is 246, following the same split as
        // FLOOR, LEFT, LN, LOG, POWER and RIGHT.
        case 55: return FUNCTION_ID_MID;
        case 56: return FUNCTION_ID_OCTET_LEN;
        case 57: return FUNCTION_ID_REPLACE;
        case 58: return FUNCTION_ID_RIGHT;
        case 59: return FUNCTION_ID_RIGHT_TRIM;
        case 60: return FUNCTION_ID_SPACE;
        // FUNCTION_ID_SPLIT is 61 and FUNCTION_ID_SPLIT_STRICT is 362. SPLIT_STRICT has the
        // highest number of the twelve *_STRICT constants.
        case 61: return FUNCTION_ID_SPLIT;
        case 62: return FUNCTION_ID_STARTS_WITH;
        case 63: return FUNCTION_ID_TRIM;
        case 64: return FUNCTION_ID_UPPER;
        case 65: return FUNCTION_ID_COLLATION_FOR;
        case 66: return FUNCTION_ID_POSITION;
        case 67: return FUNCTION_ID_OVERLAY;
        case 68: return FUNCTION_ID_SUBSTRING;
        case 69: return FUNCTION_ID_DATE_ADD;
        // FUNCTION_ID_DATE_DIFF is 70 and FUNCTION_ID_DATE_DIFF_UNCHECKED is 368. The per-unit
        // DATE_DIFF_*_INTERNAL constants take 106 through 112.
        case 70: return FUNCTION_ID_DATE_DIFF;
        case 71: return FUNCTION_ID_DATE_NAME;
        // FUNCTION_ID_DATE_PART is 72 and FUNCTION_ID_DATE_PART_UNCHECKED is 367. The per-unit
        // DATE_PART_*_INTERNAL constants take 95 through 105.
        case 72: return FUNCTION_ID_DATE_PART;
        case 73: return FUNCTION_ID_DATE_TRUNC;
        case 74: return FUNCTION_ID_DAY;
        case 75: return FUNCTION_ID_HOUR;
        // FUNCTION_ID_MAKE_DATE (76) and FUNCTION_ID_MAKE_TIME (78) have stricter counterparts at
        // 360 and 361. FUNCTION_ID_MAKE_DATETIME (77) has none.
        case 76: return FUNCTION_ID_MAKE_DATE;
        case 77: return FUNCTION_ID_MAKE_DATETIME;
        case 78: return FUNCTION_ID_MAKE_TIME;
        case 79: return FUNCTION_ID_MONTH;
        case 80: return FUNCTION_ID_NOW;
        case 81: return FUNCTION_ID_TODAY;
        case 82: return FUNCTION_ID_YEAR;
        case 83: return FUNCTION_ID_NORMALIZE_DATETIME;
        case 84: return FUNCTION_ID_CURRENT_TIME;
        case 85: return FUNCTION_ID_CURRENT_TIMESTAMP;
        case 86: return FUNCTION_ID_DAY_OF_MONTH;
        case 87: return FUNCTION_ID_DAY_OF_WEEK;
        case 88: return FUNCTION_ID_DAY_OF_YEAR;
        case 89: return FUNCTION_ID_DAY_NAME;
        case 90: return FUNCTION_ID_MINUTE;
        case 91: return FUNCTION_ID_MONTH_NAME;
        case 92: return FUNCTION_ID_QUARTER;
        case 93: return FUNCTION_ID_SECOND;
        case 94: return FUNCTION_ID_WEEK;
        // This begins a run of eleven numbers, 95 to 105, whose constants all start with
        // FUNCTION_ID_DATE_PART_ and end with _INTERNAL. Example: forNumber(101) returns
        // FUNCTION_ID_DATE_PART_WEEK_INTERNAL.
        case 95: return FUNCTION_ID_DATE_PART_YEAR_INTERNAL;
        case 96: return FUNCTION_ID_DATE_PART_QUARTER_INTERNAL;
        case 97: return FUNCTION_ID_DATE_PART_MONTH_INTERNAL;
        case 98: return FUNCTION_ID_DATE_PART_DAY_OF_YEAR_INTERNAL;
        case 99: return FUNCTION_ID_DATE_PART_DAY_OF_MONTH_INTERNAL;
        case 100: return FUNCTION_ID_DATE_PART_DAY_OF_WEEK_INTERNAL;
        case 101: return FUNCTION_ID_DATE_PART_WEEK_INTERNAL;
        case 102: return FUNCTION_ID_DATE_PART_WEEKDAY_INTERNAL;
        case 103: return FUNCTION_ID_DATE_PART_HOUR_INTERNAL;
        case 104: return FUNCTION_ID_DATE_PART_MINUTE_INTERNAL;
        case 105: return FUNCTION_ID_DATE_PART_SECOND_INTERNAL;
        // The DATE_DIFF run covers 106 to 112, seven numbers. It has no counterpart for the
        // day-of-year, day-of-week, week or weekday parts that the DATE_PART run has. Example:
        // forNumber(109) returns FUNCTION_ID_DATE_DIFF_DAY_OF_MONTH_INTERNAL.
        case 106: return FUNCTION_ID_DATE_DIFF_YEAR_INTERNAL;
        case 107: return FUNCTION_ID_DATE_DIFF_QUARTER_INTERNAL;
        case 108: return FUNCTION_ID_DATE_DIFF_MONTH_INTERNAL;
        case 109: return FUNCTION_ID_DATE_DIFF_DAY_OF_MONTH_INTERNAL;
        case 110: return FUNCTION_ID_DATE_DIFF_HOUR_INTERNAL;
        case 111: return FUNCTION_ID_DATE_DIFF_MINUTE_INTERNAL;
        case 112: return FUNCTION_ID_DATE_DIFF_SECOND_INTERNAL;
        // FUNCTION_ID_DATE is 113, FUNCTION_ID_DATE_PARSE is 114 and FUNCTION_ID_DATETIME is 115.
        // None of them is the same constant as FUNCTION_ID_MAKE_DATE at 76.
        case 113: return FUNCTION_ID_DATE;
        case 114: return FUNCTION_ID_DATE_PARSE;
        case 115: return FUNCTION_ID_DATETIME;
        case 116: return FUNCTION_ID_FLOAT;
        case 117: return FUNCTION_ID_INT;
        case 118: return FUNCTION_ID_STR;
        case 119: return FUNCTION_ID_GENERIC_CAST;
        case 120: return FUNCTION_ID_IF_NULL;
        case 121: return FUNCTION_ID_IIF;
        case 122: return FUNCTION_ID_IS_DATE;
        case 123: return FUNCTION_ID_IS_NULL;
        case 124: return FUNCTION_ID_CASE_WHEN_THEN;
        case 125: return FUNCTION_ID_NULL_IF;
        case 126: return FUNCTION_ID_COALESCE;
        // The int field FUNCTION_ID_MAX_VALUE holds 127, the number of this constant. It is not
        // the largest number in the enum, which is 387 for FUNCTION_ID_EXTERNAL_METRIC.
        case 127: return FUNCTION_ID_MAX;
        // Likewise, FUNCTION_ID_MIN_VALUE is the int 128 for FUNCTION_ID_MIN, not a lower bound.
        // The lowest number is 0.
        case 128: return FUNCTION_ID_MIN;
        case 129: return FUNCTION_ID_AVERAGE;
        case 130: return FUNCTION_ID_COLLECT;
        case 131: return FUNCTION_ID_CORRELATION;
        case 132: return FUNCTION_ID_COUNT;
        case 133: return FUNCTION_ID_COUNT_DISTINCT;
        case 134: return FUNCTION_ID_COVARIANCE;
        case 135: return FUNCTION_ID_COVARIANCE_POPULATION;
        case 136: return FUNCTION_ID_MEDIAN;
        case 137: return FUNCTION_ID_PERCENTILE;
        case 138: return FUNCTION_ID_STANDARD_DEVIATION;
        case 139: return FUNCTION_ID_STANDARD_DEVIATION_POPULATION;
        // FUNCTION_ID_SUM is 140. The other sum constants have their own numbers: 290 for
        // RUNNING_SUM, 312 for WINDOW_SUM, 328 for SQL_WINDOW_SUM and 341 for TC_WINDOW_SUM.
        case 140: return FUNCTION_ID_SUM;
        case 141: return FUNCTION_ID_VARIANCE;
        case 142: return FUNCTION_ID_VARIANCE_POPULATION;
        // The fourteen RAW_SQL constants run from 143 to 156. The seven without AGG come first, in
        // the order BOOL, DATE, DATETIME, INT, REAL, STR, SPATIAL, and the seven AGG ones repeat
        // that order.
        case 143: return FUNCTION_ID_RAW_SQL_BOOL;
        case 144: return FUNCTION_ID_RAW_SQL_DATE;
        case 145: return FUNCTION_ID_RAW_SQL_DATETIME;
        case 146: return FUNCTION_ID_RAW_SQL_INT;
        case 147: return FUNCTION_ID_RAW_SQL_REAL;
        case 148: return FUNCTION_ID_RAW_SQL_STR;
        case 149: return FUNCTION_ID_RAW_SQL_SPATIAL;
        case 150: return FUNCTION_ID_RAW_SQL_AGG_BOOL;
        case 151: return FUNCTION_ID_RAW_SQL_AGG_DATE;
        case 152: return FUNCTION_ID_RAW_SQL_AGG_DATETIME;
        case 153: return FUNCTION_ID_RAW_SQL_AGG_INT;
        case 154: return FUNCTION_ID_RAW_SQL_AGG_REAL;
        case 155: return FUNCTION_ID_RAW_SQL_AGG_STR;
        case 156: return FUNCTION_ID_RAW_SQL_AGG_SPATIAL;
        case 157: return FUNCTION_ID_CURRENT_USER;
        case 158: return FUNCTION_ID_FULL_NAME;
        case 159: return FUNCTION_ID_IS_CURRENT_USER;
        case 160: return FUNCTION_ID_IS_FULL_NAME;
        case 161: return FUNCTION_ID_IS_MEMBER_OF;
        case 162: return FUNCTION_ID_IS_USER_NAME;
        case 163: return FUNCTION_ID_USER_DOMAIN;
        case 164: return FUNCTION_ID_USER_NAME;
        case 165: return FUNCTION_ID_USER_ATTRIBUTE;
        case 166: return FUNCTION_ID_USER_ATTRIBUTE_INCLUDES;
        case 167: return FUNCTION_ID_SESSION_USER;
        case 168: return FUNCTION_ID_REGEXP_EXTRACT;
        case 169: return FUNCTION_ID_REGEXP_EXTRACT_NTH;
        case 170: return FUNCTION_ID_REGEXP_MATCH;
        case 171: return FUNCTION_ID_REGEXP_REPLACE;
        case 172: return FUNCTION_ID_REGEXP_MATCH_CS;
        case 173: return FUNCTION_ID_REGEXP_MATCH_CI;
        case 174: return FUNCTION_ID_REGEXP_NOT_MATCH_CS;
        case 175: return FUNCTION_ID_REGEXP_NOT_MATCH_CI;
        case 176: return FUNCTION_ID_GET_JSON_OBJECT;
        case 177: return FUNCTION_ID_PARSE_URL;
        case 178: return FUNCTION_ID_PARSE_URL_QUERY;
        case 179: return FUNCTION_ID_XPATH_BOOLEAN;
        case 180: return FUNCTION_ID_XPATH_DOUBLE;
        case 181: return FUNCTION_ID_XPATH_FLOAT;
        case 182: return FUNCTION_ID_XPATH_INT;
        case 183: return FUNCTION_ID_XPATH_LONG;
        case 184: return FUNCTION_ID_XPATH_SHORT;
        case 185: return FUNCTION_ID_XPATH_STRING;
        case 186: return FUNCTION_ID_DOMAIN;
        case 187: return FUNCTION_ID_GROUP_CONCAT;
        case 188: return FUNCTION_ID_HOST;
        case 189: return FUNCTION_ID_LOG2;
        case 190: return FUNCTION_ID_LEFT_TRIM_THIS;
        case 191: return FUNCTION_ID_RIGHT_TRIM_THIS;
        case 192: return FUNCTION_ID_TIMESTAMP_TO_USEC;
        case 193: return FUNCTION_ID_USEC_TO_TIMESTAMP;
        case 194: return FUNCTION_ID_TLD;
        case 195: return FUNCTION_ID_ASSERT_LOCAL_SORT;
        case 196: return FUNCTION_ID_ASSERT_NOT_NULL;
        // Because this constant's name already ends in VALUE, its int field is named
        // FUNCTION_ID_CAST_BIN_VALUE_VALUE and holds 197. FUNCTION_ID_CAST_BIN_VALUE here is the
        // enum constant, not an int.
        case 197: return FUNCTION_ID_CAST_BIN_VALUE;
        case 198: return FUNCTION_ID_CAST_TO_LOCAL_TYPE;
        case 199: return FUNCTION_ID_CHECK_NOT_NULL;
        case 200: return FUNCTION_ID_COLLATE;
        case 201: return FUNCTION_ID_COLLATE_LOCAL;
        case 202: return FUNCTION_ID_COLLATE_REMOTE;
        case 203: return FUNCTION_ID_DISAGGREGATE;
        case 204: return FUNCTION_ID_EXPAND_CASE;
        case 205: return FUNCTION_ID_EXTEND_INT;
        case 206: return FUNCTION_ID_IDENTITY;
        case 207: return FUNCTION_ID_INSET;
        case 208: return FUNCTION_ID_MAKE_DOMAIN_PREDICATE;
        case 209: return FUNCTION_ID_NOT_IN_SET;
        case 210: return FUNCTION_ID_NUMBIN;
        case 211: return FUNCTION_ID_TUPLE;
        case 212: return FUNCTION_ID_DATA_SOURCE_FILTER_HINT;
        case 213: return FUNCTION_ID_GROUPING_SET;
        case 214: return FUNCTION_ID_GROUPING_SETS;
        case 215: return FUNCTION_ID_GROUPING_CUBE;
        case 216: return FUNCTION_ID_GROUPING_ROLLUP;
        case 217: return FUNCTION_ID_GROUPING;
        case 218: return FUNCTION_ID_AGGREGATE;
        case 219: return FUNCTION_ID_HASH;
        case 220: return FUNCTION_ID_ICONTAINS;
        case 221: return FUNCTION_ID_IS_TOTAL;
        case 222: return FUNCTION_ID_IS_DISTINCT;
        case 223: return FUNCTION_ID_IS_NOT_DISTINCT;
        case 224: return FUNCTION_ID_MODULO;
        case 225: return FUNCTION_ID_MVIFNEQ;
        case 226: return FUNCTION_ID_POWER_LEGACY;
        case 227: return FUNCTION_ID_RANDOM;
        case 228: return FUNCTION_ID_RECOLLATE;
        case 229: return FUNCTION_ID_NOOP_HYPER;
        case 230: return FUNCTION_ID_GREATEST;
        case 231: return FUNCTION_ID_GREATEST_PROPAGATE_NULL;
        case 232: return FUNCTION_ID_LEAST;
        case 233: return FUNCTION_ID_LEAST_PROPAGATE_NULL;
        // FUNCTION_ID_RANK is 234, and its variants take 235 to 238. The SQL_RANK group repeats
        // the same suffixes at 331 to 335, so forNumber(331) gives FUNCTION_ID_SQL_RANK, not
        // FUNCTION_ID_RANK.
        case 234: return FUNCTION_ID_RANK;
        case 235: return FUNCTION_ID_RANK_DENSE;
        case 236: return FUNCTION_ID_RANK_MODIFIED;
        case 237: return FUNCTION_ID_RANK_PERCENTILE;
        case 238: return FUNCTION_ID_RANK_UNIQUE;
        // FUNCTION_ID_FORMAT_UNION_METADATA_COLUMN_VALUE is the enum constant for 239. Its int
        // field gets a doubled suffix, FUNCTION_ID_FORMAT_UNION_METADATA_COLUMN_VALUE_VALUE.
        case 239: return FUNCTION_ID_FORMAT_UNION_METADATA_COLUMN_VALUE;
        case 240: return FUNCTION_ID_TIME1899;
        case 241: return FUNCTION_ID_TO_NLS_CHAR;
        case 242: return FUNCTION_ID_FLOOR_INTERNAL;
        case 243: return FUNCTION_ID_LEFT_INTERNAL;
        case 244: return FUNCTION_ID_LN_INTERNAL;
        case 245: return FUNCTION_ID_LOG_INTERNAL;
        case 246: return FUNCTION_ID_MID_INTERNAL;
        case 247: return FUNCTION_ID_POWER_INTERNAL;
        case 248: return FUNCTION_ID_RIGHT_INTERNAL;
        // FUNCTION_ID_FORECAST_VALUE is the enum constant for 249, and
        // FUNCTION_ID_FORECAST_VALUE_VALUE is the int 249. The FORECAST constants occupy 249
        // through 255.
        case 249: return FUNCTION_ID_FORECAST_VALUE;
        case 250: return FUNCTION_ID_FORECAST_PRECISION;
        case 251: return FUNCTION_ID_FORECAST_QUALITY;
        case 252: return FUNCTION_ID_FORECAST_FIT_TREND;
        case 253: return FUNCTION_ID_FORECAST_PRECISION_PERCENT;
        case 254: return FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_UPPER;
        case 255: return FUNCTION_ID_FORECAST_PREDICTION_INTERVAL_LOWER;
        // The BITWISE constants run 256 to 259 in the order XOR, OR, AND, NOT. This is the first
        // point where numbers no longer fit in one unsigned byte.
        case 256: return FUNCTION_ID_BITWISE_XOR;
        case 257: return FUNCTION_ID_BITWISE_OR;
        case 258: return FUNCTION_ID_BITWISE_AND;
        case 259: return FUNCTION_ID_BITWISE_NOT;
        case 260: return FUNCTION_ID_FILTER_STARTS_WITH;
        case 261: return FUNCTION_ID_FILTER_ENDS_WITH;
        case 262: return FUNCTION_ID_FILTER_CONTAINS;
        case 263: return FUNCTION_ID_AREA;
        case 264: return FUNCTION_ID_BUFFER;
        case 265: return FUNCTION_ID_COLLECT_TO_WKT;
        case 266: return FUNCTION_ID_DISTANCE;
        case 267: return FUNCTION_ID_INTERSECTS;
        case 268: return FUNCTION_ID_LENGTH;
        case 269: return FUNCTION_ID_MAKE_LINE;
        case 270: return FUNCTION_ID_MAKE_POINT;
        case 271: return FUNCTION_ID_OUTLINE;
        case 272: return FUNCTION_ID_SHAPE_TYPE;
        case 273: return FUNCTION_ID_SPATIAL_TO_WKT;
        case 274: return FUNCTION_ID_REVERSE;
        case 275: return FUNCTION_ID_CINTERP;
        case 276: return FUNCTION_ID_DENSE_RANK_N;
        case 277: return FUNCTION_ID_FIRST;
        case 278: return FUNCTION_ID_INDEX;
        case 279: return FUNCTION_ID_IS_DISTINCT_PREV;
        case 280: return FUNCTION_ID_IS_DISTINCT_NEXT;
        // Watch the names here: the int field FUNCTION_ID_LAST_VALUE is 281, the number of this
        // constant FUNCTION_ID_LAST. It has nothing to do with the enum constant
        // FUNCTION_ID_LAST_VALUE_ at 337.
        case 281: return FUNCTION_ID_LAST;
        case 282: return FUNCTION_ID_LOOKUP;
        // FUNCTION_ID_PREVIOUS_VALUE is an enum constant with number 283; its int field is
        // FUNCTION_ID_PREVIOUS_VALUE_VALUE. FUNCTION_ID_PREVIOUS_VALUE_ROOT at 284 is a separate
        // constant.
        case 283: return FUNCTION_ID_PREVIOUS_VALUE;
        case 284: return FUNCTION_ID_PREVIOUS_VALUE_ROOT;
        case 285: return FUNCTION_ID_RUNNING_AVERAGE;
        case 286: return FUNCTION_ID_RUNNING_COUNT;
        case 287: return FUNCTION_ID_RUNNING_COUNT_DISTINCT;
        case 288: return FUNCTION_ID_RUNNING_MAX;
        case 289: return FUNCTION_ID_RUNNING_MIN;
        case 290: return FUNCTION_ID_RUNNING_SUM;
        case 291: return FUNCTION_ID_SCRIPT_BOOL;
        case 292: return FUNCTION_ID_SCRIPT_INT;
        case 293: return FUNCTION_ID_SCRIPT_REAL;
        case 294: return FUNCTION_ID_SCRIPT_STR;
        case 295: return FUNCTION_ID_MODEL_EXTENSION_STR;
        case 296: return FUNCTION_ID_MODEL_EXTENSION_INT;
        case 297: return FUNCTION_ID_MODEL_EXTENSION_REAL;
        case 298: return FUNCTION_ID_MODEL_EXTENSION_BOOL;
        case 299: return FUNCTION_ID_SIZE;
        case 300: return FUNCTION_ID_TOTAL;
        // The WINDOW group covers 301 to 314, and the SQL_WINDOW group at 317 to 330 has the same
        // fourteen suffixes. The two groups list MEDIAN and MIN in a different order, so the
        // offset between matching names is not a constant 16.
        case 301: return FUNCTION_ID_WINDOW_AVERAGE;
        case 302: return FUNCTION_ID_WINDOW_CORR;
        case 303: return FUNCTION_ID_WINDOW_COUNT;
        case 304: return FUNCTION_ID_WINDOW_COVAR;
        case 305: return FUNCTION_ID_WINDOW_COVARP;
        case 306: return FUNCTION_ID_WINDOW_MAX;
        case 307: return FUNCTION_ID_WINDOW_MEDIAN;
        case 308: return FUNCTION_ID_WINDOW_MIN;
        case 309: return FUNCTION_ID_WINDOW_PERCENTILE;
        case 310: return FUNCTION_ID_WINDOW_STDEV;
        case 311: return FUNCTION_ID_WINDOW_STDEVP;
        case 312: return FUNCTION_ID_WINDOW_SUM;
        case 313: return FUNCTION_ID_WINDOW_VAR;
        // FUNCTION_ID_WINDOW_VARP is 314, the last of the WINDOW group. The two PREDICT constants
        // at 315 and 316 sit between it and the SQL_WINDOW group.
        case 314: return FUNCTION_ID_WINDOW_VARP;
        case 315: return FUNCTION_ID_PREDICT_VALUE_PROBABILITY;
        case 316: return FUNCTION_ID_PREDICT_QUANTILE;
        case 317: return FUNCTION_ID_SQL_WINDOW_AVERAGE;
        case 318: return FUNCTION_ID_SQL_WINDOW_CORR;
        case 319: return FUNCTION_ID_SQL_WINDOW_COUNT;
        case 320: return FUNCTION_ID_SQL_WINDOW_COVAR;
        case 321: return FUNCTION_ID_SQL_WINDOW_COVARP;
        // In the SQL_WINDOW group MAX is 322 and MIN is 323, with MEDIAN after them at 324. In the
        // WINDOW group the order is MAX 306, MEDIAN 307, MIN 308.
        case 322: return FUNCTION_ID_SQL_WINDOW_MAX;
        case 323: return FUNCTION_ID_SQL_WINDOW_MIN;
        case 324: return FUNCTION_ID_SQL_WINDOW_MEDIAN;
        case 325: return FUNCTION_ID_SQL_WINDOW_PERCENTILE;
        case 326: return FUNCTION_ID_SQL_WINDOW_STDEV;
        case 327: return FUNCTION_ID_SQL_WINDOW_STDEVP;
        case 328: return FUNCTION_ID_SQL_WINDOW_SUM;
        case 329: return FUNCTION_ID_SQL_WINDOW_VAR;
        case 330: return FUNCTION_ID_SQL_WINDOW_VARP;
        case 331: return FUNCTION_ID_SQL_RANK;
        case 332: return FUNCTION_ID_SQL_RANK_DENSE;
        case 333: return FUNCTION_ID_SQL_RANK_MODIFIED;
        case 334: return FUNCTION_ID_SQL_RANK_PERCENTILE;
        case 335: return FUNCTION_ID_SQL_RANK_UNIQUE;
        // FUNCTION_ID_ROW_NUMBER is 336, just after the SQL_RANK group and before LAST_VALUE_,
        // LEAD and LAG at 337 to 339.
        case 336: return FUNCTION_ID_ROW_NUMBER;
        // The trailing underscore is part of the name FUNCTION_ID_LAST_VALUE_, and the matching
        // int field is FUNCTION_ID_LAST_VALUE__VALUE, which is 337. Writing FUNCTION_ID_LAST_VALUE
        // in Java refers to the int 281 for FUNCTION_ID_LAST, not to this constant.
        case 337: return FUNCTION_ID_LAST_VALUE_;
        case 338: return FUNCTION_ID_LEAD;
        case 339: return FUNCTION_ID_LAG;
        case 340: return FUNCTION_ID_ANALYTIC_LOOKUP;
        // The TC_WINDOW constants at 341 to 344 cover only SUM, AVERAGE, MIN and MAX, in that
        // order, which differs from the order used by both the WINDOW and SQL_WINDOW groups.
        case 341: return FUNCTION_ID_TC_WINDOW_SUM;
        case 342: return FUNCTION_ID_TC_WINDOW_AVERAGE;
        case 343: return FUNCTION_ID_TC_WINDOW_MIN;
        case 344: return FUNCTION_ID_TC_WINDOW_MAX;
        case 345: return FUNCTION_ID_COMPOUND_PCT_DIFF;
        case 346: return FUNCTION_ID_PCT_DIFF;
        case 347: return FUNCTION_ID_IS_JSON;
        case 348: return FUNCTION_ID_JSON_EXISTS;
        // FUNCTION_ID_JSON_VALUE is the enum constant for 349, and FUNCTION_ID_JSON_VALUE_VALUE is
        // its int. The JSON group runs from 347 to 350.
        case 349: return FUNCTION_ID_JSON_VALUE;
        case 350: return FUNCTION_ID_JSON_QUERY;
        // The twelve *_STRICT constants from 351 to 362 each mirror a lower number: ACOS 17, ASCII
        // 43, ASIN 18, CHAR 44, COT 23, LN 30, LOG 31, POWER 33, SQRT 38, MAKE_DATE 76, MAKE_TIME
        // 78, SPLIT 61. Each pair resolves to two different constants.
        case 351: return FUNCTION_ID_ACOS_STRICT;
        case 352: return FUNCTION_ID_ASCII_STRICT;
        case 353: return FUNCTION_ID_ASIN_STRICT;
        case 354: return FUNCTION_ID_CHAR_STRICT;
        case 355: return FUNCTION_ID_COT_STRICT;
        case 356: return FUNCTION_ID_LN_STRICT;
        case 357: return FUNCTION_ID_LOG_STRICT;
        case 358: return FUNCTION_ID_POWER_STRICT;
        case 359: return FUNCTION_ID_SQRT_STRICT;
        case 360: return FUNCTION_ID_MAKE_DATE_STRICT;
        case 361: return FUNCTION_ID_MAKE_TIME_STRICT;
        case 362: return FUNCTION_ID_SPLIT_STRICT;
        // 363 and 364 are separate from FUNCTION_ID_LEFT (49) and FUNCTION_ID_RIGHT (58). A number
        // taken from data resolves only to the exact constant it names.
        case 363: return FUNCTION_ID_LEFT_NEGATIVE_TRIMS_RIGHT;
        case 364: return FUNCTION_ID_RIGHT_NEGATIVE_TRIMS_LEFT;
        case 365: return FUNCTION_ID_ROUND_HYPER;
        case 366: return FUNCTION_ID_TO_CHAR;
        case 367: return FUNCTION_ID_DATE_PART_UNCHECKED;
        case 368: return FUNCTION_ID_DATE_DIFF_UNCHECKED;
        // The six subquery constants occupy 369 through 374. The marker for this group exists only
        // in the constant's Javadoc; the switch treats these numbers like any others.
        case 369: return FUNCTION_ID_SUBQUERY_ANY;
        case 370: return FUNCTION_ID_SUBQUERY_ALL;
        case 371: return FUNCTION_ID_SUBQUERY_IN;
        case 372: return FUNCTION_ID_SUBQUERY_NOT_IN;
        case 373: return FUNCTION_ID_SUBQUERY_EXISTS;
        case 374: return FUNCTION_ID_SUBQUERY_NOT_EXISTS;
        // FUNCTION_ID_CURRENT_DATABASE at 375 and FUNCTION_ID_CURRENT_SCHEMA at 376 come right
        // after the subquery group and before the set group at 377.
        case 375: return FUNCTION_ID_CURRENT_DATABASE;
        case 376: return FUNCTION_ID_CURRENT_SCHEMA;
        // UNION, INTERSECTION, DIFFERENCE and SYMDIFFERENCE take 377 to 380. The constants up to
        // 387 that follow carry on in the same sequence with no gap.
        case 377: return FUNCTION_ID_UNION;
        case 378: return FUNCTION_ID_INTERSECTION;
        case 379: return FUNCTION_ID_DIFFERENCE;
        case 380: return FUNCTION_ID_SYMDIFFERENCE;
        case 381: return FUNCTION_ID_VALIDATE;
        case 382: return FUNCTION_ID_PARSE_WKT;
        case 383: return FUNCTION_ID_NO_CUTOUTS;
        case 384: return FUNCTION_ID_COUNT_GEOM;
        case 385: return FUNCTION_ID_EXTRACT_GEOM;
        case 386: return FUNCTION_ID_COMPOSE_GEOM;
        // 387 is the highest number handled. A new id needs its enum constant, its int field and a
        // case here, all at the next number. Without the case, forNumber would return null for an
        // id the enum does declare.
        case 387: return FUNCTION_ID_EXTERNAL_METRIC;
        // Every int without a case lands here, for example -1, 388 and Integer.MIN_VALUE.
        // Returning null rather than UNRECOGNIZED leaves each caller to decide what an unknown
        // number means.
        default: return null;
      }
    }

    /**
     * Hands out the single shared map object instead of building a new one, so every caller gets
     * the same instance. Its lookups give exactly what forNumber gives, including null for unknown
     * numbers.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<FunctionId>
        internalGetValueMap() {
      // The field is read, not recomputed. It is assigned during static initialisation, before any
      // call can reach this method.
      return internalValueMap;
    }
    /**
     * This is an anonymous EnumLiteMap created once as a static final field. It carries no state
     * of its own and is the number-to-constant lookup that protobuf runtime code reaches through
     * internalGetValueMap.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        FunctionId> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<FunctionId>() {
            // EnumLiteMap declares findValueByNumber. Marking it with the override annotation
            // makes the compiler reject a misspelled or mis-typed signature, which would otherwise
            // leave the interface method unimplemented.
            @java.lang.Override
            public FunctionId findValueByNumber(int number) {
              // Delegating to forNumber keeps a single switch as the only source of the number
              // mapping. Example: findValueByNumber(133) returns FUNCTION_ID_COUNT_DISTINCT, and
              // findValueByNumber(400) returns null.
              return FunctionId.forNumber(number);
            }
          };

    /**
     * Looks up this constant's descriptor by position, using ordinal() as the index into the enum
     * descriptor's value list. Example: FUNCTION_ID_PLUS has ordinal 1, so it reads entry 1. This
     * matches only while the declaration order of the constants follows the descriptor's value
     * order.
     */
    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // UNRECOGNIZED is not declared in the descriptor, and its ordinal of 388 points past every
      // real constant. The check stops it from being used as a list index.
      if (this == UNRECOGNIZED) {
        // This throws IllegalStateException, not the IllegalArgumentException that getNumber
        // throws for the same constant.
        throw new java.lang.IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      // getDescriptor() is evaluated on every call rather than cached in a field here, so each
      // call goes through FunctionIdProto's file descriptor.
      return getDescriptor().getValues().get(ordinal());
    }
    /**
     * Unlike getValueDescriptor, this works for every constant including UNRECOGNIZED, because it
     * describes the enum type rather than one value.
     */
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      // Every constant returns the same descriptor object; only the value descriptors differ
      // between constants.
      return getDescriptor();
    }
    /**
     * Static because the enum type's descriptor does not depend on any constant. It is the common
     * source for getValueDescriptor, getDescriptorForType and the type check in
     * valueOf(EnumValueDescriptor).
     */
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Index 0 picks the first top-level enum type declared in the file that FunctionIdProto
      // describes. The result is this enum's descriptor only while FunctionId stays first in that
      // file.
      return FunctionIdProto.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Caches values() once, because Java returns a fresh copy of the array on each values() call.
     * The cached array holds 389 entries: the 388 numbered constants at indexes 0 to 387 and
     * UNRECOGNIZED at index 388.
     */
    private static final FunctionId[] VALUES = values();

    /**
     * Converts a reflection value descriptor back into a constant. It rejects descriptors from
     * other types, maps index -1 to UNRECOGNIZED, and otherwise uses the descriptor's index as an
     * array position.
     */
    public static FunctionId valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // Descriptors are compared by identity. Without this check, a descriptor from another enum
      // type at index 5 would quietly come back as FUNCTION_ID_EQUAL.
      if (desc.getType() != getDescriptor()) {
        // Throws rather than returning null, unlike forNumber, so a caller mixing the two paths
        // must handle both outcomes.
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor with index -1 holds no place in the declared value list. Indexing VALUES with
      // -1 would throw ArrayIndexOutOfBoundsException, so it is mapped to the placeholder first.
      if (desc.getIndex() == -1) {
        // This is the only place in this enum that returns UNRECOGNIZED.
        return UNRECOGNIZED;
      }
      // Since ordinals equal numbers, a descriptor index of 140 reads VALUES[140], which is
      // FUNCTION_ID_SUM. The index could reach 388 and return UNRECOGNIZED only if the descriptor
      // listed more than 388 values.
      return VALUES[desc.getIndex()];
    }

    /**
     * Set once by the constructor and final afterwards, so a constant's number cannot change after
     * class initialisation. It holds -1 for UNRECOGNIZED and 0 to 387 for every other constant.
     */
    private final int value;

    /**
     * Enum constructors can only be called from the constant declarations above, so the numbers
     * listed there are the only values this field can ever hold.
     */
    private FunctionId(int value) {
      // The number is stored exactly as given, with no range check; the -1 passed by UNRECOGNIZED
      // is accepted here and rejected later by getNumber.
      this.value = value;
    }
  }
