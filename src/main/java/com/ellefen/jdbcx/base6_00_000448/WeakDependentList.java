package com.ellefen.jdbcx.base6_00_000448;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A thread safe list of weak references to BaseDependent objects.
 */

public class WeakDependentList 
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The list of weak references to dependents
     */
    private LinkedList dependents = new LinkedList();

    /**
     * When the dependent item has been cleared set this to true
     * for a housekeeping option that removes items from the list.
     */
    private boolean dirty = false;

    /**
     * Indicate that an item in the list has been cleared
     */
    public void markDirty()
    {
        // Not synchronized. The flag is read only by addDependent and removeDependent, so setting
        // it just schedules a purge. Every traversal skips cleared entries anyway.
        dirty = true;
    }

    /**
     * Add a new dependent to the dependent list after checking
     * the validity of existing entries.
     *
     * @param dependent Dependent object to add.
     */
    public synchronized void addDependent(BaseDependent dependent)
    {
        // The purge runs before the null check, so even addDependent(null) drops stale entries.
        purgeCleared();
        if (dependent == null)
            return;
        
        // A weak reference keeps this list from holding dependents alive. Once collected, an entry
        // stays until a purge or a removeDependent scan drops it.
        WeakReference weakRef = new WeakReference(dependent);
        dependents.add(weakRef);
    }

    /**
     * Remove a dependent from the dependent list after checking
     * the validity of existing entries.
     *
     * @param dependent Dependent to remove
     */
    public synchronized void removeDependent(final BaseDependent dependent)
    {
        purgeCleared();

        // This scan drops cleared entries whatever the dirty flag says. The match is by identity,
        // and only the first match is removed.
        Iterator i = dependents.iterator();
        while(i.hasNext()) {
            WeakReference weakRef = (WeakReference)i.next();
            BaseDependent d = (BaseDependent)weakRef.get();
            if (d == null) {
                i.remove();
            } else if (d == dependent) {
                i.remove();
                break;
            }
        }
    }

    /**
    * Invalidate all current dependents.
    */
    public synchronized void invalidateAll()
    {
        // Nothing is removed here; cleared entries are skipped and stay until a purge.
        Iterator i = dependents.iterator();
        while (i.hasNext()) {
            WeakReference weakRef = (WeakReference) i.next();
            BaseDependent d = (BaseDependent)weakRef.get();
            if (d != null) {
                d.invalidate();
            }
        }
    }
 
    /**
     * Find the BaseDependent associated with an owner.
     *
     * @param owner The owner to find a dependent for.
     * @return Returns a reference to the BaseDependent or null if not found
     */
    public synchronized BaseDependent findDependent(Object owner)
    {
        Iterator i = dependents.iterator();
        while (i.hasNext()) {
            WeakReference weakRef = (WeakReference) i.next();
            BaseDependent d = (BaseDependent)weakRef.get();
            // Owners are compared by identity. The first live match in insertion order is
            // returned.
            if (d != null && d.getOwner() == owner) {
                return d;
            }
        }
        return null;
    }

    /**
     * Return a List of owner objects associated with this dependent list
     *
     * @return Return a reference to a List containing the set of owners.
     */
    public synchronized LinkedList getOwners()
    {
        // This is a new list, so callers can change it without touching the dependents. Owners of
        // collected dependents are left out.
        LinkedList ownerList = new LinkedList();

        Iterator i = dependents.iterator();
        while (i.hasNext()) {
            WeakReference weakRef = (WeakReference) i.next();
            BaseDependent d = (BaseDependent)weakRef.get();
            if (d != null)
                ownerList.add(d.getOwner());
        }
        return ownerList;
    }

    /**
     * Remove cleared entries from the list.
     */
    private final void purgeCleared() {
        if (!dirty)
            return;

        Iterator i = dependents.iterator();
        while (i.hasNext()) {
            WeakReference weakRef = (WeakReference) i.next();
            BaseDependent d = (BaseDependent)weakRef.get();
            if(d == null) {
                i.remove();
            }
        }

        // The flag is reset only after a full scan, so every entry cleared so far is gone.
        dirty = false;
    }
    
}
