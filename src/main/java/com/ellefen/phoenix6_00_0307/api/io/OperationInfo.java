package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;

/**
 * Call accounting of the statement an ExecutionContext runs: the calls made to the service so far
 * against the number the statement may make (error 9088 past it, see
 * AbstractStatement.checkRowLimit). The engine sets the fields when a statement starts.
 */
public class OperationInfo
{
   static String revision = "$Revision: #1 $";

   /**
    * 1 turns the row check (AbstractStatement.checkRowLimit) off, and the call past a set limit
    * fails instead; any other value lets the calls go on and a reader stop at the limit.
    */
   public int mode;

   /**
    * Calls made so far.
    */
   public int count;

   /**
    * Largest number of calls the statement may make; 0 or less: no limit.
    */
   public int limit;

   /**
    * Raises a set limit so that the current operation, which knows how many requests it needs,
    * retries included, can make them all. No limit stays no limit.
    */
   public void setBatchCount(int calls)
   {
      if (limit > 0 && count + calls > limit)
         this.limit = count + calls;
   }

   /**
    * Counts the service call about to be made, after clearing a pending interrupt of the calling
    * thread so that the call's I/O is not broken by it. In mode 1, the call past a set limit is
    * not made: error 9088.
    */
   public void suppressInterrupt()
   {
      Thread.interrupted();
      if (mode == 1 && limit > 0 && count >= limit)
         throw ErrorFactory.fromCode(9088);
      count++;
   }
}
