/*
 * Fetches a report's page at its folder path and reads the report's parameters from it. The post
 * sends format=t plus the currently known parameters. The HTML response is walked by a TagSoup SAX
 * parser feeding a ReportFormHandler. Afterwards, the input parameters are passed to
 * prepareParameters and then the hidden parameters to setParameters on the same report object.
 */
package com.ellefen.jdbc.sforce.adapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.ccil.cowan.tagsoup.jaxp.SAXFactoryImpl;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ReportParameterInfoRequest extends PostRequestProcessor
{
  // region Fields

  static String revision = "$Revision: #1 $";

  /**
   * Serves as both the source of the folder path and posted parameters and the target that
   * receives the parsed ones.
   */
  private final SfMetaReport parameterInfo;

  // endregion
  // region Constructors

  ReportParameterInfoRequest(SforceSession context, SfMetaReport info) 
  {
    super(context);
    parameterInfo = info;
    complete = true;
    
  }

  // endregion
  // region Overrides

  @Override
  final String getHandlerName()
  {
    return "GET PARAMETER INFO2";
  }
  
  @Override
  final String buildUrl(String endPoint) throws PhoenixException
  {
    StringBuilder sb = new StringBuilder();
    
    sb.append(endPoint);
    // Unlike the report post, there is no id fallback; without a folder name the request fails
    // with error 9539.
    String reportFolder = parameterInfo.getFolderName();
    if (reportFolder == null)
    {
        throw ErrorFactory.fromCodeWithArgs(9539);
    }
    sb.append(reportFolder);

    return sb.toString();
  }

  @Override
  final void processResponse(InputStream content) throws PhoenixException
  {
    ReportFormHandler errHandler = null;
    SAXParser saxParser = null;
    
    //SAXFactoryImpl is an HTML parser
    SAXParserFactory factory = new SAXFactoryImpl();

    try
    {
      saxParser = factory.newSAXParser();
      errHandler = new ReportFormHandler();
      // The handler has seen the whole document by the time parse returns, and only then are its
      // collected parameters read.
      saxParser.parse(content, errHandler);
      ColumnEntry[] reportParams = errHandler.getInputParams();
      // Input parameters are handed over before hidden ones, and both come from the same parsing
      // pass.
      parameterInfo.prepareParameters(reportParams);
      reportParams = errHandler.getHiddenParams();
      parameterInfo.setParameters(reportParams);
    }
    catch (SAXException e)
    {
      // Parse errors map to code 10009, parser setup errors to 10010, and read failures to an I/O
      // fault.
      throw session.exceptionFault(e, 10009);
    }
    catch (ParserConfigurationException e)
    {
      throw session.exceptionFault(e, 10010);
    }
    catch (IOException e)
    {
      throw session.ioFault(e);
    }
  }
  
  @Override
  final void configurePost(HttpPost post) throws PhoenixException
  {    
    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
    nvps.add(new BasicNameValuePair("format", "t"));
  
    // This request asks for getParameters(false), whereas the report post uses
    // getParameters(true).
    ColumnEntry[] params = parameterInfo.getParameters(false);
    if (params != null)
    {
      for (ColumnEntry p : params)
        nvps.add(new BasicNameValuePair(p.getApiName(), p.getAlias()));
    }
    try
    {
      post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      // Here an encoding failure is reported through the session's I/O fault rather than through
      // ErrorFactory.
      throw session.ioFault(e);
    }
  }
  // endregion
  
}
