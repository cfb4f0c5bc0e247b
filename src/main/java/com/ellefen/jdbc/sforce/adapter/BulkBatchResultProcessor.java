/*
 * Downloads the CSV result of one bulk batch and keeps it as an ArrayResultSet in results. The URL
 * is built from the batch's job id and batch id, and the response must begin with a double quote
 * or error 9055 is raised.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

public class BulkBatchResultProcessor extends BaseResponseProcessor {
	
	static String revisionTag = "$Revision: #3 $";
	
	private final BatchInfo batch;
	ArrayResultSet results;

	BulkBatchResultProcessor(SforceSession connection, BatchInfo batch) {
		super(connection);
		this.batch = batch;
		this.complete = false;
	}

	@Override
	final String getHandlerName() {
		return "BULK BATCH RESULT";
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
		url.append("/batch/");
		url.append(batch.getId());
		url.append("/result");
		return url.toString();
	}

	@Override
	final void processResponse(InputStream stream) throws PhoenixException {

		BufferedReader csvReader = null;
		CsvReportParser	parser = new CsvReportParser(super.session);


		try {
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
			csvReader = new BufferedReader(reader);
			int firstChar = csvReader.read();
			if (firstChar != '"') {
				session.logBuilder.logMessage(Level.CONFIG, "SfHandleGetBulkBatchResult.processResponse", "Batch results did not return a CSV response.  First character is: " + (char) firstChar);
				throw ErrorFactory.fromCode(9055);
			}

			 results = parser.parse(csvReader);

			// Setting the reader to null after a normal close stops the finally block from closing
			// it twice; on any failure the finally block closes it.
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

	}

	@Override
	final PhoenixException createError(int errorId, InputStream stream) {
		
		// Unlike the base version, the stream is handed to the batch's job, which builds the
		// exception, instead of being closed here.
		return batch.getBatchList().readError(errorId, stream);
		
	}

	
}
