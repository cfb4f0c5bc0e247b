/*
 * Fetches the status of one bulk batch from the same URL as the result request minus the /result
 * suffix, and hands the response stream to the batch itself, which parses it into its own fields.
 * Error responses are turned into exceptions by the batch's job rather than the base error mapper.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.io.InputStream;

public class BulkBatchStatusProcessor extends BaseResponseProcessor {
	
	static String revisionTag = "$Revision: #1 $";
	
	private final BatchInfo batch;

	BulkBatchStatusProcessor(SforceSession connection, BatchInfo batch) {
		super(connection);
		this.batch = batch;
		this.complete = false;
	}

	@Override
	final String getHandlerName() {
		return "BULK BATCH STATUS";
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
		return url.toString();
	}

	@Override
	final void processResponse(InputStream stream) throws PhoenixException {
		
		batch.parse(stream);

	}

	@Override
	final PhoenixException createError(int errorId, InputStream stream) {
		
		return batch.getBatchList().readError(errorId, stream);

	}
	
}
