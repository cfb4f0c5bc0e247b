/*
 * Intercepts SOAP responses during unmarshalling and parses query, queryMore, queryAll and
 * retrieve replies straight from the StAX stream into QueryResult and SObject objects. Field
 * values are converted with column metadata from dataBinding, which setDataBinding must fill
 * before a reply with records is read. The parsed object is stored as the message's List content
 * under the first message part; other operations are left untouched. Text is gathered into a
 * reusable char buffer that spills into textBuffer for long values, and both buffers are instance
 * fields reused by every call.
 */
package com.ellefen.jdbc.sforce.adapter;

import org.apache.cxf.databinding.DataReader;
import org.apache.cxf.interceptor.AbstractInDatabindingInterceptor;
import org.apache.cxf.interceptor.DocLiteralInInterceptor;
import org.apache.cxf.interceptor.URIMappingInterceptor;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.MessageInfo;
import org.apache.cxf.service.model.MessagePartInfo;
import org.apache.cxf.staxutils.DepthXMLStreamReader;
import com.ellefen.phoenix6_00_0307.api.Preconditions;
import com.ellefen.phoenix6_00_0307.api.type.TypeConversionException;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class QueryResultInInterceptor extends AbstractInDatabindingInterceptor {
	
	final static String xsiNamespace		= "http://www.w3.org/2001/XMLSchema-instance";
	final static String sobjectNamespace 	= "urn:sobject.partner.soap.sforce.com";
	final static String partnerNamespace 	= "urn:partner.soap.sforce.com"; 
	
	// These element names are fixed by XML schema; not user controlled!
	final static String resultElement		= "result";
	final static String doneElement			= "done";
	final static String queryLocatorElement	= "queryLocator";
	final static String recordsElement		= "records";
	final static String idElement			= "Id";
	final static String typeElement			= "type";
	final static String sizeElement			= "size";
	
	final static String typeAttrName		= "type";
	final static String nilAttrName			= "nil";
	
	final static String queryResultType		= "QueryResult";
	final static String sObjectXsiType		= "sf:sObject";
	final static String xsdPrefix			= "xsd:";
	final static String dateTimeType		= "dateTime";
	
	/**
	 * Holds the full text of a value only when it outgrew charBuffer; readText empties and trims
	 * it after use.
	 */
	private final StringBuilder  textBuffer = new StringBuilder();
	
	/**
	 * Starts at 128K chars and is replaced by a larger array when one text chunk exceeds it; its
	 * contents are also passed to the value converters.
	 */
	private char[]       charBuffer = new char[128 * 1024];
	
	SforceTableMetadata dataBinding;
	
	/**
	 * Registered in the UNMARSHAL phase after URI mapping and before DocLiteralInInterceptor.
	 */
	public QueryResultInInterceptor() {
		super(Phase.UNMARSHAL);
		
		addAfter(URIMappingInterceptor.class.getName());
		addBefore(DocLiteralInInterceptor.class.getName());
	}
	
	final void setDataBinding(SforceTableMetadata table) {
		this.dataBinding = table;
	}
	
	@Override
	public void handleMessage(Message message) {
		
		Exchange exchange = message.getExchange();
		BindingOperationInfo bop = exchange.getBindingOperationInfo();
		MessageInfo msgInfo = getMessageInfo(message, bop, true);
		MessagePartInfo part = msgInfo.getMessageParts().get(0);
		
		// The operation is identified by the local name of the first response part's element.
		String operationString = part.getConcreteName().getLocalPart();
		
		if (operationString.equals("queryResponse") ||
			operationString.equals("queryMoreResponse") ||
			operationString.equals("queryAllResponse")) {
		
			DepthXMLStreamReader xmlReader = getXMLStreamReader(message);
			DataReader<XMLStreamReader> reader = getDataReader(message);
			MessageContentsList contents = new MessageContentsList();
			
			QueryResult queryResult = readQueryResult(xmlReader);

			contents.put(msgInfo.getMessageParts().get(0), queryResult);
			message.setContent(List.class, contents);				
		} 
		else if (operationString.equals("retrieveResponse")) {
		
			DepthXMLStreamReader xmlReader = getXMLStreamReader(message);
			DataReader<XMLStreamReader> reader = getDataReader(message);
			MessageContentsList contents = new MessageContentsList();
			
			List<SObject> records = readSObjectList(xmlReader);

			contents.put(msgInfo.getMessageParts().get(0), records);
			message.setContent(List.class, contents);				
		} 
		
	}
	
	/**
	 * Reads sibling result elements until the enclosing end tag; each overwrites qr, so only the
	 * last is returned, and null when there are none.
	 */
	private final QueryResult readQueryResult(DepthXMLStreamReader xmlReader) {
		
		QueryResult qr = null;
		
		try {

			int state = xmlReader.next();

			while (state != XMLStreamReader.END_ELEMENT) {
				xmlReader.require(XMLStreamReader.START_ELEMENT, partnerNamespace, resultElement);
				qr = readQueryResultBody(xmlReader);
				state = xmlReader.next();
			}

			return qr;
						
		} catch (XMLStreamException e) {
			throw new RuntimeException("Couldn't parse stream.",e);
		} 

	}
	
	private final List<SObject> readSObjectList(DepthXMLStreamReader xmlReader) {
		
		List<SObject> sobjList = new ArrayList<SObject>();
		
		try {

			int state = xmlReader.next();
	
			while (state != XMLStreamReader.END_ELEMENT) {

				xmlReader.require(XMLStreamReader.START_ELEMENT, partnerNamespace, resultElement);
				// A result with xsi:nil=true is taken as empty: one next() moves to its end tag
				// and no entry is added, so the list holds only non-nil records.
				String isNil = xmlReader.getAttributeValue(xsiNamespace, nilAttrName);
				boolean isNullResult = (isNil != null && isNil.equals("true"));
				
				if (!isNullResult) {
					sobjList.add(readSObject(xmlReader));
				} else {
					// Skip the nil result element
					xmlReader.next(); // advance to end element
				}
				
				state = xmlReader.next();

			}
			
			return sobjList;

		} catch (XMLStreamException e) {
			throw new RuntimeException("Couldn't parse stream.",e);			
		}		

	}
	
	/**
	 * Called with the reader on a start tag whose children are done, then queryLocator, in that
	 * order, then any mix of records and size. Each require follows a single next(), so whitespace
	 * events between these elements are not expected. It serves both the top-level result and
	 * nested subquery fields.
	 */
	private final QueryResult readQueryResultBody(DepthXMLStreamReader xmlReader) throws XMLStreamException {
		
		QueryResult qr = new QueryResult();

		xmlReader.next();
		xmlReader.require(XMLStreamReader.START_ELEMENT, partnerNamespace, doneElement);
		int charLen = readTextChunks(xmlReader);
		// anything other than a value starting with 'f' counts as done
		boolean result = true;
		// Only the first character decides: empty or nil text gives charLen 0 or -1 and leaves
		// done true, "false" gives false and "true" gives true.
		if (charLen > 0) {
			result = this.charBuffer[0] != 'f';
		} 
		qr.setDone(result);
		
		xmlReader.next();
		xmlReader.require(XMLStreamReader.START_ELEMENT, partnerNamespace, queryLocatorElement);
		String qloc = readText(xmlReader);
		qr.setQueryLocator(qloc);
		
		List<SObject> sobjList = qr.getRecords();
		int state = xmlReader.next();
		
		while (state != XMLStreamReader.END_ELEMENT) {

			String localElementName = xmlReader.getLocalName();
			
			if (localElementName.equals(recordsElement)) {
				SObject obj = readSObject(xmlReader);
				sobjList.add(obj);
			} else if (localElementName.equals(sizeElement)) {
				String sizeStr = readText(xmlReader);
				qr.setSize(Integer.parseInt(sizeStr));
			}
						
			state = xmlReader.next();

		}
		
		return qr;
		
	}

	/**
	 * Expects type then Id as the first two children; the type selects the table metadata used to
	 * convert each remaining field. Returns at the record's end tag, and throws if anything other
	 * than a start tag appears between fields.
	 */
	private final SObject readSObject(DepthXMLStreamReader xmlReader) throws XMLStreamException {
		
		SObject sObj = new SObject();

		xmlReader.next();
		
		AccessorContext accessorContext = new AccessorContext(xmlReader);

		xmlReader.require(XMLStreamReader.START_ELEMENT, sobjectNamespace, typeElement);
		String type = readText(xmlReader);
		sObj.setType(type);
		
		// Looked up in the first package only; when no object is found, structure stays null and
		// every scalar field falls back to the string accessor.
		SforceObject structure = (SforceObject) this.dataBinding.getPackageAt(0).findObject(type);
		
		xmlReader.next();
		xmlReader.require(XMLStreamReader.START_ELEMENT, sobjectNamespace, idElement);
		String id = readText(xmlReader);
		if (id != null) sObj.setId(id);

		int state = xmlReader.next();
		List<Object> anyList = sObj.getAny();

		while (state != XMLStreamReader.END_ELEMENT) {			
		
			if (state != XMLStreamReader.START_ELEMENT) throw new XMLStreamException("Unexpected parser state processing SObject: " + type + ":" + id);						

			String xsiType = xmlReader.getAttributeValue(xsiNamespace, typeAttrName);
			
			// No xsi:type or an xsd: type means a scalar field; any other type is a nested
			// subquery, a nested record or an error.
			if (xsiType == null || xsiType.startsWith(xsdPrefix)) {
				
				SforceColumnMetaData col = null;
				if (structure != null) 
					col = (SforceColumnMetaData) structure.findChild(xmlReader.getLocalName());
				
				try {
					
					if (xsiType != null && xsiType.endsWith(dateTimeType)) {
						com.ellefen.phoenix6_00_0307.api.type.TimestampValue t = SfAccessorDateTime.INSTANCE.parseXml(charBuffer, col, accessorContext);
						// Whole epoch seconds times 1000 give milliseconds, so the stored string
						// has no fraction of a second; e.g. 5 seconds becomes 5000 ms.
						anyList.add(new Timestamp(t.getEpochSeconds() * 1000L).toString());
					} else {
						AbstractValueConverter conv = 
								col != null ? col.valueHandler : ColumnTypes.stringAccessor;
						
						anyList.add(conv.parseXml(charBuffer, col, accessorContext));
						
					}
						
				} catch (TypeConversionException e) {
					
					throw (XMLStreamException) e.getCause();
					
				}
				
				
			} else {
				
				if (xsiType.equals(queryResultType)) {
					QueryResult qr = readQueryResultBody(xmlReader);
					anyList.add(qr);
				} else if (xsiType.equals(sObjectXsiType)) {
					SObject sobj = readSObject(xmlReader);
					anyList.add(sobj);
				} else {
					throw new XMLStreamException("Unexpected XSI type:"+ xsiType + " processing SObject: " + type + ":" + id);				
				}
				
			}
						
			state = xmlReader.next();

		}
		
		return sObj;
	}
	
	// Requires that the entire chunk of text be holdable inside the parser for the time that we read on surrogates.
	final String readText(DepthXMLStreamReader xmlReader) throws XMLStreamException {
		
		// From XMLStreamReader.getTextCharacters()
		// The behavior is optional: Parsers that return text or white space as multiple events are allowed to return only partial text content from this method. However the default implementation of XMLEvent.asCharacters() on the event object returned from this reader expects this method to return all characters for the event. 
		
		int recLen = readTextChunks(xmlReader);
		
		// -2 means the value lives in textBuffer, and trimToSize drops its large backing array
		// once the string is taken; -1 means nil.
		if (recLen < 0) {
			if (recLen == -2) {
				String recStr = this.textBuffer.toString();
				this.textBuffer.setLength(0);
				this.textBuffer.trimToSize();
				return recStr;
			} else {
				return null;				
			}
		}
		
		String recStr = new String(this.charBuffer, 0, recLen);
		return recStr;
		 
	  }
	
	/**
	 * Must be called with the reader on an element's start tag; it leaves the reader on that
	 * element's end tag and joins every CHARACTERS event in between. Returns the text length in
	 * charBuffer, -1 for xsi:nil=true, or -2 when the text spilled into textBuffer.
	 */
	final int readTextChunks(DepthXMLStreamReader xmlReader) throws XMLStreamException {
		
		String isNil = xmlReader.getAttributeValue(xsiNamespace, nilAttrName);
		boolean isNullString = (isNil != null && isNil.equals("true"));
		
		int xmlState = xmlReader.next();
		int recLen = 0;
		int nextReadStart = 0;
		
		while (xmlState != XMLStreamReader.END_ELEMENT) {			
		
			if (xmlState == XMLStreamReader.CHARACTERS) {
				
				int totChunkLen = xmlReader.getTextLength();
				int remaining = charBuffer.length - recLen;
				
				// With 131072 slots, a 100000-char chunk fits, then a 50000-char chunk exceeds the
				// 31072 left, so the first 100000 chars move to textBuffer once, the new chunk is
				// read at offset 0 and appended, and recLen becomes 150000. After that remaining
				// is at most zero, so later non-empty chunks also go to textBuffer.
				if (totChunkLen > remaining) { 
					
					if (totChunkLen > charBuffer.length) {
						char[] temp = new char[totChunkLen];
						System.arraycopy(this.charBuffer, 0, temp, 0, this.charBuffer.length);
						this.charBuffer = temp;
					}
					
					// need to spill over into textBuffer
					if (nextReadStart == 0) {
						this.textBuffer.setLength(0);
						this.textBuffer.append(this.charBuffer, 0, recLen);
						nextReadStart = 1;
					} 	
				
					int actLen = xmlReader.getTextCharacters(0, charBuffer, 0, charBuffer.length);
					Preconditions.requireUnchecked(actLen == totChunkLen, "Expecting STAX parser to return entire chunk");
					this.textBuffer.append(charBuffer, 0, actLen);
					recLen += actLen;
				
				} else {
					
					recLen += xmlReader.getTextCharacters(0, charBuffer, recLen, remaining);
					
				}
				
			}
						
			xmlState = xmlReader.next();
			
		}
		
		// Nil wins over spill, so a nil element always reads as null.
		if (isNullString) {
			recLen = -1;
		} else if (nextReadStart > 0) {
			recLen = -2;
		} 

		return recLen;
	}	

}
