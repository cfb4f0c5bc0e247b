/*
 * Parses comma-separated data in which every field is quoted, using a state machine whose states
 * share one field buffer, the fields of the current record, and line and column counters for error
 * positions. The first completed record becomes the column names and the rest become rows. parse
 * reads a whole reader into a new ArrayResultSet, while setStreams, openStream and readStream pull
 * records from a sequence of streams into a RowBatch. Both paths expect the opening quote to be
 * consumed already, hence column starts at 2.
 */
package com.ellefen.jdbc.sforce.adapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.Level;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

class CsvReportParser
{
	static String revision = "$Revision: #5 $";

	private final SforceErrorMapper context;

	private final StringBuilder buffer = new StringBuilder();
	private final ArrayList<String> fields = new ArrayList<String>();
	/**
	 * Entered when a record is followed by an empty line; everything after that is collected and
	 * only logged as discarded.
	 */
	private final ParserState appendState = new AppendState();

	private final ParserState startState = new StartState();
	private final ParserState quotedState = new QuotedState();
	/**
	 * quoteEndState holds a SeparatorState, which reads the character after a closing quote, and
	 * separatorState holds a QuoteEndState, which reads the character after a comma.
	 */
	private final ParserState quoteEndState = new SeparatorState();
	private final ParserState separatorState = new QuoteEndState();
	private final ParserState lineEndState = new LineEndState();

	private ParserState state;
	/**
	 * line advances only in LineEndState, so it counts records rather than physical lines;
	 * newlines inside quoted fields do not change it.
	 */
	private int column;
	private int line;
	private AbstractResultSet resultSet;
	private BufferedReader reader;
	private int current;
	/**
	 * Set by LineEndState when a record is emitted, so readStream can stop after one record.
	 */
	private boolean recordEnded;
	private boolean firstRecord = true;	
	private int streamIndex;
	InputStream[] streams;

	CsvReportParser(SforceErrorMapper context)
	{
		this.context = context;
		this.reader = null;
		this.recordEnded = false;
		this.streamIndex = 0;
	}

	public void close() {
		try
		{
			this.reader.close();
		}
		catch (IOException cause)
		{
			throw ErrorFactory.fromIoException(cause);
		}
	}

	final ArrayResultSet parse(BufferedReader reader ) throws PhoenixException
	{
		resultSet = new ArrayResultSet(context);
		firstRecord = true;
		this.column = 2;
		this.line = 1;
		this.state = startState;
		buffer.setLength(0);
		fields.clear();

		try
		{
			int read = reader.read();
			while (read != -1)
			{
				state.accept((char)read);
				++column;
				read = reader.read();
			}
			
			// A record is emitted only when the character after it arrives, so the last record,
			// which ends at end of input, is flushed with a synthetic newline.
			if (state == lineEndState)
			{
				state.accept('\n');
			}
		}
		catch (IOException cause)
		{
			throw ErrorFactory.fromIoException(cause);
		}

		if (context.logBuilder.isLoggable(Level.FINEST) && (buffer.length() > 0))
		{
			context.logBuilder.logMessage(Level.FINEST, "CsvReportParser.parse", "Discarding:\n" + buffer.toString());
		}

		if (resultSet == null)
		{
			throw ErrorFactory.fromCode(9055);
		}

		resultSet.applyMinimumWidths();

		ArrayResultSet result = (ArrayResultSet)resultSet;
		resultSet = null;

		return result;
	}
	
	public void setStreams(InputStream[] streams)
	{
		this.streams = streams;
		resultSet = new RowBatch(context, this);
	}

	public RowBatch getResultSet()
	{
		return (RowBatch)resultSet;
	}	

	/**
	 * Opens the stream as UTF-8 and reads its first character; state and counters are reset and a
	 * record read only when that character is a quote. firstRecord is not reset here, so a later
	 * stream's first record goes to addRow.
	 */
	final void openStream(int index ) throws PhoenixException
	{
		InputStreamReader isr = new InputStreamReader( streams[index], DataUtils.utf8Charset );
		reader = new BufferedReader(isr);	
		try
		{
			// Peek into stream to check for " character
			int read = reader.read();
			if (read == '"')
			{
				this.column = 2;
				this.line = 1;
				this.state = startState;
				buffer.setLength(0);
				fields.clear();				
				readStream();
			}
		}
		catch (IOException cause)
		{
			throw ErrorFactory.fromIoException(cause);
		}		
	}
	
	// Reads one record from the current stream, moving on to the next stream at its end
	final void readStream() throws PhoenixException
	{
		try
		{
			current = reader.read();
			while (current != -1)
			{
				state.accept((char)current);
				++column;

				// stop after each completed record
				if (recordEnded)
				{
					recordEnded = false;
					break;
				}

				current = reader.read();
			}
			
			// end of this stream: continue with the next one
			if (current == -1 && !recordEnded)
			{
				// Still being in lineEndState at end of stream means a finished record is pending;
				// the newline emits it and moves to appendState, so the next call finds the stream
				// exhausted and moves on.
				if (state == lineEndState)
				{
					state.accept('\n');
					recordEnded = false;
					return;
				}
				// Moves to the next stream; openStream already reads its first record, and the
				// recursive readStream call then reads the following one.
				streamIndex++;
				if (streamIndex < streams.length)
				{
					openStream(streamIndex);
					readStream();
				}
			}	
			
			if (state == lineEndState)
			{
				state.accept('\n');
			}
		}
		catch (IOException cause)
		{
			throw ErrorFactory.fromIoException(cause);
		}

		if (context.logBuilder.isLoggable(Level.FINEST) && (buffer.length() > 0))
		{
			context.logBuilder.logMessage(Level.FINEST, "CsvReportParser.readStream", "Discarding:\n" + buffer.toString());
		}

		if (resultSet == null)
		{
			throw ErrorFactory.fromCode(9055);
		}
	}	

	private final PhoenixException createError()
	{
		return context.parseError(line, column);
	}

	private final void addField()
	{
		// An empty field, such as "" in the input, is stored as null rather than an empty string.
		String value = (buffer.length() == 0) ? null
				: TypeValues.normalizeString(buffer.toString());
		fields.add(value);
		buffer.setLength(0);
	}

	abstract class ParserState
	{
		abstract void accept(char next) throws PhoenixException;
	}

	class AppendState extends ParserState{
		@Override
		final void accept(char next) throws PhoenixException
		{
			buffer.append(next);
		}
	}

	/*
	 * Completes a record; the first record holds the column names
	 */
	class LineEndState extends ParserState{
		@Override
		final void accept(char next) throws PhoenixException
		{
			addField();
			String[] row = new String[fields.size()];
			fields.toArray(row);
			fields.clear();
			if (firstRecord)
			{
				resultSet.setColumnNames(row);
				firstRecord = false;
			}
			else
			{
				resultSet.addRow(row);
			}
			recordEnded = true;

			// The triggering character is the next record's first one: a quote opens its first
			// field, a newline (an empty line) ends the data, and anything else leaves the state
			// unchanged.
			if (next == '"')
			{
				state = startState;
			}
			else if (next == '\n')
			{
				state = appendState;
			}

			++line;
			column = 1;
		}
	}

	class QuotedState extends ParserState{

		@Override
		final void accept(char next) throws PhoenixException
		{
			if (next != '"')
			{
				buffer.append(next);
			}
			else
			{
				state = quoteEndState;
			}	
		}
	}

	/*
	 * Handles the next character after a comma - must be an opening quote
	 */
	class QuoteEndState extends ParserState{

		@Override
		final void accept(char next) throws PhoenixException
		{
			addField();
			if (next == '"')
			{
				state = startState;
			}
			else
			{
				throw createError();
			}
		}
	}

	/*
	 * Handles the next character after a quote - comma, line end or double quote
	 */

	class SeparatorState extends ParserState{

		@Override
		final void accept(char next) throws PhoenixException
		{
			// A second quote right after a closing quote is an escaped quote: it is kept and the
			// field continues.
			if (next == '"')
			{
				buffer.append(next);
				state = quotedState;
			}
			else if (next == ',')
			{
				state = separatorState;

			}
			else if (next == '\n')
			{
				state = lineEndState;
			}	
			else
			{
				throw createError();
			}
		}
	}

	/*
	 * Handles the first character after an opening quote
	 */
	class StartState extends ParserState{

		@Override
		final void accept(char next) throws PhoenixException
		{
			// A quote straight after the opening quote closes an empty field.
			if (next == '"')
			{
				state = quoteEndState;
			}
			else
			{
				state = quotedState;
				buffer.append(next);
			}
		}
	}
}
