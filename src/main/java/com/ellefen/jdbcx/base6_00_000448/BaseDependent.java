package com.ellefen.jdbcx.base6_00_000448;

/**
 * An object that depends on a logical connection (ConnectionRef), such as its DatabaseMetaData,
 * and is kept in the connection's WeakDependentList.
 */
public interface BaseDependent
{
    /**
     * The physical object this one stands for; the list finds a dependent by it.
     */
    Object getOwner();

    /**
     * Called when the logical connection closes: the dependent refuses any further use.
     */
    void invalidate();
}
