package com.ellefen.phoenix.api.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.phoenix6_00_0307.api.core.CalendarRowReader;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowWriter;
import com.ellefen.phoenix6_00_0307.sql.result.ResultError;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.GregorianCalendar;
import org.junit.jupiter.api.Test;

/**
 * The native endpoint answers every frame with a reply frame: frames that do not hold a message
 * get the fixed ABORT reply, messages it cannot run an ERROR reply.
 */
class JniCommunicatorTest {

	private final GregorianCalendar calendar = new GregorianCalendar();
	private final JniCommunicator endpoint = new JniCommunicator("jnitest", null);

	private byte[] frame(ResultMessage request) throws Exception {
		CalendarRowWriter writer = new CalendarRowWriter(256, calendar);
		request.write(writer, false);
		return writer.toByteArray();
	}

	private ResultError errorOf(byte[] reply) throws Exception {
		assertEquals(ResultMessage.ERROR, reply[0]);
		int length = JniCommunicator.extractInt(reply, 1);
		ResultMessage response = ResultMessage.parse(null, ResultMessage.newRequest(), reply[0], null,
			new CalendarRowReader(reply, 1, length - 1, calendar), true);
		return response.getError();
	}

	@Test
	void framesWithoutAMessageGetTheAbortReply() {
		byte[] abort = endpoint.execute(null);
		assertEquals(37, JniCommunicator.extractInt(abort, 1));
		assertEquals("ABORT", new String(abort, 20, 5, StandardCharsets.US_ASCII));
		for (byte[] frame : new byte[][] { {}, { 14, 0, 0, 0 }, { 14, 0, 0, 0, 100, 0, 0, 0 }, { 14, 0, 0, 0, 3, 0 } })
			assertSame(abort, endpoint.execute(frame), Arrays.toString(frame));
	}

	@Test
	void requestsItCannotRunGetAnErrorReply() throws Exception {
		ResultMessage query = ResultMessage.newRequest();
		query.setCommand(ResultMessage.EXECUTE_DIRECT);
		query.putString("SELECT Name FROM Account");
		assertEquals("08003", errorOf(endpoint.execute(frame(query))).getStateCode());

		// a CONNECT in the older layout must carry major version 12
		byte[] old = new byte[21 * 256];
		old[3] = 21;
		old[7] = 17;
		old[19] = 11;
		ResultError version = errorOf(endpoint.execute(old));
		assertTrue(version.getErrorText().contains("12") && version.getErrorText().contains("11"), version.getErrorText());
	}
}
