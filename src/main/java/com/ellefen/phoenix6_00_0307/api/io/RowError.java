/*
 * Describes one failed row of a batch by its chunk index and offset, with the message, SQLSTATE
 * and error code recorded for it.
 */
package com.ellefen.phoenix6_00_0307.api.io;

public class RowError
{
   static String revision = "$Revision: #1 $";

   private final int chunkIndex;
   private final int offset;

   private String message;
   private String sqlState;
   private int errorCode;

   public RowError(int chunkIndex, int offset)
   {
      this.chunkIndex = chunkIndex;
      this.offset = offset;
   }

   /**
    * Copies an error into a single offset: the new offset is chunkIndex times the source's chunk
    * index plus the source's offset, and the chunk index becomes 0. For example, 2, 3 and 5 give
    * an offset of 11.
    */
   public RowError(int chunkIndex, RowError rowError)
   {
      this.chunkIndex = 0;
      this.offset = (chunkIndex * rowError.chunkIndex) + rowError.offset;

      this.message = rowError.message;
      this.sqlState = rowError.sqlState;
      this.errorCode = rowError.errorCode;
   }
   public int getChunkIndex()
   {
      return chunkIndex;
   }
   public int getOffset()
   {
      return offset;
   }

   public void setMessage(String message)
   {
      this.message = message;
   }

   public String getMessage()
   {
      return message;
   }

   public void setSqlState(String code)
   {
      this.sqlState = code;
   }

   public String getSqlState()
   {
      return sqlState;
   }

   public void setErrorCode(int code)
   {
      this.errorCode = code;
   }

   public int getErrorCode()
   {
      return errorCode;
   }
}
