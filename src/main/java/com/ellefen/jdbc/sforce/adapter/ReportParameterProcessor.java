/*
 * Fetches a report's page and reads its HTML form to set up the report's parameters: visible
 * inputs go to prepareParameters, hidden fields become the parameters, and the form's action is
 * stored as the folder name. The page is parsed with TagSoup's SAX factory, which accepts HTML
 * that is not well-formed XML.
 */
package com.ellefen.jdbc.sforce.adapter;

import org.ccil.cowan.tagsoup.jaxp.SAXFactoryImpl;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ReportParameterProcessor extends BaseResponseProcessor {

	static String revisionTag = "$Revision: #1 $";
	private final SfMetaReport parameterRequest;


	ReportParameterProcessor(SforceSession connection, SfMetaReport parameterRequest) {
		super(connection);
		this.parameterRequest = parameterRequest;
		this.complete = true;
	}

	@Override
	final  String getHandlerName() {
		return "GET PARAMETER INFO";
	}

	@Override
	final String buildUrl(String serviceUrl) throws PhoenixException {
		
		StringBuilder buf = new StringBuilder();
		buf.append(serviceUrl);
		
		String reportId = parameterRequest.getId();
		// With no id the stored URL is appended as is; unlike the export request, no query string
		// is added.
		if (reportId == null) {
			buf.append(parameterRequest.getUrl());
		} else {
			buf.append(reportId);
		}
		
		return buf.toString();

	}

	@Override
	final void processResponse(InputStream stream) throws PhoenixException {
		
		ReportFormHandler formHandler = new ReportFormHandler();

		SAXParserFactory factory = new SAXFactoryImpl();

			try {
				
				factory.newSAXParser().parse(stream, formHandler);		

				ColumnEntry[] inputs = formHandler.getInputParams();
				
				parameterRequest.prepareParameters(inputs);
				
				ColumnEntry[] hiddenFields = formHandler.getHiddenParams();
				parameterRequest.setParameters(hiddenFields);
				
				String folderName = formHandler.getFormAction();
				parameterRequest.setFolderName(folderName);

			} catch (SAXException e) {
				// SAX and parser setup failures map to session error ids 10009 and 10010; I/O
				// failures go through ErrorFactory.
				throw session.exceptionFault(e, 10009);
			} catch (ParserConfigurationException e) {
				throw session.exceptionFault(e, 10010);
			} catch (IOException e) {
				throw ErrorFactory.fromIoException(e);
			} 
		
	}

	
}
