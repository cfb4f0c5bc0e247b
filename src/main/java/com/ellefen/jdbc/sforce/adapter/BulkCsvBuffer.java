package com.ellefen.jdbc.sforce.adapter;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.logging.Level;

/**
 * Collects bulk CSV text in memory and moves it to a temporary file once it grows past
 * MAX_MEMORY_CHARS. Expected order: append calls, then finish, then createEntity or
 * getContentLocation, then release.
 */
public class BulkCsvBuffer
{
	static String revision = "$Revision: #1 $";

	// Size threshold in characters after which the buffer should be
	// backed by a temporary file instead of staying in memory.
	private static final int MAX_MEMORY_CHARS = 256 * 1024;
	/**
	 * UTF-8 here matches the "utf-8" writer in openTempFile, so the file bytes and the declared
	 * charset agree.
	 */
	private static final ContentType CSV_CONTENT_TYPE = ContentType.create(
		"text/csv", DataUtils.utf8Charset);

	private final SforceErrorMapper errorMapper;

	// Memory-backing fields.
	private StringBuilder memoryBuffer = new StringBuilder();
	/**
	 * Set only by finish when no temp file exists. It stays null until then.
	 */
	private String content;

	// File-backing fields.
	private File tempFile;
	private Writer tempWriter;
	/**
	 * Opened by createEntity and closed only by release, so release must follow sending the
	 * entity.
	 */
	private FileInputStream tempInputStream;

	BulkCsvBuffer(SforceErrorMapper errorMapper)
	{
		this.errorMapper = errorMapper;
	}

	/**
	 * Adds CSV text to the buffer.
	 *
	 * @param csvText CSV text
	 * @throws PhoenixException 
	 */

	final void append(
		CharSequence csvText)
	throws PhoenixException
	{
		if (tempWriter != null) {
			// Already backed by a file - keep appending to it.
			try {
				tempWriter.append(csvText);
			} catch (IOException e) {
				throw ErrorFactory.fromIoException(e);
			}
		} else if (memoryBuffer.length() > MAX_MEMORY_CHARS) {
			// Exceeded memory limit. Create a temporary file, dump
			// the in-memory buffer, and then add the rest of the request.
			openTempFile();
			try {
				tempWriter.append(memoryBuffer);
				// Once the file exists, tempWriter is non-null, so append never reads memoryBuffer
				// again.
				memoryBuffer = null;
				tempWriter.append(csvText);
			} catch (IOException e) {
				throw ErrorFactory.fromIoException(e);
			}
		} else {
			// Buffer things in memory.
			memoryBuffer.append(csvText);
		}
	}

	/**
	 * Completes the CSV: closes the temp file if one is used, otherwise
	 * keeps the in-memory text.
	 * 
	 * @throws PhoenixException 
	 */

	final void finish()
	throws PhoenixException
	{
		if (tempWriter != null) {
			// All's good with the CSV in the temp file. Close it
			// so that we can read it back in when creating the
			// entity to be sent to the cloud.
			try {
				tempWriter.flush();
				tempWriter.close();
				// Nulling the writer lets release skip a second close.
				tempWriter = null;
			} catch (IOException e) {
				throw ErrorFactory.fromIoException(e);
			}
		} else {
			this.content = memoryBuffer.toString();
		}
	}

	/**
	 * Cleans up any temporary storage created for this CSV.
	 * @throws PhoenixException
	 */

	final void release()
	throws PhoenixException
	{
		// The writer and stream are closed before delete, because an open file may not be
		// deletable on some platforms.
		try {
			if (tempWriter != null) {
				tempWriter.close();
				tempWriter = null;
			}
			if (tempInputStream != null) {
				tempInputStream.close();
				tempInputStream = null;
			}
			if (tempFile != null) {
				// A failed delete is only logged at FINE and never thrown. The field is cleared
				// either way.
				if (!tempFile.delete()) {
					if (errorMapper.logBuilder.isLoggable(Level.FINE)) {
						errorMapper.logBuilder.logFine(
							"Bulk temp file could not be deleted: " +
							tempFile.getCanonicalPath());
					}
				}
				tempFile = null;
			}
		} catch (IOException e) {
			throw ErrorFactory.fromIoException(e);
		}
	}

	/**
	 * @return A String describing where the data for a resource
	 * 	can be found. The String is either the data itself or
	 * 	is a filename that can be opened to read back the data.
	 * @throws PhoenixException 
	 */

	final String getContentLocation()
	throws PhoenixException
	{
		// Callers get a path when the data spilled to a file, otherwise the CSV text itself. That
		// text is null before finish.
		if (tempFile != null) {
			try {
				return tempFile.getCanonicalPath();
			} catch (IOException e) {
				throw ErrorFactory.fromIoException(e);
			}
		} else {
			return this.content;
		}
	}

	//---------------------------------------------------------------------
	// Internal methods
	//---------------------------------------------------------------------

	/**
	 * Creates a temporary file to hold the CSV data.
	 * 
	 * @throws PhoenixException 
	 */

	private final void openTempFile()
	throws PhoenixException
	{
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;

		try {
			// Create temp file and writer.
			tempFile = File.createTempFile("BULK", null);
			if (errorMapper.logBuilder.isLoggable(Level.FINER)) {
				errorMapper.logBuilder.logFiner("Bulk temp file created: " +
					tempFile.getCanonicalPath());
			}

			fos = new FileOutputStream(tempFile);
			osw = new OutputStreamWriter(fos, "utf-8");
			tempWriter = new BufferedWriter(osw);

		} catch (IOException e) {
			// Closing the BufferedWriter also closes osw and fos. If the writer was never built,
			// only fos needs closing. The delete result is ignored here.
			try {
				if (tempWriter != null) {
					tempWriter.close();
					tempWriter = null;
				} else if (fos != null) {
					fos.close();
				}
				if (tempFile != null) {
					tempFile.delete();
					tempFile = null;
				}
			} catch (IOException e1) {
				// Ignore secondary IO exceptions that result from
				// cleaning up after a primary exception.
			}
			throw ErrorFactory.fromIoException(e);
		}
	}

	/**
	 * @return An HTTP entity holding the CSV data, read either from the
	 * 	temp file or from memory.
	 * @throws PhoenixException 
	 */

	final AbstractHttpEntity createEntity()
	throws PhoenixException
	{
		AbstractHttpEntity entity = null;
		try {
			if (tempFile != null) {
				// The stream is kept in a field so release can close it. The length gives the
				// entity a fixed content length.
				tempInputStream = new FileInputStream(tempFile);
				long length = tempFile.length();
				entity = new InputStreamEntity(tempInputStream, length,
					CSV_CONTENT_TYPE);
			} else {
				entity = new StringEntity(this.content, CSV_CONTENT_TYPE);
			}
		} catch (IOException e) {
			throw ErrorFactory.fromIoException(e);
		}
		return entity;
	}
}
