/*
 * Abstract base for an XA resource bound to a driver connection. Subclasses supply the transaction
 * operations, while this class holds the connection, helper and workspace fields and a
 * transactionState that starts as STATE_SUSPENDED. isSameRM decides sameness by equal resource
 * manager ids, and resetState leads only to the clearState hook.
 */
package com.ellefen.jdbcx.base6_00_000448;

import com.ellefen.jdbc.base6_00_000448.BaseConnection;
import com.ellefen.jdbcx.base6_00_000448.ConnectionHelper;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public abstract class BaseXAResource
{

	private static String footprint = "$Revision: #1 $";

	protected BaseConnection connection;
    protected ConnectionHelper connectionHelper;
	protected ConnectionHandle workspace;

	protected final static int STATE_IDLE       = 0;
	protected final static int STATE_ACTIVE     = 1;
	protected final static int STATE_SUSPENDED  = 2;
	protected int transactionState = BaseXAResource.STATE_SUSPENDED;  

	public BaseXAResource() {
		super();
	}

	/**
	 * transactionMode is ignored here. The only effect is clearState, which does nothing unless a
	 * subclass overrides it.
	 */
	protected void resetState(int transactionMode) throws SQLException
	{
		clearState();
	} // end of resetState()

	protected void clearState() throws SQLException
	{}

	protected void onDisconnect() throws SQLException
	{}

	protected void onReset() throws SQLException
	{}

	/**
	* Used internally by the implementation to determine whether the resource
	* is enlistable in a transaction.
	*/
	protected boolean isEnlistable()
	{
		return true;
	} // end of isEnlistable()

	protected abstract void commit(Xid xid, boolean onePhase) throws XAException;

	protected abstract void start(Xid xid, int flags) throws XAException;

	protected abstract void rollback(Xid xid) throws XAException;

	protected abstract int getTransactionTimeout() throws XAException;

	protected abstract int prepare(Xid xid) throws XAException;

	protected abstract Xid[] recover(int flags) throws XAException;

	protected abstract void forget(Xid xid) throws XAException;

	protected abstract boolean setTransactionTimeout(int seconds) throws XAException;

	protected abstract void end(Xid xid, int flags) throws XAException;

	protected abstract String getResourceManagerId() throws XAException;

	/**
	 * The two ids are compared with equals, so a null argument or a null id from this resource
	 * throws NullPointerException.
	 */
	protected boolean isSameRM(BaseXAResource xaResource) throws XAException
	{
		return getResourceManagerId().equals((xaResource.getResourceManagerId()));
	}

}
