/*
 * Sends one CSV batch to an existing bulk job. The body is the entity built from the CSV buffer,
 * and the URL points at that job's batch collection. A successful response is parsed into a fresh
 * BatchInfo kept in result, while error statuses are turned into exceptions by the job itself.
 */
package com.ellefen.jdbc.sforce.adapter;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.client.methods.HttpPost;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.io.InputStream;
import java.util.logging.Level;

class BulkBatchRequest extends PostRequestProcessor
{
  // region Fields

  static String revision = "$Revision: #1 $";

  /**
   * The job supplies both the id used in the URL and the parsing of error responses.
   */
  private final BulkJob job;
  private final BulkCsvBuffer content;

  // endregion
  // region Constructors

  BulkBatchRequest(SforceSession context, BulkJob job, BulkCsvBuffer content) 
  {
    super(context);
    this.job = job;
    this.content = content;
    complete = false;
  }

  // endregion
  // region Implementation

  @Override
  final String getHandlerName()
  {
    return "BULK BATCH";
  }

  // endregion
  // region Base Implementation

  @Override
  final void configurePost(HttpPost post) throws PhoenixException
  {
    if (session.logBuilder.isLoggable(Level.FINEST))
    {
      session.logBuilder.logMessage(Level.FINEST, "SfHandlePostBulkBatch.setPostParameters", "CREATE BATCH REQUEST CONTENT: \n" + content.getContentLocation());
    }

    AbstractHttpEntity entity = content.createEntity();
    // Chunked transfer is turned off, so the batch is sent as a single body of known length.
    entity.setChunked(false);
    post.setEntity(entity);
  }

  @Override
  final String buildUrl(String endPoint) throws PhoenixException
  {
    // The endpoint is joined to the path directly, so it must already end with a slash; for
    // version V and job J the URL is endPoint + "services/async/V/job/J/batch".
    StringBuilder sb = new StringBuilder();

    sb.append(endPoint);
    sb.append("services/async/");
    sb.append(connection.getApiVersion());
    sb.append("/job");
    sb.append("/");
    sb.append(job.getJobId());
    sb.append("/batch");

    return sb.toString();
  }

  @Override
  final void processResponse(InputStream content) throws PhoenixException
  {
    // parse the Batch Info
    result = new BatchInfo(job);
    // Each parsed response replaces result with a new BatchInfo bound to the same job.
    result.parse(content);
  }

  // endregion
  // region Result accessors

  BatchInfo result;

  @Override
  final PhoenixException createError(int statusCode, InputStream content)
  {
    // Batch errors use the same error parsing as the job's own requests.
    return job.readError(statusCode, content);
  }

  // endregion
}
