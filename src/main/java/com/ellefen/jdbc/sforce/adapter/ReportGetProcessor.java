/*
 * Downloads a report as UTF-8 CSV and keeps the parsed rows in report; complete is true from
 * construction, and the body goes through the base CSV check and parser.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.io.InputStream;

public class ReportGetProcessor extends BaseResponseProcessor {

	static String revisionTag = "$Revision: #1 $";
	ArrayResultSet report;
	
	private final SfMetaReport reportRequest;

	ReportGetProcessor(SforceSession connection, SfMetaReport reportRequest) {
		super(connection);
		this.complete = true;
		this.reportRequest = reportRequest;
	}

	@Override
	final String getHandlerName() {
		return "GET REPORT";
	}

	@Override
	final String buildUrl(String serviceUrl) throws PhoenixException {
		StringBuilder urlBuf = new StringBuilder();
		urlBuf.append(serviceUrl);

		String reportId = reportRequest.getId();
		// Without an id, the stored report URL is taken to carry a query string already, so export
		// options follow an ampersand; with id X the URL is serviceUrl +
		// X?export=1&enc=UTF-8&xf=csv.
		if (reportId == null) {
			urlBuf.append(reportRequest.getUrl());
			urlBuf.append('&');
		} else {
			urlBuf.append(reportId);
			urlBuf.append('?');
		}
		urlBuf.append("export=1&enc=UTF-8&xf=csv");
		return urlBuf.toString();
	}

	@Override
	final void processResponse(InputStream stream) throws PhoenixException {		
		report = parseCsvResponse(stream);
	}
	
}
