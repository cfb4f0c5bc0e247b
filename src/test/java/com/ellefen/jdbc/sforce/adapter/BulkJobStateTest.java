package com.ellefen.jdbc.sforce.adapter;

import static com.ellefen.jdbc.sforce.adapter.DescribedSchema.field;
import static com.ellefen.jdbc.sforce.adapter.DescribedSchema.object;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.io.BatchStatement;
import com.ellefen.phoenix6_00_0307.api.io.RowError;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.testsupport.StandInServer;

/**
 * A bulk insert job's batches against the stand-in, as BulkJob opens, fills and closes it: a
 * batch the service fails ends the job with its state message; a completed batch with refused
 * rows gives one error per refused row and counts the rows loaded.
 */
class BulkJobStateTest {

	@TempDir
	Path dir;

	private BulkJob job;

	@BeforeEach
	void open() throws Exception {
		StandInServer.get();
		DescribedSchema schema = new DescribedSchema(dir,
				"loginhost=localhost;user=" + StandInServer.USER + ";password=" + StandInServer.PASSWORD
						+ ";securitytoken=" + StandInServer.SECURITY_TOKEN + ";bulkloadpollinterval=1",
				"", new String[] { object("Account", field("Id", "id"), field("Name", "string")) });
		MetaTable account = schema.map.getSchema(0).getTables()[0];
		schema.session.attachMetadata(schema.map);
		schema.session.login();
		job = (BulkJob) schema.session.openStatement(
				new BatchStatement.Options(account, account.getColumns(), null, null, 1, -1, false, 0, 0));
		job.resolveColumns();
	}

	@Test
	void failedBatchEndsTheJobWithItsStateMessage() {
		job.addBatchCsv("Name\nBulk State One\n");
		job.addBatchCsv("Name,NoSuchField__c\nBulk State Two,x\n");

		PhoenixException e = assertThrows(PhoenixException.class, () -> job.fetchInto(1, new ArrayList<RowError>()));
		assertEquals("InvalidBatch : Field name not found : NoSuchField__c", e.getMessage());
	}

	@Test
	void refusedRowsOfACompletedBatchAreReportedAndTheOthersCounted() {
		job.addBatchCsv("Name\nBulk State Three\nBulk State Four\n");
		job.addBatchCsv("Name\nBulk State Five\n\"\"\n");
		ArrayList<RowError> errors = new ArrayList<RowError>();

		assertEquals(3, job.fetchInto(1, errors));
		assertEquals(1, errors.size());
		assertEquals("REQUIRED_FIELD_MISSING:Required fields are missing: [Name]:Name --", errors.get(0).getMessage());
	}
}
