package com.ellefen.jdbc.sforce.adapter;

 /**
  * Carries IsDeleted and LastModifiedDate column positions into QueryResultNode. -1 means the
  * column is not selected.
  */
 class ResultPosition
{
  static String footprint = "$Revision: #1 $";
  String label;      
  int startIndex = -1;  // index of IsDeleted field
  int endIndex = -1;    // index of LastModifiedDate field
}
