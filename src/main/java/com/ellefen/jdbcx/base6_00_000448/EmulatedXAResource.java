package com.ellefen.jdbcx.base6_00_000448;

import com.ellefen.jdbc.base6_00_000448.BaseConnection;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XA resource of a pooled connection (ConnectionHandle), which DataSourceXAResource calls.
 * The driver has no two-phase commit: a branch is the transaction of the handle's physical
 * connection, which holds one branch at a time. Prepare only checks that the branch may still
 * commit, and a prepared branch does not outlive its connection. Each connection is a resource
 * manager of its own, so the branches of two connections are never joined (isSameRM).
 * <p>
 * transactionState is SUSPENDED while no branch is on the connection, ACTIVE between a branch's
 * start and end, and IDLE from its end to its commit or rollback, the connection keeping its
 * work. DataSourceXAResource begins XA work on the handle around a call made in the SUSPENDED
 * state and ends it only when the call succeeds, so a call that fails in that state ends it here
 * (fail).
 */
class EmulatedXAResource extends BaseXAResource
{
    private static final AtomicLong resourceCount = new AtomicLong();

    private final String resourceManagerId;

    /**
     * The branch on the connection, or null.
     */
    private Xid branch;

    private boolean prepared;

    /**
     * Set when the branch ended with TMFAIL: it can only be rolled back.
     */
    private boolean rollbackOnly;

    EmulatedXAResource(ConnectionHandle handle) throws SQLException
    {
        workspace = handle;
        connection = handle.getPhysicalConnection().unwrap(BaseConnection.class);
        resourceManagerId = connection.getDriverName() + "#" + resourceCount.incrementAndGet();
    }

    /**
     * TMNOFLAGS starts a branch when none is on the connection; TMJOIN and TMRESUME take up the
     * ended branch again.
     */
    @Override
    protected void start(Xid xid, int flags) throws XAException
    {
        if (flags == XAResource.TMNOFLAGS) {
            if (isBranch(xid)) {
                throw new XAException(XAException.XAER_DUPID);
            }
            if (transactionState != STATE_SUSPENDED) {
                throw new XAException(XAException.XAER_PROTO);
            }
            branch = xid;
            prepared = false;
            rollbackOnly = false;
        }
        else if (flags == XAResource.TMJOIN || flags == XAResource.TMRESUME) {
            if (!isBranch(xid)) {
                throw new XAException(XAException.XAER_NOTA);
            }
            if (transactionState != STATE_IDLE || prepared) {
                throw new XAException(XAException.XAER_PROTO);
            }
        }
        else {
            throw new XAException(XAException.XAER_INVAL);
        }
        transactionState = STATE_ACTIVE;
    }

    /**
     * TMSUCCESS and TMSUSPEND end the branch's work on the connection; TMFAIL also marks it for
     * rollback.
     */
    @Override
    protected void end(Xid xid, int flags) throws XAException
    {
        if (!isBranch(xid)) {
            throw new XAException(XAException.XAER_NOTA);
        }
        if (transactionState != STATE_ACTIVE) {
            throw new XAException(XAException.XAER_PROTO);
        }
        if (flags == XAResource.TMFAIL) {
            rollbackOnly = true;
        }
        else if (flags != XAResource.TMSUCCESS && flags != XAResource.TMSUSPEND) {
            throw new XAException(XAException.XAER_INVAL);
        }
        transactionState = STATE_IDLE;
    }

    /**
     * XA_OK, the work staying on the connection for commit; a branch marked for rollback is
     * rolled back (XA_RBROLLBACK).
     */
    @Override
    protected int prepare(Xid xid) throws XAException
    {
        if (!isBranch(xid)) {
            throw fail(XAException.XAER_NOTA);
        }
        if (transactionState != STATE_IDLE || prepared) {
            throw fail(XAException.XAER_PROTO);
        }
        if (rollbackOnly) {
            complete(false);
            throw new XAException(XAException.XA_RBROLLBACK);
        }
        prepared = true;
        return XAResource.XA_OK;
    }

    /**
     * Commits the connection's transaction: after prepare, or in one phase without it.
     */
    @Override
    protected void commit(Xid xid, boolean onePhase) throws XAException
    {
        if (!isBranch(xid)) {
            throw fail(XAException.XAER_NOTA);
        }
        if (transactionState != STATE_IDLE || (!onePhase && !prepared)) {
            throw fail(XAException.XAER_PROTO);
        }
        if (rollbackOnly) {
            complete(false);
            throw new XAException(XAException.XA_RBROLLBACK);
        }
        complete(true);
    }

    @Override
    protected void rollback(Xid xid) throws XAException
    {
        if (!isBranch(xid)) {
            throw fail(XAException.XAER_NOTA);
        }
        if (transactionState != STATE_IDLE) {
            throw fail(XAException.XAER_PROTO);
        }
        complete(false);
    }

    /**
     * The prepared branch, which is all this resource can recover.
     */
    @Override
    protected Xid[] recover(int flags) throws XAException
    {
        return prepared ? new Xid[] { branch } : new Xid[0];
    }

    /**
     * The resource never completes a branch on its own (heuristically), so there is none to
     * forget.
     */
    @Override
    protected void forget(Xid xid) throws XAException
    {
        throw fail(XAException.XAER_NOTA);
    }

    /**
     * The resource has no transaction timeout; 0 stands for none.
     */
    @Override
    protected int getTransactionTimeout() throws XAException
    {
        return 0;
    }

    /**
     * A branch is not timed out, so the timeout is not set.
     */
    @Override
    protected boolean setTransactionTimeout(int seconds) throws XAException
    {
        return false;
    }

    @Override
    protected String getResourceManagerId() throws XAException
    {
        return resourceManagerId;
    }

    private boolean isBranch(Xid xid)
    {
        return branch != null && branch.getFormatId() == xid.getFormatId()
            && Arrays.equals(branch.getGlobalTransactionId(), xid.getGlobalTransactionId())
            && Arrays.equals(branch.getBranchQualifier(), xid.getBranchQualifier());
    }

    /**
     * Commits or rolls back the connection's transaction and drops the branch; the connection
     * leaves XA work.
     */
    private void complete(boolean commit) throws XAException
    {
        XAException error = null;
        try {
            if (commit) {
                workspace.getPhysicalConnection().commit();
            }
            else {
                workspace.getPhysicalConnection().rollback();
            }
        }
        catch (SQLException e) {
            error = new XAException(XAException.XAER_RMERR);
            error.initCause(e);
        }
        branch = null;
        prepared = false;
        transactionState = STATE_SUSPENDED;
        try {
            workspace.endXAWork();
        }
        catch (SQLException e) {
            if (error == null) {
                error = new XAException(XAException.XAER_RMERR);
                error.initCause(e);
            }
        }
        if (error != null) {
            throw error;
        }
    }

    /**
     * The error for a call that fails; in the SUSPENDED state the XA work DataSourceXAResource
     * began for the call is ended first.
     */
    private XAException fail(int code)
    {
        if (transactionState == STATE_SUSPENDED) {
            try {
                workspace.endXAWork();
            }
            catch (SQLException e) {
                // the call's own error is the one reported
            }
        }
        return new XAException(code);
    }
}
