package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.io.NamedFieldList;
import com.ellefen.phoenix6_00_0307.api.io.NamedItem;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaCatalog;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaIndex;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;

import java.util.HashMap;

/**
 * CREATE TABLE t (column definitions), ALTER TABLE t ADD [COLUMN] definition, ALTER TABLE t DROP
 * [COLUMN] c and DROP TABLE t [CASCADE | RESTRICT], run by the adapter: the adapter's table and
 * column definitions read the column definitions from the parser themselves. Afterwards the
 * schema map is built again from the service (MetaDatabase.refreshWithMap with the objects the
 * adapter reports changed) and the session's service connection serves the tables of the new
 * map.
 */
class TableDdlStatement extends ParsedStatement
{
    /**
     * SqlStatement.CREATE, ALTER or DROP.
     */
    final int verb;
    final Name table;
    private final StatementParser parser;

    /**
     * CREATE and ALTER ADD: the index of the token the first column definition starts at.
     */
    int definitionStart;

    /**
     * ALTER: ADD rather than DROP.
     */
    boolean add;

    /**
     * ALTER DROP: the column.
     */
    SqlStatement column;

    /**
     * DROP: CASCADE.
     */
    boolean cascade;

    TableDdlStatement(String sql, int verb, Name table, StatementParser parser)
    {
        super(sql);
        this.verb = verb;
        this.table = table;
        this.parser = parser;
    }

    @Override
    ResultMessage execute(ConnectionContext context)
    {
        HashMap<String, Integer> changed;
        AbstractStatement statement;
        if (verb == SqlStatement.CREATE)
        {
            MetaCatalog schema = findSchema(context, table.schema == null ? defaultSchema(context) : table.schema,
                    table.schema == null || table.schemaQuoted);
            if (schema == null)
                throw ErrorFactory.fromCodeWithArgs(9910, table.toString());
            statement = serviceStatement(context);
            // the definition reaches the service's metadata through a table of the map
            NamedFieldList definition = statement.getOwner().createTableDefinition(
                    schema.getTableCount() > 0 ? schema.getTable(0) : anyTable(context));
            definition.setName(table.name);
            // the columns are defined on the object by the name the service gives it
            definition.setName(definition.getName());
            parser.moveTo(definitionStart);
            do
            {
                if (!readConstraint(context, definition))
                    definition.addItem(readColumn(statement, definition));
            }
            while (parser.isSupported(SqlStatement.COMMA));
            if (!parser.isSupported(SqlStatement.CLOSE))
                throw parser.unexpected();
            // a reference column that no FOREIGN KEY names stays a plain id column
            for (int i = 0; i < definition.size(); i++)
                definition.getItem(i).convertLegacyLookup((RestConnection) statement);
            changed = statement.getColumnIndexMap(definition);
        }
        else
        {
            MetaTable metaTable = findTable(context, table);
            statement = context.getStatement(metaTable);
            if (verb == SqlStatement.DROP)
            {
                changed = statement.getKeyIndexMap(metaTable, cascade);
            }
            else if (add && startsWithForeignKey())
            {
                // an existing id column becomes a reference to the key of the other table
                parser.moveTo(definitionStart + 2);
                SqlStatement name = readKeyColumn();
                MetaTable parent = findTable(context, readReferences());
                if (parser.getStatement().kind != SqlStatement.END)
                    throw parser.unexpected();
                TableRange range = new TableRange(metaTable, null);
                MetaField[] keys = parent.getKeyColumns();
                changed = statement.getIndexMapWithType(metaTable, range.getField(findColumn(range, name)),
                        new MetaIndex(parent.getText(), new MetaColumn[] { keys[0].getDefinition() }, true));
            }
            else if (add)
            {
                NamedFieldList definition = statement.getOwner().createTableDefinition(metaTable);
                // the service knows the table by the name of its native object
                definition.setName(metaTable.getKind().getText());
                parser.moveTo(definitionStart);
                NamedItem item = readColumn(statement, definition);
                if (parser.getStatement().kind != SqlStatement.END)
                    throw parser.unexpected();
                item.convertLegacyLookup((RestConnection) statement);
                changed = statement.getChunkIndexMap(metaTable, item, metaTable.getColumnCount());
            }
            else
            {
                TableRange range = new TableRange(metaTable, null);
                changed = statement.getFieldIndexMap(range.getField(findColumn(range, column)));
            }
        }
        refresh(context, statement, changed);
        return ResultMessage.newUpdateCount(0);
    }

    /**
     * Lets the adapter read the column definition the parser is at: its name, then the rest.
     */
    private NamedItem readColumn(AbstractStatement statement, NamedFieldList definition)
    {
        SqlStatement name = parser.getStatement();
        if (!name.isName())
            throw parser.unexpected();
        NamedItem item = statement.getOwner().createColumnDefinition();
        item.parseColumn((RestConnection) statement, definition, name.getText(), parser);
        return item;
    }

    /**
     * A table constraint of CREATE TABLE, handed to the adapter's definition of its column:
     * PRIMARY KEY (c), UNIQUE (c) or FOREIGN KEY (c) REFERENCES t [(c)]. False when the parser is
     * at a column definition instead.
     */
    private boolean readConstraint(ConnectionContext context, NamedFieldList definition)
    {
        SqlStatement token = parser.getStatement();
        boolean foreign = isForeignKey();
        boolean unique = token.kind == SqlStatement.IDENTIFIER && token.getText().equals("UNIQUE")
                && parser.peek(1).code == SqlStatement.OPEN;
        if (token.code != SqlStatement.PRIMARY && !foreign && !unique)
            return false;
        parser.reset();
        if (!unique && !parser.isSupported(SqlStatement.KEY))
            throw parser.unexpected();
        SqlStatement name = readKeyColumn();
        NamedItem item = definition.findItem(name.getText(), name.kind != SqlStatement.QUOTED);
        if (item == null)
            throw ErrorFactory.fromCodeWithArgs(421, name.getText());
        if (unique)
            item.markUniqueIfNeeded();
        else if (!foreign)
            item.requireLookupable();
        else
            item.bindReference(findTable(context, readReferences()));
        return true;
    }

    /**
     * ALTER TABLE ADD: true when FOREIGN KEY follows ADD.
     */
    private boolean startsWithForeignKey()
    {
        parser.moveTo(definitionStart);
        return isForeignKey();
    }

    /**
     * True when the parser is at FOREIGN KEY.
     */
    private boolean isForeignKey()
    {
        SqlStatement token = parser.getStatement();
        return token.kind == SqlStatement.IDENTIFIER && token.getText().equals("FOREIGN")
                && parser.peek(1).code == SqlStatement.KEY;
    }

    /**
     * (c) of a key: the column's name token.
     */
    private SqlStatement readKeyColumn()
    {
        if (!parser.isSupported(SqlStatement.OPEN))
            throw parser.unexpected();
        SqlStatement name = parser.getStatement();
        parser.readName();
        if (!parser.isSupported(SqlStatement.CLOSE))
            throw parser.unexpected();
        return name;
    }

    /**
     * REFERENCES [schema.]t [(c)]: the table. The key of a Salesforce object is always its id,
     * whichever column is named.
     */
    private Name readReferences()
    {
        SqlStatement references = parser.getStatement();
        if (references.kind != SqlStatement.IDENTIFIER || !references.getText().equals("REFERENCES"))
            throw parser.unexpected();
        parser.reset();
        SqlStatement first = parser.getStatement();
        parser.readName();
        Name target = new Name(null, false, first.getText(), first.kind == SqlStatement.QUOTED);
        if (parser.isSupported(SqlStatement.PERIOD))
        {
            SqlStatement second = parser.getStatement();
            parser.readName();
            target = new Name(first.getText(), first.kind == SqlStatement.QUOTED, second.getText(),
                    second.kind == SqlStatement.QUOTED);
        }
        if (parser.isSupported(SqlStatement.OPEN))
        {
            parser.readName();
            if (!parser.isSupported(SqlStatement.CLOSE))
                throw parser.unexpected();
        }
        return target;
    }

    /**
     * Builds the schema map again after the change and lets the connection serve its tables.
     */
    private static void refresh(ConnectionContext context, AbstractStatement statement, HashMap<String, Integer> changed)
    {
        MetaDatabase database = context.getMetaDatabase();
        synchronized (database)
        {
            RestConnection connection = (RestConnection) statement;
            database.refreshWithMap(connection, null, true, changed);
            context.serveTables(connection);
        }
    }
}
