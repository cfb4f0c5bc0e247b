package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.metadata.FieldBindingMap;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rows of one DML statement on one table, with the errors of the rows that failed.
 * <p>
 * The engine builds it with the operation, the table, the columns written, one Object[] per row
 * (values in column order), the positions in {@code columns} of the key columns (ascending; for
 * INSERT and UPSERT the generated keys are copied back into these positions of each row) and the
 * field bindings, or null; then passes it to {@code AbstractStatement.executeBatch}, which
 * returns the row count, and reads the failed rows with {@link #getErrorCount} and
 * {@link #getError}. executeBatchRows splits a request into chunks of the adapter's batch size.
 */
public class BatchRequest
{
   static String revision = "$Revision: #1 $";

   /**
    * 1 INSERT, 2 DELETE, 3 UPDATE, 4 UPSERT.
    */
   public final int operation;
   public final MetaTable table;
   public final MetaField[] columns;
   public final Object[][] rows;
   public final int[] keyIndexes;
   public final FieldBindingMap options;

   /**
    * For an UPSERT, the field whose values identify the rows to update (the external id); null
    * otherwise. The chunks split off the request keep it.
    */
   public MetaField target;

   private final int chunkSize;
   /**
    * The number a statement that runs several requests gives this one, shown in the log of its
    * rows; 0 unless set.
    */
   private int batchNumber;
   private final ArrayList<RowError> errors = new ArrayList<RowError>();

   public BatchRequest(int operation, MetaTable table, MetaField[] columns, Object[][] rows,
                       int[] keyIndexes, FieldBindingMap options)
   {
      this(operation, table, columns, rows, keyIndexes, options, rows.length);
   }

   private BatchRequest(int operation, MetaTable table, MetaField[] columns, Object[][] rows,
                        int[] keyIndexes, FieldBindingMap options, int chunkSize)
   {
      this.operation = operation;
      this.table = table;
      this.columns = columns;
      this.rows = rows;
      this.keyIndexes = keyIndexes;
      this.options = options;
      this.chunkSize = chunkSize;
   }

   /**
    * Splits the rows into chunks of at most size rows, in order. Each chunk is a new request
    * sharing the table, columns, keys and bindings, with no errors yet. A size of 0 or less
    * gives one chunk holding every row.
    */
   public BatchRequest[] split(int size)
   {
      if (size <= 0 || size > rows.length)
         size = rows.length;

      int count = (rows.length == 0) ? 1 : (rows.length + size - 1) / size;
      BatchRequest[] chunks = new BatchRequest[count];
      for (int i = 0; i < count; i++)
      {
         int from = i * size;
         int to = Math.min(rows.length, from + size);
         chunks[i] = new BatchRequest(operation, table, columns, Arrays.copyOfRange(rows, from, to),
                                      keyIndexes, options, size);
         chunks[i].target = target;
      }
      return chunks;
   }

   /**
    * The first value of a RowError raised for this request: the row count of each chunk split
    * off the original request, so that executeBatchRows can place the error of row r of chunk c
    * at c * getChunkIndex() + r.
    */
   public int getChunkIndex()
   {
      return chunkSize;
   }

   public void setBatchNumber(int batchNumber)
   {
      this.batchNumber = batchNumber;
   }

   public int getBatchNumber()
   {
      return batchNumber;
   }

   public void addError(RowError error)
   {
      errors.add(error);
   }

   public int getErrorCount()
   {
      return errors.size();
   }

   public RowError getError(int index)
   {
      return errors.get(index);
   }
}
