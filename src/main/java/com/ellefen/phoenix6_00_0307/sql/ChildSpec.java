package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;

import java.util.ArrayList;

/**
 * A table of a query joined to another one through a child relationship: NestedResultSet
 * makes a child result set of it under the result set of its parent.
 */
public class ChildSpec
{
    /**
     * The handle of the parent table.
     */
    public final ColumnHandle parent;

    /**
     * The handle of the child table.
     */
    public final ColumnHandle handle;

    /**
     * The relationship that links the child's rows to the parent's.
     */
    public final FkLink relation;

    public ChildSpec(ColumnHandle parent, ColumnHandle handle, FkLink relation)
    {
        this.parent = parent;
        this.handle = handle;
        this.relation = relation;
    }

    /**
     * The first spec in the list whose parent is the given handle, taken out of the list when
     * remove is true; null when there is none.
     */
    public static ChildSpec find(ArrayList<ChildSpec> specs, ColumnHandle parent, boolean remove)
    {
        for (int i = 0; i < specs.size(); i++)
        {
            ChildSpec spec = specs.get(i);
            if (spec.parent == parent)
            {
                if (remove)
                    specs.remove(i);
                return spec;
            }
        }
        return null;
    }
}
