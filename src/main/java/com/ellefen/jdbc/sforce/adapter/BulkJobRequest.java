package com.ellefen.jdbc.sforce.adapter;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.methods.HttpPost;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;

import java.io.InputStream;
import java.util.logging.Level;

/**
 * Creates, updates or closes a bulk job by posting XML content. The response is parsed into the
 * job itself.
 */
public class BulkJobRequest extends PostRequestProcessor
{
  // region Fields

  static String revision = "$Revision: #3 $";

  private final LogBuilder logger;
  private final BulkJob job;
  private final String content;


  // endregion
  // region Constructors

  BulkJobRequest(SforceSession context, BulkJob job, String content) 
  {
    super(context);
    this.job = job;
    this.content = content;
    complete = false;

    // The logger is read once from the connection's error mapper and reused for every post.
    logger = session.logBuilder;
  }

  // endregion
  // region Implementation

  @Override
  final String getHandlerName()
  {
    return "BULK JOB";
  }
  
  @Override
  final void configurePost(HttpPost post) throws PhoenixException
  {
    if (logger.isLoggable(Level.FINEST))
    {
      logger.logMessage(Level.FINEST, "SfHandlePostBulkJob.setPostParameters", "BULK JOB CONTENT: \n" + content);
    }

    // The content is sent as UTF-8 XML with a fixed-length body.
    StringEntity entity = new StringEntity(content, ContentType.APPLICATION_XML.withCharset("UTF-8"));
    entity.setChunked(false);
    post.setEntity(entity);

    // Only resolveParentTable fills this. It stays empty when the table has no parent to name.
    StringBuilder parentName = new StringBuilder();

    // Tell SF to enable PK Chunking
    // only if we are Opening the Bulk Job
    // if the intent is Closing the job, then the "Sforce-Enable-PkChunking" Header is not wanted at the time
    //
    if (connection.isPkChunking() && ! content.contains("<state>Closed</state>") && resolveParentTable(parentName))
    {
                
      if (logger.isLoggable(Level.FINE))
      {
        logger.log(Level.FINE, "Table supports PkChunking"); 
        if (parentName.length()==0)
          logger.log(Level.FINE, "Table has no ParentTable");
        else
          logger.log(Level.FINE, "ParentTable is  "+parentName.toString());         
      }
      
      // With the default chunk size the header value is "true",
      // otherwise the chunk size is sent as "chunkSize=<size>".
      // A parent table, if any, is appended as "; parent=<Parent>".

      int pkChunkSize = connection.getPropertyMap().getInteger("pkChunkSize");

      // Example: pkChunkSize 50000 for "accountshare" sends "chunkSize=50000; parent=account",
      // while 100000 sends "true; parent=account".
      final int pkChunkSizeDefault=100000;
      if (pkChunkSize == pkChunkSizeDefault)
      {
        // Will generate:
        //   Sforce-Enable-PKChunking: true  (no Parent)
        //   Sforce-Enable-PKChunking: true; parent=myParentTable
          
        if (parentName.length() == 0)
          post.setHeader("Sforce-Enable-PKChunking", "true");
        else
          post.setHeader("Sforce-Enable-PKChunking", "true; parent=" + parentName.toString());
      }
      else
      {
        // Will generate:
        //   Sforce-Enable-PKChunking: chunkSize=<someNumber>; parent=myParentTable
        //   Sforce-Enable-PKChunking: chunkSize=<someNumber> (no Parent)
        
        if (parentName.length()==0)
          post.setHeader("Sforce-Enable-PKChunking", "chunkSize=" + pkChunkSize);
        else
          post.setHeader("Sforce-Enable-PKChunking", "chunkSize=" + pkChunkSize + "; parent=" + parentName.toString()  );
      }     
        
    } 
  }

  // We need to enable PK Chunking ONLY for tables that support it
  //
  //  parent is non-empty ==> sobject is a share table whose parent is appended
  //  parent is empty     ==> sobject has no parent table

  private final boolean resolveParentTable(final StringBuilder parent)
  { 
    final SforceObject sobjInfo = job.getSObject();
      
    // The name is lower-cased, so "Account" and "ACCOUNT" both compare equal to the entry
    // "account".
    String name = sobjInfo.getText().toLowerCase();
    
    // Example: "mytable__share" appends the parent "mytable__c". A custom table not ending in
    // "__share" leaves parent empty and still returns true.
    if (sobjInfo.isCustom())
    {                   
      // no need for an O(n) loop here
           
      if (name.endsWith("__share"))
        parent.append ( name.substring(0, name.indexOf("__share") ) + "__c" );
      
      // custom tables always support PkChunking
      return true;
      
    }
    
    if ( name.endsWith("share") )
    {
      // Example: "accountshare" gives "account", which serves both as the lookup key and as the
      // parent name.
      String sub = name.substring(0, name.indexOf("share"));
 
      // check if sub is in list-O-supported
      for (String supported : supportedObjects)
      {
        // it is! we can support the table 
        if (supported.equals(sub)) 
        {
          parent.append (sub);
          return true;
        }
            
      }

      // no we can't support PkChunking in this Table
      return false;
    }

    // If we come here, then we are NOT
    //   1. ending in "share" 
    //   2. a Custom Table
    //
    // Just have to search through the list-O-supported
    //
    for (String supported : supportedObjects)
    {
      // it is! we can support the table 
      if (supported.equals(name))
        return true;
    }

    //
    // If we get here, then we can't support the Table, it is not in the list-O-supported
    //
    return false;
  }

  /**
   * Without content the job is read back, which is how its state is polled.
   */
  @Override
  final boolean hasContent()
  {
    return content != null;
  }

  // endregion
  // region Base Implementation

  @Override
  final void processResponse(InputStream content) throws PhoenixException
  {
    // The response is parsed into the shared job object, not kept on this request.
    job.parseJobInfo(content);
  }

  @Override
  final PhoenixException createError(int statusCode, InputStream content)
  {
    return job.readError(statusCode, content);
  }

  @Override
  final String buildUrl(String endPoint) throws PhoenixException
  {
    StringBuilder sb = new StringBuilder();

    sb.append(endPoint);
    sb.append("services/async/");
    sb.append(connection.getApiVersion());
    sb.append("/job");

    // Example: with job id X the URL ends in "/job/X". With no id it stops at "/job".
    String jobId = job.getJobId();
    // NEW Request, no JobId
    if (jobId != null)
    {
      sb.append("/");
      sb.append(jobId);
    }

    return sb.toString();
  }

  // endregion
  private static final String[] supportedObjects = 
  {
    "account", "campaign", "campaignmember", "case", "contact", "lead", "loginhistory", "opportunity", "task", "user" 
  };

}
