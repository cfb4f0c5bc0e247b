package com.ellefen.phoenix6_00_0307.sql.lib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Items in the order they were put, reachable by position and by name. Putting an item under a
 * name already present replaces it in its place.
 */
public class ItemList
{
    private final ArrayList<Object> items = new ArrayList<Object>();
    private final HashMap<String, Integer> positions = new HashMap<String, Integer>();

    public void put(String name, Object item)
    {
        Integer position = positions.get(name);
        if (position == null)
        {
            positions.put(name, Integer.valueOf(items.size()));
            items.add(item);
        }
        else
        {
            items.set(position.intValue(), item);
        }
    }

    /**
     * Null for a position outside the list, -1 included.
     */
    public Object get(int index)
    {
        return (index < 0 || index >= items.size()) ? null : items.get(index);
    }

    public Object get(String name)
    {
        return get(indexOf(name));
    }

    /**
     * -1 when no item has the name.
     */
    public int indexOf(String name)
    {
        Integer position = positions.get(name);
        return position == null ? -1 : position.intValue();
    }

    public int size()
    {
        return items.size();
    }
}
