/*
 * Holds an immutable paging description: a maximum page size, first page and row numbers, the
 * names of the request parameters for size, offset, page number and next-page token, and the names
 * of the response elements for page size, total rows, next page and a has-more flag. The public
 * constructor layers a PagingParameters overlay, often read by fromXml from an element's
 * attributes, over an optional base instance and then derives the PagingType. writeTo writes a
 * non-NONE instance back as attributes in the namespace fromXml reads, so the two round-trip.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class PagingInfo {
	protected final PagingType pagingType; // NONE, OFFSET, PAGE, TOKEN
	/**
	 * Zero means unset: writeTo omits it, and the constructor derives a new paging type only when
	 * it is above zero.
	 */
	protected final int maximumPageSize;
	protected final int firstPageNumber;
	protected final int firstRowNumber;
	/**
	 * Names of parameters sent with a request; which of the offset, page number and next-page
	 * names is set decides the paging type.
	 */
	protected final String pageSizeParameter;
	protected final String rowOffsetParameter;
	protected final String pageNumberParameter;
	protected final String nextPageParameter;
	/**
	 * Names of elements looked up in a response page: page size, total row count, next-page token
	 * and has-more flag.
	 */
	protected final String pageSizeElement;
	protected final String totalRowsElement;
	protected final String nextPageElement;
	protected final String hasMoreElement;

	/**
	 * Starts from the values of {@code base} (if any), replaces them with the
	 * non-null values of {@code overlay} and derives the paging type.
	 */
	public PagingInfo(PagingInfo base, PagingParameters overlay) {
		// Defaults for anything neither argument supplies; with base and overlay both null the
		// result is a NONE instance with zeros and nulls.
		PagingType pt = PagingType.NONE;
		int mps = 0;
		int fpn = 0;
		int frn = 0;
		String psp = null;
		String rop = null;
		String pnp = null;
		String npp = null;
		String pse = null;
		String tre = null;
		String npe = null;
		String hme = null;

		// The base's paging type is carried over too, so when the derivation below finds no match
		// the inherited type stays instead of falling back to NONE.
		if (base != null) {
			pt = base.pagingType;
			mps = base.maximumPageSize;
			mps = base.maximumPageSize;
			fpn = base.firstPageNumber;
			frn = base.firstRowNumber;
			psp = base.pageSizeParameter;
			rop = base.rowOffsetParameter;
			pnp = base.pageNumberParameter;
			npp = base.nextPageParameter;
			pse = base.pageSizeElement;
			tre = base.totalRowsElement;
			npe = base.nextPageElement;
			hme = base.hasMoreElement;
		}

		// Each non-null overlay field replaces the base value and a null one keeps it, so an
		// overlay cannot reset a base name back to null.
		if (overlay != null) {
			if (overlay.maximumPageSize != null)
				mps = overlay.maximumPageSize;
			if (overlay.maximumPageSize != null)
				mps = overlay.maximumPageSize;
			if (overlay.firstPageNumber != null)
				fpn = overlay.firstPageNumber;
			if (overlay.firstRowNumber != null)
				frn = overlay.firstRowNumber;
			if (overlay.pageSizeParameter != null)
				psp = overlay.pageSizeParameter;
			if (overlay.rowOffsetParameter != null)
				rop = overlay.rowOffsetParameter;
			if (overlay.pageNumberParameter != null)
				pnp = overlay.pageNumberParameter;
			if (overlay.nextPageParameter != null)
				npp = overlay.nextPageParameter;
			if (overlay.pageSizeElement != null)
				pse = overlay.pageSizeElement;
			if (overlay.totalRowsElement != null)
				tre = overlay.totalRowsElement;
			if (overlay.nextPageElement != null)
				npe = overlay.nextPageElement;
			if (overlay.hasMoreElement != null)
				hme = overlay.hasMoreElement;
		}

		// Needs a positive size and a page-size parameter, then takes the first of offset, page
		// number and next-page parameter that is set: size 50 with "limit" and "page" gives PAGE,
		// and adding a row-offset name gives OFFSET. This runs before the next-page normalisation
		// below, so TOKEN is judged on the next-page parameter as merged here.
		if (mps > 0 && psp != null) {
			if (rop != null)
				pt = PagingType.OFFSET;
			else if (pnp != null)
				pt = PagingType.PAGE;
			else if (npp != null)
				pt = PagingType.TOKEN;
		}

		// the next-page parameter only exists alongside a next-page element and defaults to its name
		if (npe == null)
			npp = null;
		else if (npp == null)
			npp = npe;

		this.pagingType = pt;
		this.maximumPageSize = mps;
		this.firstPageNumber = fpn;
		this.firstRowNumber = frn;
		this.pageSizeParameter = psp;
		this.rowOffsetParameter = rop;
		this.pageNumberParameter = pnp;
		this.nextPageParameter = npp;
		this.pageSizeElement = pse;
		this.totalRowsElement = tre;
		this.nextPageElement = npe;
		this.hasMoreElement = hme;
	}

	/**
	 * Backs clone; all fields are final and the Strings immutable, so a field-by-field copy gives
	 * an independent equal instance.
	 */
	private PagingInfo(PagingInfo source) {
		this.pagingType = source.pagingType;
		this.maximumPageSize = source.maximumPageSize;
		this.firstPageNumber = source.firstPageNumber;
		this.firstRowNumber = source.firstRowNumber;
		this.pageSizeParameter = source.pageSizeParameter;
		this.rowOffsetParameter = source.rowOffsetParameter;
		this.pageNumberParameter = source.pageNumberParameter;
		this.nextPageParameter = source.nextPageParameter;
		this.pageSizeElement = source.pageSizeElement;
		this.totalRowsElement = source.totalRowsElement;
		this.nextPageElement = source.nextPageElement;
		this.hasMoreElement = source.hasMoreElement;
	}
	
	public PagingType getPagingType() { return this.pagingType; }
	public int getMaximumPageSize() { return this.maximumPageSize; }
	public int getFirstPageNumber() { return this.firstPageNumber; }
	public int getFirstRowNumber() { return this.firstRowNumber; }
	public String getPageSizeParameter() { return this.pageSizeParameter; }
	public String getRowOffsetParameter() { return this.rowOffsetParameter; }
	public String getPageNumberParameter() { return this.pageNumberParameter; }
	public String getNextPageParameter() { return this.nextPageParameter; }
	public String getPageSizeElement() { return this.pageSizeElement; }
	public String getTotalRowsElement() { return this.totalRowsElement; }
	public String getNextPageElement() { return this.nextPageElement; }
	public String getHasMoreElement() { return this.hasMoreElement; }

	/**
	 * Adds attributes to the element the caller has just started, so it must run before that
	 * element gets any content. A NONE or null type writes nothing; zero numbers and null or empty
	 * names are skipped, and fromXml then reads them back as null.
	 */
	public void writeTo(XMLStreamWriter writer) throws XMLStreamException {
		if (this.pagingType == null || this.pagingType == PagingType.NONE)
			return;

		if (this.maximumPageSize != 0 ) PagingInfo.writeIntAttribute(writer, "maximumPageSize", this.maximumPageSize);
		if (this.firstPageNumber != 0 ) PagingInfo.writeIntAttribute(writer, "firstPageNumber", this.firstPageNumber);
		if (this.firstRowNumber != 0 ) PagingInfo.writeIntAttribute(writer, "firstRowNumber", this.firstRowNumber);
		if (this.pageSizeParameter != null ) PagingInfo.writeStringAttribute(writer, "pageSizeParameter", this.pageSizeParameter);
		if (this.rowOffsetParameter != null ) PagingInfo.writeStringAttribute(writer, "rowOffsetParameter", this.rowOffsetParameter);
		if (this.pageNumberParameter != null ) PagingInfo.writeStringAttribute(writer, "pageNumberParameter", this.pageNumberParameter);
		if (this.nextPageParameter != null ) PagingInfo.writeStringAttribute(writer, "nextPageParameter", this.nextPageParameter);
		if (this.pageSizeElement != null ) PagingInfo.writeStringAttribute(writer, "pageSizeElement", this.pageSizeElement);
		if (this.totalRowsElement != null ) PagingInfo.writeStringAttribute(writer, "totalRowsElement", this.totalRowsElement);
		if (this.nextPageElement != null ) PagingInfo.writeStringAttribute(writer, "nextPageElement", this.nextPageElement);
		if (this.hasMoreElement != null ) PagingInfo.writeStringAttribute(writer, "hasMoreElement", this.hasMoreElement);
	}

	/**
	 * Reads the paging attributes of the reader's current element.
	 */
	public static PagingParameters fromXml(XMLStreamReader reader) {
		// Absent or empty attributes stay null, so using the result as an overlay keeps the base's
		// value for them; the reader must be on a start element for the attribute lookups.
		PagingParameters result = new PagingParameters();
		result.maximumPageSize = readIntAttribute(reader, "maximumPageSize");
		result.firstPageNumber = readIntAttribute(reader, "firstPageNumber");
		result.firstRowNumber = readIntAttribute(reader, "firstRowNumber");
		result.pageSizeParameter = readStringAttribute(reader, "pageSizeParameter");
		result.rowOffsetParameter = readStringAttribute(reader, "rowOffsetParameter");
		result.pageNumberParameter = readStringAttribute(reader, "pageNumberParameter");
		result.nextPageParameter = readStringAttribute(reader, "nextPageParameter");
		result.pageSizeElement = readStringAttribute(reader, "pageSizeElement");
		result.totalRowsElement = readStringAttribute(reader, "totalRowsElement");
		result.nextPageElement = readStringAttribute(reader, "nextPageElement");
		result.hasMoreElement = readStringAttribute(reader, "hasMoreElement");

		return result;
	}

	/**
	 * Writes the decimal value under prefix z in the namespace the read helpers query.
	 */
	private static void writeIntAttribute(XMLStreamWriter writer, String local, int value) throws XMLStreamException {
		if (value != 0)
			writer.writeAttribute("z", "http://vendor.example/cloud/native/zephyr", local, Integer.toString(value));
	}

	private static void writeStringAttribute(XMLStreamWriter writer, String local, String value) throws XMLStreamException {
		if (!DataUtils.isEmpty(value))
			writer.writeAttribute("z", "http://vendor.example/cloud/native/zephyr", local, value);
	}

	/**
	 * Null for a missing or empty attribute, otherwise parsed: "25" gives 25, and non-numeric text
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	private static Integer readIntAttribute(XMLStreamReader reader, String local) {
		String attrValue = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", local);
		return DataUtils.isEmpty(attrValue) ? (Integer) null : Integer.valueOf(attrValue);
	}

	private static String readStringAttribute(XMLStreamReader reader, String local) {
		String attrValue = reader.getAttributeValue("http://vendor.example/cloud/native/zephyr", local);
		return DataUtils.isEmpty(attrValue) ? (String) null : attrValue;
	}

	/**
	 * Builds the copy with the private constructor instead of Object.clone, so Cloneable is not
	 * needed.
	 */
	@Override
	public PagingInfo clone() {
		return new PagingInfo(this);
	}

	/**
	 * Mutable set of nullable overrides taken as the overlay argument; null in a field means keep
	 * the base value.
	 */
	static public class PagingParameters {
		public Integer maximumPageSize;
		public Integer firstPageNumber;
		public Integer firstRowNumber;
		public String pageSizeParameter;
		public String rowOffsetParameter;
		public String pageNumberParameter;
		public String nextPageParameter;
		public String pageSizeElement;
		public String totalRowsElement;
		public String nextPageElement;
		public String hasMoreElement;
	
		/**
		 * True when all eight name fields are null; the three integer fields are not consulted, so
		 * an object carrying only numbers still counts as empty.
		 */
		public boolean isEmpty() {
			return this.pageSizeParameter == null 
					&& this.rowOffsetParameter == null
					&& this.pageNumberParameter == null
					&& this.nextPageParameter == null
					&& this.pageSizeElement == null
					&& this.totalRowsElement == null
					&& this.nextPageElement == null
					&& this.hasMoreElement == null;
		}
	}
}
