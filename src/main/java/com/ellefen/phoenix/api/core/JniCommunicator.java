/*
 * Serves as a byte-array request and reply endpoint for a native caller. The constructor loads
 * whichever driver classes are present and sets up logging. After that, execute takes each framed
 * request (one type byte, a 4-byte big-endian length, then a body) and returns a framed reply. A
 * type 31 request opens a connection and stores it, and every other type is parsed against and run
 * on that stored connection, so a connect must succeed first. Failures while handling a request
 * become error replies, and a malformed frame gets one fixed abort reply.
 */
package com.ellefen.phoenix.api.core;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowReader;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowWriter;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.ContextRegistry;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JniCommunicator
{
  static String revision = "$Revision: #1 $";
  
  /**
   * Passed to ConnectionContext.allocate on every connect.
   */
  private final ErrorFactory session;
  /**
   * The starting array for each reply writer; it is replaced by the writer's result after every
   * call, and that array is what execute returns.
   */
  private byte[] buffer = new byte[4096];
  
  private final LogBuilder logger;
  private static final byte[] errorReply;
  /**
   * One type byte plus four length bytes, the shortest frame execute accepts.
   */
  private static final int headerLength = 5;
  /**
   * Shared by every row reader and writer, so date and time values in both directions use its time
   * zone, which connect logs at FINER.
   */
  private final GregorianCalendar calendar = new GregorianCalendar();
  /**
   * Null until a connect succeeds; every non-connect request is parsed against it and run on it.
   */
  private ConnectionContext connection;
  /**
   * The same value checkForOldConnect compares the message type against.
   */
  private static final int oldConnectCode = 17;
  
  /**
   * Each Class.forName call sits in its own try with Throwable ignored, so a driver class that is
   * absent or fails to initialise is skipped without stopping the rest.
   */
  public JniCommunicator(String url, String id)
  {
    try
    {
      Class.forName("com.ellefen.jdbc.acton.ActOnDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.adp.ADPDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.amazons3.AmazonS3Driver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.box.BoxDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.cassandra.CassandraDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.concur.ConcurDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.dynamicscrm.DynamicsCRMDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.elasticsearch.ElasticSearchDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.eloqua.EloquaDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.googleanalytics.GoogleAnalyticsDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.googlebigquery.GoogleBigQueryDriver");
    }
    catch (Throwable e) {}
    
    try
    {
      Class.forName("com.ellefen.jdbc.googlebigtable.GoogleBigTableDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.hbase.HBaseDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.hbase.HBaseDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.hubspot.HubSpotDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.jira.JiraDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.kintone.KintoneDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.marketo.MarketoDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.marvel.MarvelDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.miniords.MiniOrdsDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.mongodb.MongoDBDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.normand.NormandDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.odata.ODataDriver");
    }
    catch (Throwable e) {}
    
    try
    {
      Class.forName("com.ellefen.jdbc.onedrive.OneDriveDriver");
    }
    catch (Throwable e) {}
    
    try
    {
      Class.forName("com.ellefen.jdbc.oraclesalescloud.OracleSalesCloudDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.oracleservicecloud.OracleServiceCloudDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.ords.ORDSDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.pardot.PardotDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.paypal.PayPalDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.restful.RestfulDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.rollbase.RollbaseDriver");
    }
    catch (Throwable e) {}
    
    try
    {
      Class.forName("com.ellefen.jdbc.sforce.SForceDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.servicenow.ServiceNowDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.solr.SolrDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.splunk.SplunkDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.sugarcrm.SugarCRMDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.sumologic.SumoLogicDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.swagger.SwaggerDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.teamcity.TeamCityDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.teampulse.TeamPulseDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.telligent.TelligentDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.twilio.TwilioDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.twitter.TwitterDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.xactly.XactlyDriver");
    }
    catch (Throwable e) {}
    try
    {
      Class.forName("com.ellefen.jdbc.zendesk.ZendeskDriver");
    }
    catch (Throwable e) {}
    // id names the host's logging configuration file, if it has one.
    ConnectionContext.configureLogging(id, null);
    
    // The server name taken from url becomes the suffix of the logger name, so each server logs
    // under its own category.
    String name = ConnectionContext.getServerName(url);
    Logger jLogger = Logger.getLogger("datadirect.cloud.drivercommunication." + name);
    this.logger = new LogBuilder(jLogger);
    
    this.session = new ErrorFactory(null, this.logger);
  }
  
  /**
   * Checks the frame before parsing: an empty or short buffer, or a declared length below 5 or
   * beyond the array, gets the abort reply. For example, a 12-byte buffer whose bytes 1..4 are
   * 0,0,0,9 has messageLength 9, so only bytes 0..8 are parsed and the last three are ignored, a
   * mismatch that is logged at FINEST.
   */
  public byte[] execute(byte[] inputBuffer)
  {
    if ((inputBuffer == null) || (inputBuffer.length <= 0)) {
      return abort("Invalid request buffer");
    }
    if (inputBuffer.length < 5) {
      return abort("Invalid request buffer length");
    }
    int messageLength = extractInt(inputBuffer, 1);
    if ((messageLength < 5) || (messageLength > inputBuffer.length)) {
      return abort("Invalid request message length");
    }
    if (this.logger.isFinest()) {
      logBytes(inputBuffer, true);
    }
    if ((this.logger.isFinest()) && (messageLength < inputBuffer.length))
    {
      String msg = "buffer length (" + inputBuffer.length + ") is greater than message length (" + messageLength + ")";
      
      this.logger.setText(msg).log(Level.CONFIG, "JniCommunicator.inputBytes");
    }
    try
    {
      try
      {
        ByteArrayInputStream bs = new ByteArrayInputStream(inputBuffer, 0, messageLength);
        DataInputStream is = new DataInputStream(bs);
        
        // read returns the first byte as 0..255, the request type, and the stream carries on at
        // byte 1.
        int requestType = is.read();
        // A type 0 frame longer than 20 bytes may use the alternative connect header, which is
        // checked before the normal parse.
        if ((requestType == 0) && (inputBuffer.length > 20)) {
          checkForOldConnect(inputBuffer);
        }
        // The reader covers bytes 1 to messageLength-1, everything after the type byte.
        CalendarRowReader reader = new CalendarRowReader(inputBuffer, 1, messageLength - 1, this.calendar);
        ResultMessage result;
        if (requestType == 31) {
          // A connect is parsed with no connection, since none may exist yet.
          ResultMessage request = ResultMessage.parse(null, null, requestType, is, reader, true);
          
          result = connect(request);
        } else {
          ResultMessage request = ResultMessage.parse(this.connection, null, requestType, is, reader, true);
          
          // Before a successful connect this.connection is null, and the resulting exception is
          // caught below and sent back as an error reply.
          result = this.connection.execute(request);
        }
        CalendarRowWriter calendarRowWriter = new CalendarRowWriter(this.buffer, this.calendar);
        result.write(calendarRowWriter, false);
        this.buffer = calendarRowWriter.toByteArray();
      }
      catch (Throwable e)
      {
        // Any failure in parsing or running, including a failed version check, is encoded as a
        // normal reply rather than as the abort reply.
        ResultMessage reply = ResultMessage.fromThrowable(e);
        CalendarRowWriter calendarRowWriter = new CalendarRowWriter(this.buffer, this.calendar);
        reply.write(calendarRowWriter, false);
        this.buffer = calendarRowWriter.toByteArray();
      }
    }
    catch (Throwable e)
    {
      // Reached only if encoding the reply itself fails.
      return abort(e.getMessage());
    }
    if (this.logger.isFinest())
    {
      logBytes(this.buffer, false);
      logMemoryUsage("JNI after");
    }
    return this.buffer;
  }
  
  /**
   * Reads the buffer as an alternative header, with a 4-byte length at 0, a message type at 4 and
   * a major version at 16. Example: bytes 0..3 = 0,0,0,40 and bytes 4..7 = 0,0,0,17 lead to the
   * version check, and any version other than 12 throws, which execute turns into an error reply.
   * The caller guarantees more than 20 bytes, so bytes 16..19 are in range.
   */
  private final void checkForOldConnect(byte[] inputBuffer)
  {
    int oldStyleLength = extractInt(inputBuffer, 0);
    if (oldStyleLength > 20)
    {
      int oldMessageType = extractInt(inputBuffer, 4);
      if (oldMessageType == 17)
      {
        int majorVersion = extractInt(inputBuffer, 16);
        if (majorVersion != 12) {
          throw ErrorFactory.unexpectedValue(12, majorVersion);
        }
      }
    }
  }
  
  /**
   * Returns the same static array on every call, so all callers receive one shared reply.
   */
  private final byte[] abort(String exceptionInfo)
  {
    this.logger.setText("ProtocolError").addField("message", exceptionInfo).log(Level.CONFIG, "JniCommunicator.abort");
    if (this.logger.isFinest()) {
      logBytes(errorReply, false);
    }
    return errorReply;
  }
  
  /**
   * On success, looks up the context by the handle and key carried in the reply and keeps it for
   * later requests. An error reply leaves any earlier connection in place.
   */
  private final ResultMessage connect(ResultMessage request)
    throws SqlException
  {
    if (this.logger.isFiner()) {
      this.logger.clear().addField("TimeZone", this.calendar.getTimeZone().toString()).log(Level.FINER, "JniCommunicator.connect");
    }
    ResultMessage reply = ConnectionContext.allocate(this.logger, this.session, request);
    if (!reply.isError()) {
      this.connection = ContextRegistry.lookup(reply.getHandle(), reply.getContextKey());
    }
    return reply;
  }
  
  /**
   * Big-endian: each byte is masked to 0..255 before shifting, so 0,0,1,2 gives 258. A first byte
   * of 0x80 or more gives a negative value, which execute rejects as a length below 5. Needs four
   * bytes from i, or it throws ArrayIndexOutOfBoundsException.
   */
  public static int extractInt(byte[] buffer, int i)
  {
    return ((buffer[(i++)] & 0xFF) << 24) + ((buffer[(i++)] & 0xFF) << 16) + ((buffer[(i++)] & 0xFF) << 8) + (buffer[i] & 0xFF);
  }
  
  /**
   * Builds a hex and ASCII dump, 32 bytes per row, headed by the type name, direction and length.
   * The dump is bounded by the declared length, not the array length.
   */
  final void logBytes(byte[] bytes, boolean request)
  {
    StringBuilder sb = new StringBuilder();
    byte requestType = bytes[0];
    int messageLength = extractInt(bytes, 1);
    int secretIndexStart = Integer.MAX_VALUE;
    int secretIndexEnd = Integer.MAX_VALUE;
    // Dumps of type 0 frames stop at 20 bytes.
    if ((requestType == 0) && (messageLength > 20)) {
      messageLength = 20;
    }
    // For a connect, the 4-byte length at 9 sets how many bytes from 13 onward are masked; a
    // length of 6 prints bytes 13..18 as CC in hex and '*' in text.
    if ((requestType == 31) && (bytes.length >= 13))
    {
      int i = 9;
      int secretLength = extractInt(bytes, i);
      secretIndexStart = i + 4;
      secretIndexEnd = secretIndexStart + secretLength;
    }
    int startIndex = 0;
    sb.append(ResultMessage.requestTypeName(requestType));
    sb.append(" ");
    sb.append(request ? " request: " : " reply: ");
    sb.append(messageLength);
    sb.append(" bytes\r\n");
    do
    {
      for (int i = startIndex; i < startIndex + 32; i++)
      {
        if (i < messageLength)
        {
          byte c;
          if ((i < secretIndexStart) || (i >= secretIndexEnd)) {
            c = bytes[i];
          } else {
            c = (byte) 204;
          }
          sb.append(byteToHex(c));
        }
        else
        {
          sb.append("  ");
        }
        sb.append(' ');
      }
      sb.append("        ");
      for (int i = startIndex; i < startIndex + 32; i++) {
        if (i < messageLength)
        {
          char ch;
          if ((i < secretIndexStart) || (i >= secretIndexEnd)) {
            ch = byteToASCII(bytes[i]);
          } else {
            ch = '*';
          }
          sb.append(ch);
        }
        else
        {
          sb.append(' ');
        }
      }
      sb.append("\r\n");
      startIndex += 32;
      // Stops after the row that passes the declared length, or once 1024 bytes (32 rows) have
      // been printed.
      if (startIndex > messageLength)
      {
        sb.append("\r\n");
        break;
      }
      if (startIndex >= 1024)
      {
        sb.append("(truncating output)\r\n");
        break;
      }
    } while (true);
    
    this.logger.setText(sb.toString()).log(Level.CONFIG, "JniCommunicator.logBytes");
  }
  
  /**
   * Dumps the bytes from offset to the end of the array, starting at the 32-byte row that contains
   * offset. For example, offset 40 starts the row at 32 and leaves positions 32..39 blank.
   */
  final void logExtraBytes(byte[] bytes, int offset)
  {
    StringBuilder sb = new StringBuilder();
    
    int fullLength = bytes.length;
    int startIndex = offset - offset % 32;
    sb.append("offset: " + offset);
    sb.append("  full length: " + fullLength + "\r\n");
    do
    {
      for (int i = startIndex; i < startIndex + 32; i++)
      {
        if ((i < offset) || (i >= fullLength)) {
          sb.append("  ");
        } else {
          sb.append(byteToHex(bytes[i]));
        }
        sb.append(' ');
      }
      sb.append("        ");
      for (int i = startIndex; i < startIndex + 32; i++) {
        if ((i < offset) || (i >= fullLength)) {
          sb.append(' ');
        } else {
          sb.append(byteToASCII(bytes[i]));
        }
      }
      sb.append("\r\n");
      startIndex += 32;
    } while (startIndex <= fullLength);
    sb.append("\r\n");
    
    this.logger.setText(sb.toString()).log(Level.CONFIG, "JniCommunicator.logExtraBytes");
  }
  
  /**
   * Masking after the shift drops sign extension, so -1 gives "FF".
   */
  static char[] byteToHex(byte b)
  {
    return new char[] { hexDigits[((b >> 4 & 0xF))], hexDigits[((b & 0xF))] };
  }
  
  /**
   * Only 32..126 print as themselves; control bytes, 127 and every negative byte become '.'.
   */
  static char byteToASCII(byte b)
  {
    if ((b <= 31) || (b >= Byte.MAX_VALUE)) {
      return '.';
    }
    return (char)b;
  }
  
  static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  
  /**
   * Dividing by 1048576 gives whole mebibytes, rounded down; inUse is total minus free.
   */
  private final void logMemoryUsage(String tag)
  {
    Runtime rt = Runtime.getRuntime();
    long maxMemory = rt.maxMemory();
    long totalMemory = rt.totalMemory();
    long freeMemory = rt.freeMemory();
    this.logger.setText("Memory Usage");
    this.logger.addLongField("max", maxMemory / 1048576L);
    this.logger.addLongField("total", totalMemory / 1048576L);
    this.logger.addLongField("free", freeMemory / 1048576L);
    this.logger.addLongField("inUse", (totalMemory - freeMemory) / 1048576L);
    this.logger.log(Level.FINE, tag);
  }
  
  static
  {
    // fixed protocol error reply; bytes 20..24 spell "ABORT"
    errorReply = new byte[37];
    // extractInt over bytes 1..4 gives 37, the array's own length, so this reply passes the same
    // length check execute applies to requests; byte 0 is its type.
    errorReply[0] = 2;
    errorReply[4] = 37;
    errorReply[9] = 5;
    errorReply[20] = 65;
    errorReply[21] = 66;
    errorReply[22] = 79;
    errorReply[23] = 82;
    errorReply[24] = 84;
  }
}
