/*
 * Holds the status of one bulk batch, filled either through the package-private setters or by
 * parse, which reads a batchInfo XML response with a StAX reader. parse steps over the document's
 * top-level events, insists each start element is batchInfo, and hands the reader to
 * parseBatchInfo, which copies each recognised child element into the matching field. Besides the
 * status fields, an instance may point to the BulkJob passed at construction and hold the RowBatch
 * of its results; parsing touches neither link.
 */
package com.ellefen.jdbc.sforce.adapter;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;

class BatchInfo {

        static String revision = "$Revision: #3 $";

        /*******************************************************************************************************/
        /* BatchInfo API Per batch data. /* */
        /*******************************************************************************************************/

        private String id;
        /**
         * createdDate and systemModstamp stay null when their element is missing or its text
         * doesn't match the parse format, since the ParseException is swallowed.
         */
        private Date createdDate;
        private Date systemModstamp;
        /**
         * Counts stay 0 until numberRecordsProcessed or numberRecordsFailed is read; non-numeric
         * text makes Integer.parseInt throw NumberFormatException, which parse doesn't catch,
         * leaving the object partly filled.
         */
        private int recordsProcessed;
        private String jobId;
        private BatchState state;
        private String stateMessage;
        private int recordsFailed;
        /**
         * Processing times are kept as the raw element text, with no numeric conversion.
         */
        private String totalProcessingTime;
        private String apiActiveProcessingTime;
        private String apexProcessingTime;

        /**
         * batchList stays null for good here, since the field is final and only the other
         * constructor gives it a value; the other assignments restate Java's defaults.
         */
        BatchInfo() {
                this.id = null;
                this.jobId = null;
                this.state = null;
                this.createdDate = null;
                this.batchList = null;
                this.batch = null;
        }

        final void setId(String id) {
                this.id = id;
        }

        final void setCreatedDate(Date createdDate) {
                this.createdDate = createdDate;
        }

        final void setSystemModstamp(Date systemModstamp) {
                this.systemModstamp = systemModstamp;
        }

        final void setRecordsProcessed(int recordsProcessed) {
                this.recordsProcessed = recordsProcessed;
        }

        final void setJobId(String jobId) {
                this.jobId = jobId;
        }

        final void setState(BatchState state) {
                this.state = state;
        }

        final void setStateMessage(String stateMessage) {
                this.stateMessage = stateMessage;
        }

        final void setRecordsFailed(int recordsFailed) {
                this.recordsFailed = recordsFailed;
        }

        final void setTotalProcessingTime(String totalProcessingTime) {
                this.totalProcessingTime = totalProcessingTime;
        }

        final void setApiActiveProcessingTime(String apiActiveProcessingTime) {
                this.apiActiveProcessingTime = apiActiveProcessingTime;
        }

        final void setApexProcessingTime(String apexProcessingTime) {
                this.apexProcessingTime = apexProcessingTime;
        }

        final String getId() {
                return id;
        }

        final Date getCreatedDate() {
                return createdDate;
        }

        final Date getSystemModstamp() {
                return systemModstamp;
        }

        final int getRecordsProcessed() {
                return recordsProcessed;
        }

        final String getJobId() {
                return jobId;
        }

        final BatchState getState() {
                return state;
        }

        final String getStateMessage() {
                return stateMessage;
        }

        final int getRecordsFailed() {
                return recordsFailed;
        }

        /*******************************************************************************************************/
        /* Link back to the parent job /* */
        /*******************************************************************************************************/

        private final BulkJob batchList;

        /**
         * Only batchList is set; every status field keeps its default until the setters or parse
         * fill it.
         */
        BatchInfo(BulkJob _List) {
                batchList = _List;
        }

        final BulkJob getBatchList() {
                return batchList;
        }

        /*******************************************************************************************************/
        /* The Batch Results for this instance /* */
        /*******************************************************************************************************/

        private RowBatch batch;

        public RowBatch getBatch() {
                return batch;
        }

        public void setBatch(RowBatch batch) {
                this.batch = batch;
        }

        /*******************************************************************************************************/
        /* Parse the Sforce Response - batchInfo & load itself /* */
        /*******************************************************************************************************/

        final void parse(InputStream stream) throws PhoenixException {

                XMLInputFactory factory = AbstractStatement.newXmlInputFactory();
                XMLStreamReader parser;

                try {
                        // The stream is read as UTF-8; a failure to create the reader is rethrown
                        // as a PhoenixException through ErrorFactory.
                        parser = factory.createXMLStreamReader(stream, "UTF-8");
                } catch (XMLStreamException e) {
                        throw ErrorFactory.fromGeneralException(e);
                }

                int eventCode;

                try {
                        // Events other than start elements, such as the prolog, whitespace and
                        // comments, are stepped over; reaching END_DOCUMENT ends the loop without
                        // error.
                        eventCode = parser.next();

                        while (true) {

                                if (eventCode == XMLStreamReader.END_DOCUMENT)
                                        break; // don't throw

                                if (eventCode == XMLStreamReader.START_ELEMENT) {
                                        // require throws XMLStreamException, turned into a
                                        // PhoenixException below, when a top-level element isn't
                                        // named batchInfo; passing null skips any namespace check.
                                        parser.require(XMLStreamReader.START_ELEMENT, null,
                                                        "batchInfo");
                                        // parseBatchInfo returns with the reader on the batchInfo
                                        // end tag, so the next call moves past it.
                                        parseBatchInfo(parser);
                                }
                                eventCode = parser.next();
                        }

                        // close releases the reader but, under the StAX contract, not the
                        // underlying InputStream, which stays with the caller.
                        parser.close();
                } catch (XMLStreamException e) {
                        throw ErrorFactory.fromGeneralException(e);
                }
        }

        /*******************************************************************************************************/
        /* Parse BatchInfo /* */
        /*******************************************************************************************************/

        private final void parseBatchInfo(XMLStreamReader parser) throws XMLStreamException {

                int eventCode;
                // A new format per call, since SimpleDateFormat instances hold mutable state. The
                // 'Z' is quoted text, so the format's time zone is set to UTC explicitly.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // 1900-12-12T00:00:00.000Z
                format.setTimeZone(TimeZone.getTimeZone("UTC"));

                while (true) {

                        // Each child is consumed whole by getElementText, which leaves the reader
                        // on that child's end tag, so the first END_ELEMENT seen here is
                        // batchInfo's own and ends the loop.
                        eventCode = parser.next();

                        if (eventCode == XMLStreamReader.END_ELEMENT)
                                break; // don't throw

                        if (eventCode == XMLStreamReader.START_ELEMENT) {

                                // Children are matched by local name only, so a namespace prefix
                                // on them makes no difference.
                                String name = parser.getLocalName();

                                if (name.compareTo("id") == 0) {
                                        id = parser.getElementText();
                                } else if (name.compareTo("jobId") == 0) {
                                        jobId = parser.getElementText();
                                } else if (name.compareTo("state") == 0) {
                                        // An unrecognised state label leaves state null instead of
                                        // failing, because BatchState.fromValue returns null for
                                        // it.
                                        state = BatchState.fromValue(parser.getElementText());
                                } else if (name.compareTo("stateMessage") == 0) {
                                        stateMessage = parser.getElementText();
                                } else if (name.compareTo("createdDate") == 0) {
                                        try {
                                                // Text that doesn't match the format leaves the
                                                // earlier value of createdDate in place.
                                                createdDate = format.parse(parser.getElementText());
                                        } catch (ParseException ignore) {
                                        }
                                } else if (name.compareTo("systemModstamp") == 0) {
                                        try {
                                                systemModstamp = format.parse(parser.getElementText());
                                        } catch (ParseException ignore) {
                                        }

                                } else if (name.compareTo("numberRecordsProcessed") == 0) {
                                        // For example
                                        // <numberRecordsProcessed>42</numberRecordsProcessed> sets
                                        // recordsProcessed to 42; blank or non-numeric text throws
                                        // NumberFormatException out of parse.
                                        recordsProcessed = Integer.parseInt(parser.getElementText());
                                } else if (name.compareTo("numberRecordsFailed") == 0) {
                                        recordsFailed = Integer.parseInt(parser.getElementText());
                                } else if (name.compareTo("totalProcessingTime") == 0) {
                                        totalProcessingTime = parser.getElementText();
                                } else if (name.compareTo("apiActiveProcessingTime") == 0) {
                                        apiActiveProcessingTime = parser.getElementText();
                                } else if (name.compareTo("apexProcessingTime") == 0) {
                                        apexProcessingTime = parser.getElementText();
                                } else {
                                        // Unknown elements are read and dropped to keep the reader
                                        // in step; getElementText throws if such an element has
                                        // child elements, so only flat unknown children are
                                        // tolerated.
                                        parser.getElementText();
                                }
                        }
                }
        }
}
