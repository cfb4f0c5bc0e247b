/*
 * Wraps a collection so that queries pass through to it while every mutating method throws
 * UnsupportedOperationException. The constructor stores the given reference, so later changes to
 * the wrapped collection show through the view.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Read-only view of a collection.
 */
public class ImmutableCollection<E> implements Collection<E>
{

    private final Collection<E> delegate;

    public ImmutableCollection(Collection<E> collection)
    {
        this.delegate = collection;
    }

    /* (non-Javadoc)
     * @see java.util.Collection#size()
     */
    @Override
    public int size()
    {
        return this.delegate.size();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#isEmpty()
     */
    @Override
    public boolean isEmpty()
    {
        return this.delegate.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#contains(java.lang.Object)
     */
    @Override
    public boolean contains(Object o)
    {
        return this.delegate.contains(o);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#iterator()
     */
    @Override
    public Iterator<E> iterator()
    {
        // Iterating through an unmodifiable wrapper makes Iterator.remove throw too, which
        // returning the delegate's own iterator would not.
        return Collections.unmodifiableCollection(this.delegate).iterator();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray()
     */
    @Override
    public Object[] toArray()
    {
        // The Collection contract has toArray return a new array, so writes to it don't reach the
        // view.
        return this.delegate.toArray();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray(T[])
     */
    @Override
    public <T> T[] toArray(T[] a)
    {
        return this.delegate.toArray(a);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#add(java.lang.Object)
     */
    @Override
    public boolean add(E e)
    {
        // Every mutator throws instead of changing the delegate; the messages name ImmutableSet
        // even when only ImmutableCollection is used.
        throw new UnsupportedOperationException("ImmutableSet.add(E e)");
    }

    /* (non-Javadoc)
     * @see java.util.Collection#remove(java.lang.Object)
     */
    @Override
    public boolean remove(Object o)
    {
        throw new UnsupportedOperationException("ImmutableSet.remove(Object o)");
    }

    /* (non-Javadoc)
     * @see java.util.Collection#containsAll(java.util.Collection)
     */
    @Override
    public boolean containsAll(Collection<?> c)
    {
        return this.delegate.containsAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#addAll(java.util.Collection)
     */
    @Override
    public boolean addAll(Collection<? extends E> c)
    {
        throw new UnsupportedOperationException("ImmutableSet.addAll(Collection<? extends E> c)");
    }

    /* (non-Javadoc)
     * @see java.util.Collection#retainAll(java.util.Collection)
     */
    @Override
    public boolean retainAll(Collection<?> c)
    {
        throw new UnsupportedOperationException("ImmutableSet.retainAll(Collection<?> c)");
    }

    /* (non-Javadoc)
     * @see java.util.Collection#removeAll(java.util.Collection)
     */
    @Override
    public boolean removeAll(Collection<?> c)
    {
        throw new UnsupportedOperationException("ImmutableSet.removeAll(Collection<?> c)");
    }

    /* (non-Javadoc)
     * @see java.util.Collection#clear()
     */
    @Override
    public void clear()
    {
        throw new UnsupportedOperationException("ImmutableSet.clear()");
    }
}
