/*
 * Lists the batches of a bulk job. fetchBatchList builds the job's batch URL, sends a GET carrying
 * the session id while holding the lock of the object returned by connection.isValid(), and parses
 * the XML batchInfoList reply into BatchInfo objects appended to the caller's list.
 * processResponse is empty, so the reply is read only through fetchBatchList. Batches whose state
 * is NOTPROCESSED are left out of the list.
 */
package com.ellefen.jdbc.sforce.adapter;

import org.apache.http.client.methods.HttpGet;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.core.ResultFormat;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class BulkPkChunkingProcessor extends BaseResponseProcessor {
	
	
	private final BatchInfo batch;
	private final LogBuilder logger;

	BulkPkChunkingProcessor(SforceSession connection, BatchInfo batch) {
		super(connection);
		this.batch = batch;
		this.logger = connection.traceLog;
	}

	@Override
	final String getHandlerName() {
		return "BULK PKCHUNKING BATCH RESULT";
	}

	@Override
	final String buildUrl(String serviceUrl) throws PhoenixException {
		BulkJob job = batch.getBatchList();
		StringBuilder url = new StringBuilder();
		url.append(serviceUrl);
		url.append("services/async/");
		url.append(connection.getApiVersion());
		url.append("/job/");
		url.append(job.getJobId());
		url.append("/batch");
		String urlStr =  url.toString();
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "URL for PkChunk batch  = " + urlStr);
		}
		return urlStr;
	}

	@Override
	final void processResponse(InputStream stream) throws PhoenixException {
	}
	
	/**
	 * The reader must sit just before the root, since the first next() must land on batchInfoList.
	 * That root is itself the first START_ELEMENT seen in the loop, so the first parseBatchInfo
	 * call steps from it into the first batchInfo, passes over that unmatched start tag and stops
	 * at its end tag; later calls start on each further batchInfo. The reader is closed once the
	 * document ends.
	 */
	final void parseBatchInfoList(XMLStreamReader xmlReader, ArrayList<BatchInfo> batches) throws XMLStreamException {
		
			int state = xmlReader.next();
			
			xmlReader.require(XMLStreamReader.START_ELEMENT, null, "batchInfoList");
			
			while (state != XMLStreamReader.END_DOCUMENT) {
				
				if (state == XMLStreamReader.START_ELEMENT) {
					parseBatchInfo(xmlReader, batches);
				}
				
				state = xmlReader.next();
			}
			
			xmlReader.close();
	}
	
	private final void parseBatchInfo(XMLStreamReader xmlReader, ArrayList<BatchInfo> batches)  throws XMLStreamException {
				
		// A new formatter per call, fixed to UTC because the timestamps carry a literal Z suffix.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));

		int state = xmlReader.next();
		// Each new BatchInfo is tied to the same job as the batch this processor was created for.
		BatchInfo batch = new BatchInfo(this.batch.getBatchList());
		
		while (state != XMLStreamReader.END_ELEMENT) {
			
			if (state == XMLStreamReader.START_ELEMENT) {

				String localName = xmlReader.getLocalName(); // name is fixed (XML schema) not user-defined
				if (localName.compareTo("id") == 0) {
					batch.setId(xmlReader.getElementText());
				} else if (localName.compareTo("jobId") == 0) {
					batch.setJobId(xmlReader.getElementText());
				} else if (localName.compareTo("state") == 0) {
					batch.setState(BatchState.fromValue(xmlReader.getElementText()));
				} else if (localName.compareTo("stateMessage") == 0) {
					batch.setStateMessage(xmlReader.getElementText());
				} else if (localName.compareTo("createdDate") == 0) {
					// An unparseable date leaves that date unset instead of failing the whole
					// list.
					try {
						batch.setCreatedDate(format.parse(xmlReader.getElementText()));
					} catch (ParseException e) {
						// ignore
					}
				} else if (localName.compareTo("systemModstamp") == 0) {
					try {
						batch.setSystemModstamp(format.parse(xmlReader.getElementText()));
					} catch (ParseException e) {
						// ignore
					}
				} else if (localName.compareTo("numberRecordsProcessed") == 0) {
					// Counts are parsed strictly, so a non-numeric value throws
					// NumberFormatException out of the parse.
					batch.setRecordsProcessed(Integer.parseInt(xmlReader.getElementText()));
				} else if (localName.compareTo("numberRecordsFailed") == 0) {
					batch.setRecordsFailed(Integer.parseInt(xmlReader.getElementText()));
				} else if (localName.compareTo("totalProcessingTime") == 0) {
					batch.setTotalProcessingTime(xmlReader.getElementText());
				} else if (localName.compareTo("apiActiveProcessingTime") == 0) {
					batch.setApiActiveProcessingTime(xmlReader.getElementText());
				} else if (localName.compareTo("apexProcessingTime") == 0) {
					batch.setApexProcessingTime(xmlReader.getElementText());
				} 
 
			}
			
			state = xmlReader.next();
		}	
		
		if (batch.getState() != BatchState.NOTPROCESSED) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Current state of PkChunk batch is  " + batch.getState());
			}
			batches.add(batch);
		}
	}
	
	public void fetchBatchList(ArrayList<BatchInfo> batches) {
		
		// The lock on the object from connection.isValid() covers URL building, the request count
		// and the HTTP call, so other code locking the same object cannot interleave with them.
		synchronized (super.connection.isValid()) {
			
			String url = buildUrl(super.connection.isValid().getBaseUrl());
			
			if (super.connection.traceLog.isLoggable(Level.FINE)) {
				this.logger.log(Level.FINE, "URL invoked for the batch = " + url);
			}
			HttpGet get = new HttpGet(url);
			// Bulk requests carry the session id in the X-SFDC-Session header.
			get.setHeader("X-SFDC-Session", super.connection.isValid().sessionId2);
			super.connection.isValid().incrementRequestCount();
			
			ApiResponse httpr = super.connection.executeRequest(get, OperationType.SELECT, null, ResultFormat.STREAM_XML, "SfHandleGetBulkPkBatchResult.getBatchList");
		    if (logger.isLoggable(Level.FINE)) {
		    	logger.log(Level.FINE, "HTTP status code = " + httpr.getStatusCode()  );
		    }
		    
		    try {
				// The status code is only logged, so the reply body is parsed whatever its status;
				// XML errors are wrapped by ErrorFactory.
				parseBatchInfoList(httpr.newXmlStreamReader(), batches);
			} catch (XMLStreamException e) {
				 throw ErrorFactory.fromGeneralException(e);
			}
		}
	}

	
}
