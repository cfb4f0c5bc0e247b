/*
 * Declares connection-level operations for reading and changing the current user and for creating
 * NClob and SQLXML objects.
 */
package com.ellefen.jdbc.extensions;

import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

public interface ExtPooledConnection {
   static final String footprint = "$Revision: #2 $";
   String getCurrentUser () throws SQLException;
   void setCurrentUser (String userName) throws SQLException;
   
   NClob createNClob () throws SQLException;
   SQLXML createSQLXML () throws SQLException;
}
