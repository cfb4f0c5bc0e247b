package com.ellefen.phoenix6_00_0307.api.type;

import com.ellefen.phoenix6_00_0307.sql.types.CollationImpl;

/**
 * The shared collations of the character types. Type registries tell collations apart by
 * identity, so each of these is one instance.
 */
public class CollationConstants
{
	private static final Collation DEFAULT = new CollationImpl("DEFAULT", true);
	private static final Collation IGNORE_CASE = new CollationImpl("IGNORECASE", false);
	private static final Collation UNICODE = new CollationImpl("UNICODE", true);

	private CollationConstants()
	{
	}

	/**
	 * Case-sensitive comparison, the collation of character types that ask for no other.
	 */
	public static Collation defaultCollation()
	{
		return DEFAULT;
	}

	/**
	 * Comparison that ignores case, as VARCHAR_IGNORECASE uses.
	 */
	public static Collation getIgnoreCase()
	{
		return IGNORE_CASE;
	}

	/**
	 * Case-sensitive comparison by Unicode code point.
	 */
	public static Collation getUnicode()
	{
		return UNICODE;
	}
}
