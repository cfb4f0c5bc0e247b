/*
 * Reads a report-list XML response into SfMetaReport objects and later holds each report's
 * parameter and column metadata. parseReports drives the read: readReports walks the report
 * elements inside the result, and readReport fills one report from its attributes and child
 * elements. Reports that isDiscardable flags are dropped, and repeated names get a numeric suffix
 * so each listed name is unique. After listing, prepareParameters turns parameter-form entries
 * into named, typed columns with choice hints, while setParameters and setDescribedColumns keep
 * data that getParameters and getParameter later return.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaRoutine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class SfMetaReport extends MetaRoutine
{

  static String revision = "$Revision: #1 $";

  /*
    <result status="success">
      <report>
        <id>00OC0000000TtCbMAK</id>
        <url>https://login.salesforce.com/00OC0000000TtCbMAK?t=High%20Volume%20Customers&d=Today&u=1&sg=1</url>
        <description>One-time Parameterized Report</description>
        <isPublic>true</isPublic>
      </report>
    </result> 
  */

  private static final String RESULT_TAG = "result";
  private static final String REPORT_TAG = "report";
  private static final String ID_TAG = "id";
  private static final String URL_TAG = "url";
  private static final String PUBLIC_TAG = "isPublic";
  private static final String DESCRIPTION_TAG = "description";
  // Max length is 255
  private static final String ELLIPSIS = ", ...";
  /**
   * Works out to 250, so a hint cut off at this length still fits in 255 characters once the
   * five-character ellipsis is added.
   */
  private static final int MAX_CHOICES_LENGTH = 255 - ELLIPSIS.length();
  
  private String id;
  private String url;
  private boolean publicFlag;
  /**
   * Null until setParameters runs; getParameters returns this array itself, or copies it into a
   * larger one when columns are joined.
   */
  private ColumnEntry [] parameters2;
  private String folderName;
  /**
   * The report's result columns as its describe call gives them, by name; null until described.
   */
  private HashMap<String, ReportParameter> describedColumns;


  /**
   * Returns the reports in document order; an empty result element yields an empty list. Stream
   * errors come back as a PhoenixException built by ErrorFactory.
   */
  static ArrayList<SfMetaReport> parseReports( InputStream result, SforceErrorMapper sforceMap )
    throws PhoenixException
  {
    ArrayList<SfMetaReport> reports = new ArrayList<SfMetaReport>();
    
    final XMLInputFactory xis = AbstractStatement.newXmlInputFactory();
    try
    {
      // assume UTF-8.
      XMLStreamReader reader =
          xis.createXMLStreamReader( result, "UTF-8" );

      // Read to result
      int event = reader.next();
      while ( event != XMLStreamReader.END_DOCUMENT )
      {
        if ( event == XMLStreamReader.START_ELEMENT )
        {
          // Each top-level start element is checked against the result tag; readReports then
          // consumes events through the result's end tag, so the outer loop resumes after it.
          requireElement( reader, RESULT_TAG );

          readReports( reader, reports, sforceMap );
        }
        event = reader.next();
      }
      reader.close();
    }
    catch ( XMLStreamException e )
    {
      throw ErrorFactory.fromGeneralException( e );
    }
    return reports;
  }

  
  /**
   * Keeps reading until the end tag of the enclosing result. The names set lives only for this
   * call, so uniqueness holds within one response.
   */
  static  void readReports( XMLStreamReader reader, 
          ArrayList<SfMetaReport> result, SforceErrorMapper sforceMap ) 
      throws XMLStreamException, PhoenixException
  {
    HashSet<String>names = new HashSet<String>();
    int event = reader.next();
    while ( event != XMLStreamReader.END_ELEMENT )
    {
      switch ( event )
      {
        case XMLStreamReader.START_ELEMENT:
          requireElement( reader, REPORT_TAG );
          
          SfMetaReport report = new SfMetaReport();
          // readReport leaves the reader on the report's end tag, so the next event belongs to the
          // following sibling.
          report.readReport( reader );
          if ( report.isDiscardable() )
          {
            // Ignore special reports
            if ( sforceMap.logBuilder.isLoggable( Level.FINEST ) )
              sforceMap.logBuilder.logMessage( Level.FINEST, "SfMetaReport.processResult", "Discarding: " + report );
            // This break leaves the switch only, so the report is neither renamed nor added and
            // the loop goes on.
            break;
          }
          int ix = 0;
          String candidate = report.getText();
          // For example, three reports named SALES become SALES, SALES1 and SALES2; the suffix is
          // always added to the original text, never stacked.
          while ( names.contains( candidate ) )
          {
            ++ix;
            candidate = report.getText() + ix;
          }
          if ( ix != 0 )
            report.setName( candidate );  // RENAME the unique friendly name of the report
          names.add( candidate );
          // Add
          result.add( report );
          break;
          
        case XMLStreamReader.CHARACTERS:
          // Any non-blank text directly inside the result is taken as an error message and thrown
          // through reportListFault.
          final String chars = reader.getText().trim();
          if (  chars.length() > 0 )
            throw sforceMap.reportListFault( chars );
          break;
      }
      event = reader.next();
    }
  }


  final void readReport( XMLStreamReader reader ) 
    throws XMLStreamException
  {
    String localName;
    String chars = null;

    StringBuilder name = new StringBuilder();
    // Attributes are read while the reader is still on the report's start tag, before the loop
    // below advances it.
    String folderName = reader.getAttributeValue( null, "foldername" );
    
    if ( folderName != null )
    {
      // With a folder, the name is the folder identifier, an underscore, then the report
      // identifier, as in SALES_PIPELINE.
      appendIdentifier( name, folderName );
      name.append( '_' );
    }
    chars = reader.getAttributeValue( null, "name" );
    if ( chars != null )
    {
      appendIdentifier( name, chars );
    }

    // Set before the child elements are read, so isDiscardable and the renaming in readReports can
    // use it.
    setName( name.toString() );

    int event = reader.next();
    // getElementText and skipElement each consume a child's end tag, so the first end tag this
    // loop sees is the report's own.
    while ( event != XMLStreamReader.END_ELEMENT )
    {
      switch ( event )
      {
        case XMLStreamReader.START_ELEMENT:
          localName = reader.getLocalName();
          if ( localName.compareTo( ID_TAG ) == 0 )
          {
            id = reader.getElementText();
          }
          else if ( localName.compareTo( URL_TAG ) == 0 )
          {
            url = reader.getElementText();
          }
          else if ( localName.compareTo( DESCRIPTION_TAG ) == 0 )
          {
            description = reader.getElementText();
          }
          else if ( localName.compareTo( PUBLIC_TAG ) == 0 )
          {
            chars = reader.getElementText();
            publicFlag = Boolean.parseBoolean( chars );
          }
          else
          {
            // Unknown children, including any nested content, are skipped so their end tags cannot
            // stop the loop early.
            skipElement( reader );
          }
          break;

        default:
          break;
      }
      event = reader.next();
    }
  }


  /**
   * Consumes the current element, including any children, through its end tag.
   */
  private static void skipElement( XMLStreamReader reader )
    throws XMLStreamException
  {
    // Starts at one because the reader is already on the start tag; nested start tags raise the
    // depth and end tags lower it.
    int depth = 1;
    while ( depth > 0 )
    {
      int e = reader.next();
      if ( e == XMLStreamReader.START_ELEMENT )
        ++depth;
      else if ( e == XMLStreamReader.END_ELEMENT )
        --depth;
    }
  }

  public String getId()
  {
    return id;
  }
  public void setId( String id )
  {
    this.id = id;
  }
  public String getUrl()
  {
    return url;
  }
  public void setUrl( String url )
  {
    this.url = url;
  }
  
  final boolean isPublic()
  {
    return publicFlag;
  }


  /**
   * True for the listed campaign report names or a URL containing edit=yes; readReports drops such
   * reports.
   */
  final boolean isDiscardable()
  {
    if ( name.equals( "CAMPAIGN_REPORTS_CAMPAIGN_CALL_DOWN_REPORT" )
      || name.equals( "CAMPAIGN_REPORTS_CAMPAIGN_CONTACTS" )
      || name.equals( "CAMPAIGN_REPORTS_CAMPAIGN_LEADS" )
      || name.equals( "CAMPAIGN_REPORTS_CAMPAIGN_MEMBER_ANALYSIS_REPORT" )
      || name.equals( "CAMPAIGN_REPORTS_CAMPAIGN_ROI_ANALYSIS_REPORT" )
      || name.equals( "CAMPAIGN_REPORTS_CAMPAIGN_MEMBER_REPORT" )  
      || name.equals( "CAMPAIGN_REPORTS_CAMPAIGNS_WITH_INFLUENCED_OPPORTUNITIES" )
    )
      return true;
    if ( url != null )
    {
      if ( url.indexOf( "edit=yes" ) != -1 )
        return true;
    }

    return false;
  }

  /**
   * Unlike isDiscardable, a URL with paramform=yes also counts here.
   */
  final boolean hasParamForm()
  {
    if ( url != null )
    {
      if ( url.indexOf( "edit=yes" ) != -1
        || url.indexOf( "paramform=yes" ) != -1
        )
        return true;
    }

    return false;
  }
  
  /**
   * Uppercases the raw name; spaces become underscores and other characters that cannot be part of
   * an identifier are dropped. While the builder is still empty, characters are skipped until one
   * can start an identifier, so "9 Deals" alone gives DEALS, yet after a folder prefix the 9 is
   * kept.
   */
  private static void appendIdentifier( StringBuilder name, String rawName )
  {
    // Convert name from "My High Volume Customers (Very IMPORTANT) rpt"
    // to                "MY_HIGH_VOLUME_CUSTOMERS_VERY_IMPORTANT_RPT"
    final String us = rawName.toUpperCase();
    final int ucc = us.length();
    for ( int i = 0; i < ucc; ++i )
    {
      final char c = us.charAt( i );
      if ( name.length() == 0 )
      {
        if ( Character.isJavaIdentifierStart( c ) )
          name.append( c );
      }
      else if ( Character.isJavaIdentifierPart( c ) )
        name.append( c );
      else if ( Character.isWhitespace( c ) )
        name.append( '_' );
    }
  }

  /**
   * Multi-line dump used in the FINEST log when a report is discarded.
   */
  @Override
  public String toString()
  {
    String nl = "\n";
    StringBuilder phrase = new StringBuilder();
    phrase.append( nl );
    phrase.append( "Name:        " ).append( name ).append( nl );
    phrase.append( "Id:          " ).append( id ).append( nl );
    phrase.append( "URL:         " ).append( url ).append( nl );
    phrase.append( "Description: " ).append( description ).append( nl );
    phrase.append( "Public:      " ).append( publicFlag ).append( nl );

    return phrase.toString();
  }

  
  
  /**
   * Assigns unique names, type codes and hints to the parameters and sets
   * them as the columns of the report.
   */
  final void prepareParameters( ColumnEntry[] xmlParams ) 
  {
    StringBuilder phrase = new StringBuilder();

    // Stores reserved names with serial number
    HashSet<String>reserved = new HashSet<String>();
    for ( ColumnEntry param : xmlParams )
    {
      // phrase must be empty here, because appendIdentifier treats an empty builder as the start
      // of an identifier.
      appendIdentifier( phrase, param.getValue() );
      // Make the name unique
      String newId  = phrase.toString();
      while ( reserved.contains( newId ) )
        newId = ColumnEntry.incrementSuffix( newId );
      reserved.add( newId );
      param.setName( newId );
      // Cleared so the same builder can be reused for the hint and for the next parameter.
      phrase.setLength( 0 );
      // Date-like parameter names get a different type code
      int sqlType = 22;
      // Only these exact names, after identifier conversion, get the other type code.
      if ( newId.equals( "START_DATE" )
        || newId.equals( "END_DATE" )
        || newId.equals( "CREATED_SINCE" )
        )
        sqlType = 14;
      
      param.loadType( sqlType );

      // List the choices in the hint, cut off at the maximum length
      int cc = param.getIndex();
      // getIndex gives the number of choices; zero or fewer means no hint is set.
      if ( cc > 0 )
      {
        phrase.append( "Choices: " );
        for ( int ix = 0; ix < cc; ++ix )
        {
          String choice = param.getLabel2( ix );
          // Counts the two-character separator for every choice after the first. If the phrase is
          // 245 long, a four-letter choice needs 251, which is over 250, so the ellipsis goes in
          // instead and the hint ends at 250.
          if ( ( choice.length() + phrase.length() + ( ix != 0 ? 2 : 0 ) ) > MAX_CHOICES_LENGTH )
          {
            phrase.append( ELLIPSIS );
            break;
          }
          if ( ix != 0 )
            phrase.append( ", " );
          phrase.append( choice );
        }
        
        param.setHint( phrase.toString() );
        phrase.setLength( 0 );
      }
    }
        
    // Set the converted parameters as columns
    super.setColumns( xmlParams );
  }

  
  /**
   * set the parameters for this report
   */
  final void setParameters( ColumnEntry [] params )
  {
    parameters2 = params;
  }
  

  /**
   * get the parameters for this report.
   * 
   * @param united if true, return the union of parameters and columns. 
   */
  final ColumnEntry [] getParameters( boolean united )
  {
    ColumnEntry[] result = parameters2;
    if ( united )
    {
      // Parameters come first, then columns; every column must be a ColumnEntry. setParameters
      // must have run first. Without united, the stored array itself is returned.
      result = new ColumnEntry[ parameters2.length + getColumnCount() ];
      for ( int ix = 0; ix < parameters2.length; ++ix )
        result[ix] = parameters2[ix];
      for ( int ix = 0; ix < getColumnCount(); ++ix )
        result[ parameters2.length + ix ] = (ColumnEntry)getColumn( ix );
    }
    return result;
  }


  final void setFolderName( String folderName )
  {
    this.folderName = folderName;
  }


  final String getFolderName()
  {
    return folderName;
  }
  
  /**
   * Keeps the result columns the report's describe call gave, by name, for getParameter. They are
   * not the report's parameters, which the parameter form sets as its columns.
   */
  final void setDescribedColumns( ReportParameter[] columns )
  {
    // Each call replaces the previous map; when two columns share a text, the later one wins.
    describedColumns = new HashMap<String, ReportParameter>();
    for ( ReportParameter column : columns )
      describedColumns.put( column.getText(), column );
  }

  /**
   * The described result column of that name, or null (also before the report is described).
   */
  public ReportParameter getParameter( String name )
  {
    if ( describedColumns == null ) return null;
    return describedColumns.get( name );
  }
}
