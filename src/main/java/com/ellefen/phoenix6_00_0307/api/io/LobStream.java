/*
 * Positioned stream over large-object data, adding validity, reset, emptiness, remaining-data and
 * position checks to ResultSetData.
 */
package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;

public
interface LobStream extends ResultSetData
{
   String revision = "$Revision: #1 $";
   boolean isValid() throws PhoenixException;

   void reset2() throws PhoenixException;
   boolean isEmpty2();
   boolean hasMore() throws PhoenixException;

   long getPosition() throws PhoenixException;
}
