/*
 * Adapts an XA transaction branch to a shared connection handle: each XAResource call takes the
 * handle's monitor, checks the Xid where one is given, and passes the work to a BaseXAResource
 * delegate. The delegate's transactionState decides whether the call is wrapped in beginXAWork and
 * endXAWork on the connection. start and end also set and clear the connection's XA-active flag,
 * and start undoes both steps when it fails. recover keeps its own scanInProgress flag across
 * calls, so with an enlistable delegate only the opening call of a scan returns entries.
 */
package com.ellefen.jdbcx.base6_00_000448;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class DataSourceXAResource
  implements XAResource
{
  private static String footprint = "$Revision: #1 $";
  /**
   * Delegate that does the XA work; its transactionState is read around each call to choose the
   * connection bracketing, and isSameRM compares delegate instances.
   */
  private BaseXAResource transactionManager;
  /**
   * Shared handle whose monitor every public method here locks, so calls on one handle run one at
   * a time, even across several instances built on it.
   */
  protected ConnectionHandle connection;
  /**
   * Tracks a recover scan on the enlistable path. While it is false, a continuation or end
   * call fails with XAException(XAER_INVAL).
   */
  private boolean scanInProgress;

  /**
   * Both arguments are stored as given; a null connection fails at the first synchronized block
   * with NullPointerException.
   */
  DataSourceXAResource(ConnectionHandle connection, BaseXAResource transactionManager)
  {
    this.connection = connection;
    this.transactionManager = transactionManager;
    this.scanInProgress = false;
  }

  @Override
  public void start(Xid xid, int flags)
    throws XAException
  {
    synchronized (this.connection)
    {
      // Checking the Xid first means a bad id throws before the connection is touched, so the
      // catch below never undoes state that was never set.
      validateXid(xid);
      try
      {
        try
        {
          // start and end bracket for any positive transactionState, while the other calls bracket
          // only when it is exactly 2.
          if (this.transactionManager.transactionState > 0)
            this.connection.beginXAWork();
          this.connection.setXAActive(true);
        }
        catch (SQLException e)
        {
          // Wrapping here sends a setup failure into the outer catch, so a failed beginXAWork or
          // setXAActive also runs the undo; the new XAException carries only the message.
          throw new XAException(e.getMessage());
        }

        // The delegate starts the branch only after the connection is prepared; if it throws, the
        // catch below reverses that preparation.
        this.transactionManager.start(xid, flags);
      }
      catch (XAException e)
      {
        // Undo the connection state set up above before rethrowing.
        try {
          // Errors during the undo are dropped so the caller sees the first failure, for example
          // the delegate's start error rather than a later endXAWork error.
          this.connection.setXAActive(false);
          if (this.transactionManager.transactionState > 0)
            this.connection.endXAWork();
        } catch (SQLException ignored) {
        }
        throw e;
      }
    }
  }

  @Override
  public void end(Xid xid, int flags)
    throws XAException
  {
    synchronized (this.connection)
    {
      validateXid(xid);
      // The delegate ends the branch before the connection is released, the reverse of start's
      // order; if the delegate throws, the connection is left as it was.
      this.transactionManager.end(xid, flags);

      try
      {
        this.connection.setXAActive(false);
        if (this.transactionManager.transactionState > 0)
          this.connection.endXAWork();
      }
      catch (SQLException e)
      {
        throw new XAException(e.getMessage());
      }
    }
  }

  @Override
  public int prepare(Xid xid)
    throws XAException
  {
    int result;
    synchronized (this.connection)
    {
      validateXid(xid);

      try
      {
        // The state is read once before and once after the delegate call, and each read decides
        // its own half of the bracket.
        if (this.transactionManager.transactionState == 2)
          this.connection.beginXAWork();
        // The delegate's prepare vote is returned unchanged once the lock is released.
        result = this.transactionManager.prepare(xid);
        if (this.transactionManager.transactionState == 2)
          this.connection.endXAWork();
      }
      catch (SQLException e)
      {
        throw new XAException(e.getMessage());
      }
    }

    return result;
  }

  @Override
  public void commit(Xid xid, boolean onePhase)
    throws XAException
  {
    synchronized (this.connection)
    {
      validateXid(xid);

      try
      {
        if (this.transactionManager.transactionState == 2)
          this.connection.beginXAWork();
        // Same state-2 bracketing as prepare, around the delegate's commit.
        this.transactionManager.commit(xid, onePhase);
        if (this.transactionManager.transactionState == 2)
          this.connection.endXAWork();
      }
      catch (SQLException e)
      {
        throw new XAException(e.getMessage());
      }
    }
  }

  @Override
  public void rollback(Xid xid)
    throws XAException
  {
    synchronized (this.connection)
    {
      validateXid(xid);

      try
      {
        if (this.transactionManager.transactionState == 2)
          this.connection.beginXAWork();
        // Same state-2 bracketing as prepare, around the delegate's rollback.
        this.transactionManager.rollback(xid);
        if (this.transactionManager.transactionState == 2)
          this.connection.endXAWork();
      }
      catch (SQLException e)
      {
        throw new XAException(e.getMessage());
      }
    }
  }

  @Override
  public void forget(Xid xid)
    throws XAException
  {
    synchronized (this.connection)
    {
      validateXid(xid);

      try
      {
        if (this.transactionManager.transactionState == 2)
          this.connection.beginXAWork();
        // Same state-2 bracketing as prepare, around the delegate's forget.
        this.transactionManager.forget(xid);
        if (this.transactionManager.transactionState == 2)
          this.connection.endXAWork();
      }
      catch (SQLException e)
      {
        throw new XAException(e.getMessage());
      }
    }
  }

  /**
   * Any flag value other than TMSTARTRSCAN, TMSTARTRSCAN | TMENDRSCAN, TMENDRSCAN or TMNOFLAGS
   * reaches the final throw of XAException(XAER_INVAL).
   */
  @Override
  public Xid[] recover(int flags)
    throws XAException
  {
    synchronized (this.connection)
    {
      try
      {
        if (this.transactionManager.transactionState == 2)
          this.connection.beginXAWork();
        // A non-enlistable delegate handles the scan flags itself, so the four accepted values go
        // straight through without touching scanInProgress.
        if (!this.transactionManager.isEnlistable())
        {
          if ((flags == XAResource.TMSTARTRSCAN) || (flags == (XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN)) || (flags == XAResource.TMNOFLAGS) || (flags == XAResource.TMENDRSCAN))
          {
            Xid[] xids = this.transactionManager.recover(flags);
            if (this.transactionManager.transactionState == 2)
              this.connection.endXAWork();
            return xids;
          }
        }
        else
        {
          if ((flags == XAResource.TMSTARTRSCAN) || (flags == (XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN)))
          {
            // TMSTARTRSCAN | TMENDRSCAN includes the TMENDRSCAN bit, so it leaves scanInProgress
            // false. TMSTARTRSCAN alone leaves it true.
            this.scanInProgress = false;
            // If the delegate throws here, scanInProgress stays false because it was cleared
            // above, so a following TMNOFLAGS or TMENDRSCAN is rejected.
            Xid[] xids = this.transactionManager.recover(flags);
            if ((flags & XAResource.TMENDRSCAN) == 0)
              this.scanInProgress = true;
            if (this.transactionManager.transactionState == 2)
              this.connection.endXAWork();
            return xids;
          }
          // Such a call while scanInProgress is false throws XAException(XAER_INVAL). Otherwise it returns
          // an empty array, and an ending call clears scanInProgress.
          if ((flags == XAResource.TMENDRSCAN) || (flags == XAResource.TMNOFLAGS))
          {
            if (!this.scanInProgress)
            {
              if (this.transactionManager.transactionState == 2)
                this.connection.endXAWork();
              throw new XAException(XAException.XAER_INVAL);
            }
            // All entries were already returned by the starting call.
            Xid[] xids = new Xid[0];
            if (flags == XAResource.TMENDRSCAN)
              this.scanInProgress = false;
            if (this.transactionManager.transactionState == 2)
              this.connection.endXAWork();
            return xids;
          }
        }

        // Only a flag outside the accepted set on either path reaches here; the bracket is closed
        // before the final throw.
        if (this.transactionManager.transactionState == 2)
          this.connection.endXAWork();
      }
      catch (SQLException e)
      {
        throw new XAException(e.getMessage());
      }
    }

    throw new XAException(XAException.XAER_INVAL);
  }

  @Override
  public boolean setTransactionTimeout(int seconds)
    throws XAException
  {
    synchronized (this.connection)
    {
      // Timeouts are kept by the delegate; this class only adds the lock.
      return this.transactionManager.setTransactionTimeout(seconds);
    }
  }

  @Override
  public int getTransactionTimeout()
    throws XAException
  {
    synchronized (this.connection)
    {
      return this.transactionManager.getTransactionTimeout();
    }
  }

  @Override
  public boolean isSameRM(XAResource resource)
    throws XAException
  {
    synchronized (this.connection)
    {
      try
      {
        // Only another DataSourceXAResource can match, and the answer comes from comparing the two
        // delegates; any other XAResource type ends in the ClassCastException catch and false.
        return this.transactionManager.isSameRM(((DataSourceXAResource)resource).transactionManager);
      }
      catch (ClassCastException e)
      {
      }
    }
    return false;
  }

  /**
   * The global transaction id and the branch qualifier must each be 1 to 64 bytes long. Null or
   * out-of-range values throw XAException(XAER_INVAL) before any state changes.
   */
  private final void validateXid(Xid xid)
    throws XAException
  {
    if (xid == null) {
      throw new XAException(XAException.XAER_INVAL);
    }
    byte[] id = xid.getGlobalTransactionId();
    if ((id == null) || (id.length == 0) || (id.length > 64)) {
      throw new XAException(XAException.XAER_INVAL);
    }
    id = xid.getBranchQualifier();
    if ((id == null) || (id.length == 0) || (id.length > 64))
      throw new XAException(XAException.XAER_INVAL);
  }
}
