package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.AbstractRowCursor;
import com.ellefen.phoenix6_00_0307.api.core.CacheDefinition;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.io.ColumnReference;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseElement;
import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPath;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.NestedField;
import com.ellefen.phoenix6_00_0307.sql.ChildSpec;
import com.ellefen.phoenix6_00_0307.sql.ColumnHandle;
import com.ellefen.phoenix6_00_0307.sql.ColumnSlot;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A recursive result set structure composed of a column cursor and a
 * collection of child result sets, which supports the following features:
 *
 * - Linking of child result sets based on the columns that respond to
 *   foreign relationships.
 * - A pluggable cache policy
 *
 * <p>
 * How the engine uses it (see BaseResultSet for what it asks of the ColumnHandle):
 * <ol>
 * <li>{@code new NestedResultSet(handle)} for the table of the query, then
 * {@link #createChildren} with the ChildSpecs of the tables joined through child relationships
 * (ChildSpec.find(specs, parentHandle, true) returns and removes the next spec of a parent, with
 * its {@code handle} and the FkLink {@code relation} to the parent);</li>
 * <li>addGroup, setRowLimit, setCachePolicy as needed, then {@link #resolveColumns}, which takes
 * the used fields and the filter of each handle;</li>
 * <li>{@code AbstractStatement.supportsQuery(set)} tells whether the adapter can run it;</li>
 * <li>{@link #beginFetch}, {@link #fetchRows}{@code (ctx, null, null)} (or fetchRowsAndTrack and
 * refreshRows to read block by block), {@link #endFetch}: the rows go to the handles.</li>
 * </ol>
 * The filter a handle gives (getBaseDescriptor) is a tree of api.query nodes over FieldNode
 * leaves ({@code new FieldNode(metaField)}):
 * <ul>
 * <li>comparison: {@code new ValueNode(op, field, source)}, op ColumnDescriptor.TYPE_21 =,
 * TYPE_22 &gt;=, TYPE_23 &gt;, TYPE_24 &lt;, TYPE_25 &lt;=, TYPE_26 &lt;&gt;, TYPE_27 LIKE;
 * the source is a ValueSource (the engine's SqlValueSource for an expression or parameter);</li>
 * <li>IN list: {@code new ArrayValueNode(field, valueSet)} (TYPE_30), a ValueSet of the
 * values;</li>
 * <li>IS NULL: {@code new CorrelatedNode(field)} (TYPE_31); IS NOT NULL:
 * {@code new SubqueryNode(field)} (TYPE_32);</li>
 * <li>NOT: {@code new WrapperNode(condition)} (TYPE_20);</li>
 * <li>AND: {@code ColumnDescriptor.mergeSum(a, b)} (SumNode, TYPE_28); OR:
 * {@code ColumnDescriptor.mergeMin(a, b)} (MinListNode, TYPE_29).</li>
 * </ul>
 * A condition the adapter cannot push down is left out of the tree and evaluated by the engine.
 */
public class NestedResultSet extends BaseResultSet {

    static String REVISION = "$Revision: #5 $";

    /**
     * Null for the root. For a child, it is the relation linking it to its parent.
     */
    private final FkLink parentRef;
    private final ArrayList<NestedResultSet> children = new ArrayList<NestedResultSet>();

    public ColumnDescriptor[] columns;
    public String[] columnNames;
    public ColumnType[] columnTypes;
    /**
     * The GROUP BY expressions and the HAVING condition pushed down with the query; null when it
     * has none.
     */
    public ColumnDescriptor[] groupBy;
    public ColumnDescriptor having;
    /**
     * The field the service is to sort the rows by; null when the rows come unsorted.
     */
    private FieldSpec orderBy;
    private CacheDefinition cachePolicy;
    /**
     * Whether the service is to return deleted rows too, and with each row whether it is deleted.
     */
    public boolean includeDeleted;
    /**
     * Whether the service is to return the last modification time of each row.
     */
    public boolean includeModified;
    public boolean adapted;
    public boolean linked;
    public boolean merged;
    public boolean sparse;
    public boolean lean;
    private LobStream ioHandle;
    boolean loading;
    /**
     * One map is shared by a whole tree. Children and clones take it by reference, so indexing in
     * any node adds to the same map.
     */
    private final Map<MetaPath, DatabaseElement> metadataIndex;

    public NestedResultSet(ColumnHandle plan) {
        super(plan);
        this.parentRef = null;
        metadataIndex = new HashMap<MetaPath, DatabaseElement>();
        indexMetadata();

    }

    private NestedResultSet(NestedResultSet parent, ColumnHandle plan, FkLink ref) {
        super(plan);
        this.parentRef = ref;
        this.metadataIndex = parent.metadataIndex;
        indexMetadata();
    }

    /**
     * Children are cloned deeply and kept in the same order, which matters because child i is
     * paired with stream i when fetching. The cache and policy are cloned, while parentRef and the
     * metadata index are shared. ioHandle and loading start unset.
     */
    private NestedResultSet(NestedResultSet master) {
        super(master);
        this.parentRef = master.parentRef;
        this.metadataIndex = master.metadataIndex;
        this.orderBy = master.orderBy;
        indexMetadata();

        for (int i = 0; i < master.children.size(); i++)
            addChild(master.children.get(i).clone());
        if (master.baseCache != null)
            this.baseCache = master.baseCache.clone();
        if (master.cachePolicy != null)
            this.cachePolicy = master.cachePolicy.copy();
    }

    @Override
    public NestedResultSet clone() {
        return new NestedResultSet(this);
    }

    /**
     * The loop ends only when find returns null, so each call must yield a new spec or null.
     */
    public void createChildren(ArrayList<ChildSpec> plans) {
        ChildSpec childSpec = ChildSpec.find(plans, baseCursor, true);
        while (childSpec != null) {
            NestedResultSet child = new NestedResultSet(this, childSpec.handle, childSpec.relation);
            addChild(child);

            childSpec = ChildSpec.find(plans, baseCursor, true);
        }
    }

    private final void addChild(NestedResultSet result) {
        children.add(result);
    }

    public NestedResultSet getChild(int idx) {
        return children.get(idx);
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Walks fields from last to first, and each field's element chain. The first key is the
     * field's kind info; later keys are each element's own path. It stops at the first path
     * already present, so entries are never overwritten and a shared chain tail is walked once.
     */
    private final void indexMetadata() {
        for (int i = getTotalFieldCount() - 1; i >= 0; i--) {
            MetaField mf = getMetaField(i);
            DatabaseElement cursor = mf.getDefinition();
            MetaPath path = null;
            while (cursor != null) {
                path = (path == null) ? mf.getKindInfo() : cursor.getMetaPath();
                if (metadataIndex.containsKey(path))
                    break;

                metadataIndex.put(path, cursor);
                cursor = cursor.getNext();
            }
        }
    }

    public MetaColumn findTable(MetaPath path) {
        DatabaseElement cursor = metadataIndex.get(path);
        return (cursor instanceof MetaColumn) ? ((MetaColumn) cursor) : null;
    }

    /**
     * Null for an unknown path, since instanceof is false for null and the cast then yields null.
     */
    public NestedField findField(MetaPath path) {
        DatabaseElement cursor = metadataIndex.get(path);
        return (cursor instanceof MetaColumn) ? null : ((NestedField) cursor);
    }

    /**
     * A plain field (no relationship and ordinal -1) is added only when its null flag is set and
     * it is not the parent link column, compared by identity. Relation fields are always added.
     * Children resolve after their parent.
     */
    public void resolveColumns() throws SqlException {

        int fieldCount = baseMetadata.getColumnCount();
        /*
         * Add the columns; plain columns only when flagged and when they are
         * not the link to the parent.
         */

        MetaField uplink = null;
        if (parentRef != null)
            uplink = parentRef.getFirstToColumn();

        boolean[] nullFlags = baseCursor.getNullFlags();
        for (int i = 0; i < fieldCount; i++) {

            MetaField field = baseMetadata.getColumn(i);
            if (!field.hasRelationship() && field.getRelationOrdinal() == -1) {
                if (uplink != field && nullFlags[i])
                    addColumn(field);
            } else
                addColumn(field);
        }

        // For a table whose rows are the objects themselves, group descriptors are merged into the
        // root descriptor. For the rows of a nested collection each group attaches itself, and the
        // root stays the cursor's base descriptor.
        boolean absoluteOf = baseMetadata.getSpec() == null;
        ColumnDescriptor tracker = baseCursor.getBaseDescriptor();
        for (int i = 0; i < getGroupCount(); i++) {
            ColumnGroup extent = getGroup(i);
            if (absoluteOf) {
                ColumnDescriptor combo = extent.resolveDescriptor(this);
                tracker = ColumnDescriptor.mergeSum(tracker, combo);
            } else {
                extent.attach(this);

            }
        }
        setRootDescriptor(tracker);

        /* Now let's do children */
        for (int i = 0; i < children.size(); i++) {
            children.get(i).resolveColumns();
        }
    }

    public FieldSpec getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(FieldSpec orderBy) {
        this.orderBy = orderBy;
    }

    public void setCachePolicy(CacheDefinition cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public CacheDefinition getCachePolicy() {
        return cachePolicy;
    }

    public boolean hasParent() {
        return (parentRef != null);
    }

    public FkLink getParentRef() {
        return parentRef;
    }

    public int getTotalColumnCount() {
        int count = getOwnColumnCount();
        for (int i = 0; i < children.size(); i++)
            count += children.get(i).getTotalColumnCount();
        return count;
    }

    /**
     * Positions are flattened as own columns first, then each child's total columns in child
     * order. For example, with 5 own columns and child 0 holding 3, index 2 in child 1 maps to
     * 5+3+2=10. A child match by name and table whose schema equals the child's link column
     * resolves to this set's linked from-column.
     */
    @Override
    public int findColumnIndex(String name, String table, String schema) {

        int position = super.findColumnIndex(name, table, schema);
        if (position != -1)
            return position;

        MetaTable queried;
        int offset = getOwnColumnCount();
        for (int i = 0; i < children.size(); i++) {
            NestedResultSet child = children.get(i);
            int childPosition = child.findColumnIndex(name, table, schema);
            if (childPosition != -1)
                return offset + childPosition;

            ColumnIndex searched = child.getColumnIndex();
            queried = searched.findColumn(name, table);
            if (queried != null) {

                FkLink link = child.getParentRef();
                String link_column = link.getFirstToColumn().getText();
                if (schema.equals(link_column)) {
                    MetaField ref = link.getFirstFromColumn();
                    return super.findColumnIndex(null, null, ref.getText());
                }
            }
            offset += child.getTotalColumnCount();
        }
        return -1;
    }

    @Override
    public ColumnHandle findColumnDescriptor(String schema, String field) {

        ColumnHandle plan = super.findColumnDescriptor(schema, field);
        if (plan != null)
            return plan;

        for (int i = 0; i < children.size(); i++) {
            plan = children.get(i).findColumnDescriptor(schema, field);
            if (plan != null)
                return plan;
        }
        return null;
    }

    /**
     * Uses the same layout as findColumnIndex and returns null past the last column. For example,
     * with 5 own columns and child 0 holding 3, position 6 is child 0's position 1.
     */
    @Override
    public ColumnSlot getColumnAt(int position) {

        ColumnSlot column;
        int total = getOwnColumnCount();
        if (position < total)
            return super.getColumnAt(position);
        else
            position -= total;

        for (int i = 0; i < children.size(); i++) {
            NestedResultSet child = children.get(i);
            total = child.getTotalColumnCount();
            if (position < total) {
                column = child.getColumnAt(position);
                return column;
            } else
                position -= total;
        }
        return null;
    }

    @Override
    public void collectColumns(ArrayList<ColumnHandle> columns) {
        super.collectColumns(columns);
        for (int i = 0; i < children.size(); i++)
            children.get(i).collectColumns(columns);
    }

    // RESULT HANDLE API

    public int getKeyCount() {
        return (baseCache == null) ? 0 : baseCache.size();
    }

    /**
     * Only indexes inside the base field range are decided by the field's options. Higher indexes
     * go to the superclass.
     */
    @Override
    public boolean isWritableColumn(int index) {
        /**
         * For modifiable tables, determine whether a column is writable based
         * upon schema.
         */
        if (index < baseMetadata.getColumnCount()) {
            MetaField field = baseMetadata.getColumn(index);
            return field.isOptionSet(30);
        }

        return super.isWritableColumn(index);
    }

    /**
     * Returns the value reference for the column at the locator's index.
     *
     * @param location the value locator
     * @return the value reference, or null if the index is out of range
     * @throws SqlException
     */
    public ValueRef getValueAt(ValueLocator location) throws SqlException {
        // Base fields come first, then groups in order; the result is null past the end. For
        // example, with 4 base fields and group 0 holding 3 columns, index 6 is group 0's position
        // 2.
        ValueRef ref = null;

        int position = location.index;
        if (position < baseMetadata.getColumnCount()) {
            MetaField field = baseMetadata.getColumn(position);
            ref = new ValueRef(new MetaFieldRef(field), location);
            return ref;
        }

        position -= baseMetadata.getColumnCount();
        for (int i = 0; i < getGroupCount(); i++) {
            ColumnGroup slot = getGroup(i);

            int total = slot.getColumnCount();
            if (position < total) {
                ValueRef value = slot.getValueAt(location, position);
                return value;
            }
            position -= total;
        }

        return ref;
    }

    /**
     * Hook to initiate query fetching, also for all child result sets.
     */
    @Override
    public void beginFetch(ConnectionContext driverSession) {
        super.beginFetch(driverSession);
        for (int i = 0; i < children.size(); i++) {
            children.get(i).beginFetch(driverSession);
        }
    }

    @Override
    public void endFetch(ConnectionContext driverSession) {
        super.endFetch(driverSession);
        for (int i = 0; i < children.size(); i++) {
            children.get(i).endFetch(driverSession);
        }
    }

    /**
     * A query runs only when no stream is passed in. For each row, the parent value overwrites the
     * link column after fillValues. Group keys come from the same row by field name, and child i
     * reads stream i with this row's first field as its link value. The stream is reset once it is
     * drained.
     */
    public void fetchRows(ConnectionContext driverSession, LobStream stream, Object parentValue) {

        AbstractStatement statement = driverSession.getStatement(baseMetadata);
        if (stream == null)
            stream = statement.executeQuery(this, 0L, false);

        while (stream.isValid()) {

            Object[] items = new Object[baseMetadata.getColumnCount()];
            fillValues(items, stream);
            if (parentValue != null) {
                MetaField uplink = parentRef.getFirstToColumn();
                int uplink_position = indexOfField(uplink.getText());
                items[uplink_position] = parentValue;
            }
            baseCursor.addRow(driverSession, items, false);

            for (int i = 0; i < getGroupCount(); i++) {
                ColumnReference extent = stream.getColumnReader(i);
                if (extent == null)
                    continue;

                ColumnGroup slot = getGroup(i);
                int[] positions = slot.getKeyIndexes();
                int positions_count = positions.length;
                Object[] keys = new Object[positions_count];
                for (int z = 0; z < positions_count; z++) {
                    MetaField field = getMetaField(positions[z]);
                    int position = indexOfField(field.getText());
                    keys[z] = items[position];
                }

                slot.populate(driverSession, extent, keys);
            }

            for (int i = 0; i < children.size(); i++) {
                LobStream child_stream = stream.getStream(i);
                if (child_stream == null)
                    continue;

                NestedResultSet child = children.get(i);
                MetaField[] keys = baseMetadata.getColumns();
                int key_index = indexOfField(keys[0].getText());
                Object uplink = items[key_index];
                // Forwarded as forceRow, so a child with no rows may still get one placeholder
                // row.
                boolean populate = baseCursor.getFetchFlag();
                child.fetchRowsIfEmpty(driverSession, child_stream, uplink, populate);
                child_stream.reset2();
            }

        }
        stream.reset2();
    }

    /**
     * Reads at most one row per call. Only a stream opened here is stored in ioHandle and marks
     * loading. loading turns false once the stream is exhausted, so callers repeat until it does.
     */
    public void fetchRowsAndTrack(ConnectionContext driverSession, LobStream stream, Object parentValue) {

        AbstractStatement statement = driverSession.getStatement(baseMetadata);
        if (stream == null) {
            stream = statement.executeQuery(this, 0L, false);
            ioHandle = stream;
            loading = true;
        }

        if (stream.isValid()) {

            Object[] items = new Object[baseMetadata.getColumnCount()];
            fillValues(items, stream);
            if (parentValue != null) {
                MetaField uplink = parentRef.getFirstToColumn();
                int uplink_position = indexOfField(uplink.getText());
                items[uplink_position] = parentValue;
            }
            baseCursor.addRow(driverSession, items, false);

            for (int i = 0; i < getGroupCount(); i++) {
                ColumnReference extent = stream.getColumnReader(i);
                if (extent == null)
                    continue;

                ColumnGroup slot = getGroup(i);
                int[] positions = slot.getKeyIndexes();
                int positions_count = positions.length;
                Object[] keys = new Object[positions_count];
                for (int z = 0; z < positions_count; z++) {
                    MetaField field = getMetaField(positions[z]);
                    int position = indexOfField(field.getText());
                    keys[z] = items[position];
                }

                slot.populate(driverSession, extent, keys);
            }

            for (int i = 0; i < children.size(); i++) {
                LobStream child_stream = stream.getStream(i);
                if (child_stream == null)
                    continue;

                NestedResultSet child = children.get(i);
                MetaField[] keys = baseMetadata.getColumns();
                int key_index = indexOfField(keys[0].getText());
                Object uplink = items[key_index];
                boolean populate = baseCursor.getFetchFlag();
                child.fetchRowsIfEmpty(driverSession, child_stream, uplink, populate);
                child_stream.reset2();
            }

        } else {
            stream.reset2();
            loading = false;
        }
    }

    /**
     * Drains the whole stream. An empty stream that is a running row cursor is stopped first. With
     * forceRow and no rows, one row is added that holds only the link value, if any. loading is
     * always false on return.
     */
    public void fetchRowsIfEmpty(ConnectionContext driverSession, LobStream stream, Object uplink, boolean forceRow) {
        AbstractStatement statement = driverSession.getStatement(baseMetadata);
        boolean hasRow;

        int rowCount = 0;
        int uplink_position = -1;
        if (stream == null) {
            stream = statement.executeQuery(this, 0L, false);
            loading = true;
        } else {
            if (stream.isEmpty2() && stream instanceof AbstractRowCursor) {
                ((AbstractRowCursor) stream).stop(); /* stop the running cursor */
                loading = true;
            }
        }

        int baseCount = baseMetadata.getColumnCount();
        if (uplink != null) {
            MetaField uplink_field = parentRef.getFirstToColumn();
            uplink_position = indexOfField(uplink_field.getText());
        }

        do {
            Object[] items = new Object[baseCount];
            if (uplink != null) {
                items[uplink_position] = uplink;
            }
            if ((hasRow = stream.isValid())) {
                fillValues(items, stream);
                baseCursor.addRow(driverSession, items, false);
                rowCount++;
            } else {
                if (rowCount == 0 && forceRow) {
                    baseCursor.addRow(driverSession, items, false);
                }
            }

        } while (hasRow);
        stream.reset2();
        loading = false;
    }

    /**
     * ioHandle must already be set by an earlier fetchRowsAndTrack call that opened its own
     * stream. Clears rows, rebinds groups and clears children that have a stream, then reads one
     * row. Returns whether more rows remain.
     */
    public boolean refreshRows(ConnectionContext session) {
        baseCursor.clearRows();
        for (int i = 0; i < getGroupCount(); i++) {
            ColumnReference extent = ioHandle.getColumnReader(i);
            if (extent == null)
                continue;

            ColumnGroup slot = getGroup(i);
            slot.applyReference(extent);
        }

        for (int i = 0; i < children.size(); i++) {
            LobStream child_stream = ioHandle.getStream(i);
            if (child_stream == null)
                continue;

            NestedResultSet child = children.get(i);
            child.clearRowCache();
        }
        fetchRowsAndTrack(session, ioHandle, null);
        return loading;
    }

    /**
     * Does the same reset as refreshRows without reading a row. Each child clears through its own
     * ioHandle.
     */
    public void clearRowCache() {
        baseCursor.clearRows();
        for (int i = 0; i < getGroupCount(); i++) {
            ColumnReference extent = ioHandle.getColumnReader(i);
            if (extent == null)
                continue;

            ColumnGroup slot = getGroup(i);
            slot.applyReference(extent);
        }

        for (int i = 0; i < children.size(); i++) {
            LobStream child_stream = ioHandle.getStream(i);
            if (child_stream == null)
                continue;

            NestedResultSet child = children.get(i);
            child.clearRowCache();
        }
    }

}
