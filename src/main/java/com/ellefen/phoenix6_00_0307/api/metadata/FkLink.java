/*
 * Models a key link from one table's key columns to matching columns of another table, along with
 * the direction in which a load may follow it. It can be built from a constraint plus an index,
 * where the index's uniqueness and the constraint's navigability decide the direction, or from a
 * constraint plus an explicit list of target columns, which always gives a downward link. Both
 * constructors build the node name by joining the table and column names around a direction
 * marker. The accessors then expose the two column arrays by position, which pairs them up.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

/**
 * Since this is a combination FK and index, the direction of the load
 * is important: a link can be followed down, up or both ways.
 */
public class FkLink extends MetadataNode {
    static String revision = "$Revision: #2 $";

    /**
     * The direction is checked by exclusion: allowsDown is false only for KIND_UP, and allowsUp is
     * false only for KIND_DOWN, so KIND_BOTH passes both checks.
     */
    private static final int KIND_BOTH = 1;
    private static final int KIND_DOWN = 2;
    private static final int KIND_UP = 3;

    final DatabaseMetadata schema;
    
    private MetaTable fromTable;
    private MetaField[] fromColumns;
    private MetaTable toTable;
    private MetaField[] toColumns;
    final MetaIndex index;
    final ChildRelationship2 constraint;
    
    private int kind;

    /**
     * Create a FkLink from a constraint and an index.
     */
    public FkLink(DatabaseMetadata schema, MetaTable toTable, MetaTable fromTable, ChildRelationship2 constraint, MetaIndex index) {
        this.schema = schema;
        this.constraint = constraint;
        this.index = index;
        this.fromTable = fromTable;
        this.toTable = toTable;
        // Each target column is looked up through the index key at the same position, so toColumns
        // follows the index's key order and has exactly getKeyCount() entries.
        int count = index.getKeyCount();
        this.toColumns = new MetaField[count];
        for (int i = 0; i < count; i++)
            toColumns[i] = this.toTable.getColumnByKey(index.getKey(i));
        // Source columns are the from table's key columns, and indexOfColumnPair matches them to
        // toColumns by array position.
        fromColumns = this.fromTable.getKeyColumns();
        String prefix = "_B_";
        // A unique index on a navigable constraint gives BOTH ("_B_"), a unique index alone gives
        // UP ("_U_"), and a non-unique index gives DOWN ("_D_").
        if (index.isUnique() && constraint.isCanNavigate())
            kind = KIND_BOTH;
        else if (index.isUnique()) {
            kind = KIND_UP;
            prefix = "_U_";
        } else {
            kind = KIND_DOWN;
            prefix = "_D_";
        }
        // Names are joined with no separator. For example, table ORDERS with key ID, linked BOTH
        // ways to LINES column ORDER_ID, yields "ORDERSID_B_LINESORDER_ID".
        StringBuilder sb = new StringBuilder(256);
        sb.append(((MetadataNode) this.fromTable).name);
        for (int i = 0; i < fromColumns.length; i++)
            sb.append(((MetadataNode) fromColumns[i]).name);
        sb.append(prefix);
        sb.append(((MetadataNode) this.toTable).name);
        for (int i = 0; i < toColumns.length; i++)
            sb.append(((MetadataNode) toColumns[i]).name);
        super.name = sb.toString();
    }
    
    /**
     * Create a structure that contains the pieces necessary to load the table. This version contains no index.
     */
    public FkLink(DatabaseMetadata schema, ChildRelationship2 constraint, MetaTable fromTable, MetaTable toTable, MetaField[] targetKeys) {
        this.schema = schema;
        this.constraint = constraint;
        // With no index, the link can only be followed down, and its name uses the "_to_" marker
        // instead of a direction prefix.
        index = null;
        this.fromTable = fromTable;
        this.toTable = toTable;
        toColumns = targetKeys;
        fromColumns = this.fromTable.getKeyColumns();
        kind = KIND_DOWN;
        StringBuilder sb = new StringBuilder(256);       
        sb.append(((MetadataNode) this.fromTable).name);
        for (int i = 0; i < fromColumns.length; i++)
            sb.append(((MetadataNode) fromColumns[i]).name);
        sb.append("_to_");
        sb.append(((MetadataNode) toTable).name);
        for (int i = 0; i < targetKeys.length; i++)
            sb.append(((MetadataNode) targetKeys[i]).name);
        super.name = sb.toString();
    }
    
    public int getFromColumnCount() {
        return fromColumns.length;
    }
    
    public MetaTable getFromTable() {
        return fromTable;
    }

    public MetaField getFromColumn(int i) {
        return fromColumns[i];
    }
    
    public MetaField getFirstFromColumn() {
        return fromColumns[0];
    }
    
    public MetaTable getToTable() {
        return toTable;
    }

    public MetaField getFirstToColumn() {
        return toColumns[0];
    }

    public MetaField getToColumn(int i) {
        return toColumns[i];
    }
    
    /**
     * A link counts as enforced exactly when its constraint cascades deletes.
     */
    public boolean isEnforced() {
        return constraint.isCascadeDelete();
    }
    
    public ChildRelationship2 getConstraint() {
        return constraint;
    }
    
    public MetaIndex getIndex() {
        return index;
    }
    
    public boolean allowsDown() {
        return kind != KIND_UP;
    }

    public boolean allowsUp() {
        return kind != KIND_DOWN;
    }

    public MetaCatalog getToKeyList() {
        return toTable.catalog;
    }
    
    public MetaCatalog getFromKeyList() {
        return fromTable.catalog;
    }
    
    public int indexOfColumnPair(MetaField fromField, MetaField toField) {
        // Columns are compared by identity, and both fields must sit at the same index i. The loop
        // is bounded by fromColumns, so toColumns must be at least that long. If no position
        // matches, the result is -1.
        for (int i = 0, size = fromColumns.length; i < size; i++) {
            if (fromField == fromColumns[i] && toField == toColumns[i])
                return i;
        }
        return -1;
    }
}
