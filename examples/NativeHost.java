import com.ellefen.phoenix.api.core.JniCommunicator;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowReader;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowWriter;
import com.ellefen.phoenix6_00_0307.sql.navigator.ResultNavigator;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import com.ellefen.phoenix6_00_0307.sql.result.RowSetBuffer;

import java.util.Arrays;
import java.util.GregorianCalendar;

/**
 * The native host's part of the engine's native endpoint: it hands JniCommunicator request frames
 * as byte arrays (a CONNECT, a query, NAVIGATE for the further pages, DISPOSE_STATE) and reads the
 * reply frames it gets back. Runs against the stand-in for Salesforce.
 */
public class NativeHost
{
	static final GregorianCalendar calendar = new GregorianCalendar();

	public static void main(String[] args) throws Exception
	{
		String database = new java.io.File("target/schema/nativehost").getAbsolutePath();
		JniCommunicator endpoint = new JniCommunicator(database, null);

		ResultMessage connect = ResultMessage.createAllocation(
				"user=admin@standin.example;password=standin-password;securitytoken=STANDINTOKEN;loginhost=localhost;",
				"cloudadapter=SForce;cloudschema=SFORCE;clouduser=ADMIN@STANDIN.EXAMPLE;", database, 0, 0, 1, 0);
		ResultMessage ack = exchange(endpoint, connect);
		System.out.println("session " + ack.getHandle() + ", schema " + ack.getSchema());

		ResultMessage query = ResultMessage.newRequest();
		query.setCommand(ResultMessage.EXECUTE_DIRECT);
		query.putString("SELECT Id, Name FROM Account ORDER BY Name");
		query.putInt(0);
		query.putInt(2);
		query.putInt(0);
		ResultMessage data = exchange(endpoint, query);
		RowSetBuffer page = data.getRowSet();
		System.out.println(Arrays.toString(page.getColumnNames()));
		while (true)
		{
			for (int i = 0; i < page.getRowCount(); i++)
				System.out.println(Arrays.toString(page.getRow(i)));
			if (page.isLast())
				break;
			ResultMessage next = ResultMessage.newRequest();
			next.setCommand(ResultMessage.NAVIGATE);
			next.putLong(data.getResultId());
			next.putTinyInt(ResultNavigator.NEXT);
			next.putInt(2);
			page = exchange(endpoint, next).getRowSet();
		}

		ResultMessage dispose = ResultMessage.newRequest();
		dispose.setCommand(ResultMessage.DISPOSE_STATE);
		exchange(endpoint, dispose);
	}

	/**
	 * Sends one request frame and reads its reply frame: type byte, 4-byte length, body.
	 */
	static ResultMessage exchange(JniCommunicator endpoint, ResultMessage request) throws Exception
	{
		CalendarRowWriter writer = new CalendarRowWriter(4096, calendar);
		request.write(writer, false);
		byte[] reply = endpoint.execute(writer.toByteArray());
		int length = JniCommunicator.extractInt(reply, 1);
		System.out.println(ResultMessage.requestTypeName(request.getType()) + " -> "
				+ ResultMessage.requestTypeName(reply[0]) + " (" + length + " bytes)");
		ResultMessage response = ResultMessage.parse(null, request, reply[0], null,
				new CalendarRowReader(reply, 1, length - 1, calendar), true);
		if (response.isError())
			throw response.getError().toException();
		return response;
	}
}
