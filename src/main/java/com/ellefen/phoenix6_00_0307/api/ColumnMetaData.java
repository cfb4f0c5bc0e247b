package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.api.metadata.FieldContainer;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetadataNode;
import com.ellefen.phoenix6_00_0307.api.type.ColumnDescriptor;

import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class ColumnMetaData extends MetaColumn {

	protected final AbstractApiDriver connection;
    protected ColumnDescriptor columnType;

	/**
	 * The name doubles as the type name when looking up the column type.
	 */
	public ColumnMetaData(final FieldContainer parent, final String name) {
		super(parent, name);
		connection = ((MetaDataFactory) parent.getOwner()).getConnection();
		columnType = connection.getTypeMapper().findByName(name);
		hsqlType = columnType.getColumnInfo();
    }

    public ColumnMetaData(final FieldContainer parent, final String name, final String type, final long precision, final int scale) {
    	// The type is passed to super, and the column's own name is set afterwards.
    	super(parent, type);
    	connection = ((MetaDataFactory) parent.getOwner()).getConnection();
    	setName(name);
    	reconfigure(type, precision, scale);
    }
    
    protected ColumnMetaData(final MetaDataFactory parent, final ColumnMetaData donor) {
    	super(parent, donor);
    	connection = parent.getConnection();
    	// The copy shares the donor's column type and formatting instead of re-resolving them.
    	columnType = donor.columnType;
    	formatting = donor.formatting;
    	this.parent = donor.parent;
    }
    
    @Override
    protected ColumnMetaData copy(final Map<MetadataNode,String> targets, final boolean recurse, final int flags) {
		return (ColumnMetaData) copyTo(new ColumnMetaData((MetaDataFactory) owner, this), targets, recurse, flags);
    }

    public void reconfigure(final String type, final long precision, final int scale) {
		columnType = connection.getTypeMapper().findByName(type);
		// Decimal-digit kinds 1 and 2 keep the caller's precision and scale, with precision cast
		// to int. All other kinds take the type's own values. In both cases length follows
		// precision.
		switch (columnType.getDecimalDigits()) {
		case 1:
		case 2:
			this.precision = (int) precision;
			this.scale = scale;
			length = this.precision;
			break;
							
		default:
			this.precision = columnType.getPrecision();
			this.scale = columnType.getScale();
			length = this.precision;
			break;
		}

		// A fresh type is created when none has been resolved yet or the precision or scale
		// differs from the type's. Example: a type with default precision 10 reconfigured to 20
		// gets a new type with precision 20.
		if ((hsqlType == null) || (columnType.getPrecision() != this.precision) || (columnType.getScale() != this.scale)) {
			columnType = connection.getTypeMapper().copyType(columnType.getColumnSize(), columnType.getColumnSize(), (long) this.precision, this.scale, null);
		}
		
		hsqlType = columnType.getColumnInfo();
    }
    
    @Override
    public boolean matches(final MetaColumn other) {
    	if (!super.matches(other)) {
    		return false;
    	}
    	
    	if (!(other instanceof ColumnMetaData)) {
    		return false;
    	}
    	
    	ColumnMetaData info = (ColumnMetaData) other;
    	return equalObjects(formatting, info.formatting);
    }
    
    @Override
    public int getTypeCode() {
    	return columnType.getColumnSize();
    }
    
    public ColumnDescriptor getColumnType() {
		return columnType;
	}

    /**
     * The java.sql.Types code of the column's type.
     */
    public int getSqlType() {
    	return columnType.getSqlTypeId();
    }

    public String getTypeName() {
    	return columnType.getName();
    }
    
    public final AbstractApiDriver getConnection() {
    	return connection;
    }
    
    @Override
    protected void writeExtra(final XMLStreamWriter xml) throws XMLStreamException {
    	super.writeExtra(xml);

    	if (isDeleteFlag ()) {
    		xml.writeAttribute (AbstractResultMetaData.ATTR_DELETE_FLAG, "true");
    	}
    	
    	if (isTimestamp()) {
    		xml.writeAttribute (AbstractResultMetaData.ATTR_TIMESTAMP, "true");
    	}
    	
    	if (isEchoed()) {
    		xml.writeAttribute (AbstractResultMetaData.NAMESPACE_URI, "echoed", "true");
    	}
    	
    	if (formatting != null) {
    		xml.writeAttribute(AbstractResultMetaData.ATTR_FORMATTING, formatting);
    	}
    	
    	// The truncate mode is a two-bit field. FLAG_TRIM equals the mask, so each mode is tested
    	// by equality. Mode 0 writes no attribute.
    	if ((flags & FLAG_TRUNCATE) == FLAG_ASIS) {
        	xml.writeAttribute(AbstractResultMetaData.ATTR_TRUNCATE, "asis");				// NON-NLS
    	} else if ((flags & FLAG_TRUNCATE) == FLAG_ASNULL) {
        	xml.writeAttribute(AbstractResultMetaData.ATTR_TRUNCATE, "asnull");				// NON-NLS
    	} else if ((flags & FLAG_TRUNCATE) == FLAG_TRIM) {
        	xml.writeAttribute(AbstractResultMetaData.ATTR_TRUNCATE, "trim");				// NON-NLS
    	}
    }
    
    @Override
    protected void readExtra(final XMLStreamReader xml) throws XMLStreamException {
    	super.readExtra(xml);
    	
    	setTimestamp(readBooleanAttribute(xml, null, AbstractResultMetaData.ATTR_TIMESTAMP, false));
    	setDeleteFlag(readBooleanAttribute(xml, null, AbstractResultMetaData.ATTR_DELETE_FLAG, false));
    	setEchoed(readBooleanAttribute(xml, AbstractResultMetaData.NAMESPACE_URI, "echoed", false));
    	
		setFormatting(xml.getAttributeValue(null, AbstractResultMetaData.ATTR_FORMATTING));
		
		// A missing or unknown truncate attribute leaves the current mode unchanged.
		String attr = xml.getAttributeValue(null, AbstractResultMetaData.ATTR_TRUNCATE);
		if ("asis".equals(attr)) {				// NON-NLS
			setTruncateMode(FLAG_ASIS);
		} else if ("asnull".equals(attr)) {			// NON-NLS
			setTruncateMode(FLAG_ASNULL);
		} else if ("trim".equals(attr)) {			// NON-NLS
			setTruncateMode(FLAG_TRIM);
		}
    }
    
    public boolean isDeleteFlag () {
    	return (flags & 0x4000) != 0;    	
    }
    
    public void setDeleteFlag (final boolean value) {
    	// Bit 0x4000 holds the delete flag. All other bits of flags are preserved.
    	flags = (flags & ~0x4000) | (value ? 0x4000 : 0);
    }
    
    public boolean isTimestamp () {
    	return (flags & 0x2000) != 0;    	
    }
    
    public void setTimestamp (final boolean value) {
    	// Bit 0x2000 holds the timestamp flag.
    	flags = (flags & ~0x2000) | (value ? 0x2000 : 0);
    }
    
    private static final int FLAG_ECHOED =		0x00800000;
    private static final int FLAG_CASE_SENSITIVE2 = 0x01000000;
    private static final int FLAG_CONTENT =	0x02000000;
    private static final int FLAG_UNSIGNED =	0x04000000;
    private static final int FLAG_READ_ONLY =	0x08000000;
    
    private String formatting = null;
    
    private boolean patternCompiled = false;
    private Pattern pattern = null;
    
    public void setFormatting(final String value) {
    	formatting = ColumnDescriptor.resolveFormat(value);
    	patternCompiled = false;
    }
    
    public String getFormatting() {
    	return formatting;
    }
    
    public Pattern getPattern() {
    	// The pattern is compiled on the first call and cached.
    	if (!patternCompiled) {
    		if ((formatting != null) && (formatting.startsWith("~"))) {		// NON-NLS			// a leading '~' marks a regular expression
    			pattern = Pattern.compile (formatting.substring(1));
    		} else {
    			pattern = null;
    		}
    		patternCompiled = true;
    	}
    	return pattern;
    }
    
    public void setEchoed(final boolean value) {
    	flags = (flags & ~FLAG_ECHOED) | (value ? FLAG_ECHOED : 0);
    }
    
    public boolean isEchoed() {
    	return (flags & FLAG_ECHOED) != 0;
    }
    
    public void setCaseSensitive2(final boolean value) {
    	flags = (flags & ~FLAG_CASE_SENSITIVE2) | (value ? FLAG_CASE_SENSITIVE2 : 0);
    }
    
    public boolean isCaseSensitive2() {
    	return (flags & FLAG_CASE_SENSITIVE2) != 0;
    }
    
    /**
     * The 'b' flag of a column definition, stored as the content attribute. Nullability itself is
     * DatabaseElement's.
     */
    public void setContent(final boolean value) {
    	flags = (flags & ~FLAG_CONTENT) | (value ? FLAG_CONTENT : 0);
    }
    
    public boolean isContent() {
    	return (flags & FLAG_CONTENT) != 0;
    }
	
    public void setUnsigned(final boolean value) {
    	flags = (flags & ~FLAG_UNSIGNED) | (value ? FLAG_UNSIGNED : 0);
    }
    
    public boolean isUnsigned() {
    	return (flags & FLAG_UNSIGNED) != 0;
    }

    public void setReadOnly(final boolean value) {
    	flags = (flags & ~FLAG_READ_ONLY) | (value ? FLAG_READ_ONLY : 0);
    }
    
    public boolean isReadOnly() {
    	return (flags & FLAG_READ_ONLY) != 0;
    }
    
    private static final int FLAG_ASIS =	0x00100000;
    private static final int FLAG_ASNULL =	0x00200000;
    private static final int FLAG_TRIM =	0x00300000;
    private static final int FLAG_TRUNCATE = 0x00300000;
    
    public boolean isTruncateAsis(final RestConnection cnxn) {
    	return matchesTruncate(cnxn, 0, FLAG_ASIS);
    }
    
    public boolean isTruncateAsNull(final RestConnection cnxn) {
    	return matchesTruncate(cnxn, 1, FLAG_ASNULL);    	
    }
    
    public boolean isTruncateTrim(final RestConnection cnxn) {
    	return matchesTruncate(cnxn, 2, FLAG_TRIM);
    }
    
    private final boolean matchesTruncate(final RestConnection cnxn, final int value, final int flag) {
    	// The connection's truncateMethod setting is consulted only when the column has no
    	// truncate mode of its own.
    	if ((cnxn != null) && ((flags & FLAG_TRUNCATE) == 0)) {
    		if (cnxn.getConfigProps().getInteger("truncateMethod").intValue() == value) {
    			return true;
    		}
    	}
    	return (flags & FLAG_TRUNCATE) == flag;
    }
    
    public void setTruncateMode(final int value) {
    	// Only the two truncate bits change; bits outside the mask are discarded from value.
    	flags = (flags & ~FLAG_TRUNCATE) | (value & FLAG_TRUNCATE);
    }
}
