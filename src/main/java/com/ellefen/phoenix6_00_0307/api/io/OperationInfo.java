package com.ellefen.phoenix6_00_0307.api.io;

/**
 * Call accounting of the statement an ExecutionContext runs: the calls made to the service so far
 * against the number the statement may make (error 9088 past it, see
 * AbstractStatement.checkRowLimit). The engine sets the fields when a statement starts.
 */
public class OperationInfo
{
   static String revision = "$Revision: #1 $";

   /**
    * 1 turns the call limit off; any other value checks count against limit.
    */
   public int mode;

   /**
    * Calls made so far.
    */
   public int count;

   /**
    * Largest number of calls the statement may make.
    */
   public int limit;

   /**
    * Sets the number of calls the current operation may make, for an operation that knows how
    * many requests it needs, retries included.
    */
   public void setBatchCount(int calls)
   {
      this.limit = calls;
   }

   /**
    * Clears a pending interrupt of the calling thread before a service call, so that the call's
    * I/O is not broken by it.
    */
   public void suppressInterrupt()
   {
      Thread.interrupted();
   }
}
