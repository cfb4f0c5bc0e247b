package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseMetadata;
import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaCatalog;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaIndex;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaRoutine;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.type.Collation;
import com.ellefen.phoenix6_00_0307.api.type.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.type.TypeRegistry;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * The read-only tables of INFORMATION_SCHEMA, computed from the session's schema map and type
 * registry each time a statement reads one. Each has exactly the columns of the
 * java.sql.DatabaseMetaData result set it serves: SYSTEM_TABLES (getTables), SYSTEM_COLUMNS
 * (getColumns), SYSTEM_PRIMARYKEYS (getPrimaryKeys), SYSTEM_CROSSREFERENCE (getCrossReference,
 * getImportedKeys, getExportedKeys), SYSTEM_PROCEDURES (getProcedures), SYSTEM_PROCEDURECOLUMNS
 * (getProcedureColumns), SYSTEM_TYPEINFO (getTypeInfo), SYSTEM_SCHEMAS (getSchemas),
 * SYSTEM_CATALOGS (getCatalogs), SYSTEM_TABLETYPES (getTableTypes) and SYSTEM_INDEXINFO
 * (getIndexInfo). The schema map has no catalogs: the catalog columns are null. The three
 * reserved columns of getProcedures are named RESERVED1 to RESERVED3.
 */
final class SystemTables
{
    private static final ColumnTypeImpl V = SqlValue.VARCHAR_TYPE, I = SqlValue.INTEGER_TYPE,
            S = SqlValue.SMALLINT_TYPE, L = SqlValue.BIGINT_TYPE, B = SqlValue.BOOLEAN_TYPE;

    /**
     * Column names and types of each table, by table name.
     */
    private static final LinkedHashMap<String, Object[]> tables = new LinkedHashMap<String, Object[]>();

    static
    {
        define("SYSTEM_TABLES", "TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "TABLE_TYPE", V, "REMARKS", V,
                "TYPE_CAT", V, "TYPE_SCHEM", V, "TYPE_NAME", V, "SELF_REFERENCING_COL_NAME", V, "REF_GENERATION", V);
        define("SYSTEM_COLUMNS", "TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "COLUMN_NAME", V, "DATA_TYPE", I,
                "TYPE_NAME", V, "COLUMN_SIZE", I, "BUFFER_LENGTH", I, "DECIMAL_DIGITS", I, "NUM_PREC_RADIX", I,
                "NULLABLE", I, "REMARKS", V, "COLUMN_DEF", V, "SQL_DATA_TYPE", I, "SQL_DATETIME_SUB", I,
                "CHAR_OCTET_LENGTH", I, "ORDINAL_POSITION", I, "IS_NULLABLE", V, "SCOPE_CATALOG", V, "SCOPE_SCHEMA", V,
                "SCOPE_TABLE", V, "SOURCE_DATA_TYPE", S, "IS_AUTOINCREMENT", V, "IS_GENERATEDCOLUMN", V);
        define("SYSTEM_PRIMARYKEYS", "TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "COLUMN_NAME", V, "KEY_SEQ", S,
                "PK_NAME", V);
        define("SYSTEM_CROSSREFERENCE", "PKTABLE_CAT", V, "PKTABLE_SCHEM", V, "PKTABLE_NAME", V, "PKCOLUMN_NAME", V,
                "FKTABLE_CAT", V, "FKTABLE_SCHEM", V, "FKTABLE_NAME", V, "FKCOLUMN_NAME", V, "KEY_SEQ", S,
                "UPDATE_RULE", S, "DELETE_RULE", S, "FK_NAME", V, "PK_NAME", V, "DEFERRABILITY", S);
        define("SYSTEM_PROCEDURES", "PROCEDURE_CAT", V, "PROCEDURE_SCHEM", V, "PROCEDURE_NAME", V, "RESERVED1", V,
                "RESERVED2", V, "RESERVED3", V, "REMARKS", V, "PROCEDURE_TYPE", S, "SPECIFIC_NAME", V);
        define("SYSTEM_PROCEDURECOLUMNS", "PROCEDURE_CAT", V, "PROCEDURE_SCHEM", V, "PROCEDURE_NAME", V,
                "COLUMN_NAME", V, "COLUMN_TYPE", S, "DATA_TYPE", I, "TYPE_NAME", V, "PRECISION", I, "LENGTH", I,
                "SCALE", S, "RADIX", S, "NULLABLE", S, "REMARKS", V, "COLUMN_DEF", V, "SQL_DATA_TYPE", I,
                "SQL_DATETIME_SUB", I, "CHAR_OCTET_LENGTH", I, "ORDINAL_POSITION", I, "IS_NULLABLE", V,
                "SPECIFIC_NAME", V);
        define("SYSTEM_TYPEINFO", "TYPE_NAME", V, "DATA_TYPE", I, "PRECISION", I, "LITERAL_PREFIX", V,
                "LITERAL_SUFFIX", V, "CREATE_PARAMS", V, "NULLABLE", S, "CASE_SENSITIVE", B, "SEARCHABLE", S,
                "UNSIGNED_ATTRIBUTE", B, "FIXED_PREC_SCALE", B, "AUTO_INCREMENT", B, "LOCAL_TYPE_NAME", V,
                "MINIMUM_SCALE", S, "MAXIMUM_SCALE", S, "SQL_DATA_TYPE", I, "SQL_DATETIME_SUB", I, "NUM_PREC_RADIX", I);
        define("SYSTEM_SCHEMAS", "TABLE_SCHEM", V, "TABLE_CATALOG", V);
        define("SYSTEM_CATALOGS", "TABLE_CAT", V);
        define("SYSTEM_TABLETYPES", "TABLE_TYPE", V);
        define("SYSTEM_INDEXINFO", "TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "NON_UNIQUE", B,
                "INDEX_QUALIFIER", V, "INDEX_NAME", V, "TYPE", S, "ORDINAL_POSITION", S, "COLUMN_NAME", V,
                "ASC_OR_DESC", V, "CARDINALITY", L, "PAGES", L, "FILTER_CONDITION", V);
    }

    private static void define(String name, Object... columns)
    {
        String[] names = new String[columns.length / 2];
        ColumnTypeImpl[] types = new ColumnTypeImpl[names.length];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = (String) columns[2 * i];
            types[i] = (ColumnTypeImpl) columns[2 * i + 1];
        }
        tables.put(name, new Object[] { names, types });
    }

    private SystemTables()
    {
    }

    /**
     * The system table a name designates, with its rows; error 9910 for an unknown one.
     */
    static TableRange open(ConnectionContext context, ParsedStatement.Name name)
    {
        String key = name.name;
        if (!tables.containsKey(key) && !name.quoted)
        {
            for (String table : tables.keySet())
            {
                if (table.equalsIgnoreCase(key))
                    key = table;
            }
        }
        Object[] definition = tables.get(key);
        if (definition == null)
            throw ErrorFactory.fromCodeWithArgs(9910, name.toString());
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        DatabaseMetadata map = context.getMetaDatabase().getSchema();
        switch (key)
        {
        case "SYSTEM_TABLES":
            for (int s = 0; s < map.getSchemaCount(); s++)
            {
                MetaCatalog schema = map.getSchema(s);
                for (MetaTable table : schema.getTables())
                    rows.add(new Object[] { null, schema.getText(), table.getText(), "TABLE", null, null, null, null, null, null });
            }
            for (String table : tables.keySet())
                rows.add(new Object[] { null, ParsedStatement.SYSTEM_SCHEMA, table, "SYSTEM TABLE", null, null, null, null, null, null });
            break;
        case "SYSTEM_COLUMNS":
            columns(context, map, rows);
            break;
        case "SYSTEM_PRIMARYKEYS":
            for (int s = 0; s < map.getSchemaCount(); s++)
            {
                for (MetaTable table : map.getSchema(s).getTables())
                {
                    MetaField[] keys = table.getKeyColumns();
                    for (int k = 0; k < keys.length; k++)
                        rows.add(new Object[] { null, map.getSchema(s).getText(), table.getText(), keys[k].getText(),
                            Integer.valueOf(k + 1), null });
                }
            }
            break;
        case "SYSTEM_CROSSREFERENCE":
            for (int r = 0; r < map.getRelationshipCount(); r++)
            {
                FkLink link = map.getRelationship(r);
                MetaTable primary = link.getFromTable(), foreign = link.getToTable();
                Integer deleteRule = Integer.valueOf(link.isEnforced() ? DatabaseMetaData.importedKeyCascade
                        : DatabaseMetaData.importedKeyNoAction);
                for (int c = 0; c < link.getFromColumnCount(); c++)
                    rows.add(new Object[] { null, primary.getSchema().getText(), primary.getText(),
                        link.getFromColumn(c).getText(), null, foreign.getSchema().getText(), foreign.getText(),
                        link.getToColumn(c).getText(), Integer.valueOf(c + 1),
                        Integer.valueOf(DatabaseMetaData.importedKeyNoAction), deleteRule, link.getText(), null,
                        Integer.valueOf(DatabaseMetaData.importedKeyNotDeferrable) });
            }
            break;
        case "SYSTEM_PROCEDURES":
        case "SYSTEM_PROCEDURECOLUMNS":
            procedures(context, key.equals("SYSTEM_PROCEDURES"), rows);
            break;
        case "SYSTEM_TYPEINFO":
            types(context, rows);
            break;
        case "SYSTEM_SCHEMAS":
            for (int s = 0; s < map.getSchemaCount(); s++)
                rows.add(new Object[] { map.getSchema(s).getText(), null });
            rows.add(new Object[] { ParsedStatement.SYSTEM_SCHEMA, null });
            break;
        case "SYSTEM_TABLETYPES":
            rows.add(new Object[] { "SYSTEM TABLE" });
            rows.add(new Object[] { "TABLE" });
            break;
        case "SYSTEM_INDEXINFO":
            indexes(map, rows);
            break;
        default:
            // SYSTEM_CATALOGS: the schema map has no catalogs
            break;
        }
        return new TableRange(ParsedStatement.SYSTEM_SCHEMA, key, name.alias, (String[]) definition[0],
                (ColumnTypeImpl[]) definition[1], rows);
    }

    /**
     * The columns of the schema map's tables, then those of the system tables.
     */
    private static void columns(ConnectionContext context, DatabaseMetadata map, ArrayList<Object[]> rows)
    {
        TypeRegistry<?> registry = registry(context);
        for (int s = 0; s < map.getSchemaCount(); s++)
        {
            for (MetaTable table : map.getSchema(s).getTables())
            {
                MetaField[] fields = table.getColumns();
                for (int i = 0; i < fields.length; i++)
                {
                    MetaField field = fields[i];
                    ColumnTypeImpl type = TableRange.typeOf(field);
                    ColumnDescriptor entry = registry == null ? null : registry.findByCode(field.getDefinition().getTypeCode());
                    String typeName = entry != null ? entry.getLabel() : field.getSourceName();
                    boolean nullable = field.getDefinition().isNullable();
                    rows.add(column(map.getSchema(s).getText(), table.getText(), field.getText(), type, typeName, nullable,
                            field.getDefinition().getDescription(), field.getDefinition().getDefaultValue(), i + 1,
                            field.isAutoIncrement(), field.isComputed()));
                }
            }
        }
        for (String table : tables.keySet())
        {
            String[] names = (String[]) tables.get(table)[0];
            ColumnTypeImpl[] types = (ColumnTypeImpl[]) tables.get(table)[1];
            for (int i = 0; i < names.length; i++)
                rows.add(column(ParsedStatement.SYSTEM_SCHEMA, table, names[i], types[i], typeName(types[i]), true, null, null,
                        i + 1, false, false));
        }
    }

    private static Object[] column(String schema, String table, String name, ColumnTypeImpl type, String typeName,
            boolean nullable, String remarks, String defaultValue, int position, boolean autoIncrement, boolean generated)
    {
        boolean numeric = type.isDecimal();
        Integer octets = (type.isCollated() || type.isSized()) ? Integer.valueOf(type.getPrecision()) : null;
        return new Object[] { null, schema, table, name, Integer.valueOf(type.getSqlType()), typeName,
            Integer.valueOf(type.getPrecision()), null, numeric || type.isDateTime() ? Integer.valueOf(type.getScale()) : null,
            numeric ? Integer.valueOf(10) : null,
            Integer.valueOf(nullable ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls), remarks,
            defaultValue, null, null, octets, Integer.valueOf(position), nullable ? "YES" : "NO", null, null, null, null,
            autoIncrement ? "YES" : "NO", generated ? "YES" : "NO" };
    }

    /**
     * The SQL name of an engine type's JDBC type.
     */
    private static String typeName(ColumnTypeImpl type)
    {
        switch (type.getSqlType())
        {
        case Types.SMALLINT:
            return "SMALLINT";
        case Types.INTEGER:
            return "INTEGER";
        case Types.BIGINT:
            return "BIGINT";
        case Types.BOOLEAN:
            return "BOOLEAN";
        default:
            return "VARCHAR";
        }
    }

    /**
     * The routines of the session's service connection (in the default schema), or their
     * parameters.
     */
    private static void procedures(ConnectionContext context, boolean routinesOnly, ArrayList<Object[]> rows)
    {
        String schema = ParsedStatement.defaultSchema(context);
        AbstractStatement statement = ParsedStatement.serviceStatement(context);
        TypeRegistry<?> registry = ((AbstractApiDriver) statement.getOwner()).getTypeMapper();
        for (MetaRoutine routine : statement.getColumns())
        {
            String name = routine.getText();
            if (routinesOnly)
            {
                rows.add(new Object[] { null, schema, name, null, null, null, routine.getDescription(),
                    Integer.valueOf(DatabaseMetaData.procedureReturnsResult), name });
                continue;
            }
            MetaColumn[] parameters = CallStatement.parametersOf(statement, routine);
            for (int i = 0; i < parameters.length; i++)
            {
                Object hsqlType = parameters[i].getHsqlType();
                ColumnTypeImpl type = hsqlType instanceof ColumnTypeImpl ? (ColumnTypeImpl) hsqlType : SqlValue.VARCHAR_TYPE;
                boolean numeric = type.isDecimal();
                ColumnDescriptor entry = registry.findByCode(parameters[i].getTypeCode());
                rows.add(new Object[] { null, schema, name, parameters[i].getText(),
                    Integer.valueOf(DatabaseMetaData.procedureColumnIn), Integer.valueOf(type.getSqlType()),
                    entry != null ? entry.getLabel() : parameters[i].getNativeTypeName(), Integer.valueOf(type.getPrecision()),
                    Integer.valueOf(type.getPrecision()), numeric ? Integer.valueOf(type.getScale()) : null,
                    numeric ? Integer.valueOf(10) : null, Integer.valueOf(DatabaseMetaData.procedureNullableUnknown),
                    parameters[i].getDescription(),
                    null, null, null, type.isCollated() ? Integer.valueOf(type.getPrecision()) : null,
                    Integer.valueOf(i + 1), "", name });
            }
        }
    }

    /**
     * The types of the adapter's type registry, ordered by JDBC type.
     */
    private static void types(ConnectionContext context, ArrayList<Object[]> rows)
    {
        TypeRegistry<?> registry = registry(context);
        if (registry == null)
            return;
        int count = registry.typeCount();
        for (int code = 0, found = 0; found < count && code <= 4 * count + 256; code++)
        {
            ColumnDescriptor entry = registry.findByCode(code);
            if (entry == null)
                continue;
            found++;
            if (!(entry.getColumnInfo() instanceof ColumnTypeImpl))
                continue;
            ColumnTypeImpl type = (ColumnTypeImpl) entry.getColumnInfo();
            boolean character = type.isCollated() || type.isDateTime();
            Collation collation = type.getCollation();
            Integer minimum = type.getMinScale(), maximum = type.getMaxScale();
            rows.add(new Object[] { entry.getLabel(), Integer.valueOf(type.getSqlType()), Integer.valueOf(type.getPrecision()),
                character ? "'" : type.isSized() ? "X'" : null, character || type.isSized() ? "'" : null,
                type.isDecimal() && type.isNullable() ? "PRECISION,SCALE" : type.isSized() ? "LENGTH" : null,
                Integer.valueOf(DatabaseMetaData.typeNullable),
                Boolean.valueOf(collation != null && collation.isCaseSensitive()),
                Integer.valueOf(type.isSearchable() ? DatabaseMetaData.typeSearchable : DatabaseMetaData.typePredNone),
                Boolean.valueOf(entry.isUnsignedType()), Boolean.FALSE, Boolean.valueOf(entry.isAutoIncrementable()),
                entry.getName(), minimum, maximum, null, null, type.isDecimal() ? Integer.valueOf(10) : null });
        }
        Collections.sort(rows, new Comparator<Object[]>()
        {
            @Override
            public int compare(Object[] a, Object[] b)
            {
                return ((Integer) a[1]).compareTo((Integer) b[1]);
            }
        });
    }

    /**
     * The key of each table as a unique index, and the indexes of the relationships.
     */
    private static void indexes(DatabaseMetadata map, ArrayList<Object[]> rows)
    {
        for (int s = 0; s < map.getSchemaCount(); s++)
        {
            for (MetaTable table : map.getSchema(s).getTables())
            {
                MetaField[] keys = table.getKeyColumns();
                for (int k = 0; k < keys.length; k++)
                    rows.add(index(table, false, table.getText() + "_PK", k, keys[k]));
            }
        }
        for (int r = 0; r < map.getRelationshipCount(); r++)
        {
            FkLink link = map.getRelationship(r);
            MetaIndex index = link.getIndex();
            if (index == null)
                continue;
            for (int k = 0; k < index.getKeyCount(); k++)
            {
                MetaField column = link.getToTable().getColumnByKey(index.getKey(k));
                if (column != null)
                    rows.add(index(link.getToTable(), !index.isUnique(), index.getText(), k, column));
            }
        }
    }

    private static Object[] index(MetaTable table, boolean nonUnique, String name, int position, MetaField column)
    {
        return new Object[] { null, table.getSchema().getText(), table.getText(), Boolean.valueOf(nonUnique), null, name,
            Integer.valueOf(DatabaseMetaData.tableIndexOther), Integer.valueOf(position + 1), column.getText(), "A",
            null, null, null };
    }

    /**
     * The type registry of the adapter serving the session; null when the map has no table to
     * reach the adapter through.
     */
    private static TypeRegistry<?> registry(ConnectionContext context)
    {
        DatabaseMetadata map = context.getMetaDatabase().getSchema();
        for (int s = 0; s < map.getSchemaCount(); s++)
        {
            if (map.getSchema(s).getTableCount() > 0)
                return ((AbstractApiDriver) ParsedStatement.serviceStatement(context).getOwner()).getTypeMapper();
        }
        return null;
    }
}
