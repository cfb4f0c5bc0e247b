/*
 * Wraps an Apache HttpClient response: it copies the status line, works out the body charset and a
 * retry delay, and parses the body into a Jackson JsonNode. The constructor calls parseBody, which
 * compares the requested format with the format detected from Content-Type. On a match it parses
 * at once, or returns a null body for streaming requests so that getJsonMaterialized can later run
 * parseDeferred. On a mismatch it records a PhoenixException and returns an empty array. XML (read
 * with StAX) and HTML (read with TagSoup through XmlSaxHandler) both build an XmlNode tree that
 * becomes JSON objects, or arrays when child names repeat. Every reader consumes the one shared
 * stream, so a body can be parsed only once.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.ccil.cowan.tagsoup.jaxp.SAXFactoryImpl;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.metadata.YamlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementing StatusLine lets a response be passed wherever an HTTP status line is expected, with
 * the values copied at construction.
 */
public class ApiResponse implements StatusLine {
    private final ProtocolVersion protocolVersion;
    private final int statusCode;
    private final String reasonPhrase;
    private final Charset charset;
    /**
     * Milliseconds taken from Retry-After or X-Ratelimit-Reset when the response is built; 0 when
     * neither header gives a delay.
     */
    private final long retryDelayMillis;
    /**
     * Null while a streamed body is still unparsed; EMPTY_ARRAY for empty bodies and for format
     * mismatches.
     */
    private JsonNode body;
    /**
     * The parse format actually used, which can differ from detectedFormat: HTML is recorded as
     * XML and LINES as TEXT.
     */
    private ResultFormat format;
    private long timestamp;
    /**
     * True for streaming requests and always for protobuf; getJsonMaterialized clears it after a
     * deferred parse.
     */
    private boolean streamed;
    /**
     * The single source read by every reader and by getStream, writeRaw and newXmlStreamReader.
     */
    private BufferedResponseStream stream;
    private boolean discarded = false;
    private ResultFormat detectedFormat;
    /**
     * Set only when the requested and detected formats don't match; the constructor never throws
     * it.
     */
    private PhoenixException error = null;
    
    /**
     * One shared instance, returned by every response whose body is empty or mismatched.
     */
    private static final JsonNode EMPTY_ARRAY = DataUtils.jsonMapper.getNodeFactory().arrayNode();


    public ApiResponse(RestConnection connection, HttpRequestBase request, HttpResponse response, BufferedResponseStream stream,
            long timestamp, ResultFormat requestedFormat) throws IOException {
        StatusLine statusLine = response.getStatusLine();
        this.protocolVersion = statusLine.getProtocolVersion();
        this.statusCode = statusLine.getStatusCode();
        this.reasonPhrase = statusLine.getReasonPhrase();
        // The charset must be known before parseBody, because the text, line and CSV readers
        // decode with it.
        this.charset = charsetOf(response.getEntity());
        this.retryDelayMillis = retryDelayOf(response);
        this.timestamp = timestamp;
        // Assigned before parseBody, which reads this.stream rather than the entity content.
        this.stream = stream;
        this.body = parseBody(connection, request, response, requestedFormat);
        // this.stream is left non-null for deferred parsing
    }


    /**
     * General parsing choice tree is:
     * 
     * <li> 1. The detected format comes from the response Content-Type; Form-Encoded content is detected as MAP.
     * <li> 2. If the requested parse format (AUTO resolves from the detected format) matches the detected format,
     * then enable that parse mode.  Parse mode is allowed to differ from configured output format.
     * <br>Note: All parse modes are allowed to be streaming except HTML, LINES and MAP.
     * <li> 3. Otherwise an error is recorded and JSON EMPTY_ARRAY is returned.
     * Note: The placeholder null body is returned for streaming.
     * 
     * As a consequence, HTTP error status is not checked in the general parsing algorithm.
     * 
     * 
     * @throws IOException
     */
    private final JsonNode parseBody(RestConnection connection, HttpRequestBase request, HttpResponse response, ResultFormat requestedFormat) throws IOException {
        // The stream is then left unread here and read raw by the caller.
        if (requestedFormat == ResultFormat.PROTOBUF) {         // Points to raw bytes stream without modification
            requestedFormat = ResultFormat.STREAM_PROTOBUF;
        }
        // && binds tighter than ||, so the body is empty when a non-streaming request has no
        // stream or a zero-length one, or when the entity or its content is null. A streaming
        // request with a zero-length stream still goes on.
        if (!requestedFormat.getStreaming() && (stream == null || stream.getLength() == 0) || response.getEntity() == null || response.getEntity().getContent() == null) {  // These formats handle streaming parsing and null stream
            // TODO check to see if this triggers on 204 NO CONTENT
            this.format = ResultFormat.EMPTY;
            DataUtils.closeQuietly(stream);
            return EMPTY_ARRAY;
        }
        
        HttpEntity entity = response.getEntity();
        // Order matters because the text pattern also matches text/csv, text/html and text/xml, so
        // those are tested first. Example: "text/csv; charset=utf-8" gives the name "text/csv" and
        // becomes CSV. A missing Content-Type gives EMPTY, and an unlisted type such as image/png
        // gives ERROR.
        if (URLEncodedUtils.isEncoded(entity))
            detectedFormat = ResultFormat.MAP;
        else if (isHtmlContent(entity))
            detectedFormat = ResultFormat.HTML;
        else if (isXmlContent(entity))
            detectedFormat = ResultFormat.XML;
        else if (isYamlContent(entity))
            detectedFormat = ResultFormat.YAML;
        else if (isJsonContent(entity))
            detectedFormat = ResultFormat.JSON;
        else if (isProtobufContent(entity))
            detectedFormat = ResultFormat.PROTOBUF;
        else if (isCsvContent(entity))
            detectedFormat = ResultFormat.CSV;
        else if (isTextContent(entity))
            detectedFormat = ResultFormat.TEXT;
        else if (this.getContentTypeName(entity) == null)
            detectedFormat = ResultFormat.EMPTY;
        else
            detectedFormat = ResultFormat.ERROR;
        
        this.streamed = requestedFormat.getStreaming();
        ResultFormat goalFormat = requestedFormat.getBase();
        // AUTO takes the detected format, except that CSV or TEXT content follows the owner's
        // plaintext setting and HTML follows the owner's HTML-error setting. Without a connection
        // these become STREAM_CSV and ERROR.
        if (goalFormat == ResultFormat.AUTO) {
            if (detectedFormat == ResultFormat.CSV || detectedFormat == ResultFormat.TEXT)
                goalFormat = connection == null ? ResultFormat.STREAM_CSV : connection.getOwner().getPlaintextResponse();
            else if (detectedFormat == ResultFormat.HTML)
                goalFormat = connection == null ? ResultFormat.ERROR : connection.getOwner().getHtmlErrorResponse();
            else
                goalFormat = detectedFormat;
        }
        
        // Each case accepts only compatible detected formats; a break drops to the mismatch
        // handling below.
        switch (goalFormat) {
            case CSV:
                if (detectedFormat == ResultFormat.CSV || detectedFormat == ResultFormat.TEXT) {
                    this.format = ResultFormat.CSV;
                    // A null body leaves the stream unread for parseDeferred.
                    return this.streamed ? null : this.readCsv();
                }
                break;
            case HTML:
                if (detectedFormat == ResultFormat.HTML) {
                    // HTML is recorded as XML because it builds the same XmlNode tree. It is
                    // parsed at once even when streaming was requested.
                    this.format = ResultFormat.XML;
                    return this.readHtml();
                }
                break;
            case JSON:
                if (detectedFormat == ResultFormat.JSON) {
                    this.format = ResultFormat.JSON;
                    return this.streamed ? null : DataUtils.jsonMapper.readValue(this.stream, JsonNode.class);
                }
                break;
            case PROTOBUF:
                if (detectedFormat == ResultFormat.PROTOBUF) {
                    this.format = ResultFormat.PROTOBUF;
                    this.streamed = true;       // Stream is left pointing to start of payload
                    return null;                // Deferred parsing is done externally
                }
                break;
            case LINES:
                if (detectedFormat == ResultFormat.CSV || detectedFormat == ResultFormat.TEXT) {
                    this.format = ResultFormat.TEXT;
                    // Lines are read at once whatever the streaming flag, and the format is
                    // reported as TEXT.
                    return this.readLines();
                }
                break;
            case MAP:
                if (detectedFormat == ResultFormat.MAP) {
                    this.format = ResultFormat.MAP;
                    return this.parseForm();
                }
                break;
            case TEXT:
                if (detectedFormat == ResultFormat.CSV || detectedFormat == ResultFormat.TEXT) {
                    this.format = ResultFormat.TEXT;
                    // The text becomes the only string element of a one-element array.
                    return this.streamed ? null : this.readPreview(0);
                }
                break;
            case XML:
                if (detectedFormat == ResultFormat.XML) {
                    this.format = ResultFormat.XML;
                    return this.streamed ? null : this.readXml();
                }
                break;
            case YAML:
                if (detectedFormat == ResultFormat.YAML) {
                    this.format = ResultFormat.YAML;
                    return this.streamed ? null : this.readYaml();
                }
                break;
            case EMPTY:
                if (detectedFormat == ResultFormat.EMPTY) {
                    // An empty body that was expected sets neither format nor error.
                    return EMPTY_ARRAY;
                }
                break;
            default:
                // Any goal format without its own case, such as an AUTO resolved to ERROR, records
                // the detected format and ends in the mismatch error.
                this.format = detectedFormat;
        }
        
        // Format mismatch between requested and detected
        //
        // A guess-and-check heuristic is used to try and detect JSON content when the Content-Type does not say JSON.
        String jsonString = null;
        // A non-streaming JSON request whose Content-Type isn't JSON reads the whole text. If it
        // starts with '{', it is parsed with no error, so a text/plain body {"a":1} becomes an
        // object. Leading whitespace or '[' fails the check, and the text becomes the error
        // preview.
        if (goalFormat == ResultFormat.JSON && !this.streamed && detectedFormat != ResultFormat.JSON) {
            InputStreamReader reader = new InputStreamReader(this.stream, charset);
            jsonString = DataUtils.readString(reader, 0);
            reader.close();
            if (!jsonString.isEmpty() && jsonString.charAt(0) == '{') {
                return DataUtils.jsonMapper.readValue(jsonString, JsonNode.class);
            }
        }
        
        // The preview for the error message is truncated to 2K.
        String requestLine = request.getMethod() + ' ' + request.getURI().toString();
        String preview = "";
        try {
            // Once the JSON guess has consumed the stream, the preview must come from jsonString.
            // Math.min keeps substring in range: a 500-character string is kept whole, and a
            // longer one is cut at 2048.
            preview = jsonString == null ? this.readPreview(2048).get(0).asText() : jsonString.substring(0, Math.min(jsonString.length(), 2048));
        }
        catch (IOException ioex) {
            // If reading the preview fails, the exception message is used as the preview.
            preview = ioex.getMessage();
        }
        // The error is stored for getError instead of thrown. A goal of ERROR is reported as AUTO,
        // and the arguments are goal format, detected format, request line and preview.
        error = ErrorFactory.build(null, 9939, 0, 
                new String[] { (goalFormat == ResultFormat.ERROR ? ResultFormat.AUTO : goalFormat).toString(), detectedFormat.toString(), requestLine, preview });
        // Callers therefore get a non-null body and must check getError to tell a mismatch from a
        // real empty body.
        return EMPTY_ARRAY;
    }
    
    /**
     * Null unless parseBody found a format mismatch.
     */
    public PhoenixException getError() {
        return error;
    }
    
    
    /**
     * Parses a body left null by a streaming request. The parser is chosen from the recorded
     * parse format. Protobuf, EMPTY, MAP and any other format throw unchecked
     * exceptions.
     */
    private final void parseDeferred() throws IOException {
        // Uses the format recorded by parseBody, and needs the stream not yet read. It is called
        // only when a streamed response still has a null body.
        switch (format) {
            case CSV:
                body = readCsv();
                break;
            case HTML:
                body = readHtml();
                break;
            case JSON:
                body = DataUtils.jsonMapper.readValue(stream, JsonNode.class);
                break;
            case PROTOBUF:
                // Protobuf payloads are meant to be read raw from getStream, so a request to
                // materialize them fails.
                throw new RuntimeException("doREST() cannot defer Protobuf parsing");
            case TEXT:
                body = readPreview(0);
                break;
            case XML:
                body = readXml();
                break;
            case YAML:
                body = readYaml(); 
                break;
            case EMPTY:
            case MAP:
            default:
                throw new RuntimeException("doREST() detected unknown deferred parsing mode");
        }
    }
    
    
    private final boolean isTextContent(HttpEntity entity) {
        // This pattern is broad, which is why parseBody tests it last among the type checks.
        return matchesContentType(entity, "text/.*|application/(javascript|rtf)");
    }
    private final boolean isCsvContent(HttpEntity entity) {
        return matchesContentType(entity, "text/csv");
    }
    private final boolean isJsonContent(HttpEntity entity) {
        return matchesContentType(entity, "application/json");
    }
    private final boolean isYamlContent(HttpEntity entity) {
        // Matches application/yaml, application/x-yaml, text/yaml and text/x-yaml.
        return matchesContentType(entity, "(application|text)/(x-)?yaml");
    }
    private final boolean isHtmlContent(HttpEntity entity) {
        return matchesContentType(entity, "text/html");
    }
    private final boolean isXmlContent(HttpEntity entity) {
        return matchesContentType(entity, "(application|text)/xml");
    }
    private final boolean isProtobufContent(HttpEntity entity) {
        return matchesContentType(entity, "application/(x-)?protobuf");
    }
    /**
     * String.matches needs the whole name to match, so "application/json-patch" is not JSON.
     * Lowercasing lets "Application/JSON" match.
     */
    private final boolean matchesContentType(HttpEntity entity, String pattern) {
        String name = getContentTypeName(entity);
        return (name == null) ? false : name.toLowerCase().matches(pattern);
    }
    /**
     * Returns the media type without its parameters, for example "text/csv" from "text/csv;
     * charset=UTF-8". Returns null when there is no header or it has no elements.
     */
    private final String getContentTypeName(HttpEntity entity) {
        String name = null;
        Header h = entity.getContentType();
        if (h != null) {
            HeaderElement[] els = h.getElements();
            if (els.length > 0) {
                name = els[0].getName();
            }
        }
        return name;
    }
    /**
     * The charset parameter of the Content-Type header is tried as a charset name. Any value Charset.forName rejects,
     * and any other Throwable, falls back to UTF-8. A null entity also gives UTF-8.
     */
    public static Charset charsetOf(HttpEntity entity) {
        // For example "text/plain; charset=ISO-8859-1" gives ISO-8859-1, while "charset=bogus" or
        // a missing parameter gives UTF-8.
        if (entity != null) {
            Header encoding = entity.getContentType();
            HeaderElement[] els = encoding == null ? new HeaderElement[0] : encoding.getElements();
            NameValuePair cs = els.length > 0 ? els[0].getParameterByName("charset") : null;
            if (cs != null && !DataUtils.isEmpty(cs.getValue())) {
                try {
                    return Charset.forName(cs.getValue());
                }
                catch (Throwable e) {
                    // If charset is not known or supported, fall through to default case 
                }
            }
        }
        return DataUtils.utf8Charset;
    }
    
    // Look through Retry-After and limit reset headers to compute a Retry-After wait time
    // Retry-After could be delta-in-seconds OR a valid HTTP-date.
    private static long retryDelayOf(HttpResponse response) {
        // Only the first Retry-After header is used; X-Ratelimit-Reset is checked only when
        // Retry-After is absent.
        Header h = response.getFirstHeader("Retry-After");
        if (h != null) {
            // A negative result from parseDigits sends the value down the HTTP-date path.
            int secDelta = DataUtils.parseDigits(h.getValue());
            if (secDelta < 0)
                return Math.max(0, DateUtils.parseDate(h.getValue()).getTime() - System.currentTimeMillis());
            else {
                // For example "120" gives 120000 ms, while "7200" is at or over the one-hour limit
                // of 3600 s and gives 0.
                if (secDelta < 0 || secDelta >= 60*60*1)  // Limit to 1-hour wait
                    secDelta = 0;
                return secDelta * 1000L;
            }
        }
        else {
            h = response.getFirstHeader("X-Ratelimit-Reset");
            if (h != null)
                return Math.max(0, DataUtils.parseDigits(h.getValue()) * 1000L - System.currentTimeMillis());
        }
        return 0;
    }
    

    private final JsonNode parseForm() throws IOException {
        // The body is decoded as UTF-8 whatever the Content-Type charset.
        List<NameValuePair> pairs = URLEncodedUtils.parse(DataUtils.newUtf8String(DataUtils.readAllBytes(stream, null)), DataUtils.utf8Charset);
        ObjectNode rootElem = new ObjectNode(DataUtils.jsonMapper.getNodeFactory());
        for (NameValuePair pair: pairs)
            rootElem.put(pair.getName(), pair.getValue());
        DataUtils.closeQuietly(stream);
        return rootElem;
    }
    
     
    /**
     * length is passed to DataUtils.readString to limit the text; closing the reader also closes
     * the shared stream.
     */
    private final ArrayNode readPreview(int length) throws IOException {     // Not a streaming parser
        ArrayNode arrayNode = DataUtils.jsonMapper.createArrayNode();
        InputStreamReader reader = new InputStreamReader(stream, charset);
        arrayNode.add(DataUtils.readString(reader, length));
        DataUtils.closeQuietly(reader);
        return arrayNode;
    }
    
    
    private final ArrayNode readLines() throws IOException {
        ArrayNode arrayNode = DataUtils.jsonMapper.createArrayNode();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
        try {
            for (;;) {
                String line = reader.readLine();
                if (line == null)
                    break;
                else if (line.trim().length() > 0)
                    arrayNode.add(line);
            }
        }
        finally {
            DataUtils.closeQuietly(reader);
        }
        return arrayNode;
    }
    
    
    private final ArrayNode readCsv() throws IOException {     // The entirety of remaining stream.
        ArrayNode table = DataUtils.jsonMapper.createArrayNode();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
        try {
            for (;;) { 
                String line = reader.readLine();
                if (line == null) 
                    break;
                else if (line.trim().length() == 0)
                     continue;
                // The split ignores quotes, so a,"b,c" gives three cells: a, "b and c".
                // String.split also drops trailing empty cells, so "a,b,," gives [a,b], and a line
                // of only commas gives length 0 and is skipped.
                String[] vector = line.split(",");
                if (vector.length == 0)
                    continue;
                ArrayNode row = DataUtils.jsonMapper.createArrayNode();
                for (String column: vector)
                    row.add(column);
                table.add(row);
            }
        }
        finally {
            DataUtils.closeQuietly(reader);
        }
        return table;
    }
    
    
    
    private final JsonNode readYaml() throws IOException {
        try {
            return YamlParser.parseYaml(stream);
        }
        finally {
            // The stream is closed even when YAML parsing fails.
            DataUtils.closeQuietly(stream);
        }
    }
    
    
    private final JsonNode readXml() throws IOException {
        try {
            // StAX and factory failures are wrapped in IOException so callers handle one exception
            // type.
            return readXmlStream(AbstractStatement.newXmlInputFactory().createXMLStreamReader(stream));
        }
        catch (XMLStreamException ex) {
            throw new IOException(ex);
        }
        catch (FactoryConfigurationError ex) {
            throw new IOException(ex);
        }
        finally {
            DataUtils.closeQuietly(stream);
        }
    }
    
    
    /**
     * Builds an XmlNode tree from StAX events until END_DOCUMENT. Comments, processing
     * instructions and other events are ignored. Attributes become '@' children named with their
     * own prefix.
     */
    private final JsonNode readXmlStream(XMLStreamReader streamReader) throws IOException, XMLStreamException {
        // The document node is the root of the tree. For example <a x="1">hi</a> gives
        // {"a":{"@x":"1","#text":"hi"}}. Whitespace between elements is also kept as #text, so
        // indented XML repeats #text under its parent and switches that parent to the array form.
        XmlNode document = new XmlNode();
        XmlNode current = document;
        for (;;) {
            // Events without a case, such as comments and processing instructions, fall out of the
            // switch and are skipped.
            switch (streamReader.next()) {
                case XMLStreamConstants.START_ELEMENT:
                    // The new element becomes current, so its attributes, text and child elements
                    // attach to it until its END_ELEMENT.
                    current = current.addChild(streamReader.getPrefix(), streamReader.getLocalName(), null);
                    for (int i = 0; i < streamReader.getAttributeCount(); ++i)
                        current.addChild(streamReader.getAttributePrefix(i), '@'+streamReader.getAttributeLocalName(i), streamReader.getAttributeValue(i));
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    current = current.parent;
                    break;
                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.SPACE:
                case XMLStreamConstants.CDATA:
                    // addChild appends this to an adjacent #text child, so split text events end
                    // up as one node.
                    current.addChild(null, "#text", streamReader.getText());
                    break;
                case XMLStreamConstants.END_DOCUMENT:
                    return document.toJsonNode();
            }
        }
    }
    
    
    private final JsonNode readHtml() throws IOException {
        // TagSoup accepts malformed HTML and reports it through SAX, so the same XmlNode tree as
        // for XML can be built.
        SAXParserFactory factory = new SAXFactoryImpl();  // TagSoup factory
        SAXParser saxParser = null;
        XmlSaxHandler defaultHandler = null;
        XmlNode document = new XmlNode();
        try {
            saxParser = factory.newSAXParser();
            defaultHandler = new XmlSaxHandler(document);
            saxParser.parse(stream, defaultHandler);
        }
        catch (SAXException ex) {
            throw new IOException(ex);
        }
        catch (ParserConfigurationException ex) {
            throw new IOException(ex);
        }
        finally {
            DataUtils.closeQuietly(stream);
        }
        return document.toJsonNode();
    }
    
    
    public void writeRaw(LogBuilder logBuilder, boolean deepLog) {
        logBuilder.openGroup("RAW");
        // A deep log passes -1 to readBytes instead of the 200 used otherwise.
        byte[] raw = this.stream.readBytes(deepLog ? -1 : 200);
        logBuilder.addField("raw", (Object) DataUtils.escapeBytes(raw, raw.length));
    }



    // Begin core API
    @Override
    public ProtocolVersion getProtocolVersion() {
        return this.protocolVersion;
    }
    @Override
    public int getStatusCode() {
        return this.statusCode;
    }
    @Override
    public String getReasonPhrase() {
        return this.reasonPhrase;
    }
    public long getTimestamp() {
        return this.timestamp;
    }
    /**
     * Streamed responses whose body is still unparsed must use getJsonMaterialized instead.
     */
    public JsonNode getJson() throws PhoenixException {
        if (this.streamed && this.body == null)
            throw new RuntimeException("This driver is trying to materialize JSON on a streamed interface. Please call support.");
        return this.body;
    }
    /**
     * The first call on an unparsed streamed response parses it and caches the body; later calls
     * return that body. IOException becomes a PhoenixException, but the unchecked exceptions from
     * parseDeferred, such as for protobuf, pass through.
     */
    public JsonNode getJsonMaterialized() throws PhoenixException {
        if (this.streamed && this.body == null) {
            try {
                parseDeferred();
            }
            catch (IOException e) {
                throw ErrorFactory.fromIoException(e);
            }
            // Cleared so that getJson now returns the body instead of throwing.
            this.streamed = false;
        }
        return this.body;
    }
    
    public ResultFormat getFormat() {
        return this.format;
    }
    
    public BufferedResponseStream getStream() {
        return this.stream;
    }
    public XMLStreamReader newXmlStreamReader() throws XMLStreamException {
        // Reads the same shared stream, so it sees only data that no reader has consumed yet.
        return AbstractStatement.newXmlInputFactory().createXMLStreamReader(stream);
    }
    public int getContentLength() {
        return stream == null ? 0 : stream.getLength();
    }
    public long getRetryDelay() {
        return this.retryDelayMillis;
    }
    // End core API
    

    @Override
    public String toString() {
        // For example "HTTP/1.1 404 Not Found"; the reason is left out when it is null.
        StringBuilder buffer = new StringBuilder();
        buffer.append(this.protocolVersion).append(' ')
              .append(this.statusCode).append(' ');
        if (this.reasonPhrase != null) {
            buffer.append(this.reasonPhrase);
        }
        return buffer.toString();
    }
    
    /**
     * Stores a discard flag associated with this ApiResponse.
     */
    public void markDiscarded() {
        // Only sets the flag; the stream is not closed or read.
        discarded = true;
    }
    /**
     * 
     * @return True if markDiscarded() was called, otherwise False
     */
    public boolean isDiscarded() {
        return discarded;
    }

    
    
    /**
     * A node of the tree built from XML or HTML: a leaf with text (text nodes and attributes) or
     * an element with children. Names start with '@' for attributes and are "#text" for text.
     */
    private static class XmlNode {
        private String name;
        /**
         * Set to null once a duplicate is found, so tracking stops for good after the first
         * repeat.
         */
        private HashSet<String> seenNames;     // Used when adding children to detect if a child name is repeated
        private LinkedList<XmlNode> children;
        private String text;
        /**
         * True once any child name has appeared twice; toJsonNode then gives an array so that no
         * duplicate is lost.
         */
        private boolean repeated;
        private XmlNode parent;
        
        private final XmlNode addChild(String prefix, String name, String value) {
            XmlNode child;
            // Only text events (null prefix, name "#text") are merged. For example SAX chunks
            // "Hel" and "lo" become one "#text" child "Hello".
            if (this.children != null && this.children.size() > 0 && prefix == null && name.equals("#text")) {
                child = this.children.getLast();
                if (child.name.equals("#text")) {
                    child.text += value;
                    return child;
                }
            }
            // An element "item" with prefix "ns" becomes "ns:item", and an attribute "@id" with
            // prefix "x" becomes "@x:id". A null or empty prefix leaves the name unchanged.
            if (!DataUtils.isEmpty(prefix))
                if (name.charAt(0) == '@')
                    name = '@' + prefix + ':' + name.substring(1);
                else
                    name = prefix + ':' + name;
            if (this.children == null)
                this.children = new LinkedList<XmlNode>();
            // The set is created on first use and only while no repeat has been seen.
            if (!this.repeated && this.seenNames == null)
                this.seenNames = new HashSet<String>();
            // With children b, c, b, the second b sets repeated.
            if (this.seenNames != null && this.seenNames.contains(name)) {
                this.repeated = true;
                this.seenNames = null;
            }
            if (this.seenNames != null)
                this.seenNames.add(name);
            child = new XmlNode();
            child.name = name;
            child.text = value;
            child.parent = this;
            this.children.add(child);
            return child;
        }
        
        /**
         * A text leaf becomes a TextNode and an element with no children becomes null. For example
         * <a><b>1</b><b>2</b></a> makes a repeated and gives
         * [{"b":{"#text":"1"}},{"b":{"#text":"2"}}], in document order. Without repeats every key
         * is unique, so the object form loses nothing.
         */
        private final JsonNode toJsonNode() {
            if (this.text != null)
                return new TextNode(this.text);
            else if (this.children == null)
                return NullNode.instance;
            else if (this.repeated) {
                ArrayNode rootNode = DataUtils.jsonMapper.createArrayNode();
                for (XmlNode node: this.children) {
                    ObjectNode elem = DataUtils.jsonMapper.createObjectNode();
                    elem.set(node.name, node.toJsonNode());
                    rootNode.add(elem);
                }
                return rootNode;
            }
            else {
                ObjectNode rootNode = DataUtils.jsonMapper.createObjectNode();
                for (XmlNode node: this.children)
                    rootNode.set(node.name, node.toJsonNode());
                return rootNode;
            }
        }
    }
    
    
    
    /**
     * Turns TagSoup SAX callbacks into an XmlNode tree; current is the element currently open.
     */
    private static class XmlSaxHandler extends DefaultHandler {
        private XmlNode current;
        
        XmlSaxHandler(XmlNode root) {
            this.current = root;
        }
        
        @Override 
        public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
            String prefix = "";
            // The prefix is whatever comes before ':' + localName in qName, so "svg:rect" gives
            // "svg". Without a colon the prefix stays "", and addChild leaves the name as it is.
            if (qName.endsWith(':' + localName))
                prefix = qName.substring(0, qName.length() - localName.length() - 1);
            current = current.addChild(prefix, localName, null);                                           
            for (int i=0; i < attributes.getLength(); ++i) {
                prefix = "";
                qName = attributes.getQName(i);
                localName = attributes.getLocalName(i);
                // Attributes are split the same way, so "xml:lang" is stored as "@xml:lang".
                if (qName.endsWith(':' + localName))
                    prefix = qName.substring(0, qName.length() - localName.length() - 1);
                current.addChild(prefix, '@'+localName, attributes.getValue(i));
            }
        }
        @Override
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            // Goes back up to the parent, matching the descent in startElement.
            this.current = this.current.parent;
        }
        // Text nodes can come in blocks of arbitrary size; addChild() joins consecutive ones back together.
        @Override
        public void characters(char[] buffer, int offset, int length) throws SAXException {
            this.current.addChild(null, "#text", new String(buffer, offset, length));
        }
    }
}
