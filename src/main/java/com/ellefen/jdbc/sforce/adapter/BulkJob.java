/*
 * Runs one server-side bulk job for the descriptor's table through the session. resolveColumns
 * posts a jobInfo body built by buildOpenJobXml. addBatch or addBatchCsv each upload a CSV buffer
 * and append the returned BatchInfo to batches. fetchInto or closeJob then post a Closed or
 * Aborted body and poll with empty re-gets. Job fields, state included, are assigned only in
 * parseJobInfo, so the waits on JobState.OPEN depend on each response reaching it. Query results
 * are read per batch through getBatchResult, every wait shares lastPollTime and pollTimeoutMillis
 * through checkTimeout, and readError turns an error body or HTTP status into a PhoenixException.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.io.BatchStatement;
import com.ellefen.phoenix6_00_0307.api.io.RowError;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.metadata.FieldBinding;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;

/**
 * Bulk API job run through the session. resolveColumns opens it, and each addBatch uploads one CSV
 * batch. fetchInto or closeJob then sends Closed or Aborted and polls until the job leaves
 * Open. The fields below are filled from jobInfo XML passed to parseJobInfo.
 */
public class BulkJob extends BatchStatement {
    static String revision = "$Revision: #5 $";

    
    /**
     * Upper bound reported by getBatchSize; nothing else in this class reads it.
     */
    static final int MAX_RETRIEVE_SIZE = 10000;
    
    /**
     * Local element names written by the body builders and matched exactly, case included, by the
     * parsers; a response element whose name has no branch in parseJobInfoElement is skipped
     * together with its content.
     */
    static final String ID_TAG = "id";                       
    static final String JOB_INFO_TAG = "jobInfo";    
    static final String BATCH_INFO_TAG = "batchInfo";
    static final String BATCH_INFO_LIST_TAG = "batchInfoList";
    static final String OPERATION_TAG = "operation";
    static final String OBJECT_TAG = "object";
    static final String CREATED_BY_ID_TAG = "createdById";
    static final String CREATED_DATE_TAG = "createdDate";
    static final String SYSTEM_MODSTAMP_TAG = "systemModstamp";
    static final String STATE_TAG = "state";
    static final String CONCURRENCY_MODE_TAG = "concurrencyMode";
    static final String CONTENT_TYPE_TAG = "contentType";
    static final String NUMBER_BATCHES_QUEUED_TAG = "numberBatchesQueued";
    static final String NUMBER_BATCHES_IN_PROGRESS_TAG = "numberBatchesInProgress";
    static final String NUMBER_BATCHES_COMPLETED_TAG = "numberBatchesCompleted";
    static final String NUMBER_BATCHES_FAILED_TAG = "numberBatchesFailed";
    static final String NUMBER_BATCHES_TOTAL_TAG = "numberBatchesTotal";
    static final String NUMBER_RECORDS_PROCESSED_TAG = "numberRecordsProcessed";
    static final String NUMBER_RETRIES_TAG = "numberRetries";
    static final String API_VERSION_TAG = "apiVersion";
    static final String STATE_MESSAGE_TAG = "stateMessage";
    static final String JOB_ID_TAG = "jobId";    
    static final String EXTERNAL_ID_FIELD_NAME_TAG = "externalIdFieldName"; 
    static final String NUMBER_RECORDS_FAILED_TAG = "numberRecordsFailed";
    static final String TOTAL_PROCESSING_TIME_TAG = "totalProcessingTime";
    static final String API_ACTIVE_PROCESSING_TIME_TAG = "apiActiveProcessingTime";
    static final String APEX_PROCESSING_TIME_TAG = "apexProcessingTime"; 
    static final String ERROR_TAG = "error";
    static final String EXCEPTION_CODE_TAG = "exceptionCode";
    static final String EXCEPTION_MESSAGE_TAG = "exceptionMessage";    
    
    /**
     * Taken from the session's errorFactory; it creates the timeout, load and request-fault
     * exceptions thrown here and supplies the logger.
     */
    final SforceErrorMapper errorMapper;
    private String jobId;                                           // Job id from server
    private Date createdDate;                                       // created date 
    private Date systemModstamp;                                    // system modified stamp 
    private int numberRecordsProcessed;                             // number of records processed
    private String objectName;                                      // object to be operated on
    private OperationType operation;                                // the operation
    private BulkContentType contentType;                               // format to use
    private String createdById; 
    private JobState state;
    private ConcurrencyMode concurrencyMode;
    private int numberBatchesQueued;
    private int numberBatchesInProgress;
    private int numberBatchesCompleted;
    private int numberBatchesFailed;
    private int numberBatchesTotal;
    private int numberRetries;
    private String apiVersion;
    private String externalIdFieldName;    
    /**
     * Kept as raw text, unlike the batch counts, so no number parsing is done for it.
     */
    private String numberRecordsFailed;
    private String totalProcessingTime;
    private String apiActiveProcessingTime;
    private String apexProcessingTime;
    
    /**
     * One BatchInfo per uploaded batch, in upload order; the position is the batch index that
     * fetchInto passes to RowError and that getBatchResult takes.
     */
    private final ArrayList<BatchInfo> batches = new ArrayList<BatchInfo>();
        // result values retained from the batch results
    private final ArrayList<Object> resultRows = new ArrayList<Object> ();
    /**
     * Seconds from the descriptor times 1000, e.g. 120 becomes 120000; zero or less turns
     * checkTimeout off, so waits then end only on a state change.
     */
    private final long pollTimeoutMillis;               // milliseconds to wait for job to complete
    /**
     * Set when polling starts (after the close request in fetchInto and closeJob, and in
     * getBatchResult); checkTimeout measures elapsed time from this value.
     */
    private long lastPollTime;                          // when polling started 
    private final LogBuilder logger;
    
    /**
     * Returns the live list, not a copy, so changes made through it alter what fetchInto and
     * getBatchResult poll.
     */
    public ArrayList<BatchInfo> getBatches() {
		return batches;
	}	
    
    /**
     * Bulk request from descriptor
     */
    BulkJob (SforceSession connection, Options descriptor) {
        super (connection, descriptor);
        this.errorMapper = connection.errorFactory;        
        pollTimeoutMillis = descriptor.timeoutSeconds * 1000;
        logger = errorMapper.logBuilder;
    }
    
    /**
     * Opens the job: the body goes out through submitBulkBatch, and complete is set only if that
     * call returns without throwing, so a failed open leaves it unchanged.
     */
    @Override
    public void resolveColumns() throws PhoenixException  {
        final SforceSession conn = (SforceSession)super.connection;
        // operationCode becomes the operation label through OperationType.fromCode, so an unknown
        // code opens an insert job.
        String openJobInfo = buildOpenJobXml(conn.getPropertyMap(), super.descriptor.operationCode);
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,"Body content for startJob  = " + openJobInfo);
        }
        conn.submitBulkBatch(this,openJobInfo);
        super.complete = true;
    }
    
    /**
     * Reads a whole jobInfo response: each top-level START_ELEMENT must be named jobInfo, in any
     * namespace, or require throws, and parseJobInfoElement then consumes it through its end tag.
     * Any XMLStreamException, including that one, is rethrown through
     * ErrorFactory.fromGeneralException.
     */
    final void parseJobInfo (InputStream contentStream) 
        throws PhoenixException {
        
        XMLInputFactory xif = AbstractStatement.newXmlInputFactory();
        XMLStreamReader xmlReader;
        try {
            xmlReader = xif.createXMLStreamReader(contentStream, "UTF-8"); 
            // The first next() moves past START_DOCUMENT; whitespace, comments and the jobInfo end
            // tag fall through to the next read.
            int event = xmlReader.next();        
            while (event != XMLStreamConstants.END_DOCUMENT) {
                if (event == XMLStreamConstants.START_ELEMENT) {
                    xmlReader.require(XMLStreamConstants.START_ELEMENT, null, JOB_INFO_TAG); 
                    parseJobInfoElement(xmlReader);
                } 
                                 
                event = xmlReader.next();
            }
            xmlReader.close();
        } catch (XMLStreamException e) {
            throw (ErrorFactory.fromGeneralException(e));
        }             
    }
        
    /**
     * Walks the children of jobInfo. getElementText reads a child's text and leaves the reader on
     * that child's end tag, so the next() at the bottom moves to the following sibling; unknown
     * names go to skipElement, which copes with nested content. Only fields whose element is
     * present are assigned, so a partial response keeps the values from an earlier one.
     */
    private final void parseJobInfoElement (XMLStreamReader reader) 
        throws XMLStreamException {
        
        // A new instance is made per call, because SimpleDateFormat holds mutable state. The
        // trailing Z is a quoted literal, so the zone is set to UTC explicitly.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        int event = reader.next();
        // The loop stops at the first END_ELEMENT seen at this level, which is jobInfo's own end
        // tag, because every child has already been consumed up to its end tag.
        while (event != XMLStreamConstants.END_ELEMENT) {
            if (event == XMLStreamConstants.START_ELEMENT) {
                String elementName = reader.getLocalName();
                // compareTo == 0 is an exact, case-sensitive string match, the same as equals.
                if (elementName.compareTo(ID_TAG) == 0) {
                    this.jobId = reader.getElementText();
                } else if (elementName.compareTo(OPERATION_TAG) == 0) {
                    // An operation label that matches no enum value stores null.
                    this.operation = OperationType.fromString(reader.getElementText());
                } else if (elementName.compareTo(OBJECT_TAG) == 0) {
                    this.objectName = reader.getElementText();
                } else if (elementName.compareTo(CREATED_BY_ID_TAG) == 0) {
                    this.createdById = reader.getElementText();
                } else if (elementName.compareTo(CREATED_DATE_TAG) == 0) {
                    try        {        
                        this.createdDate = format.parse(reader.getElementText());
                    }
                    catch (ParseException e) {
                        // an unparseable date is ignored
                    }                    
                } else if (elementName.compareTo(SYSTEM_MODSTAMP_TAG) == 0) {
                    try {
                        this.systemModstamp = format.parse(reader.getElementText());
                    } catch (ParseException e) {
                        // an unparseable date is ignored
                    }                    
                } else if (elementName.compareTo(STATE_TAG) == 0) {
                    // An unknown state label leaves state null, which ends the waits on
                    // JobState.OPEN in fetchInto and closeJob.
                    this.state = JobState.fromString(reader.getElementText());
                } else if (elementName.compareTo(CONCURRENCY_MODE_TAG) == 0) {
                    this.concurrencyMode = ConcurrencyMode.fromLabel(reader.getElementText());
                } else if (elementName.compareTo(CONTENT_TYPE_TAG) == 0) {
                    this.contentType =  BulkContentType.fromLabel(reader.getElementText()); 
                } else if (elementName.compareTo(NUMBER_BATCHES_QUEUED_TAG) == 0) {
                    // Counts go through Integer.parseInt, so blank or non-numeric text throws
                    // NumberFormatException out of parseJobInfo, which catches only
                    // XMLStreamException.
                    this.numberBatchesQueued = Integer.parseInt(reader.getElementText());
                } else if (elementName.compareTo(NUMBER_BATCHES_COMPLETED_TAG) == 0) {
                    this.numberBatchesCompleted = Integer.parseInt(reader.getElementText());
                } else if (elementName.compareTo(NUMBER_BATCHES_FAILED_TAG) == 0) {
                    this.numberBatchesFailed = Integer.parseInt(reader.getElementText());
                } else if (elementName.compareTo(NUMBER_BATCHES_IN_PROGRESS_TAG) == 0) {
                    this.numberBatchesInProgress = Integer.parseInt(reader.getElementText());
                } else if (elementName.compareTo(NUMBER_BATCHES_TOTAL_TAG) == 0) {
                    this.numberBatchesTotal = Integer.parseInt(reader.getElementText());
                } else if (elementName.compareTo(NUMBER_RECORDS_PROCESSED_TAG) == 0) {
                    this.numberRecordsProcessed = Integer.parseInt(reader.getElementText());
                } else if (elementName.compareTo(NUMBER_RETRIES_TAG) == 0) {
                    this.numberRetries = Integer.parseInt(reader.getElementText());
                } else if (elementName.compareTo(API_VERSION_TAG) == 0) {
                    this.apiVersion = reader.getElementText();
                } else if (elementName.compareTo(EXTERNAL_ID_FIELD_NAME_TAG) == 0) {
                    this.externalIdFieldName = reader.getElementText();
                } else if (elementName.compareTo(NUMBER_RECORDS_FAILED_TAG) == 0) {
                    this.numberRecordsFailed = reader.getElementText();
                } else if (elementName.compareTo(TOTAL_PROCESSING_TIME_TAG) == 0) {
                    this.totalProcessingTime = reader.getElementText();
                } else if (elementName.compareTo(API_ACTIVE_PROCESSING_TIME_TAG) == 0) {
                    this.apiActiveProcessingTime = reader.getElementText();
                } else if (elementName.compareTo(APEX_PROCESSING_TIME_TAG) == 0) {
                    this.apexProcessingTime = reader.getElementText();
                } else {
                    // Any other element, e.g. jobId, is skipped together with everything nested
                    // inside it.
                    skipElement(reader);
                }
            }  // start element
            event = reader.next();
        } // while
    }        
    
    /**
     * Expects the reader on a START_ELEMENT and leaves it on the matching END_ELEMENT by counting
     * depth. For <a><b/></a> starting on a, b's start gives 2, b's end gives 1 and a's end gives
     * 0, and the loop stops there; an empty element reports both events, so it balances too.
     */
    private static void skipElement (XMLStreamReader reader) throws XMLStreamException {
        int depth = 1;
        while (depth > 0) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                depth++;
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                depth--;
            }
        }
    }

    final String getObject () {
        return objectName;
    }
    final OperationType getOperation() {
        return operation;
    }
    final BulkContentType getContentType() {
        return contentType;
    }
    final String getCreatedById () {
        return createdById;
    }
    final JobState getState() {
        return state;
    }
    final ConcurrencyMode getConcurrencyMode () {
        return concurrencyMode;
    } 
    final int getNumberBatchesQueued() {
        return numberBatchesQueued;
    }
    final int getNumberBatchesInProgress() {
        return numberBatchesInProgress;
    }
    final int getNumberBatchesCompleted () {
        return numberBatchesCompleted;
    }
    final int getNumberBatchesFailed() {
        return numberBatchesFailed;
    }
    final int getNumberBatchesTotal() {
        return numberBatchesTotal;
    }
    final int getNumberRetries () {
        return numberRetries;
    }
    /**
     * The object of the table the job is opened for.
     */
    final SforceObject getSObject () {
        return (SforceObject) descriptor.table.getKind();
    }

    final String getApiVersion () {
        return apiVersion;
    }
    
    final Date getCreatedDate() {
        return createdDate;
    }
    final Date getSystemModstamp() {
        return systemModstamp;
    }
    final int getNumberRecordsProcessed() {
        return numberRecordsProcessed;
    }
    
    // Build the XML that is used to actually create the job
    final String buildOpenJobXml (ConnectionProperties props, int operationCode) {
    
        OperationType operation = OperationType.fromCode(operationCode);
        // The object name is the text of the table's kind, as in getSObject.
        String objectName = ((SforceObject)descriptor.table.getKind()).getText();
        String externalIdFieldName = null;
        // externalIdFieldName is sent only when the descriptor has an external id binding;
        // otherwise buildJobXml leaves the element out.
        if (descriptor.externalIdBinding != null) {
            externalIdFieldName = descriptor.externalIdBinding.getDefinition().getText();            
        }
        // The concurrency mode is read from the bulkloadconcurrencymode connection property each
        // time a job is opened.
        String concurrencyMode = props.getString("bulkloadconcurrencymode");
     
      
        // Content type is always CSV here, matching the buffers that addBatch and addBatchCsv
        // upload.
        return (buildJobXml (objectName, operation, BulkContentType.CSV, 
            ConcurrencyMode.fromLabel(concurrencyMode), externalIdFieldName));
    }

    /**
     * Shared by both body builders; it carries the XML declaration and the default namespace, and
     * JOB_INFO_FOOTER closes the root.
     */
    private static final String JOB_INFO_HEADER = 
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
        "<jobInfo xmlns=\"http://www.force.com/2009/06/asyncapi/dataload\">" ;
    
    private static final String JOB_INFO_FOOTER = "</jobInfo>";
    
    /**
     * Writes the elements in a fixed order: operation, object, optional externalIdFieldName,
     * concurrencyMode, contentType. Values are appended through their toString, so a null enum
     * shows as the text null. Example: an INSERT job on object A with no external id gives the
     * header, <operation>insert</operation><object>A</object>, the concurrency and content type
     * labels, then </jobInfo>.
     */
    static String buildJobXml (String objectName, OperationType operation, BulkContentType contentType, 
        ConcurrencyMode concurrencyMode, String externalIdFieldName) {
        StringBuilder xmlBuf = new StringBuilder(JOB_INFO_HEADER);

        xmlBuf.append("<").append(OPERATION_TAG).append(">");
        xmlBuf.append(operation).append("</").append(OPERATION_TAG).append(">");
        xmlBuf.append("<").append(OBJECT_TAG).append(">");
        xmlBuf.append(objectName).append("</").append(OBJECT_TAG).append(">");
        if (externalIdFieldName != null) {
            xmlBuf.append("<").append(EXTERNAL_ID_FIELD_NAME_TAG).append(">");
            xmlBuf.append(externalIdFieldName).append("</").append(EXTERNAL_ID_FIELD_NAME_TAG).append(">");
        }
        xmlBuf.append("<").append(CONCURRENCY_MODE_TAG).append(">");
        xmlBuf.append(concurrencyMode).append("</").append(CONCURRENCY_MODE_TAG).append(">");
        xmlBuf.append("<").append(CONTENT_TYPE_TAG).append(">");
        xmlBuf.append(contentType).append("</").append(CONTENT_TYPE_TAG).append(">");
        xmlBuf.append(JOB_INFO_FOOTER);
        
        return xmlBuf.toString();
    }
    
    // Formats a request to close a job by setting its state to "Closed" or "Aborted".
    final String buildCloseJobXml(JobState newState) {
    
        // Only the state element is sent; e.g. CLOSED gives the header, <state>Closed</state> and
        // </jobInfo>, using the enum label.
        StringBuilder xmlBuf = new StringBuilder(JOB_INFO_HEADER);
     
        xmlBuf.append("<").append(STATE_TAG).append(">");
        xmlBuf.append(newState).append("</").append(STATE_TAG).append(">");
        xmlBuf.append(JOB_INFO_FOOTER);
        return xmlBuf.toString();
    }
    
    /**
     * Builds one CSV batch in memory: a header line naming each column, then one line per row,
     * with values formatted by the same column metadata chosen for the header. The buffer is
     * finished, uploaded with createBulkJob and released in finally, even when formatting or the
     * upload throws. A new DOM Document and AccessorContext are made on each call and passed to
     * every value formatter.
     */
    @Override
    public void addBatch(BatchRequest batchData)
                        throws PhoenixException  {
        final int length = super.descriptor.columns.length;
        final SforceColumnMetaData [] accessors = new SforceColumnMetaData [length];
        int startCol = -1;    // startCol stays -1, so no column is skipped
        boolean isFirstColumn = true;
        BulkCsvBuffer csv = new BulkCsvBuffer(errorMapper);
        final SforceSession conn = (SforceSession)super.connection;
        final Document doc = conn.getDocumentBuilder().newDocument();
        final AccessorContext ctx = new AccessorContext (conn, doc);
        
        try {
            final StringBuilder csvOutput = new StringBuilder();

            for (int columnPos = 0; columnPos < length; columnPos++) {
                if (columnPos != startCol) {
                    if (! isFirstColumn) {
                        csvOutput.append(',');
                    }
                    MetaField column = super.descriptor.columns [columnPos];
                    // A column has a binding only when the descriptor carries a binding map that
                    // returns one for it; with no map every header uses plain field names.
                    FieldBinding binding = (super.descriptor.binding == null) ? null : super.descriptor.binding.getBinding(column); 

                    if (binding == null) {
                        SforceColumnMetaData fi = (SforceColumnMetaData)column.getDefinition();
                        // Unbound column: the header is the field's own text, and that field
                        // formats the values.
                        csvOutput.append(fi.getText());
                        accessors[columnPos] = fi;
                    }
                    else {
                        // The binding replaces a reference field, so its parent relationship names
                        // the Sforce table.
                        SforceColumnMetaData reference = (SforceColumnMetaData)column.getDefinition();
                        // The header uses relationship notation, the parent's name, a dot, then
                        // the bound field's text, e.g. parent P and field F give P.F; values are
                        // then formatted by the bound field, not by the reference column.
                        SforceParent table = (SforceParent)reference.getTable().findParentByField(reference);
                        SforceColumnMetaData fi = (SforceColumnMetaData)binding.getField().getDefinition();
                        csvOutput.append(table.getSforceName());
                        csvOutput.append('.');
                        csvOutput.append(fi.getText());
                        accessors[columnPos] = fi;
                    }
                    isFirstColumn = false;
                }
            }
            // The header ends with a newline and goes into the buffer first; setLength(0) lets the
            // same builder hold each data line.
            csvOutput.append('\n');
            csv.append(csvOutput);         // write out header row
            csvOutput.setLength(0);

            // With zero rows the batch is still uploaded, holding only the header line.
            int count = batchData.rows.length;
            for (int rowPos = 0; rowPos < count; rowPos++) {
                // Each row has its own first-column flag, so the comma rule restarts on every
                // line.
                boolean isFirstRowColumn = true;
                Object[] row = batchData.rows[rowPos];

                for (int colPos = 0; colPos < length; colPos++) {
                    if (colPos != startCol) {
                        if (! isFirstRowColumn) {
                            csvOutput.append(',');
                        }

                        // Values are read by position, so each row needs at least as many entries
                        // as descriptor columns, in the same order as the header.
                        accessors [colPos].appendValueWithContext (csvOutput, row[colPos], ctx);
                        isFirstRowColumn = false;
                    }
                }

                csvOutput.append('\n');
                csv.append(csvOutput);
                csvOutput.setLength(0);
            }
            // finish is called before the upload, here and in addBatchCsv.
            csv.finish();
            final BatchInfo result = conn.createBulkJob(this,csv);
            // Recorded only if createBulkJob returns, so batches holds uploaded batches only.
            batches.add(result);
        }
        finally {
            csv.release();
        }
    }
    
    /**
     * Uploads caller-supplied CSV text unchanged as one batch, so the text must carry its own
     * header line; the buffer is released in finally as in addBatch.
     */
    public void addBatchCsv(String batchCSV) throws PhoenixException {
        BulkCsvBuffer csv = new BulkCsvBuffer(errorMapper);        
        try {
            final SforceSession conn = (SforceSession)super.connection;            
            csv.append(batchCSV);
            csv.finish();            
            final BatchInfo result = conn.createBulkJob(this,csv);
            batches.add(result);
        }
        finally {
            csv.release();
        }
    }
    
    /**
     * Throws timeoutFault with the job id once more than pollTimeoutMillis has passed since
     * lastPollTime; e.g. with 60000 and polling begun at T, a check at T+60001 throws. It runs
     * before each sleep, so a wait can pass the limit by up to one poll interval plus one request.
     */
    private final void checkTimeout () throws PhoenixException {
        if (pollTimeoutMillis > 0) {
            long elapsed = System.currentTimeMillis() - lastPollTime;
            if (elapsed > pollTimeoutMillis) {
                throw errorMapper.timeoutFault(jobId);
            }
        }
    }
    
    /**
     * count 2 aborts the job; any other value closes it. It may then poll until the job and every
     * batch finish, collecting failed rows into errorlist. Returns the number of rows the completed
     * batches loaded (processed less failed); this is 0 when it does not wait.
     */
    @Override
    public int fetchInto(int count, ArrayList<RowError> errorlist) throws PhoenixException {
    
        // complete is cleared before the close request, so it stays false even if that request
        // throws.
        super.complete = false;
        int numberOfSuccesses = 0;
        int loaded = 0;
        JobState requestedState = (count == 2)
            ? JobState.ABORTED : JobState.CLOSED;
            
        final SforceSession conn = (SforceSession)super.connection;
        // The close or abort body is sent before the timer starts, so a slow request uses none of
        // the poll time.
        conn.submitBulkBatch(this, buildCloseJobXml(requestedState));
        lastPollTime = System.currentTimeMillis();
        // bulkloadpollinterval is in seconds, e.g. 5 gives 5000 ms; 0 sends re-gets back to back.
        final int pollInterval = conn.getPropertyMap().getInteger("bulkloadpollinterval") * 1000;
        
        boolean waitForCompletion = true;  // do we wait for completion & process errors?
        // Abort never waits. A descriptor mode of -1 always waits. Otherwise waiting is skipped
        // when bulkloadasync is true, and the method then returns 0.
        if (requestedState == JobState.ABORTED) {
            waitForCompletion = false;
        } else if (super.descriptor.mode != -1) {
            waitForCompletion = !conn.getPropertyMap().getBoolean("bulkloadasync");
        }
        if (waitForCompletion) {
            // keep looking
            while (state == JobState.OPEN) {
                checkTimeout();
                if (logger.isFiner()) {
                    logger.logFiner("Waiting for bulk job to complete: " + this.jobId);
                }
                try {
                    Thread.sleep(pollInterval);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again and polling goes on, so later sleeps throw
                    // at once and the loop re-gets without pause until the state changes or the
                    // timeout fires.
                    Thread.currentThread().interrupt();
                }
                conn.submitBulkBatch(this,null);                // do a re-get
            }
            // Batches are checked in upload order after the job leaves OPEN, still measured from
            // the same lastPollTime, so the job wait and all batch waits share one timeout budget.
            for (int i = 0; i < batches.size(); i++) {
                BatchInfo thisBatch = batches.get(i);
                // The status is refreshed before the first check, so a batch that has already
                // finished costs no sleep.
                conn.refreshBatchStatus(thisBatch);
                BatchState batchState = thisBatch.getState();
                while (batchState == BatchState.QUEUED
                        || batchState == BatchState.INPROGRESS) {
                    checkTimeout();
                    try {
                            Thread.sleep(pollInterval);
                    } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                    }
                    conn.refreshBatchStatus(thisBatch);
                    batchState = thisBatch.getState();
                }
                // A failed batch throws its state message at once; later batches are not checked,
                // and rows already added to errorlist stay there.
                if (batchState == BatchState.FAILED) {
                    throw errorMapper.loadMessages(thisBatch.getStateMessage());
                } else if (batchState == BatchState.COMPLETED) {
                    // Example: 100 processed with 3 failed adds 97.
                    loaded += thisBatch.getRecordsProcessed() - thisBatch.getRecordsFailed();
                    // Results are read only to keep values or to report failures; a batch with no
                    // failures and retainResults off skips the read.
                    if (super.descriptor.retainResults || thisBatch.getRecordsFailed() != 0) {
                        // read the batch results
                        ArrayResultSet resultsResponse = conn.processBatchResults(thisBatch);
                        while (resultsResponse.isValid()) {
                            // Result columns by index: 1 is the success flag, compared as the text
                            // false, 3 is the error message, and 0 is the value kept when results
                            // are retained.
                            if (((String)resultsResponse.getValue(1)).compareTo("false") == 0) {
                                // error in row.
                                RowError row = new RowError(i,numberOfSuccesses);
                                // Every failed row gets this same code; the SQL state comes from
                                // the message.
                                row.setErrorCode(10005);
                                String errorMessage = (String) resultsResponse.getValue(3);
                                if (errorMessage != null) {

                                    row.setMessage(errorMessage);
                                    // The status is the text before the first colon, e.g.
                                    // "S:detail" gives "S"; a message with no colon makes
                                    // substring throw StringIndexOutOfBoundsException.
                                    row.setSqlState(SforceErrorMapper.sqlStateForStatus(errorMessage.substring(0,errorMessage.indexOf(':'))));
                                }
                                errorlist.add(row);
                            }
                            if (super.descriptor.retainResults) {
                                Object result;
                                result = resultsResponse.getValue(0);

                                resultRows.add(result);
                            }
                            // Counts every row read, failed or not, and an unread batch adds its
                            // processed rows. So the value passed to RowError is the row position
                            // in the whole job.
                            numberOfSuccesses++;
                        }
                    } else {
                        // An unread batch advances the row position by its processed count, so
                        // positions in later batches stay job-wide.
                        numberOfSuccesses += thisBatch.getRecordsProcessed();
                    }
                }
            }
        }
        return loaded;
    }
    
    /**
     * Returns a query result from batch 0, or from batch 1 when the list holds more than one entry
     * after batch 0 is read; entries past index 1 are not read here. An empty list throws a load
     * error.
     */
    public RowBatch selectResultBatch() throws PhoenixException {   
        RowBatch results = null;

        if (batches.size() == 0) {
            // something went wrong
            throw errorMapper.loadMessages("Error in processing Bulk Select Batch");
        }
        // Batch 0 is polled to a final state here, and a FAILED state throws before batch 1 is
        // considered.
        results = getBatchResult(0);
        
        // Checked after getBatchResult(0), which hands the list to BulkPkChunkingProcessor when batch 0
        // is NOTPROCESSED, so the size is read after that call.
        if ( batches.size() > 1) {
            results = getBatchResult(1);
        }
        return results;
    }
    
    /**
     * Sends Closed, or Aborted when count is 2. For Closed it waits for the job to leave OPEN
     * whatever bulkloadasync or the descriptor mode say. Unlike fetchInto it reads no batch states
     * and collects no row errors.
     */
    public void closeJob(int count) throws PhoenixException {
       
        SforceSession conn = (SforceSession)super.connection;  
        JobState requestedState = (count == 2)
                  ? JobState.ABORTED : JobState.CLOSED;
       
        int pollInterval = conn.getPropertyMap().getInteger("bulkloadpollinterval") * 1000;
        boolean waitForCompletion = false;  // do we wait for completion & process errors?
        // Cleared before the request, as in fetchInto.
        super.complete =false;
        
        if (requestedState != JobState.ABORTED) {
              waitForCompletion = true;
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,"Process results for Bulk   = " + waitForCompletion);
        }
                      
        String closeBody = buildCloseJobXml(requestedState);
               
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,"HTTP body for closing the job " + closeBody);
        }
        
        conn.submitBulkBatch(this,closeBody);        
              
        if (waitForCompletion) {
            
            // The timer starts after the close request returns; an abort skips the wait and leaves
            // lastPollTime unchanged.
            lastPollTime = System.currentTimeMillis();
            // Exits the same way as the wait in fetchInto: a change of state or checkTimeout
            // throwing.
            while (state == JobState.OPEN) {
                //Check for the timeout
                checkTimeout();
                if (logger.isFiner()) {
                    logger.logFiner("Waiting for bulk job to complete: " + this.jobId);
                }
                try {
                    Thread.sleep(pollInterval);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                conn.submitBulkBatch(this,null);                // do a re-get
            }
        }
    }

    /**
     * Polls one batch until it leaves QUEUED and INPROGRESS. It then returns the query rows if the
     * batch is COMPLETED, throws the batch's message if it is FAILED, and returns null for any
     * other state. lastPollTime is reset on each call, so every batch read gets a full timeout of
     * its own.
     */
    public RowBatch getBatchResult(int batchIndex) {
        
    	RowBatch result = null;
        
        // An index past the end of the list throws IndexOutOfBoundsException before any request is
        // made.
        BatchInfo b = batches.get(batchIndex);
       
        SforceSession conn = (SforceSession)super.connection;  
        final int pollInterval = conn.getPropertyMap().getInteger("bulkloadpollinterval") * 1000;
        
        lastPollTime = System.currentTimeMillis();
        conn.refreshBatchStatus(b);
        BatchState batchState = b.getState();
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,"Initial state of bulk request   = " + batchState.name());
        }
        
        while (batchState == BatchState.QUEUED
                || batchState == BatchState.INPROGRESS) {
            //Check for timeout
            checkTimeout();
            try {
                    Thread.sleep(pollInterval);
            } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
            }
            conn.refreshBatchStatus(b);
            batchState = b.getState();
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,"State of bulk request is  " + batchState.name());
        }

    	// A NOTPROCESSED batch passes the shared batches list to BulkPkChunkingProcessor; this call still
    	// returns null for it.
    	if (batchState == BatchState.NOTPROCESSED) 
        {
            new BulkPkChunkingProcessor(conn,b).fetchBatchList(batches);
        }

        if (batchState == BatchState.FAILED) {
            throw errorMapper.loadMessages(b.getStateMessage());
        } else if (batchState == BatchState.COMPLETED) {
            result = conn.processBulkQueryResults(b);                                 
            // The batch size is set to the batch's processed record count, e.g. 250 processed
            // gives 250.
            result.setBatchSize(b.getRecordsProcessed());
        }
        return result;
    }
    
    /**
     * Always 10000, whatever the descriptor or properties hold.
     */
    public int getBatchSize() {
        return MAX_RETRIEVE_SIZE;
    }

    /**
     * Builds one single-column row per retained result value, in read order; e.g. three retained
     * values give three one-element rows. Empty unless retainResults was set when fetchInto
     * read results.
     */
    @Override
    public Object[] getRowArray() {
        int numRows = resultRows.size();
        Object result [] = new Object [numRows];
        for (int i = 0; i < numRows; i++) {
            result[i] = new Object[] {resultRows.get(i)};
        }
        return result;     
    }
    
    /**
     * Null until a jobInfo response with an id element has been parsed.
     */
    public String getJobId()    {
        return jobId;
    }
   
    /**
     * Prefers the exception parsed from an error body. Parse failures are dropped, except one
     * whose SQL state is 08S01, which is rethrown. With no body, or a body with no error element,
     * the status code is mapped through lookupEntry instead.
     */
    final PhoenixException readError (int statusCode, InputStream contentStream) {
    
        PhoenixException exception = null;
        if (contentStream != null) {
            try {
                exception = parseErrorStream(contentStream);
            } catch (PhoenixException ex) {
                if ("08S01".equals(ex.getSqlState()))
                    throw ex;
            }
        }
        if (exception == null) {
            exception = errorMapper.lookupEntry (statusCode); 
        }
        return exception;
    }
    
    /**
     * The top-level element must be named error, or require throws, and a document with no element
     * returns null. An XMLStreamException becomes a PhoenixException through ErrorFactory, which
     * readError may then drop.
     */
    private final PhoenixException parseErrorStream (InputStream contentStream) 
            throws PhoenixException {
    
        XMLInputFactory xif = AbstractStatement.newXmlInputFactory();
        XMLStreamReader xmlReader;
        PhoenixException exception = null;
         try {
            xmlReader = xif.createXMLStreamReader(contentStream, "UTF-8"); 
            int event = xmlReader.next();        
            while (event != XMLStreamConstants.END_DOCUMENT) {
                if (event == XMLStreamConstants.START_ELEMENT) {
                    xmlReader.require(XMLStreamConstants.START_ELEMENT, null, ERROR_TAG); 
                    exception = parseErrorElement (xmlReader);
                } 
                                 
                event = xmlReader.next();
            }
            xmlReader.close();
            return exception;
        } catch (XMLStreamException e) {
            throw (ErrorFactory.fromGeneralException(e));
        }             
    }
        
    
    /**
     * Reads exceptionCode and exceptionMessage, each an empty string when absent, and always
     * builds a fault from them. Other children are read with getElementText, so they must hold
     * text only or the parse throws.
     */
    private final PhoenixException parseErrorElement (XMLStreamReader reader) 
        throws XMLStreamException {

        PhoenixException result = null;
        String exceptionCode = "";
        String exceptionMessage = "";

        int event = reader.next();
        while (event != XMLStreamConstants.END_ELEMENT) {
            if (event == XMLStreamConstants.START_ELEMENT) {
                String elementName = reader.getLocalName();
                if (elementName.compareTo(EXCEPTION_CODE_TAG) == 0) {
                    exceptionCode = reader.getElementText();
                } else if (elementName.compareTo(EXCEPTION_MESSAGE_TAG) == 0) {
                    exceptionMessage = reader.getElementText();
                } else {
                    reader.getElementText();    // skip other elements
                }
            }
            event = reader.next();
        }
        
        result = errorMapper.bulkRequestFault (exceptionCode, exceptionMessage);
        return result;
    }
}
