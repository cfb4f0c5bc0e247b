/*
 * Narrows ImmutableCollection so that only a Set can be wrapped.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import java.util.Set;

public class ImmutableSet<E> extends ImmutableCollection<E>
{
    public ImmutableSet(Set<E> set)
    {
        super(set);
    }
}
