/*
 * Session pool that creates and opens each bootstrap session, passes part of its endpoint to
 * SForceAdapter.loadSessionProps, and attaches the callback set through setSession. setSession can
 * also attach a new callback to sessions already created, which are cast to
 * SforceWebServiceSession.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.RequestPool;
import com.ellefen.phoenix6_00_0307.api.RestConnection;

public class RequestFactory extends RequestPool {
	/**
	 * Registered on every session created by this factory (can be null).
	 */
	private SforceTableMetadata	session;

	RequestFactory(SForceAdapter adapter)
	{
		super(adapter);
	}

	@Override
	protected SforceWebServiceSession createBootstrapSession(
		RestConnection source)
	{
		SforceWebServiceSession result = new SforceWebServiceSession(source);

		result.open(source);
		// Only the endpoint's last path segment is passed on: "a/b/c" gives "c", and an endpoint
		// with no slash is passed whole.
		SForceAdapter.loadSessionProps(result.serverEndpoint.substring(result.serverEndpoint.lastIndexOf('/') + 1));

		if (session != null)
		{
			result.registerCallback(session);
		}
		
		return(result);
	}

	@Override
	protected void releaseSession(RestConnection connection)
	{
	}

    final void setSession(SforceTableMetadata session)
    {
		this.session = session;
		
		// Only one target is updated: the bootstrap session when it exists, otherwise each pooled
		// session, each under its own lock.
		if (bootstrapSession != null)
		{
			synchronized (bootstrapSession)
			{
				((SforceWebServiceSession)bootstrapSession).registerCallback
					(session);
			}
		}
		else
		{
			for (PoolEntry entry : pool.values())
			{
				synchronized (entry.session)
				{
					((SforceWebServiceSession)entry.session).registerCallback
						(session);
				}
			}
		}
    }
}
