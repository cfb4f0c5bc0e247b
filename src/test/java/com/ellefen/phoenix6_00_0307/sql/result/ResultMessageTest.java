package com.ellefen.phoenix6_00_0307.sql.result;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.phoenix6_00_0307.api.core.CalendarRowReader;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowWriter;
import com.ellefen.phoenix6_00_0307.sql.EngineBatchException;
import com.ellefen.phoenix6_00_0307.sql.EngineException;
import java.io.IOException;
import java.util.GregorianCalendar;
import org.junit.jupiter.api.Test;

/**
 * Messages as frames: an error keeps its state, code and the errors of a failed batch; values
 * that are not engine values are refused when written and unknown value tags when read.
 */
class ResultMessageTest {

	private final GregorianCalendar calendar = new GregorianCalendar();

	private byte[] frame(ResultMessage message) throws IOException {
		CalendarRowWriter writer = new CalendarRowWriter(256, calendar);
		message.write(writer, false);
		return writer.toByteArray();
	}

	private ResultMessage parse(byte[] frame) throws IOException {
		return ResultMessage.parse(null, ResultMessage.newRequest(), frame[0], null,
			new CalendarRowReader(frame, 1, frame.length - 1, calendar), true);
	}

	@Test
	void batchErrorKeepsTheErrorsOfItsStatements() throws IOException {
		EngineException refused = new EngineException(null, "HY000 Required fields are missing: [Name]", 6101);
		EngineBatchException batch = new EngineBatchException(null, "HY000 Commit failed: 1 deferred statements failed.",
			1308, new EngineException[] { refused });
		EngineException read = parse(frame(ResultMessage.fromThrowable(batch))).getError().toException();
		assertTrue(read instanceof EngineBatchException, read.getClass().getName());
		assertEquals(1308, read.getVendorCode());
		assertEquals(1, ((EngineBatchException) read).getErrorCount());
		EngineException statement = ((EngineBatchException) read).getError(0);
		assertEquals(6101, statement.getVendorCode());
		assertTrue(statement.getMessage().contains("Required fields are missing: [Name]"), statement.getMessage());
	}

	@Test
	void valuesOutsideTheEngineTypesAreRefused() throws IOException {
		ResultMessage request = ResultMessage.newRequest();
		request.setCommand(ResultMessage.EXECUTE_DIRECT);
		request.putString("SELECT Name FROM Account WHERE Name = ?");
		request.setParameters(new Object[] { new StringBuilder("Initech") });
		assertThrows(IllegalArgumentException.class, () -> frame(request));

		request.setParameters(new Object[] { null });
		byte[] frame = frame(request);
		// the null parameter's tag, before the warning count and the row-set flag
		int tag = frame.length - 1 - 4 - 1;
		assertEquals(0, frame[tag]);
		frame[tag] = 42;
		IOException e = assertThrows(IOException.class, () -> parse(frame));
		assertTrue(e.getMessage().contains("42"), e.getMessage());
	}
}
