package com.ellefen.phoenix6_00_0307.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.jdbc.sforce.adapter.RecordingAdapter;
import com.ellefen.phoenix6_00_0307.api.core.CoreConnection;
import com.ellefen.phoenix6_00_0307.api.core.Session;
import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.ListNode;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.query.UnaryNode;
import com.ellefen.phoenix6_00_0307.api.query.ValueNode;
import com.ellefen.phoenix6_00_0307.sql.navigator.ResultNavigator;
import com.ellefen.phoenix6_00_0307.sql.persist.DatabaseProperties;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The engine in direct mode, through api.core.Session, over a test-side adapter that stands for
 * the remote side (RecordingAdapter, registered as the driver Recorder): what statements hand to
 * the adapter, what comes back, and the engine's own rules on the way.
 */
class EngineSessionTest {

	@TempDir
	static Path maps;

	private static Session session;

	@BeforeAll
	static void open() throws Exception {
		Class.forName("com.ellefen.jdbc.recorder.RecorderDriver");
		session = open(0, CallLimiter.ERROR_ALWAYS, false);
	}

	@AfterAll
	static void close() {
		session.close();
	}

	@BeforeEach
	void clear() {
		RecordingAdapter.queries.clear();
		RecordingAdapter.batches.clear();
		RecordingAdapter.limits.clear();
		RecordingAdapter.callStates.clear();
		RecordingAdapter.answer = List.of();
	}

	/** A session on the one database of the class, as CoreConnection opens it. */
	private static Session open(int callLimit, int callLimitBehavior, boolean readOnly) {
		DatabaseProperties props = new DatabaseProperties();
		props.setProperty("database", maps.resolve("recorder").toString());
		props.setProperty(Session.ADAPTER_PROPERTY, "Recorder");
		props.setProperty(Session.SCHEMA_PROPERTY, "RECORDER");
		props.setBoolean(CoreConnection.READ_ONLY_PROPERTY, readOnly);
		return Session.open(props, "user=recorder", callLimit, callLimitBehavior, Session.KIND_DRIVER, null, 0, true);
	}

	private static ResultMessage run(Session on, String sql, Object... parameters) {
		ResultMessage request = ResultMessage.newRequest();
		request.setCommand(ResultMessage.EXECUTE_DIRECT);
		request.putString(sql);
		return send(on, request, 0, 1, false, parameters);
	}

	/** Runs the statement PREPARE kept under the id. */
	private static ResultMessage runPrepared(long id, Object... parameters) {
		ResultMessage request = ResultMessage.newRequest();
		request.setCommand(ResultMessage.EXECUTE);
		request.putLong(id);
		return send(session, request, 0, 1, false, parameters);
	}

	private static ResultMessage send(Session on, ResultMessage request, int maxRows, int fetchSize, boolean scrollable,
			Object[] parameters) {
		request.putInt(maxRows);
		request.putInt(fetchSize);
		request.putInt(scrollable ? 1 : 0);
		request.setParameters(parameters);
		return on.execute(request);
	}

	private static List<List<Object>> rows(String sql, Object... parameters) {
		return rows(session, run(session, sql, parameters));
	}

	/** The rows of a result, read through the result navigator one page (of one row) at a time. */
	private static List<List<Object>> rows(Session on, ResultMessage data) {
		assertEquals(ResultMessage.DATA, data.getType());
		ResultNavigator navigator = new ResultNavigator(on, data.getResultId(), data.getRowSet(), 1);
		List<List<Object>> rows = new ArrayList<>();
		while (navigator.next())
			rows.add(Arrays.asList(navigator.getRow()));
		navigator.close();
		return rows;
	}

	private static List<String> insertedNames() {
		List<String> names = new ArrayList<>();
		for (BatchRequest batch : RecordingAdapter.batches)
			names.add((String) batch.rows[0][0]);
		return names;
	}

	private static Map<String, Object> account(String name, String industry, int employees) {
		return Map.of("NAME", name, "INDUSTRY", industry, "NUMBEROFEMPLOYEES", employees);
	}

	/** A push-down filter as text: AND(=(INDUSTRY, 'Tech'), ...). */
	private static String render(ColumnDescriptor node) {
		if (node instanceof ListNode) {
			StringJoiner list = new StringJoiner(", ", node.getType() == ColumnDescriptor.TYPE_28 ? "AND(" : "OR(", ")");
			for (int i = 0; i < ((ListNode) node).childCount(); i++)
				list.add(render(((ListNode) node).getChild(i)));
			return list.toString();
		}
		if (node instanceof ValueNode) {
			String op = List.of("=", ">=", ">", "<", "<=", "<>", "LIKE").get(node.getType() - ColumnDescriptor.TYPE_21);
			Object value = ((ValueNode) node).getValueSource().getValue(null);
			return op + "(" + node.getMetaField().getText() + ", " + (value instanceof String ? "'" + value + "'" : value) + ")";
		}
		if (node.getType() == ColumnDescriptor.TYPE_20)
			return "NOT(" + render(((UnaryNode) node).getChild()) + ")";
		return node.getClass().getSimpleName() + "(" + node.getMetaField().getText() + ")";
	}

	private static List<String> columns(NestedResultSet query) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < query.getColumnCount(); i++)
			names.add(query.getColumn(i).getText());
		return names;
	}

	@Test
	void selectArrivesAsPushDownTreeAndItsRowsComeBackThroughTheNavigator() {
		RecordingAdapter.answer = List.of(account("Initech", "Tech", 50), account("Acme", "Tech", 200),
				account("Globex", "Tech", 120));
		List<List<Object>> rows = rows("SELECT Name, NumberOfEmployees FROM Account WHERE Industry = ? AND NumberOfEmployees >= 10"
				+ " ORDER BY NumberOfEmployees DESC LIMIT 2", "Tech");

		assertEquals(1, RecordingAdapter.queries.size());
		NestedResultSet query = RecordingAdapter.queries.get(0);
		assertEquals("ACCOUNT", query.getTable().getText());
		assertEquals(List.of("ID", "NAME", "NUMBEROFEMPLOYEES"), columns(query));
		assertEquals("AND(=(INDUSTRY, 'Tech'), >=(NUMBEROFEMPLOYEES, 10))", render(query.getColumnDescriptor()));
		assertEquals("NUMBEROFEMPLOYEES", query.getOrderBy().getField().getText());
		assertTrue(query.getOrderBy().isDescending());
		// the remote side answered unsorted: the engine sorts, then takes the first two
		assertEquals(List.of(List.of("Acme", 200), List.of("Globex", 120)), rows);
	}

	@Test
	void insertWithParametersArrivesAsOneBatchRow() {
		ResultMessage count = run(session, "INSERT INTO Account (Name, NumberOfEmployees) VALUES (?, ?)", "Hooli", 12);

		assertEquals(1, count.getUpdateCount());
		assertEquals(1, RecordingAdapter.batches.size());
		BatchRequest batch = RecordingAdapter.batches.get(0);
		assertEquals(1, batch.operation);
		assertEquals("ACCOUNT", batch.table.getText());
		assertEquals(List.of("NAME", "NUMBEROFEMPLOYEES"), List.of(batch.columns[0].getText(), batch.columns[1].getText()));
		assertEquals(1, batch.rows.length);
		assertEquals(List.of("Hooli", 12), Arrays.asList(batch.rows[0]));
	}

	@Test
	void unsupportedStatementFailsWithTheEngineState() {
		EngineException e = assertThrows(EngineException.class,
				() -> run(session, "SELECT Industry, COUNT(*) FROM Account GROUP BY Industry"));
		assertEquals("42000", e.getStateCode());
		assertTrue(e.getMessage().startsWith("Syntax error at or near "), e.getMessage());
		assertEquals(List.of(), RecordingAdapter.queries);
	}

	@Test
	void syntaxErrorsNameWhereTheParserStopped() {
		// an unclosed literal and a character no token starts with (the tokenizer), a statement cut short
		for (String[] statement : new String[][] { { "SELECT Name FROM Account WHERE Name = 'Acme", "'Acme" },
				{ "SELECT Name FROM Account WHERE Name # 'Acme'", "#" }, { "SELECT Name FROM", "<end of statement>" } }) {
			EngineException e = assertThrows(EngineException.class, () -> run(session, statement[0]));
			assertEquals("42000", e.getStateCode());
			assertEquals("Syntax error at or near " + statement[1] + ".", e.getMessage());
		}
		assertEquals(List.of(), RecordingAdapter.queries);
	}

	@Test
	void preparedStatementBindsItsParametersByPositionOnEachRun() {
		ResultMessage prepare = ResultMessage.newRequest();
		prepare.setCommand(ResultMessage.PREPARE);
		prepare.putString("SELECT Name FROM Account WHERE NumberOfEmployees = ? AND Industry <> '?' -- ?\n AND Name <> ?");
		ResultMessage ack = session.execute(prepare);
		long id = ack.getLong(0);
		// markers inside a literal or a comment are none
		assertEquals(2, ack.getInt(1));

		rows(session, runPrepared(id, "12", "Acme"));
		rows(session, runPrepared(id, 40, "Initech"));
		// each value in its column's type
		assertEquals("AND(=(NUMBEROFEMPLOYEES, 12), <>(INDUSTRY, '?'), <>(NAME, 'Acme'))",
				render(RecordingAdapter.queries.get(0).getColumnDescriptor()));
		assertEquals("AND(=(NUMBEROFEMPLOYEES, 40), <>(INDUSTRY, '?'), <>(NAME, 'Initech'))",
				render(RecordingAdapter.queries.get(1).getColumnDescriptor()));

		EngineException missing = assertThrows(EngineException.class, () -> runPrepared(id, 12));
		assertEquals("07001", missing.getStateCode());
		assertEquals("No value was given for parameter 2.", missing.getMessage());

		ResultMessage close = ResultMessage.newRequest();
		close.setCommand(ResultMessage.CLOSE_STATEMENT);
		close.putLong(id);
		session.execute(close);
		assertEquals("26000", assertThrows(EngineException.class, () -> runPrepared(id, 12, "Acme")).getStateCode());
		assertEquals(2, RecordingAdapter.queries.size());
	}

	@Test
	void limitGoesDownOnlyWhenTheEngineHasNoConditionLeftToEvaluate() {
		RecordingAdapter.answer = List.of(account("Tech", "Tech", 1), account("Acme", "Tech", 2), account("Globex", "Tech", 3),
				account("Initech", "Tech", 4));
		// every condition pushed down: OFFSET + LIMIT rows go down, the engine skips the OFFSET
		assertEquals(List.of(List.of("Acme"), List.of("Globex")), rows("SELECT Name FROM Account WHERE Industry = 'Tech' LIMIT 2 OFFSET 1"));
		assertArrayEquals(new int[] { 0, 3 }, RecordingAdapter.limits.get(0));

		// a column compared with a column is not pushed down: the engine evaluates it and the limit
		assertEquals(List.of(List.of("Acme")), rows("SELECT Name FROM Account WHERE Industry = 'Tech' AND Name <> Industry LIMIT 1"));
		assertEquals("=(INDUSTRY, 'Tech')", render(RecordingAdapter.queries.get(1).getColumnDescriptor()));
		assertArrayEquals(new int[] { -1, -1 }, RecordingAdapter.limits.get(1));

		EngineException negative = assertThrows(EngineException.class, () -> run(session, "SELECT Name FROM Account LIMIT ?", -1));
		assertEquals("2201W", negative.getStateCode());
		assertEquals(2, RecordingAdapter.queries.size());
	}

	@Test
	void numberTheFieldDoesNotHoldExactlyIsComparedByTheEngine() {
		RecordingAdapter.answer = List.of(account("Two", "Tech", 2), account("Three", "Tech", 3));
		// 2.5 is not truncated to 2 in the filter: the engine compares it
		assertEquals(List.of(List.of("Three")), rows("SELECT Name FROM Account WHERE NumberOfEmployees >= ?", new BigDecimal("2.5")));
		assertNull(RecordingAdapter.queries.get(0).getColumnDescriptor());

		rows("SELECT Name FROM Account WHERE NumberOfEmployees = 3.0");
		assertEquals("=(NUMBEROFEMPLOYEES, 3)", render(RecordingAdapter.queries.get(1).getColumnDescriptor()));
	}

	@Test
	void queryTooLongForTheAdapterRunsWithoutItsFilterAndTheEngineEvaluatesIt() {
		RecordingAdapter.answer = List.of(account("Name-00002", "Tech", 1), account("Other", "Tech", 2),
				account("Name-00003", "Retail", 3));
		// an IN list longer than the longest query the adapter sends (maxsoqllength)
		Object[] names = new Object[2100];
		StringJoiner markers = new StringJoiner(", ", "(", ")");
		for (int i = 0; i < names.length; i++) {
			names[i] = String.format("Name-%05d", i);
			markers.add("?");
		}
		assertEquals(List.of(List.of("Name-00002")),
				rows("SELECT Name FROM Account WHERE Industry = 'Tech' AND Name IN " + markers, names));
		assertEquals(1, RecordingAdapter.queries.size());
		assertNull(RecordingAdapter.queries.get(0).getColumnDescriptor());
		assertEquals(List.of("ID", "NAME", "INDUSTRY"), columns(RecordingAdapter.queries.get(0)));
	}

	@Test
	void emulatedTransactionDefersWritesToTheCommit() {
		String insert = "INSERT INTO Account (Name) VALUES (?)";
		Session tx = open(0, CallLimiter.ERROR_ALWAYS, false);
		try {
			// NoTransactions: auto-commit off alone still writes at once
			tx.setAutoCommit(false);
			assertEquals(1, run(tx, insert, "At once").getUpdateCount());
			// BatchEmulated begins a transaction by making the session writable
			tx.setReadOnly(false);
			assertEquals(0, run(tx, insert, "Rolled back").getUpdateCount());
			tx.rollback();
			tx.commit();
			assertEquals(List.of("At once"), insertedNames());

			run(tx, insert, "Committed");
			// refused only when the commit runs it
			assertEquals(0, run(tx, "INSERT INTO NoSuchTable (Name) VALUES ('x')").getUpdateCount());
			assertEquals(List.of("At once"), insertedNames());
			EngineBatchException failed = assertThrows(EngineBatchException.class, tx::commit);
			assertEquals(1, failed.getErrorCount());
			assertEquals("42S02", failed.getError(0).getStateCode());
			assertEquals(List.of("At once", "Committed"), insertedNames());

			// turning auto-commit on commits
			run(tx, insert, "On auto-commit");
			tx.setAutoCommit(true);
			assertEquals(List.of("At once", "Committed", "On auto-commit"), insertedNames());

			// closing drops what is deferred; the session is gone
			tx.setAutoCommit(false);
			run(tx, insert, "Dropped");
		} finally {
			tx.close();
		}
		assertEquals(List.of("At once", "Committed", "On auto-commit"), insertedNames());
		assertEquals("08003", assertThrows(EngineException.class, () -> run(tx, "SELECT Name FROM Account")).getStateCode());
	}

	@Test
	void readOnlyConnectionRefusesWrites() {
		Session readOnly = open(0, CallLimiter.ERROR_ALWAYS, true);
		try {
			EngineException e = assertThrows(EngineException.class, () -> run(readOnly, "DELETE FROM Account WHERE Name = 'Acme'"));
			assertEquals("25006", e.getStateCode());
			assertEquals("The connection is read-only: DELETE is not allowed.", e.getMessage());
			assertEquals(List.of(), RecordingAdapter.queries);
			assertEquals(List.of(), RecordingAdapter.batches);
		} finally {
			readOnly.close();
		}
	}

	@Test
	void eachStatementRunsUnderTheSessionsCallLimit() {
		Session limited = open(5, CallLimiter.RETURN_RESULTS, false);
		try {
			rows(limited, run(limited, "SELECT Name FROM Account"));
		} finally {
			limited.close();
		}
		rows("SELECT Name FROM Account");
		// mode, calls made, limit; without a limit the check is off
		assertArrayEquals(new int[] { CallLimiter.RETURN_RESULTS, 0, 5 }, RecordingAdapter.callStates.get(0));
		assertArrayEquals(new int[] { CallLimiter.ERROR_ALWAYS, 0, 0 }, RecordingAdapter.callStates.get(1));
	}

	@Test
	void navigatorStopsAtMaxRowsAndScrollsOnlyAScrollableResult() {
		RecordingAdapter.answer = List.of(account("A", "Tech", 1), account("B", "Tech", 2), account("C", "Tech", 3),
				account("D", "Tech", 4), account("E", "Tech", 5));
		ResultMessage request = ResultMessage.newRequest();
		request.setCommand(ResultMessage.EXECUTE_DIRECT);
		request.putString("SELECT Name FROM Account");
		ResultMessage data = send(session, request, 4, 2, true, new Object[0]);
		ResultNavigator scroll = new ResultNavigator(session, data.getResultId(), data.getRowSet(), 2);
		assertTrue(scroll.last());
		assertEquals(3, scroll.getPosition());
		assertEquals("D", scroll.getRow()[0]);
		assertTrue(scroll.absolute(0));
		assertEquals("A", scroll.getRow()[0]);
		assertFalse(scroll.absolute(4));
		scroll.close();

		request.setCommand(ResultMessage.EXECUTE_DIRECT);
		request.putString("SELECT Name FROM Account");
		data = send(session, request, 0, 2, false, new Object[0]);
		ResultNavigator forward = new ResultNavigator(session, data.getResultId(), data.getRowSet(), 2);
		for (String name : new String[] { "A", "B", "C" }) {
			assertTrue(forward.next());
			assertEquals(name, forward.getRow()[0]);
		}
		// the pages already delivered are gone
		assertEquals("24000", assertThrows(EngineException.class, () -> forward.absolute(0)).getStateCode());
		forward.close();
	}
}
