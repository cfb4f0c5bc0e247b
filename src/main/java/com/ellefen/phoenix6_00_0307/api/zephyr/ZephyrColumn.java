package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.MetaDataFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetadataNode;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.AbstractDataType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Column metadata built from a column definition string or from stored XML.
 */
public class ZephyrColumn
    extends ColumnMetaData
{
    /* revision keyword */
    @SuppressWarnings("unused")
    private static String revision = "$Revision: #1 $";

    private String definition;
    private String exportName;
    private String path;
    private String parameter;
    private Map<String, String> extendedAttributes;
    private boolean writeOnly;

    /**
     * Groups, in order: 1 is an optional parameter before '=', 2 is the path (may be empty), 3 is
     * the type name, 4 is a size (digits or MAX), 5 is the scale after '.', 6 holds the flags, 7
     * is the export name, and 8 holds trailing ",key=value" pairs. For example,
     * "q=items.price,decimal(10.2),pn,`Price`,unit=usd" gives parameter q, path items.price, size
     * 10, scale 2, flags pn, export `Price` and attributes unit=usd.
     */
    static final Pattern DEFINITION_PATTERN = Pattern.compile("(?:([^=,]+)(?:=))?([^,]*),([^,(]+)(?:\\((\\d+|MAX)(?:\\.(\\d+))?\\))?(?:,([^,]*)(?:(?:,)([^,]+))?)?((?:,[^=]+=[^,]+)*)");


    /**
     * Constructs an empty column meta data with the given name.
     *
     * @param meta  The table meta data.
     * @param name  The column name.
     */
    protected ZephyrColumn(final EntityMetadata meta, final String name)
    {
        super(meta, name);

        final ZephyrTypeMap tm = (ZephyrTypeMap) super.connection.getTypeMapper();
        final ZephyrColumnType ct = tm.findByName(name);

        // If no type is registered under the column name, the mapper's default type is used.
        super.columnType = ct == null ? tm.defaultStringType() : ct;
        super.hsqlType = super.columnType.getColumnInfo();
        this.extendedAttributes = null;

        setCreateable(meta.isCanInsert());
        setUpdateable(meta.isCanUpdate());
    }


    /**
     * Constructs a deep copy of source meta data.
     *
     * @param factory The metadata factory.
     * @param source  The source.
     */
    public ZephyrColumn(final MetaDataFactory factory, final ZephyrColumn source)
    {

        super(factory, source);
        this.definition = source.definition;
        this.exportName = source.exportName;
        super.columnType = source.columnType;
        this.path = source.path;
        this.parameter = source.parameter;
        this.writeOnly = source.writeOnly;
        // The attribute map is copied so the copy can change on its own. A null source map stays
        // null.
        if (source.extendedAttributes != null)
            this.extendedAttributes = new LinkedHashMap<String,String>(source.extendedAttributes);
        super.hsqlType = super.columnType.getColumnInfo();
    }

    /** {@inheritDoc} */
    @Override
    protected ZephyrColumn copy(final Map<MetadataNode, String> indexMap, final boolean nested, final int newpos)
    {
        return (ZephyrColumn)copyTo(new ZephyrColumn((MetaDataFactory)super.owner, this), indexMap, nested, newpos);
    }


    /**
     * Constructs a column meta data with the given name and column definition.
     *
     * @param meta    The table meta data.
     * @param name    The column name.
     * @param defn    The Properties definition.
     */
    public ZephyrColumn(final EntityMetadata meta, final String name, final String defn)
    {
        // The superclass receives the resolved type name; the column name is set below. For a
        // definition that does not match, resolveTypeName returns null, and the exception below is
        // thrown only after the superclass constructor has run.
        super(meta, resolveTypeName((ZephyrTypeMap)meta.getConnection().getTypeMapper(), defn));

        this.definition = defn;

        final Matcher matcher = DEFINITION_PATTERN.matcher(defn.trim());
        if (! matcher.matches())
        {
            throw new RuntimeException("Internal error in metadata definition for \"" + meta.getName() + '.' + name + '=' + defn + '"');
        }

        final String colName = name;
        setName(colName);
        this.parameter = matcher.group(1) == null ? null : matcher.group(1).trim();
        final String path = matcher.group(2).trim();
        // An empty path falls back to the column name.
        this.path = path.length() == 0 ? colName : path;

        final ZephyrTypeMap tm = (ZephyrTypeMap)super.connection.getTypeMapper();
        // An unknown type name falls back to the default type instead of failing.
        ZephyrColumnType ct = tm.findByName(matcher.group(3).trim());
        if (ct == null)
        {
            ct = tm.defaultStringType();
        }

        // Flags
        String flagList = "";

        if (matcher.group(6) != null)
        {
            flagList = matcher.group(6).trim();
        }

        // Each flag is a single letter tested anywhere in group 6, so order and repeats do not
        // matter. n makes the column nullable (without it the column is NOT NULL). Note the
        // inversions: r blocks both insert and update, o blocks update only, and s sets the filter
        // mask to 0 instead of 1023 (every operation).
        setContent(flagList.contains("b"));
        setComputed(flagList.contains("c"));
        setDeleteFlag(flagList.contains("d"));
        setEchoed(flagList.contains("e"));
        setUnsigned(flagList.contains("h"));
        setReadOnly(flagList.contains("g"));
        setCaseSensitive2(flagList.contains("m"));
        setNullable(flagList.contains("n"));
        // With p the key position is 0; without it, -1.
        super.primaryKeyOrdinal = flagList.contains("p") ? 0 : -1;
        setUpdateable(! flagList.contains("r") && !isGenerated() && !flagList.contains("o") && meta.isCanUpdate());
        setCreateable(! flagList.contains("r") && !isGenerated() && meta.isCanInsert());
        super.filterMask = flagList.contains("s") ? NO_FLAGS : FLAG_MASK_ALL;
        setTimestamp(flagList.contains("t"));
        setUnique(flagList.contains("u"));
        setWriteOnly(flagList.contains("w"));

        String export = null;
        if (matcher.group(7) != null)
        {
            export = matcher.group(7).trim();
        }

        // Backtick-quoted export names have the quotes removed <i>without any escaping</i>.
        if (export != null && export.length() > 2 && export.charAt(0) == '`' && export.charAt(export.length() - 1)== '`')
        {

            // The value needs more than two characters, so "``" on its own is kept as an alias.
            // For example, `Price` gives exportName Price, and alias is not assigned on this
            // branch.
            this.exportName = export.substring(1, export.length() - 1);
        }
        else
        {
            // Any other export text, including null, becomes the alias and clears exportName.
            setLocalName(export);
            this.exportName = null;
        }

        String base = null;
        String precband = null;

        if (matcher.group(4) != null)
        {
            base = matcher.group(4).trim();
        }

        if (matcher.group(5) != null)
        {
            precband = matcher.group(5).trim();
        }

        // These defaults come from the type. A size in the definition overrides them unless the
        // size mode is 3.
        int length = ct.getLength();
        int precision = ct.getPrecision();
        int scale = ct.getScale();

        // Size mode 3 keeps the type's sizes; mode 2 applies the size to both length and precision.
        if (base != null && ct.getDecimalDigits() != 3)
        {
            final int size;
            if (base.toUpperCase().equals("MAX"))
            {
                // MAX maps to 0x00FFFFFF, which is 16777215. A scale given with MAX is ignored.
                size = 0x00FFFFFF;
            }
            else if (DataUtils.isEmpty(precband))
            {
                // The pattern admits only digits here. A digit string beyond the int range still
                // makes parseInt throw.
                size = Integer.parseInt(base);
            }
            else
            {
                size = Integer.parseInt(base);
                // A scale is taken only together with a numeric size. For example, (10.2) gives
                // precision 10 and scale 2.
                scale = Integer.parseInt(precband);
            }

            if (ct.getDecimalDigits() == 2)
            {
                length = size;
                precision = size;
            }
            else
            {
                // Other size modes set only the precision; the length keeps the type's value.
                precision = size;
            }
        }

        super.length = length;
        super.precision = precision;
        super.scale = scale;

        // A column-specific type is derived from the final precision and scale. That is why
        // typeInfo has to be read again on the next line.
        super.columnType = tm.copyType(ct.getColumnSize(), ct.getColumnSize(),
            Long.valueOf(super.precision), Integer.valueOf(super.scale), ct.parseFormatParts());

        super.hsqlType = super.columnType.getColumnInfo();

        // Group 8 always takes part in the match, so it is "" when no attributes are given. The
        // result is then an empty map, not null.
        this.extendedAttributes = parseAttributes(matcher.group(8));
    }


    @Override
    public ZephyrColumnType getColumnType()
    {
        return (ZephyrColumnType) super.columnType;
    }


    /**
     * Whether the column is flagged as required: the 'm' flag, stored as the mandatory attribute.
     * @return the column's flag
     */
    public boolean isRequired()
    {
        return isCaseSensitive2();
    }


    private static String resolveTypeName(final ZephyrTypeMap tm, final String defn)
    {

        final Matcher matcher = DEFINITION_PATTERN.matcher(defn.trim());
        if (! matcher.matches())
        {
            return null;
        }

        // type resolution
        final ZephyrColumnType ct = tm.findByName(matcher.group(3).trim());

        return ct == null ? tm.defaultStringType().getName() : ct.getName();
    }

    /**
     * A null or empty map yields null. writeStringAttribute then omits the attribute, and matches
     * treats an empty map as equal to null.
     */
    private final String joinAttributes(final Map<String, String> map)
    {

        if (map == null || map.size() == 0)
        {
            return null;
        }

        final StringBuilder retval = new StringBuilder();

        for (final Map.Entry<String, String> entry : map.entrySet())
        {

            if (retval.length() > 0)
            {
                retval.append(',');
            }

            retval.append(entry.getKey())
            .append('=')
            .append(entry.getValue());
        }

        return retval.toString();
    }

    /**
     * Only exact key=value pairs are kept, and later duplicates overwrite earlier ones. For
     * example, "a=1, b=2,c,d=" gives {a=1, b=2}.
     */
    private final Map<String, String> parseAttributes(final String list)
    {

        if (list == null)
        {
            return null;
        }

        final String[] parms = list.trim().split(",");

        final Map<String, String> retval = new LinkedHashMap<String, String>();

        for (final String parm : parms)
        {
            final String[] key = parm.trim().split("=");
            if (key.length == 2)
            {
                retval.put(key[0], key[1]);
            }
        }

        return retval;
    }


    /** {@inheritDoc} */
    @Override
    protected void readExtra(final XMLStreamReader strm)
        throws XMLStreamException
    {

        final String ns = "http://vendor.example/cloud/native/zephyr";

        this.exportName = strm.getAttributeValue(ns, ZephyrTableMetaData.EXPORT_NAME);
        this.path = strm.getAttributeValue(ns, ZephyrTableMetaData.PATH2);
        this.parameter = strm.getAttributeValue(ns, ZephyrTableMetaData.PARAMETER);
        // Each attribute name must stay paired with the same flag used in writeExtra: MANDATORY is
        // case-sensitive, CONTENT is content, HEADER is unsigned and IGNORANCE is read-only.
        setCaseSensitive2(readBooleanAttribute(strm, ns, ZephyrTableMetaData.MANDATORY, false));
        setContent(readBooleanAttribute(strm, ns, ZephyrTableMetaData.CONTENT, false));
        setUnsigned(readBooleanAttribute(strm, ns, ZephyrTableMetaData.HEADER, false));
        setReadOnly(readBooleanAttribute(strm, ns, ZephyrTableMetaData.IGNORANCE, false));
        setWriteOnly(readBooleanAttribute(strm, ns, ZephyrTableMetaData.WRITE_ONLY, false));
        this.extendedAttributes = parseAttributes(strm.getAttributeValue(ns, ZephyrTableMetaData.EXTENDED_ATTRIBUTES));

        super.readExtra(strm);

        // Character types without a stored length take the length from the type definition.
        final int type = super.columnType.getSqlTypeId();
        if (super.length == 0 && (type == 1 || type == 12 || type == -1))
        {
            super.length = super.columnType.getPrecision();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void writeExtra(final XMLStreamWriter strm)
        throws XMLStreamException
    {

        writeStringAttribute(strm, ZephyrTableMetaData.EXPORT_NAME, this.exportName);
        writeStringAttribute(strm, ZephyrTableMetaData.PATH2, this.path);
        writeStringAttribute(strm, ZephyrTableMetaData.PARAMETER, this.parameter);
        writeBooleanAttribute(strm, ZephyrTableMetaData.MANDATORY, isCaseSensitive2());
        writeBooleanAttribute(strm, ZephyrTableMetaData.CONTENT, isContent());
        writeBooleanAttribute(strm, ZephyrTableMetaData.HEADER, isUnsigned());
        writeBooleanAttribute(strm, ZephyrTableMetaData.IGNORANCE, isReadOnly());
        writeBooleanAttribute(strm, ZephyrTableMetaData.WRITE_ONLY, isWriteOnly());
        writeStringAttribute(strm, ZephyrTableMetaData.EXTENDED_ATTRIBUTES, joinAttributes(this.extendedAttributes));
        super.writeExtra(strm);
    }


    private final void writeStringAttribute(final XMLStreamWriter strm, final String name, final String value)
        throws XMLStreamException
    {
        // Null and empty strings are not written. readExtra then reads null for them.
        if (! DataUtils.isEmpty(value))
        {
            strm.writeAttribute("z", "http://vendor.example/cloud/native/zephyr", name, value);
        }
    }


    private final void writeBooleanAttribute(final XMLStreamWriter strm, final String name, final boolean value)
        throws XMLStreamException
    {
        // Booleans are always written, so the false defaults in readExtra only apply to XML that
        // lacks these attributes.
        strm.writeAttribute("z", "http://vendor.example/cloud/native/zephyr", name, value ? "true" : "false");
    }


    /** {@inheritDoc} */
    @Override
    public boolean matches(final MetaColumn other)
    {
        // The other column must be a ZephyrColumn. Attributes are compared as joined text, so the
        // same pairs in a different order do not match.
        final ZephyrColumn temp = (ZephyrColumn)other;
        return super.matches(other) &&
               equalObjects(this.exportName, temp.exportName) &&
               equalObjects(this.path, temp.path) &&
               equalObjects(this.parameter, temp.parameter) &&
               equalObjects(joinAttributes(this.extendedAttributes), joinAttributes(temp.extendedAttributes));
    }


    @SuppressWarnings("rawtypes")
    public AbstractDataType getType()
    {
        return (AbstractDataType) super.columnType.getConverter();
    }


    public String formatValue(final Object value, final RestConnection conn)
        throws PhoenixException
    {
        if (value == null)
        {
            // A null value becomes the bare text null, without quotes.
            return "null";
        }

        return getType().toObjectValue(value, this, conn).toString();
    }


    public String getExportName()
    {
        return this.exportName;
    }

    /**
     * Whether the column is flagged mandatory: the 'm' flag, stored as the mandatory attribute.
     */
    final boolean isMandatory()
    {
        return isCaseSensitive2();
    }

    /**
     * Whether the column is a key of its entity (the 'p' flag), whose value identifies one entity
     * in an IDENTITY path such as /orders/{id}.
     */
    public boolean isIdentity()
    {
        return super.primaryKeyOrdinal != -1;
    }

    /**
     * Whether the column only takes values on writes (the 'w' flag) and is never read back.
     */
    public boolean isWriteOnly()
    {
        return this.writeOnly;
    }

    public void setWriteOnly(final boolean writeOnly)
    {
        this.writeOnly = writeOnly;
    }


    /**
     * @return always <CODE>null</CODE>
     */
    final String getDefaultValue2()
    {
        return null;
    }

    public String getPath()
    {
        return this.path;
    }


    public String getParameter()
    {
        return this.parameter;
    }


    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return this.name + ' ' + super.columnType;
    }


    public String getDefinition()
    {
        return this.definition;
    }

    public Map<String, String> getExtendedAttributes()
    {
        return this.extendedAttributes;
    }

    public String getExtendedAttribute(final String key)
    {
        return this.extendedAttributes == null ? (String)null : this.extendedAttributes.get(key);
    }

}
