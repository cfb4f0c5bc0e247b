/*
 * Adds nothing to StringTypeBase; INSTANCE is one shared handler for reuse.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

public class NullableTypeHandler extends StringTypeBase
{
    public static NullableTypeHandler INSTANCE = new NullableTypeHandler();

    public NullableTypeHandler()
    {
        super();
    }
}
