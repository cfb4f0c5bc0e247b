/*
 * Runs a report and reads its CSV export. The URL is the endpoint plus the report id, or the
 * folder name when there is no id, followed by fixed export options and one URL-encoded query
 * parameter for each non-null bound value. The form body carries format=t and the report's
 * parameters. The CSV response is parsed into reportData.
 */
package com.ellefen.jdbc.sforce.adapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PostReportRequest extends PostRequestProcessor
{
  // region Fields

  static String revision = "$Revision: #1 $";

  /**
   * Parallel to values: column i is bound to values[i].
   */
  private final com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn[] columns;
  private final Object[] values;  
  private final SfMetaReport report;  
  /**
   * Kept so that an AccessorContext can be built when bound values are turned into text.
   */
  private final SforceSession context;
  
  // endregion
  // region Constructors

  PostReportRequest(SforceSession context, SfMetaReport report, com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn[] columns, Object[] values) 
  {
    super(context);
    complete = true;
    this.report = report;
    this.columns = columns;
    this.values = values;
    this.context = context;
  }

  // endregion
  // region Implementation

  @Override
  final String getHandlerName()
  {
    return "POST REPORT";
  }

  @Override
  final String buildUrl(String endPoint) throws PhoenixException
  {
    StringBuilder sb = new StringBuilder();
    sb.append(endPoint);
  
    // If the report id is not set, then use the report path
    String id = report.getId();
    // The id wins when present; only without one is the folder name used, and error 9539 is raised
    // when both are missing.
    if (id == null)
    {
        String reportFolder = report.getFolderName();
        if (reportFolder == null)
        {
            throw ErrorFactory.fromCodeWithArgs(9539);
        }
        sb.append(reportFolder);
    }
    else
    {
        sb.append(id);
    }

    // The export options always follow, so the '?' always starts a non-empty query string.
    sb.append('?');
    
    // Request the report as UTF-8 csv text
    sb.append("export=1&enc=UTF-8&xf=csv");

    // values must be at least as long as columns, and every column must be a ColumnEntry. A
    // null value leaves that parameter out of the URL.
    if (columns != null  && columns.length > 0)
    {
        // One AccessorContext is shared by every value converted for this URL.
        AccessorContext params = new AccessorContext(context);
        for (int i = 0; i < columns.length; i++) 
        {
          // A null value is skipped entirely, so the report receives no parameter by that name.
          Object value = values[i];
          if (value != null)
          {
            ColumnEntry param = (ColumnEntry) columns[i];
            sb.append('&');
            sb.append(param.getApiName());
            sb.append('=');
            // A column with a positive index expects a code: findEntry maps it to an entry, and
            // that entry is sent in place of the code. For example, if code "A" maps to "X", then
            // "&name=X" is appended. An unknown code fails with invalidValueFor, naming the column
            // label.
            if (param.getIndex() > 0)
            {
              String code = (String) value;
              String sqlVal = param.findEntry(code);
              if (sqlVal == null)
                throw session.invalidValueFor(param.getLabel(), code);
              // The value is converted to text without column metadata, then encoded.
              sb.append(encode(param.accessor.toStringValue((Object) sqlVal, (SforceColumnMetaData) null, params)));
            }
            else
              sb.append(encode(param.accessor.toStringValue(value, null, params)));
          }

        }
    }
    return sb.toString();
  }

  /**
   * A parameter value as it may stand in the URL's query string.
   */
  private static String encode(String value)
  {
    // Uses form encoding, so spaces become '+' and reserved characters are percent-escaped; for
    // example, "a b&c" becomes "a+b%26c".
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  @Override
  final void processResponse(InputStream content) throws PhoenixException 
  {      
    // Each response replaces reportData with the newly parsed CSV rows.
    reportData = parseCsvResponse(content); 
  }
  
  @Override
  final void configurePost(HttpPost post) throws PhoenixException
  {
    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    // format=t always comes first; a null parameter array leaves it as the only field.
    nvps.add(new BasicNameValuePair("format", "t"));
    
    // Each parameter is sent as its API name with its alias as the value.
    ColumnEntry[] params = report.getParameters(true);
    if (params != null)
    {
      for (ColumnEntry p : params)
        nvps.add(new BasicNameValuePair(p.getApiName(), p.getAlias()));
    }
    
    try
    {
      // If the UTF-8 encoding is rejected, the error surfaces through
      // ErrorFactory.fromIoException.
      post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      throw ErrorFactory.fromIoException(e);
    }
  }
  // endregion
  
  // region Result accessors

  ArrayResultSet reportData;
  // endregion

}
