/*
 * Base for handlers that build a request URL and turn an HTTP response stream into driver state.
 * Subclasses supply the URL, a handler name for logs and the response parsing, and set complete,
 * which callers read through isComplete. Shared helpers close a failed response before mapping an
 * error id through the session's error mapper, and check and parse a CSV response body.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

abstract class BaseResponseProcessor {

	static String revisionTag = "$Revision: #3 $";
	protected final SforceSession connection;
	protected final SforceErrorMapper session;
	protected boolean complete;	

	BaseResponseProcessor(SforceSession connection) {
		this.connection = connection;
		this.session = connection.errorFactory;
	}
	
	abstract String buildUrl(String serviceUrl) throws PhoenixException;
	
	final boolean isComplete() {
		return complete;
	}
	
	abstract String getHandlerName();
	
	abstract void processResponse(InputStream stream) throws PhoenixException;
	
	/**
	 * Closes the stream first so the failed response is released even though its body is
	 * discarded; close failures are ignored.
	 */
	PhoenixException createError(int errorId, InputStream stream) {
		
		if (stream != null) 
			try { stream.close(); } catch (IOException e) { /* ignore */ }
		
		return session.lookupEntry(errorId);
		
	}
		
	final ArrayResultSet parseCsvResponse(InputStream in) throws PhoenixException {
		
		BufferedReader csvReader = null;
		ArrayResultSet report = null;
		CsvReportParser parser = new CsvReportParser(session);

		try {
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			csvReader = new BufferedReader(reader);
			int firstChar = csvReader.read();
			// A body not starting with a double quote is not CSV: its remaining lines are scanned,
			// any mention of the login page gives error 9512, and otherwise 9055 is raised. An
			// empty body reads -1 and also ends here.
			if (firstChar != '"') {
				String temp = csvReader.readLine(); 
				while (temp != null) {
					int idx = temp.indexOf("https://login.salesforce.com");
					if (idx != -1) {
						throw ErrorFactory.fromCode(9512);
					}
					temp = csvReader.readLine();
				}
				session.logBuilder.logMessage(Level.CONFIG, "SfHandleGet.processResponseAsCsvReport", "Report did not return a CSV response.  First character is: " + (char) firstChar);
				throw ErrorFactory.fromCode(9055);
			}
			
			// The parser gets the reader already past the opening quote consumed by read().
			report = parser.parse(csvReader);
			
			csvReader.close();
			csvReader = null;
			
		} catch (IOException e) {
			throw ErrorFactory.fromIoException(e);
		} 

		finally {
			if (csvReader != null)
				try {					
					csvReader.close();
				} catch (IOException e) {
					// ignore
				}
		}

		return report;
	}

}
