package com.ellefen.phoenix6_00_0307.api.core;

public enum ResultStatus
{
	OK,
	ZERO_ROWS,		
	RESET,
	REAUTHENTICATE,
	RETRY_AFTER,
	RETRY_ONCE,
	RETRY_GOOGLE,
	RETRY_AWS,
	RETRY_FIXED,
	FAIL,
	PENDING,
	FETCHING,
	CACHED,
	NOT_READY,
	NO_MORE;

	/**
	 * Convert a name returned from toString() later back to an object.
	 * Only the statuses up to and including FAIL are matched.
	 */
	public static ResultStatus fromName(String name)
	{
		if(name == null)
			return null;
		// Relies on declaration order. The loop stops at FAIL, so PENDING through NO_MORE map to
		// null, as does an unknown name.
		ResultStatus [] values = values();
		for(ResultStatus s: values)
		{
			if(name.equals(s.toString()))
				return s;
			if(s == FAIL)
				break;
		}
		return null;
	}
}
