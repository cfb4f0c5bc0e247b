package com.ellefen.phoenix6_00_0307.sql;

import java.util.HashMap;

/**
 * One token of a statement's text, as StatementParser reads it: a keyword, an identifier, a
 * literal, a symbol, a '?' marker or the end of the text. SqlParser.getStatement() gives the
 * token the parser is at; the DDL readers of the adapters take its text and test its code.
 * <p>
 * Codes identify keywords and symbols. The adapters' column definition readers test these:
 * NULL 186, PRIMARY 214, WITH 319, KEY 427, '(' 816, ',' 804, ')' 802.
 */
public class SqlStatement
{
    /** Kinds of token. */
    public static final int END = 0,
                            IDENTIFIER = 1,
                            QUOTED = 2,
                            STRING = 3,
                            NUMBER = 4,
                            KEYWORD = 5,
                            SYMBOL = 6,
                            PARAMETER = 7;

    /** Keyword codes. */
    public static final int CURRENT_TIMESTAMP = 67,
                            NULL = 186,
                            PRIMARY = 214,
                            ADD = 300,
                            ALTER = 301,
                            AND = 302,
                            AS = 303,
                            ASC = 304,
                            BY = 305,
                            CALL = 306,
                            COLUMN = 307,
                            COUNT = 308,
                            CREATE = 309,
                            CURRENT_TIME = 310,
                            DATE = 311,
                            DEFAULT = 312,
                            DELETE = 313,
                            DESC = 314,
                            DISTINCT = 315,
                            DROP = 316,
                            ESCAPE = 317,
                            FALSE = 318,
                            WITH = 319,
                            FETCH = 320,
                            FIRST = 321,
                            FROM = 322,
                            IN = 323,
                            INSERT = 324,
                            INTO = 325,
                            IS = 326,
                            LIKE = 328,
                            LIMIT = 329,
                            NEXT = 330,
                            NOT = 331,
                            OFFSET = 332,
                            ONLY = 333,
                            OR = 334,
                            ORDER = 335,
                            ROW = 336,
                            ROWS = 337,
                            SELECT = 338,
                            SET = 339,
                            TABLE = 340,
                            TIME = 341,
                            TIMESTAMP = 342,
                            TRUE = 343,
                            UPDATE = 344,
                            VALUES = 345,
                            WHERE = 346,
                            CASCADE = 347,
                            RESTRICT = 348,
                            ALL = 349,
                            UPSERT = 350,
                            KEY = 427,
                            CURRENT_DATE = 661,
                            NOW = 716;

    /** Symbol codes. */
    public static final int ASTERISK = 801,
                            CLOSE = 802,
                            COMMA = 804,
                            GREATER = 809,
                            GREATER_EQUALS = 810,
                            LESS = 812,
                            LESS_EQUALS = 813,
                            MINUS = 814,
                            NOT_EQUALS = 815,
                            OPEN = 816,
                            PLUS = 817,
                            QUESTION = 818,
                            SEMICOLON = 821,
                            EQUALS = 822,
                            PERIOD = 823,
                            LEFT_BRACE = 824,
                            RIGHT_BRACE = 825;

    private static final HashMap<String, Integer> keywords = new HashMap<String, Integer>();

    /**
     * Keywords that never name a column or table unquoted.
     */
    private static final HashMap<String, Boolean> reserved = new HashMap<String, Boolean>();

    static
    {
        Object[] words = {
            "ADD", ADD, "ALTER", ALTER, "AND", AND, "AS", AS, "ASC", ASC, "BY", BY, "CALL", CALL,
            "COLUMN", COLUMN, "COUNT", COUNT, "CREATE", CREATE, "CURRENT_DATE", CURRENT_DATE,
            "CURRENT_TIME", CURRENT_TIME, "CURRENT_TIMESTAMP", CURRENT_TIMESTAMP, "DATE", DATE,
            "DEFAULT", DEFAULT, "DELETE", DELETE, "DESC", DESC, "DISTINCT", DISTINCT, "DROP", DROP,
            "ESCAPE", ESCAPE, "FALSE", FALSE, "WITH", WITH, "FETCH", FETCH, "FIRST", FIRST,
            "FROM", FROM, "IN", IN, "INSERT", INSERT, "INTO", INTO, "IS", IS, "LIKE", LIKE,
            "LIMIT", LIMIT, "NEXT", NEXT, "NOT", NOT, "NULL", NULL, "OFFSET", OFFSET, "ONLY", ONLY,
            "OR", OR, "ORDER", ORDER, "PRIMARY", PRIMARY, "ROW", ROW, "ROWS", ROWS,
            "SELECT", SELECT, "SET", SET, "TABLE", TABLE, "TIME", TIME, "TIMESTAMP", TIMESTAMP,
            "TRUE", TRUE, "UPDATE", UPDATE, "VALUES", VALUES, "WHERE", WHERE, "CASCADE", CASCADE,
            "RESTRICT", RESTRICT, "ALL", ALL, "KEY", KEY, "NOW", NOW, "UPSERT", UPSERT };
        for (int i = 0; i < words.length; i += 2)
            keywords.put((String) words[i], (Integer) words[i + 1]);
        String[] reservedWords = { "ALL", "ALTER", "AND", "AS", "ASC", "BY", "CALL", "CREATE",
            "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "DEFAULT", "DELETE", "DESC",
            "DISTINCT", "DROP", "ESCAPE", "FALSE", "FETCH", "FROM", "IN", "INSERT", "INTO", "IS",
            "LIKE", "LIMIT", "NOT", "NULL", "OFFSET", "OR", "ORDER", "PRIMARY", "SELECT", "SET",
            "TABLE", "TRUE", "UPDATE", "VALUES", "WHERE", "WITH" };
        for (String word : reservedWords)
            reserved.put(word, Boolean.TRUE);
    }

    /**
     * END, IDENTIFIER, QUOTED, STRING, NUMBER, KEYWORD, SYMBOL or PARAMETER.
     */
    public final int kind;

    /**
     * The keyword or symbol code; 0 for the other kinds.
     */
    public final int code;

    private final String text;

    /**
     * Offset of the token in the statement's text.
     */
    public final int position;

    SqlStatement(int kind, int code, String text, int position)
    {
        this.kind = kind;
        this.code = code;
        this.text = text;
        this.position = position;
    }

    /**
     * A word: a keyword when it is one, an identifier otherwise; the text is upper-cased.
     */
    static SqlStatement word(String word, int position)
    {
        String upper = word.toUpperCase();
        Integer code = keywords.get(upper);
        if (code == null)
            return new SqlStatement(IDENTIFIER, 0, upper, position);
        return new SqlStatement(KEYWORD, code.intValue(), upper, position);
    }

    /**
     * The token's text: keywords and unquoted identifiers upper-cased, a quoted identifier or a
     * string literal without its quotes, a number or symbol as written, "" at the end.
     */
    public String getText()
    {
        return text;
    }

    /**
     * True when the token can name a table or column: an identifier, a quoted identifier or a
     * keyword that is not reserved.
     */
    public boolean isName()
    {
        return kind == IDENTIFIER || kind == QUOTED || (kind == KEYWORD && !reserved.containsKey(text));
    }

    @Override
    public String toString()
    {
        switch (kind)
        {
        case END:
            return "<end of statement>";
        case QUOTED:
            return '"' + text + '"';
        case STRING:
            return '\'' + text + '\'';
        default:
            return text;
        }
    }
}
