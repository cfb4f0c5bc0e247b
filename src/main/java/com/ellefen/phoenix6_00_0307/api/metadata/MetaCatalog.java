package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A schema of the mapped database: the tables MetaMapBuilder built from one native package (kind)
 * and the routines its loader lists. complete marks the default schema.
 */
public class MetaCatalog extends MetadataNode {
    static String revision = "$Revision: #1 $";

    final DatabaseMetadata connection;
    final MetaPackage kind;
    boolean complete;

    private MetaTable[] tables = new MetaTable[0];
    private HashMap<String, MetaTable> tablesByName = new HashMap<String, MetaTable>();
    private List<MetaRoutine> routines;
    private Runnable loader;

    MetaCatalog(DatabaseMetadata connection, MetaPackage kind, boolean complete) {
        this.connection = connection;
        this.kind = kind;
        this.complete = complete;
    }

    /**
     * The mapped database this schema belongs to.
     */
    public DatabaseMetadata getCatalog() {
        return connection;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * With two tables of the same name, both stay in the list but the name lookup gives the later.
     */
    public void setTables(ArrayList<MetaTable> tables) {
        this.tables = tables.toArray(new MetaTable[tables.size()]);
        this.tablesByName = new HashMap<String, MetaTable>();
        for (MetaTable table : this.tables) {
            tablesByName.put(table.name, table);
        }
    }

    public MetaTable[] getTables() {
        return tables;
    }

    public int getTableCount() {
        return tables.length;
    }

    public MetaTable getTable(int index) {
        return tables[index];
    }

    public MetaTable getTableByName(String name) {
        return tablesByName.get(name);
    }

    /**
     * The loader fills the routines by calling setRoutines.
     */
    public void setLoader(Runnable loader) {
        this.loader = loader;
    }

    public void setRoutines(List<MetaRoutine> routines) {
        this.routines = routines;
    }

    @Override
    public String toString() {
        return name;
    }
}
