package com.ellefen.jdbc.extensions;

import com.ellefen.jdbc.base.BaseConnectionInternal;
import com.ellefen.jdbc.base6_00_000448.BaseMessages;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The DDBulkLoadFactory uses the connection to create an instance of the 
 * <code>DDBulkLoad</code> interface.
 */
public final class DDBulkLoadFactory
{
  static final String footprint = "$Revision: #1 $";
  /**
   * Returns the connection's bulk load object. A null, closed or foreign connection raises an
   * SQLException with SQLState HY000.
   */
  public static final DDBulkLoad getInstance(Connection conn)
  throws SQLException
  {
    // Zero means no check failed. The null test runs first so isClosed() is never called on null.
    int nMsgCode = 0;
    
    // message codes for a missing, closed or unsupported connection
    if (conn == null)
    {
      nMsgCode = 6164;
    }
    else if (conn.isClosed ())
    {
      nMsgCode = 6166;      
    }
    else if (!(conn instanceof BaseConnectionInternal))
    {
      nMsgCode = 6165;            
    }
    
    if (nMsgCode == 0)
    {
      return ((BaseConnectionInternal) conn).getBulkLoad();
    }
    else
    {
      BaseMessages msgs = new BaseMessages();
      throw new SQLException (msgs.getMessage(nMsgCode, null, false), "HY000");
    }
  }
} // end of DDBulkLoadFactory
