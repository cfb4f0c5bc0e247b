package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.parser.SqlParser;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;
import com.ellefen.phoenix6_00_0307.sql.types.NullType;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Reads one SQL statement: the text is split into tokens (SqlStatement), then a recursive descent
 * builds the statement and its expressions. The grammar is that of CONTRACT.md "Statements":
 * SELECT, INSERT, UPDATE, DELETE, CREATE/ALTER/DROP TABLE and CALL; and UPSERT INTO, as INSERT.
 * <p>
 * As a SqlParser it lets an adapter read the column definitions of CREATE TABLE and ALTER TABLE
 * ADD itself: getStatement is the token the parser is at, reset moves to the next one,
 * isSupported(code) takes the token when it has the code, size takes an integer, describe takes
 * a value expression, lookupSetting and getError make the error for an unexpected token.
 */
public class StatementParser implements SqlParser
{
    private final String sql;
    private final ArrayList<SqlStatement> tokens = new ArrayList<SqlStatement>();
    private final ArrayList<SqlValue> parameters = new ArrayList<SqlValue>();
    private int position;

    public StatementParser(String sql)
    {
        this.sql = sql;
        tokenize();
    }

    // ---------------------------------------------------------------- tokens

    private void tokenize()
    {
        int length = sql.length();
        int i = 0;
        while (true)
        {
            while (i < length && Character.isWhitespace(sql.charAt(i)))
                i++;
            if (i >= length)
                break;
            char c = sql.charAt(i);
            int start = i;
            if (c == '-' && i + 1 < length && sql.charAt(i + 1) == '-')
            {
                while (i < length && sql.charAt(i) != '\n')
                    i++;
            }
            else if (c == '/' && i + 1 < length && sql.charAt(i + 1) == '*')
            {
                int end = sql.indexOf("*/", i + 2);
                if (end < 0)
                    throw SqlErrors.createErrorWithArg(1320, sql.substring(i));
                i = end + 2;
            }
            else if (Character.isLetter(c) || c == '_' || c == '$')
            {
                while (i < length && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$'))
                    i++;
                tokens.add(SqlStatement.word(sql.substring(start, i), start));
            }
            else if (c == '"' || c == '\'')
            {
                StringBuilder text = new StringBuilder();
                i++;
                while (true)
                {
                    if (i >= length)
                        throw SqlErrors.createErrorWithArg(1320, sql.substring(start));
                    char d = sql.charAt(i++);
                    if (d == c)
                    {
                        if (i < length && sql.charAt(i) == c)
                            i++;
                        else
                            break;
                    }
                    text.append(d);
                }
                tokens.add(new SqlStatement(c == '"' ? SqlStatement.QUOTED : SqlStatement.STRING, 0, text.toString(), start));
            }
            else if (Character.isDigit(c) || (c == '.' && i + 1 < length && Character.isDigit(sql.charAt(i + 1))))
            {
                while (i < length && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.'))
                    i++;
                if (i < length && (sql.charAt(i) == 'E' || sql.charAt(i) == 'e'))
                {
                    i++;
                    if (i < length && (sql.charAt(i) == '+' || sql.charAt(i) == '-'))
                        i++;
                    while (i < length && Character.isDigit(sql.charAt(i)))
                        i++;
                }
                tokens.add(new SqlStatement(SqlStatement.NUMBER, 0, sql.substring(start, i), start));
            }
            else
            {
                int code;
                String two = i + 1 < length ? sql.substring(i, i + 2) : "";
                if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!="))
                {
                    code = two.equals("<=") ? SqlStatement.LESS_EQUALS
                            : two.equals(">=") ? SqlStatement.GREATER_EQUALS : SqlStatement.NOT_EQUALS;
                    i += 2;
                }
                else
                {
                    code = symbol(c);
                    if (code == 0)
                        throw SqlErrors.createErrorWithArg(1320, String.valueOf(c));
                    i++;
                }
                tokens.add(new SqlStatement(code == SqlStatement.QUESTION ? SqlStatement.PARAMETER : SqlStatement.SYMBOL,
                        code, sql.substring(start, i), start));
            }
        }
        // a closing ';' ends the text
        if (!tokens.isEmpty() && tokens.get(tokens.size() - 1).code == SqlStatement.SEMICOLON)
            tokens.remove(tokens.size() - 1);
        tokens.add(new SqlStatement(SqlStatement.END, 0, "", length));
    }

    private static int symbol(char c)
    {
        switch (c)
        {
        case '*': return SqlStatement.ASTERISK;
        case '(': return SqlStatement.OPEN;
        case ')': return SqlStatement.CLOSE;
        case ',': return SqlStatement.COMMA;
        case '=': return SqlStatement.EQUALS;
        case '<': return SqlStatement.LESS;
        case '>': return SqlStatement.GREATER;
        case '-': return SqlStatement.MINUS;
        case '+': return SqlStatement.PLUS;
        case '.': return SqlStatement.PERIOD;
        case ';': return SqlStatement.SEMICOLON;
        case '?': return SqlStatement.QUESTION;
        case '{': return SqlStatement.LEFT_BRACE;
        case '}': return SqlStatement.RIGHT_BRACE;
        default: return 0;
        }
    }

    // ---------------------------------------------------------------- SqlParser

    /**
     * Moves to the next token; stays at the end.
     */
    @Override
    public void reset()
    {
        if (current().kind != SqlStatement.END)
            position++;
    }

    /**
     * The token the parser is at.
     */
    @Override
    public SqlStatement getStatement()
    {
        return current();
    }

    /**
     * Takes the token when it is the keyword or symbol with the code.
     */
    @Override
    public boolean isSupported(int code)
    {
        SqlStatement token = current();
        if ((token.kind == SqlStatement.KEYWORD || token.kind == SqlStatement.SYMBOL || token.kind == SqlStatement.PARAMETER)
                && token.code == code)
        {
            position++;
            return true;
        }
        return false;
    }

    /**
     * The syntax error for an unexpected token.
     */
    @Override
    public PhoenixException lookupSetting(String token)
    {
        return SqlErrors.createErrorWithArg(1320, token.length() == 0 ? "<end of statement>" : token);
    }

    /**
     * Takes an unsigned integer.
     */
    @Override
    public int size()
    {
        SqlStatement token = current();
        if (token.kind != SqlStatement.NUMBER)
            throw unexpected();
        try
        {
            int value = Integer.parseInt(token.getText());
            position++;
            return value;
        }
        catch (NumberFormatException e)
        {
            throw unexpected();
        }
    }

    /**
     * The syntax error for the token the parser is at.
     */
    @Override
    public PhoenixException getError()
    {
        return unexpected();
    }

    /**
     * Takes a value expression (a literal, '?', CURRENT_DATE, CURRENT_TIMESTAMP, NOW()...). A
     * NULL literal or a '?' takes the given type.
     */
    @Override
    public ColumnList describe(ColumnData type)
    {
        ColumnList value = parseValue();
        if (type instanceof ColumnTypeImpl && (value.kind == ColumnList.PARAMETER
                || (value.kind == ColumnList.VALUE && value.columnType == NullType.getInstance())))
            value.columnType = (ColumnTypeImpl) type;
        return value;
    }

    // ---------------------------------------------------------------- statements

    /**
     * Reads the whole text as one statement (a closing ';' is dropped with the tokens).
     */
    ParsedStatement parseStatement()
    {
        ParsedStatement statement;
        if (isSupported(SqlStatement.LEFT_BRACE))
        {
            if (current().code != SqlStatement.CALL)
                throw unexpected();
            statement = parseCall();
            expect(SqlStatement.RIGHT_BRACE);
        }
        else
        {
            switch (current().kind == SqlStatement.KEYWORD ? current().code : 0)
            {
            case SqlStatement.SELECT:
                statement = parseSelect();
                break;
            case SqlStatement.INSERT:
            case SqlStatement.UPSERT:
                statement = parseInsert();
                break;
            case SqlStatement.UPDATE:
                statement = parseUpdate();
                break;
            case SqlStatement.DELETE:
                statement = parseDelete();
                break;
            case SqlStatement.CREATE:
            case SqlStatement.ALTER:
            case SqlStatement.DROP:
                statement = parseTableDdl();
                break;
            case SqlStatement.CALL:
                statement = parseCall();
                break;
            default:
                throw unexpected();
            }
        }
        if (current().kind != SqlStatement.END)
            throw unexpected();
        statement.parameters = parameters.toArray(new SqlValue[parameters.size()]);
        return statement;
    }

    private SelectStatement parseSelect()
    {
        expect(SqlStatement.SELECT);
        SelectStatement select = new SelectStatement(sql);
        if (!isSupported(SqlStatement.DISTINCT))
            isSupported(SqlStatement.ALL);
        else
            select.distinct = true;
        if (!isSupported(SqlStatement.ASTERISK))
        {
            do
            {
                SqlStatement token = current();
                if (token.isName() && tokens.get(position + 1).code == SqlStatement.PERIOD
                        && tokens.get(position + 2).code == SqlStatement.ASTERISK)
                {
                    position += 3;
                    select.addAll(token.getText(), token.kind == SqlStatement.QUOTED);
                    continue;
                }
                ColumnList value = parseValue();
                String label = null;
                if (isSupported(SqlStatement.AS) || current().isName())
                    label = readName();
                select.addItem(value, label);
            }
            while (isSupported(SqlStatement.COMMA));
        }
        else
        {
            select.addAll(null, false);
        }
        expect(SqlStatement.FROM);
        select.table = parseTableName(true);
        if (isSupported(SqlStatement.WHERE))
            select.where = parseCondition();
        if (isSupported(SqlStatement.ORDER))
        {
            expect(SqlStatement.BY);
            do
            {
                ColumnList key = parseValue();
                boolean descending = isSupported(SqlStatement.DESC);
                if (!descending)
                    isSupported(SqlStatement.ASC);
                select.addOrder(key, descending);
            }
            while (isSupported(SqlStatement.COMMA));
        }
        if (isSupported(SqlStatement.LIMIT))
        {
            select.limit = parseCount();
            if (isSupported(SqlStatement.OFFSET))
                select.offset = parseCount();
        }
        else
        {
            if (isSupported(SqlStatement.OFFSET))
            {
                select.offset = parseCount();
                if (!isSupported(SqlStatement.ROWS))
                    isSupported(SqlStatement.ROW);
            }
            if (isSupported(SqlStatement.FETCH))
            {
                if (!isSupported(SqlStatement.FIRST))
                    expect(SqlStatement.NEXT);
                select.limit = (current().code == SqlStatement.ROW || current().code == SqlStatement.ROWS)
                        ? SqlValue.literal(Integer.valueOf(1)) : parseCount();
                if (!isSupported(SqlStatement.ROWS))
                    expect(SqlStatement.ROW);
                expect(SqlStatement.ONLY);
            }
        }
        return select;
    }

    /**
     * A row count of LIMIT, OFFSET or FETCH: an integer or '?'.
     */
    private ColumnList parseCount()
    {
        SqlStatement token = current();
        if (token.kind != SqlStatement.NUMBER && token.kind != SqlStatement.PARAMETER)
            throw unexpected();
        return parseValue();
    }

    private InsertStatement parseInsert()
    {
        boolean upsert = isSupported(SqlStatement.UPSERT);
        if (!upsert)
            expect(SqlStatement.INSERT);
        expect(SqlStatement.INTO);
        InsertStatement insert = new InsertStatement(sql, parseTableName(false));
        insert.upsert = upsert;
        if (isSupported(SqlStatement.OPEN))
        {
            ArrayList<SqlStatement> columns = new ArrayList<SqlStatement>();
            do
            {
                columns.add(current());
                readName();
            }
            while (isSupported(SqlStatement.COMMA));
            expect(SqlStatement.CLOSE);
            insert.columns = columns.toArray(new SqlStatement[columns.size()]);
        }
        expect(SqlStatement.VALUES);
        do
        {
            expect(SqlStatement.OPEN);
            insert.rows.add(new ValueList(parseValues()));
        }
        while (isSupported(SqlStatement.COMMA));
        return insert;
    }

    private UpdateStatement parseUpdate()
    {
        expect(SqlStatement.UPDATE);
        UpdateStatement update = new UpdateStatement(sql, parseTableName(true));
        expect(SqlStatement.SET);
        do
        {
            SqlStatement column = current();
            readName();
            expect(SqlStatement.EQUALS);
            update.addAssignment(column, parseValue());
        }
        while (isSupported(SqlStatement.COMMA));
        if (isSupported(SqlStatement.WHERE))
            update.where = parseCondition();
        return update;
    }

    private UpdateStatement parseDelete()
    {
        expect(SqlStatement.DELETE);
        expect(SqlStatement.FROM);
        UpdateStatement delete = new UpdateStatement(sql, parseTableName(true));
        if (isSupported(SqlStatement.WHERE))
            delete.where = parseCondition();
        return delete;
    }

    /**
     * CREATE TABLE t (columns), ALTER TABLE t ADD [COLUMN] column, ALTER TABLE t DROP [COLUMN] c,
     * DROP TABLE t [CASCADE | RESTRICT]. The column definitions are only checked for balanced
     * parentheses here; the adapter reads them when the statement runs.
     */
    private TableDdlStatement parseTableDdl()
    {
        int verb = current().code;
        position++;
        expect(SqlStatement.TABLE);
        TableDdlStatement ddl = new TableDdlStatement(sql, verb, parseTableName(false), this);
        switch (verb)
        {
        case SqlStatement.CREATE:
            expect(SqlStatement.OPEN);
            ddl.definitionStart = position;
            skipDefinitions(true);
            expect(SqlStatement.CLOSE);
            break;
        case SqlStatement.ALTER:
            if (isSupported(SqlStatement.ADD))
            {
                ddl.add = true;
                isSupported(SqlStatement.COLUMN);
                ddl.definitionStart = position;
                readName();
                skipDefinitions(false);
            }
            else
            {
                expect(SqlStatement.DROP);
                isSupported(SqlStatement.COLUMN);
                ddl.column = current();
                readName();
            }
            break;
        default:
            if (isSupported(SqlStatement.CASCADE))
                ddl.cascade = true;
            else
                isSupported(SqlStatement.RESTRICT);
            break;
        }
        return ddl;
    }

    /**
     * Skips column definitions: up to the ')' that closes the list (inList) or to the end.
     */
    private void skipDefinitions(boolean inList)
    {
        int depth = 0;
        while (true)
        {
            SqlStatement token = current();
            if (token.kind == SqlStatement.END)
            {
                if (inList || depth > 0)
                    throw unexpected();
                return;
            }
            if (token.code == SqlStatement.OPEN)
                depth++;
            else if (token.code == SqlStatement.CLOSE)
            {
                if (depth == 0)
                {
                    if (inList)
                        return;
                    throw unexpected();
                }
                depth--;
            }
            position++;
        }
    }

    /**
     * The token a number of places after the one the parser is at, or the end.
     */
    SqlStatement peek(int ahead)
    {
        return tokens.get(Math.min(position + ahead, tokens.size() - 1));
    }

    /**
     * Moves to a token by its index, for the adapter to read the column definitions from.
     */
    void moveTo(int index)
    {
        position = index;
    }

    private CallStatement parseCall()
    {
        expect(SqlStatement.CALL);
        CallStatement call = new CallStatement(sql, parseTableName(false));
        if (isSupported(SqlStatement.OPEN))
        {
            if (!isSupported(SqlStatement.CLOSE))
                call.arguments = parseValues();
        }
        return call;
    }

    /**
     * [schema.]name [[AS] alias], the alias only when allowed.
     */
    private ParsedStatement.Name parseTableName(boolean aliased)
    {
        SqlStatement first = current();
        readName();
        ParsedStatement.Name name;
        if (isSupported(SqlStatement.PERIOD))
        {
            SqlStatement second = current();
            readName();
            name = new ParsedStatement.Name(first.getText(), first.kind == SqlStatement.QUOTED, second.getText(),
                    second.kind == SqlStatement.QUOTED);
        }
        else
        {
            name = new ParsedStatement.Name(null, false, first.getText(), first.kind == SqlStatement.QUOTED);
        }
        if (aliased && (isSupported(SqlStatement.AS) || current().isName()))
            name.alias = readName();
        return name;
    }

    /**
     * Values separated by commas up to a ')', which is taken.
     */
    private ColumnList[] parseValues()
    {
        ArrayList<ColumnList> values = new ArrayList<ColumnList>();
        do
        {
            values.add(parseValue());
        }
        while (isSupported(SqlStatement.COMMA));
        expect(SqlStatement.CLOSE);
        return values.toArray(new ColumnList[values.size()]);
    }

    // ---------------------------------------------------------------- expressions

    ColumnList parseCondition()
    {
        ColumnList first = parseAnd();
        if (current().code != SqlStatement.OR)
            return first;
        ArrayList<ColumnList> operands = new ArrayList<ColumnList>();
        operands.add(first);
        while (isSupported(SqlStatement.OR))
            operands.add(parseAnd());
        return new Condition(ColumnList.OR, operands.toArray(new ColumnList[operands.size()]));
    }

    private ColumnList parseAnd()
    {
        ColumnList first = parseNot();
        if (current().code != SqlStatement.AND)
            return first;
        ArrayList<ColumnList> operands = new ArrayList<ColumnList>();
        operands.add(first);
        while (isSupported(SqlStatement.AND))
            operands.add(parseNot());
        return new Condition(ColumnList.AND, operands.toArray(new ColumnList[operands.size()]));
    }

    private ColumnList parseNot()
    {
        if (isSupported(SqlStatement.NOT))
            return new Condition(ColumnList.NOT, parseNot());
        return parsePredicate();
    }

    private ColumnList parsePredicate()
    {
        if (isSupported(SqlStatement.OPEN))
        {
            ColumnList condition = parseCondition();
            expect(SqlStatement.CLOSE);
            return condition;
        }
        ColumnList left = parseValue();
        if (isSupported(SqlStatement.IS))
        {
            boolean not = isSupported(SqlStatement.NOT);
            expect(SqlStatement.NULL);
            return new Condition(not ? ColumnList.IS_NOT_NULL : ColumnList.IS_NULL, left);
        }
        boolean not = isSupported(SqlStatement.NOT);
        ColumnList condition;
        if (isSupported(SqlStatement.IN))
        {
            expect(SqlStatement.OPEN);
            condition = new Condition(ColumnList.IN, left, new ValueList(parseValues()));
        }
        else if (isSupported(SqlStatement.LIKE))
        {
            ColumnList pattern = parseValue();
            condition = isSupported(SqlStatement.ESCAPE) ? new Condition(ColumnList.LIKE, left, pattern, parseValue())
                    : new Condition(ColumnList.LIKE, left, pattern);
        }
        else if (not)
        {
            throw unexpected();
        }
        else
        {
            int kind = comparison(current());
            if (kind == 0)
                return left;
            position++;
            return new Condition(kind, left, parseValue());
        }
        return not ? new Condition(ColumnList.NOT, condition) : condition;
    }

    private static int comparison(SqlStatement token)
    {
        if (token.kind != SqlStatement.SYMBOL)
            return 0;
        switch (token.code)
        {
        case SqlStatement.EQUALS: return ColumnList.EQUAL;
        case SqlStatement.NOT_EQUALS: return ColumnList.NOT_EQUAL;
        case SqlStatement.LESS: return ColumnList.SMALLER;
        case SqlStatement.LESS_EQUALS: return ColumnList.SMALLER_EQUAL;
        case SqlStatement.GREATER: return ColumnList.GREATER;
        case SqlStatement.GREATER_EQUALS: return ColumnList.GREATER_EQUAL;
        default: return 0;
        }
    }

    /**
     * A value: '?', a literal, a date-time function, COUNT(*) or a column name.
     */
    ColumnList parseValue()
    {
        SqlStatement token = current();
        switch (token.kind)
        {
        case SqlStatement.PARAMETER:
        {
            position++;
            SqlValue parameter = SqlValue.parameter(parameters.size());
            parameters.add(parameter);
            return parameter;
        }
        case SqlStatement.STRING:
            position++;
            return SqlValue.literal(token.getText());
        case SqlStatement.NUMBER:
            position++;
            return SqlValue.literal(number(token.getText(), false));
        case SqlStatement.SYMBOL:
            if (token.code == SqlStatement.MINUS || token.code == SqlStatement.PLUS)
            {
                SqlStatement digits = tokens.get(position + 1);
                if (digits.kind != SqlStatement.NUMBER)
                    throw unexpected();
                position += 2;
                return SqlValue.literal(number(digits.getText(), token.code == SqlStatement.MINUS));
            }
            throw unexpected();
        case SqlStatement.KEYWORD:
            switch (token.code)
            {
            case SqlStatement.NULL:
            {
                position++;
                SqlValue nullValue = new SqlValue(null, NullType.getInstance());
                nullValue.token = SqlStatement.NULL;
                return nullValue;
            }
            case SqlStatement.TRUE:
            case SqlStatement.FALSE:
                position++;
                return SqlValue.literal(Boolean.valueOf(token.code == SqlStatement.TRUE));
            case SqlStatement.DATE:
            case SqlStatement.TIME:
            case SqlStatement.TIMESTAMP:
                if (tokens.get(position + 1).kind == SqlStatement.STRING)
                {
                    ColumnTypeImpl type = token.code == SqlStatement.DATE ? SqlValue.DATE_TYPE
                            : token.code == SqlStatement.TIME ? SqlValue.TIME_TYPE : SqlValue.TIMESTAMP_TYPE;
                    String text = tokens.get(position + 1).getText();
                    position += 2;
                    SqlValue literal = new SqlValue(type.convert(null, text, SqlValue.VARCHAR_TYPE), type);
                    literal.token = token.code;
                    return literal;
                }
                break;
            case SqlStatement.CURRENT_DATE:
            case SqlStatement.CURRENT_TIME:
            case SqlStatement.CURRENT_TIMESTAMP:
                position++;
                return SqlValue.function(token.code);
            case SqlStatement.NOW:
            case SqlStatement.COUNT:
                if (tokens.get(position + 1).code == SqlStatement.OPEN)
                {
                    position += 2;
                    if (token.code == SqlStatement.COUNT)
                        expect(SqlStatement.ASTERISK);
                    expect(SqlStatement.CLOSE);
                    return token.code == SqlStatement.COUNT ? SqlValue.count() : SqlValue.function(SqlStatement.NOW);
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        if (!token.isName())
            throw unexpected();
        ArrayList<SqlStatement> parts = new ArrayList<SqlStatement>();
        parts.add(token);
        position++;
        while (parts.size() < 3 && current().code == SqlStatement.PERIOD && tokens.get(position + 1).isName())
        {
            parts.add(tokens.get(position + 1));
            position += 2;
        }
        SqlStatement last = parts.get(parts.size() - 1);
        String table = parts.size() > 1 ? parts.get(parts.size() - 2).getText() : null;
        String schema = parts.size() > 2 ? parts.get(0).getText() : null;
        return new ColumnRef(schema, table, last.getText(), last.kind == SqlStatement.QUOTED);
    }

    /**
     * A numeric literal: Integer or Long when whole and in range, Double with an exponent,
     * BigDecimal otherwise.
     */
    private static Object number(String text, boolean negative)
    {
        String digits = negative ? "-" + text : text;
        if (digits.indexOf('E') >= 0 || digits.indexOf('e') >= 0)
            return Double.valueOf(digits);
        BigDecimal value;
        try
        {
            value = new BigDecimal(digits);
        }
        catch (NumberFormatException e)
        {
            throw SqlErrors.createErrorWithArg(1320, text);
        }
        if (digits.indexOf('.') < 0)
        {
            if (value.unscaledValue().bitLength() < 32)
                return Integer.valueOf(value.intValue());
            if (value.unscaledValue().bitLength() < 64)
                return Long.valueOf(value.longValue());
        }
        return value;
    }

    // ---------------------------------------------------------------- helpers

    private SqlStatement current()
    {
        return tokens.get(position);
    }

    /**
     * Takes a name (identifier, quoted identifier or non-reserved keyword) and gives its text.
     */
    String readName()
    {
        SqlStatement token = current();
        if (!token.isName())
            throw unexpected();
        position++;
        return token.getText();
    }

    private void expect(int code)
    {
        if (!isSupported(code))
            throw unexpected();
    }

    /**
     * Error 1320 naming the token the parser is at.
     */
    SqlException unexpected()
    {
        return SqlErrors.createErrorWithArg(1320, current().toString());
    }
}
