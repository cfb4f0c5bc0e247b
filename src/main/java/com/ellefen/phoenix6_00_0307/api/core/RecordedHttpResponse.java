/*
 * Supplies a read-only CloseableHttpResponse, which is also its own StatusLine, either by
 * replaying a recorded exchange file or by wrapping a JSON body taken from a class path resource
 * or a file. Replay reads the stream strictly in sequence: the recording id and request line,
 * checked against the live request, then the status line, the name=value headers and the remaining
 * bytes as the body. Both constructors hand the finished object to the response handler as their
 * last step. Header lookups ignore case, and every mutator but setLocale throws
 * UnsupportedOperationException.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import com.ellefen.phoenix6_00_0307.api.RestConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RecordedHttpResponse implements CloseableHttpResponse, StatusLine {
	/**
	 * Recreates an HTTP response from a debug recording file.
	 *
	 * @param request
	 *            the request on which this is a response
	 * @param handler
	 *            the response handler invoked with this response
	 * @param file
	 *            the file to read for the response
	 * @param id
	 *            the recording id of the preceding response, or <b>null</b>
	 *            if there is none
	 * @throws IOException
	 *             if a disk error occurs
	 */
	public RecordedHttpResponse(HttpRequestBase request, ResponseHandler<CloseableHttpResponse> handler, File file, String id) throws IOException {
		try (InputStream s = new FileInputStream(file)) {
			// The id read here is kept as recordingId; passing it as id when replaying the next
			// file makes readRecordingHeader reject that file if its id differs.
			recordingId = readRecordingHeader(request, file, id, s);
			// The reads must run in this order, since each starts where the previous one left the
			// stream.
			Object[] statusInfo = readStatusLine(s);
			statusCode = (Integer) statusInfo[0];
			// statusInfo holds status, protocol name, major, minor and reason in that order,
			// boxed, hence the casts.
			protocolVersion = new ProtocolVersion((String) statusInfo[1], (Integer) statusInfo[2], (Integer) statusInfo[3]);
			reasonPhrase = (String) statusInfo[4];
			// readHeaders fills headerMap as a side effect, and readEntity finds the Content-Type
			// through getFirstHeader, so headers must be read before the entity.
			headers = readHeaders(s);
			entity = readEntity(s);
			// Called inside the try once every field is set; an IOException from the handler
			// propagates after the file is closed.
			handler.handleResponse(this);
		}
	}

	/**
	 * Creates a pseudo response whose JSON body is loaded from a resource or
	 * a file.
	 *
	 * @param handler
	 *            the response handler invoked with this response
	 * @param source
	 *            The source of the pseudo response - {@link ResponseSource#RES} or {@link ResponseSource#FILE}.
	 * @param locator
	 *            Depending upon {@code source}, the resource path to load from the class path, or the file name to load from the filesystem 
	 * @throws IOException
	 *             if the response handler fails
	 */
	public RecordedHttpResponse(ResponseHandler<CloseableHttpResponse> handler, ResponseSource source, String locator) throws IOException {
		// Status starts at 200 and becomes 400 when the body cannot be found or read, in which
		// case the entity stays null.
		int status = 200;
		ByteArrayEntity ent = null;
		switch(source) {
		case FILE: {
			File file = null;
			// locator must be non-empty, as charAt(0) is read first. A locator starting with '/'
			// is first tried as the path DataUtils.trimLeadingChar gives, resolved against the
			// working directory, and the locator as given is used when that file does not exist.
			if (locator.charAt(0) == '/') file = new File(DataUtils.trimLeadingChar(locator, '/'));
			if (file == null || !file.exists()) file = new File(locator);
			if (file.exists()) {
				try (FileInputStream s = new FileInputStream(file)) {
					ent = new ByteArrayEntity(DataUtils.readAllBytes(s, null), ContentType.APPLICATION_JSON);
				} catch (IOException e) {
					status = 400;
				}
			} else {
				status = 400;
			}
			break;
		}
		case RES: {
			InputStream s = null;
			try {
				// Loaded through RestConnection's class loader; a null stream means no such
				// resource and gives 400, and the finally closes the stream whether or not reading
				// failed.
				s = RestConnection.class.getClassLoader().getResourceAsStream(locator);
				if (s == null) {
					status = 400;
				} else {
					ent = new ByteArrayEntity(DataUtils.readAllBytes(s, null), ContentType.APPLICATION_JSON);
				}
			} catch (IOException e) {
				status = 400;
			} finally {
				DataUtils.closeQuietly(s);
			}
			break;
		}
		default: break;
		}
		this.entity = ent;
		this.statusCode = status;
		// The protocol name is the source's name at version 1.0, so a RES response reports
		// RES/1.0.
		this.protocolVersion = new ProtocolVersion(source.name(), 1, 0);
		// With no headers, getHeaders, getLastHeader and the iterators find nothing, and the null
		// headerMap makes containsHeader false and getFirstHeader null.
		this.headers = new BasicHeader[0];
		this.headerMap = null;
		this.locale = null;
		this.recordingId = null;

		// The status here is either 200 or 400, giving OK or Bad Request.
		switch(this.statusCode) {
		case 400: this.reasonPhrase = "Bad Request"; break;
		case 404: this.reasonPhrase = "Not Found"; break;
		case 200:
		default: this.reasonPhrase = "OK"; break;
		}
		handler.handleResponse(this);
	}

	/**
	 * Source of a synthetic response. {@link #RES} indicates a class path
	 * resource, {@link #FILE} indicates a file.
	 */
	public enum ResponseSource {
		RES,
		FILE
	}

	private final String reasonPhrase;
	private final BasicHeader[] headers;
	private final HttpEntity entity;
	private final Integer statusCode;
	private final ProtocolVersion protocolVersion;
	private final String recordingId;
	/**
	 * Only field a caller can change; null makes getLocale return the default locale.
	 */
	private Locale locale;

	/**
	 * Maps each lower-cased header name to the first header with that name; filled by readHeaders
	 * and null when there are no headers.
	 */
	private Map<String, BasicHeader> headerMap;

	/**
	 * Consumes the request part of a recording: a 36-character id, the rest of that line, the
	 * method up to a space and the URI up to CR LF, then every byte through the first CR LF CR LF.
	 * Returns the id; a mismatch in id, method or URI throws RuntimeException naming the file.
	 */
	private final String readRecordingHeader(HttpRequestBase request, File file, String priorId, InputStream s) throws IOException {
		int b;
		// the recording starts with a 36-character id
		ByteBuilder found = new ByteBuilder(36);
		for (int i=0; i<36; i++) found.append(s.read());
		if (priorId != null && !priorId.equals(found.toString()))
			throw new RuntimeException("File " + file.getAbsolutePath() + " is not part of the same debug recording as its predecessor");
		String myId = found.toString();
		// Skips the rest of the id line up to its CR; the next read drops the LF.
		while((b = s.read()) != 0x0D) {}
		s.read();
		found.reset();
		b = s.read();
		while(b != ' ') {
			found.append(b);
			b = s.read();
		}
		if (!found.toString().equals(request.getMethod()))
			throw new RuntimeException("File " + file.getAbsolutePath() + " says method " + found.toString() + " but request was for " + request.getMethod());
		found.reset();
		while((b = s.read()) != 0x0D) found.append(b);
		s.read();
		if (!found.toString().equals(request.getURI().toString()))
			throw new RuntimeException("File " + file.getAbsolutePath() + " says URI should be " + found.toString() + " but request was for " + request.getURI().toString());
		// skip everything up to and including the blank line (CR LF CR LF)
		byte[] win = {0,0,0};
		// win holds the last three bytes, so the loop stops on the LF that completes CR LF CR LF,
		// or at end of stream. win starts as zeros, so the CR LF ending the URI line is not in it
		// and the blank line is found only after at least one further line ending.
		while((b = s.read()) != -1) {
			if (win[0] == 0x0D && win[1] == 0x0A && win[2] == 0x0D && b == 0x0A)
				break;
			win[0] = win[1];
			win[1] = win[2];
			win[2] = (byte) b;
		}
		return myId;
	}

	public String getRecordingId() {
		return this.recordingId;
	}
	/**
	 * Reads status digits, one separator byte, protocol/major.minor, a space, the reason and CR
	 * LF. For "200 HTTP/1.1 OK" the digits give 200, the space is dropped, "HTTP" runs to '/', 1
	 * to '.', 1 to the space and "OK" to CR, returning {200, "HTTP", 1, 1, "OK"}.
	 */
	private final Object[] readStatusLine(InputStream s) throws IOException {
		int status = 0;
		int b = s.read();
		while(b >= '0' && b  <= '9') {
			status = status * 10 + b - '0';
			b = s.read();
		}
		ByteBuilder builder = new ByteBuilder();
		while((b = s.read()) != '/') builder.append(b);
		String protocol = builder.toString();
		int major = b = 0;
		while((b = s.read()) != '.') major = major * 10 + b - '0';
		int minor = b = 0;
		while((b = s.read()) != ' ') minor = minor * 10 + b - '0';
		builder.reset();
		while((b = s.read()) != 0x0D) builder.append(b);
		String reason = builder.toString();
		s.read();
		return new Object[]{ status, protocol, major, minor, reason };
	}

	/**
	 * The response serves as its own StatusLine, so the status accessors below answer for both
	 * interfaces.
	 */
	@Override public StatusLine getStatusLine() { return this; }
	@Override public void setStatusLine(StatusLine statusline) { throw new UnsupportedOperationException("setStatusLine(StatusLine)"); }
	@Override public void setStatusLine(ProtocolVersion ver, int code) { throw new UnsupportedOperationException("setStatusLine(ProtocolVersion,int)"); }
	@Override public void setStatusLine(ProtocolVersion ver, int code, String reason) { throw new UnsupportedOperationException("setStatusLine(ProtocolVersion,int,String)"); }
	@Override public void setStatusCode(int code) throws IllegalStateException { throw new UnsupportedOperationException("setStatusCode(int)"); }
	@Override public void setReasonPhrase(String reason) throws IllegalStateException { throw new UnsupportedOperationException("setReasonPhrase(String)"); }

	@Override public int getStatusCode() { return this.statusCode; }
	@Override public String getReasonPhrase() { return this.reasonPhrase; }
	@Override public ProtocolVersion getProtocolVersion() { return this.protocolVersion; }

	/**
	 * Reads name=value lines until a line starts with CR, then drops its LF, leaving the stream at
	 * the body. The name ends at the first '=', so values may contain '=' but names cannot. The
	 * array keeps every header in file order while headerMap keeps the first per lower-cased name:
	 * "Set-Cookie=a" then "set-cookie=b" gives two headers, and getFirstHeader returns the one
	 * with value a.
	 */
	private final BasicHeader[] readHeaders(InputStream s) throws IOException {
		int b;
		ArrayList<BasicHeader> list = new ArrayList<BasicHeader>();
		headerMap = null;
		ByteBuilder builder = new ByteBuilder();
		String name = null;
		// each header is stored as name=value CR LF; an empty line ends the block
		while((b = s.read()) !=  0x0D) {
			while(b != '=') {
				builder.append(b);
				b = s.read();
			}
			name = builder.toString();
			builder.reset();
			while((b = s.read()) != 0x0D) builder.append(b);
			s.read();
			BasicHeader header = new BasicHeader(name, builder.toString());
			list.add(header);
			
			String declaredName = name.toLowerCase();
			if (headerMap == null) headerMap = new HashMap<String,BasicHeader>();
			if (!headerMap.containsKey(declaredName)) {
				headerMap.put(declaredName, header);
			}
			builder.reset();
		}
		s.read();
		return list.toArray(new BasicHeader[list.size()]);
	}
	
	@Override
	public boolean containsHeader(String name) {
		return headerMap != null && headerMap.containsKey(name.toLowerCase());
	}
	
	/**
	 * Scans the whole array rather than headerMap, so repeated headers come back in file order.
	 */
	@Override
	public Header[] getHeaders(String name) {
		String declaredName = name.toLowerCase();
		ArrayList<Header> found = new ArrayList<Header>(headers.length);
		for(Header h : headers)
			if (h.getName().toLowerCase().equals(declaredName))
				found.add(h);
		return found.toArray(new Header[found.size()]);
	}

	/**
	 * Answers from headerMap, so it gives the earliest header of that name regardless of case.
	 */
	@Override
	public Header getFirstHeader(String name) { return this.headerMap == null ? null : this.headerMap.get(name.toLowerCase()); }

	@Override
	public Header getLastHeader(String name) {
		String declaredName = name.toLowerCase();
		// Scans backwards so the latest occurrence of the name wins.
		for(int i = this.headers.length - 1; i >= 0; i--) {
			BasicHeader h = headers[i];
			if (h.getName().toLowerCase().equals(declaredName))
				return h;
		}
		return null;
	}

	@Override public Header[] getAllHeaders() { return this.headers; }
	@Override public void addHeader(Header header) { throw new UnsupportedOperationException("addHeader(Header)"); }
	@Override public void addHeader(String name, String value) { throw new UnsupportedOperationException("addHeader(String,String)"); }
	@Override public void setHeader(Header header) { throw new UnsupportedOperationException("setHeader(Header)"); }
	@Override public void setHeader(String name, String value) { throw new UnsupportedOperationException("setHeader(String,String)"); }
	@Override public void setHeaders(Header[] headers) { throw new UnsupportedOperationException("setHeader(Header[])"); }
	@Override public void removeHeader(Header header) { throw new UnsupportedOperationException("removeHeader(String)"); }
	@Override public void removeHeaders(String name) { throw new UnsupportedOperationException("removeHeaders(String)"); }
	@Override public HeaderIterator headerIterator() { return new HeaderArrayIterator(this.headers); }
	@Override public HeaderIterator headerIterator(String name) { return new HeaderArrayIterator(this.getHeaders(name)); }

	/**
	 * Takes every remaining byte as the body, typed by the first Content-Type header; without one
	 * the entity's content type is null.
	 */
	private final HttpEntity readEntity(InputStream s) throws IOException {
		ContentType contentType = null;
		Header hdrContentType = getFirstHeader("Content-Type");
		if (hdrContentType != null) contentType = ContentType.parse(hdrContentType.getValue());
		return new ByteArrayEntity(DataUtils.readAllBytes(s, null), contentType);
	}

	@Override public HttpEntity getEntity() { return this.entity; }
	@Override public void setEntity(HttpEntity entity) { throw new UnsupportedOperationException("setEntity(HttpEntity)"); }

	@Override public Locale getLocale() { return this.locale == null ? Locale.getDefault() : this.locale; }
	@Override public void setLocale(Locale loc) { this.locale = loc; }

	@Override public HttpParams getParams() { throw new UnsupportedOperationException("getParams()"); }
	@Override public void setParams(HttpParams params) { throw new UnsupportedOperationException("setParams(HttpParams)"); }
	/**
	 * Nothing to release: the body is held in memory and the constructor has already closed any
	 * file.
	 */
	@Override public void close() throws IOException { }

	private class HeaderArrayIterator implements HeaderIterator {
		private final Header[] headers;
		private int index;

		private HeaderArrayIterator(Header[] array) {
			this.headers = array;
			this.index = 0;
		}

		/**
		 * next returns null once exhausted, whereas nextHeader indexes directly and throws
		 * ArrayIndexOutOfBoundsException past the end, so check hasNext first.
		 */
		@Override public Header next() { return this.index < this.headers.length ? this.headers[this.index++] : null; }
		@Override public boolean hasNext() { return this.index < this.headers.length; }
		@Override public Header nextHeader() { return this.headers[this.index++]; }
		@Override public void remove() { throw new UnsupportedOperationException("PseudoHeaderIterator.remove()"); }
	}
}
