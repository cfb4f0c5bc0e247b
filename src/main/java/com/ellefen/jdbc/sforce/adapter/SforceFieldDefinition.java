/*
 * Builds a Salesforce metadata CustomField from one parsed SQL column definition and, in the other
 * direction, renders stored column metadata back into SQL text. parseColumn must run first: it
 * reads the type and modifiers from the parser, fills customField, and records objectName,
 * typeCode and the lookupable, primary-key and tracked flags. bindReference, markUniqueIfNeeded
 * and convertLegacyLookup later adjust that same customField in place. convertLegacyLookup leaves
 * an unbound reference as TEXT of length 18, which is the shape bindReference turns back into a
 * lookup or master-detail field. The static append methods work only from MetaField metadata and
 * share the type predicates.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.io.NamedFieldList;
import com.ellefen.phoenix6_00_0307.api.io.NamedItem;
import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.parser.ParseNode;
import com.ellefen.phoenix6_00_0307.api.parser.ParserMarker;
import com.ellefen.phoenix6_00_0307.api.parser.SqlParser;
import com.sforce.soap._2006._04.metadata.CustomField;
import com.sforce.soap._2006._04.metadata.EncryptedFieldMaskChar;
import com.sforce.soap._2006._04.metadata.EncryptedFieldMaskType;
import com.sforce.soap._2006._04.metadata.FieldType;

import java.util.HashMap;
import java.util.List;

class SforceFieldDefinition extends NamedItem implements TypeConstants
{
    static String revisionString = "$Revision: #1 $";

    private final static String requiredTag = "REQUIRED";
    private final static String uniqueTag = "UNIQUE";
    private final static String masterDetailTag = "MASTERDETAIL";
    private final static String lookupTag = "LOOKUP";

    private final static String booleanType = "BOOLEAN";
    private final static String decimalType = "DECIMAL";
    private final static String integerType = "INTEGER";
    private final static String varcharIgnoreCaseType = "VARCHAR_IGNORECASE";
    private final static String varcharType = "VARCHAR";

    /**
     * Maps native type names read from the parser to the names looked up in the type registry;
     * names not in the map are looked up unchanged. Both VARCHAR forms map to TEXT and also mark
     * the column as varchar, which allows a size above 255 to promote it to LONG_TEXT_AREA.
     */
    private final static HashMap<String, String> typeMap = new HashMap<String, String>();

    static {
        typeMap.put(booleanType, "CHECKBOX");
        typeMap.put(decimalType, "NUMBER");
        typeMap.put(integerType, "INT");
        typeMap.put(varcharIgnoreCaseType, "TEXT");
        typeMap.put(varcharType, "TEXT");
    }

    /**
     * The single CustomField that this definition fills. parseColumn sets it up, and the later
     * reference and unique methods change it in place.
     */
    private final CustomField customField = new CustomField();
    /**
     * Table name, prefixed with the organization namespace and "__" when one exists. bindReference
     * derives the relationship name from it.
     */
    private String objectName;

    private MetaTable referenceMetadata;

    /**
     * These three flags are set by parseColumn from the table metadata. A primary-key column must
     * end up as a name field, and a tracked column must keep its recorded type code.
     */
    boolean isPrimaryKeyField;
    boolean isMetadataTracked;
    boolean lookupable;

    /**
     * Taken from the descriptor's getColumnSize() during parseColumn. Codes 4 and 13 take the
     * branches for a descriptor without a FieldType, and code 9 means a type with a preset size.
     * convertLegacyLookup may change it to 22.
     */
    private int typeCode;

    private FieldTypeRegistry typeRegistry;

    final CustomField getCustomField() { return customField; }

    private static boolean isNumericType(FieldType fieldType) {
        if ((fieldType == FieldType.PERCENT) ||
            (fieldType == FieldType.NUMBER) ||
            (fieldType == FieldType.CURRENCY)) { return true; }
        return false;
    }

    private static boolean isTextType(FieldType fieldType) {
        if ((fieldType == FieldType.TEXT) ||
            (fieldType == FieldType.ENCRYPTED_TEXT) ||
            (fieldType == FieldType.LONG_TEXT_AREA) ||
            (fieldType == FieldType.HTML)) { return true; }
        return false;
    }

    private static boolean isLongTextType(FieldType fieldType) {
        if ((fieldType == FieldType.LONG_TEXT_AREA) ||
            (fieldType == FieldType.HTML)) { return true; }
        return false;
    }

    /**
     * Numeric and text types take a size in parentheses; numeric ones also take a scale, as
     * isScaledType reports.
     */
    private static boolean isSizedType(FieldType fieldType) {
        if (isNumericType(fieldType)) { return true; }
        else if (isTextType(fieldType)) { return true; }
        else { return false; }
    }

    private static boolean isScaledType(FieldType fieldType) {
        if (isNumericType(fieldType)) { return true; }
        else { return false; }
    }

    private static boolean isSizedOrScaledType(FieldType fieldType) {
        if (isNumericType(fieldType)) { return true; }
        else if (isTextType(fieldType)) { return true; }
        else { return false; }
    }

    /**
     * Long text, checkbox, auto number and both reference types never get a required flag from NOT
     * NULL. For LOOKUP, NOT NULL instead turns the field into MASTER_DETAIL.
     */
    private static boolean isRequiredCapable(FieldType fieldType) {
        if (isLongTextType(fieldType)) { return false; }
        else if (fieldType == FieldType.CHECKBOX) { return false; }
        else if (fieldType == FieldType.AUTO_NUMBER) { return false; }
        else if (fieldType == FieldType.MASTER_DETAIL) { return false; }
        else if (fieldType == FieldType.LOOKUP) { return false; }
        else { return true; }
    }

    private static boolean isUniqueCapable(FieldType fieldType) {
        if (isLongTextType(fieldType)) { return false; }
        else { return true; }
    }

    private static boolean isExternalIdCapable(FieldType fieldType) {
        if (isLongTextType(fieldType)) { return false; }
        else { return true; }
    }

    /**
     * Upper bound for a declared size. TEXT(255) passes and TEXT(256) fails, but VARCHAR(256) has
     * already become LONG_TEXT_AREA with a bound of 131072. Types that take no size get 0.
     */
    private static int maxLengthFor(FieldType fieldType) {
        int maxLength = 0;

        if (isNumericType(fieldType)) { maxLength = 18; }
        else if (fieldType == FieldType.TEXT) { maxLength = 255; }
        else if (fieldType == FieldType.ENCRYPTED_TEXT) { maxLength = 175; }
        else if (isLongTextType(fieldType)) { maxLength = 131072; }
        else { maxLength = 0; }

        return maxLength;
    }

    @Override
    public void parseColumn(final RestConnection connection, final NamedFieldList table, final String columnName, final SqlParser parser)
    throws PhoenixException
    {
        // Kept in a field because the DEFAULT branch and the type-mismatch check below also use
        // the registry.
        typeRegistry = ((SForceAdapter)connection.getOwner()).getTypeMapper();

        SforceSession session = (SforceSession)connection;
        SforceTableMetadata tableMetadata = (SforceTableMetadata)table.getSource();

        // A null or empty namespace leaves names unprefixed. Otherwise both objectName and the
        // table part of the full name get the namespace plus "__".
        String locale = session.isValid().getRestSession(session).getOrganizationNamespace();
        String baseObject = table.getText();
        String tableName = null;
        String descriptiveName = columnName;

        if (baseObject != null) {
            baseObject = baseObject.toUpperCase();
            // Task and Event columns are filed under ACTIVITY, while the label keeps the source
            // table. For example, table "Task" with column "Foo" and no namespace gives label
            // "TASK.Foo" and full name "ACTIVITY.Foo__c", while objectName stays "Task".
            if ("TASK".equals(baseObject) || "EVENT".equals(baseObject)) {
                descriptiveName = baseObject + "." + columnName;
                baseObject = "ACTIVITY";
            }
        }

        if ((locale == null) || (locale.length() <= 0)) {
            objectName = table.getText();
            tableName = baseObject;
        }
        else {
            objectName = locale + "__" + table.getText();
            tableName = locale + "__" + baseObject;
        }

        // Table metadata is queried with upper-cased column names.
        String normalColumnName = columnName.toUpperCase();
        isPrimaryKeyField = tableMetadata.removeConnectionProperty(normalColumnName);
        isMetadataTracked = tableMetadata.hasColumnLength(normalColumnName);
        lookupable = tableMetadata.isIdColumn(normalColumnName);

        customField.setLabel(descriptiveName);
        customField.setFullName(tableName + "." + columnName + "__c");
        setName(columnName);

        parser.reset();

        String nativeTypeName = parser.getStatement().getText();
        String publicTypeName = null;
        int size = 0;
        int scale = 0;

        boolean vary = false;
        boolean isVarchar = false;

        publicTypeName = nativeTypeName;
        if (typeMap.containsKey(nativeTypeName)) {
            String type = nativeTypeName;
            publicTypeName = typeMap.get(type);
            if (type.equals(varcharType) || type.equals(varcharIgnoreCaseType)) { isVarchar = true; }
        }

        SforceFieldDescriptor descriptor = typeRegistry.findByUpperName(publicTypeName);
        // An unknown type name fails with error 9515, naming the native type text as written.
        if (descriptor == null) { throw session.getErrors().errorWithArgs(null, 9515, new Object[] { nativeTypeName }); }

        typeCode = descriptor.getColumnSize();
        // Code 9 presets the size to 9. An explicit size is then rejected below, and the
        // missing-size check is skipped.
        if (typeCode == 9) {
            vary = true;
            size = 9;
        }

        FieldType fieldType = descriptor.getFieldType();
        // A descriptor without a FieldType is handled by code. Code 4 becomes LOOKUP. Code 13 is
        // accepted only for an id column and returns at once after checking that the definition
        // ends with "," or ")", so customField gets no type. Any other code fails with 9515.
        if (fieldType == null) {
            if (typeCode == 4) { fieldType = FieldType.LOOKUP; }
            else if (typeCode == 13) {
                if (!lookupable) { throw session.errorFactory.notLookupable(tableMetadata.getCatalog()); }
                parser.reset();
                if (parser.isSupported(214)) { parser.isSupported(427); }

                String token = parser.getStatement().getText();
                if (token.equals(",") || token.equals(")")) { return; }
                else { throw parser.lookupSetting(token); }
            }
            else { throw session.errorFactory.errorWithArgs(null, 9515, new Object[] { nativeTypeName }); }
        }

        parser.reset();
        // When the parser accepts code 816, a size and an optional scale are read. For example,
        // VARCHAR(300) becomes LONG_TEXT_AREA of length 300, within the 256 to 131072 bounds,
        // while TEXT(300) fails with 5592 because 300 exceeds 255.
        if (parser.isSupported(816)) {
            if (vary || !isSizedType(fieldType)) { throw parser.lookupSetting("("); }

            size = parser.size();
            if (size < 0) { throw ErrorFactory.fromCode(5592); }

            if (isVarchar) {
                if (size > 255) { fieldType = FieldType.LONG_TEXT_AREA; }
            }
            // Checked after the VARCHAR promotion, so the promoted type's bound applies.
            if (size > maxLengthFor(fieldType)) { throw ErrorFactory.fromCode(5592); }

            if (isLongTextType(fieldType)) {
                // Long text sizes below 256 are rejected, so HTML(200) fails even though it is
                // under the maximum.
                if (size < 256) { throw ErrorFactory.fromCode(5592); }
            }

            if (parser.isSupported(804)) {
                if (!isScaledType(fieldType)) { throw parser.getError(); }
                scale = parser.size();
            }

            parser.isSupported(802);
        }
        else {
            // Numeric and text types written without a size fail with 5599, unless the type has
            // the preset size.
            if (!vary && isSizedOrScaledType(fieldType)) { throw ErrorFactory.fromCode(5599); }
        }

        if (isNumericType(fieldType)) {
            // Precision must exceed scale. For example, (10,2) stores precision 10 and scale 2,
            // while (5,5) fails with 9535.
            if (scale >= size) { throw ErrorFactory.fromCode(9535); }
            customField.setPrecision(size);
            customField.setScale(scale);
        }
        if (isTextType(fieldType)) { customField.setLength(size); }

        // Fixed settings per type: visible lines for long text and HTML, a "false" default for
        // checkboxes, and a full asterisk mask for encrypted text. A DEFAULT modifier parsed below
        // replaces the checkbox's "false".
        if (fieldType == FieldType.LONG_TEXT_AREA) { customField.setVisibleLines(3); } else
        if (fieldType == FieldType.HTML) { customField.setVisibleLines(11); } else
        if (fieldType == FieldType.CHECKBOX) { customField.setDefaultValue("false"); } else
        if (fieldType == FieldType.ENCRYPTED_TEXT) {
            customField.setMaskChar(EncryptedFieldMaskChar.ASTERISK);
            customField.setMaskType(EncryptedFieldMaskType.ALL);
        }

        // Reads modifiers until "," or ")" ends the column or the text runs out. Any token not
        // handled here fails through lookupSetting. Repeated modifiers are applied again, so for
        // required-capable types the last NULL or NOT NULL wins.
        for (String token = parser.getStatement().getText()
              ; !token.equals(",") && !token.equals(")") && (token.length() != 0)
              ; token = parser.getStatement().getText()) {

            if (token.equals("NULL")) {
                parser.reset();
                customField.setRequired(false);
            } else if (token.equals("NOT")) {
                parser.reset();
                parser.isSupported(186);
                // NOT NULL on a LOOKUP makes it MASTER_DETAIL and fails on long text. On a
                // checkbox, auto number or master-detail field it is accepted and has no effect.
                if (fieldType == FieldType.LOOKUP) { fieldType = FieldType.MASTER_DETAIL; }
                else if (isRequiredCapable(fieldType)) { customField.setRequired(true); }
                else if (isLongTextType(fieldType)) { throw session.errorFactory.modifierError("NOT NULL", nativeTypeName); }
            } else if (token.equals("EXT_ID")) {
                parser.reset();
                if (!isExternalIdCapable(fieldType)) { throw session.errorFactory.modifierError("EXT_ID", nativeTypeName); }
                customField.setExternalId(true);
            } else if (token.equals("DEFAULT")) {
                SforceFieldDescriptor defaultDescriptor = descriptor;

                // Textual types convert the default through a copy of the type made by copyType
                // with this column's size.
                if (defaultDescriptor.isTextual()) {
                    defaultDescriptor = typeRegistry.copyType(typeCode, typeCode, (long)size, null, null);
                }

                parser.reset();
                ParseNode expr = parser.describe(descriptor.getColumnInfo());

                // Arity 1 stores the literal converted to text; a null literal leaves the existing
                // default. Arity 28 accepts only expressions flagged 661, stored as TODAY(), or
                // flagged 716 or 67, stored as NOW(). Anything else fails with 9046.
                switch (expr.getArity()) {
                case 1:
                    AbstractValueConverter converter = (AbstractValueConverter)defaultDescriptor.getConverter();
                    Object value = expr.readValue(connection, defaultDescriptor.getColumnInfo());
                    if (value != null) { customField.setDefaultValue(converter.stringify(value, null, null)); }
                    break;

                case 28:
                    if (expr.hasFlag(661)) { customField.setDefaultValue("TODAY()"); }
                    else if (expr.hasFlag(716) || expr.hasFlag(67)) { customField.setDefaultValue("NOW()"); }
                    else { throw ErrorFactory.fromCode(9046); }
                    break;

                default:
                    throw ErrorFactory.fromCode(9046);
                }

            } else if (token.equals("START")) {
                parser.reset();
                parser.isSupported(319);
                // The START WITH number is read before the type is checked, and the modifier then
                // fails unless the field is AUTO_NUMBER.
                int start = parser.size();

                if (fieldType != FieldType.AUTO_NUMBER) { throw session.errorFactory.modifierError("START WITH", nativeTypeName); }
                customField.setStartingNumber(start);
            } else { throw parser.lookupSetting(token); }
        }

        // The type is set only after the modifier loop because NOT NULL can still change LOOKUP to
        // MASTER_DETAIL; isNameField below reads it back from customField.
        customField.setType(fieldType);

        // A primary-key column must be a name field. A tracked column must keep the type code
        // already recorded for it; otherwise the error names the recorded type's label.
        if (isPrimaryKeyField) {
            if (!isNameField()) { throw ErrorFactory.fromCode(9519); }
        } else {
            if (isMetadataTracked) {
                int existingTypeCode = tableMetadata.columnLength(normalColumnName);
                if (typeCode != existingTypeCode) { throw session.errorFactory.typeMismatch(columnName, typeRegistry.findByCode(existingTypeCode).getLabel()); }
            }
        }
    }

    /**
     * True for AUTO_NUMBER, or for TEXT of exactly length 80; TEXT(79) fails.
     */
    private final boolean isNameField() {
        FieldType fieldType = customField.getType();
        if (fieldType == FieldType.AUTO_NUMBER) { return true; }
        if (fieldType == FieldType.TEXT) {
            if (customField.getLength() == 80) { return true; }
        }
        return false;
    }

    final void parseColumnHook(final RestConnection connection, final MetaTable table, final String columnName, final ParserMarker marker)
    throws PhoenixException
    {
    }

    /**
     * Appends the DDL form of one column: name, type label, size, NOT NULL, EXT_ID and DEFAULT.
     * For example, a numeric column with precision 10 and scale 2 gets "(10,2)" after its label.
     */
    static void appendColumnSql(StringBuilder sb, MetaField metaField)
    throws PhoenixException
    {
        sb.append(metaField.getText());
        sb.append(" ");

        SforceColumnMetaData columnInfo = (SforceColumnMetaData)metaField.getDefinition();

        int typeCode = columnInfo.getTypeCode();

        // type codes 1 and 2 are described through type code 8
        if ((typeCode == 1) || (typeCode == 2)) { typeCode = 8; }

        SforceFieldDescriptor fieldDescriptor = FieldTypeRegistry.instance.findByCode(typeCode);
        sb.append(fieldDescriptor.getLabel());

        boolean required = !columnInfo.isNullable();
        FieldType fieldType = fieldDescriptor.getFieldType();

        // Code 13 emits only the name and label. Code 4 appends NOT NULL here when required and
        // becomes MASTER_DETAIL. MASTER_DETAIL is not required-capable, so the general NOT NULL
        // below is not appended a second time.
        if (fieldType == null) {
            if (typeCode == 13) { return; }
            else if (typeCode == 4) {
                if (required) {
                    fieldType = FieldType.MASTER_DETAIL;
                    sb.append(" ");
                    sb.append("NOT");
                    sb.append(" ");
                    sb.append("NULL");
                }
                else { fieldType = FieldType.LOOKUP; }
            }
            else { throw ErrorFactory.fromCodeWithArgs(9515, columnInfo.getNativeType()); }
        }

        // The size uses precision for numeric types and length for text; code 9 writes no size.
        boolean explicitSizing = (typeCode == 9);

        if (!explicitSizing) {
            boolean scaledType = isNumericType(fieldType);

            if (isSizedType(fieldType)) {
                sb.append("(");
                int size = columnInfo.getLength();
                if (scaledType) { size = columnInfo.getPrecision(); }
                sb.append(size);

                if (isScaledType(fieldType)) {
                    sb.append(",");
                    sb.append(columnInfo.getScale());
                }

                sb.append(")");
            }
        }

        if (required && isRequiredCapable(fieldType)) {
            sb.append(" ");
            sb.append("NOT");
            sb.append(" ");
            sb.append("NULL");
        }

        if (columnInfo.isExternalId() && isExternalIdCapable(fieldType)) {
            sb.append(" ");
            sb.append("EXT_ID");
        }

        String defaultValue = columnInfo.getDefaultValue();
        // The stored default is appended as it is, without quoting.
        if (defaultValue != null) {
            sb.append(" ");
            sb.append("DEFAULT");
            sb.append(" ");
            sb.append(defaultValue);
        }
    }

    /**
     * Appends table-level constraints, each beginning with ", " so that they follow the column
     * list. A column yields at most one constraint.
     */
    static void appendConstraintSql(StringBuilder sb, MetaField metaField)
    throws PhoenixException
    {
        SforceColumnMetaData columnInfo = (SforceColumnMetaData)metaField.getDefinition();
        SforceTableMetadata tableMetadata = (SforceTableMetadata)columnInfo.getTable().getRoot();

        int typeCode = columnInfo.getTypeCode();

        if (typeCode == 13) {
            sb.append(", ");
            sb.append("PRIMARY");
            sb.append(" ");
            sb.append("KEY");
            sb.append(" (");
            sb.append(metaField.getText());
            sb.append(")");

            return;
        }

        // Columns recorded in the table metadata get no constraint other than the primary key.
        if (tableMetadata.hasColumnLength(metaField.getText())) { return; }

        if (typeCode == 4) {
            sb.append(", ");
            sb.append("FOREIGN");
            sb.append(" ");
            sb.append("KEY");
            sb.append(" (");
            sb.append(metaField.getText());
            sb.append(") ");
            sb.append("REFERENCES");
            sb.append(" ");

            // Only the first relationship found is used; if there is none, the call fails with
            // 9265 naming the column. The referenced column is the table metadata's catalog.
            List<FkLink> foreignKeyList = metaField.getOwner().getSchema().getCatalog().findRelationshipsFor(metaField);
            if (foreignKeyList.isEmpty()) { throw ErrorFactory.fromCodeWithArgs(9265, metaField.getText()); }

            sb.append(foreignKeyList.get(0).getFromTable().getText());
            sb.append(" (");
            sb.append(tableMetadata.getCatalog());
            sb.append(")");
        }
        else {
            if (columnInfo.isUnique()) {
                SforceFieldDescriptor fieldDescriptor = FieldTypeRegistry.instance.findByCode(typeCode);
                FieldType fieldType = fieldDescriptor.getFieldType();
                if (isUniqueCapable(fieldType)) {
                    sb.append(", ");
                    sb.append(uniqueTag);
                    sb.append(" (");
                    sb.append(metaField.getText());
                    sb.append(")");
                }
            }
        }
    }

    /**
     * Alternative rendering that uses column-level tags. References write MASTERDETAIL or LOOKUP
     * plus the first related table's name, and required and unique columns get REQUIRED and
     * UNIQUE. Because references always take one of the two reference types, REQUIRED is never
     * appended for them.
     */
    static void appendColumnDefinitionSql(StringBuilder sb, MetaField metaField)
    throws PhoenixException
    {
        sb.append(metaField.getText());
        sb.append(" ");

        SforceColumnMetaData columnInfo = (SforceColumnMetaData)metaField.getDefinition();

        int typeCode = columnInfo.getTypeCode();

        // type codes 1 and 2 are described through type code 8
        if ((typeCode == 1) || (typeCode == 2)) { typeCode = 8; }

        SforceFieldDescriptor fieldDescriptor = FieldTypeRegistry.instance.findByCode(typeCode);
        sb.append(fieldDescriptor.getLabel());
        sb.append(" ");

        boolean isReference = columnInfo.isRefid();
        boolean required = !columnInfo.isNullable();
        FieldType fieldType;

        if (isReference) {
            if (required) { fieldType = FieldType.MASTER_DETAIL; sb.append(masterDetailTag); }
            else { fieldType = FieldType.LOOKUP; sb.append(lookupTag); }
            sb.append(" ");

            List<FkLink> foreignKeyList = metaField.getOwner().getSchema().getCatalog().findRelationshipsFor(metaField);
            if (foreignKeyList.isEmpty()) { throw ErrorFactory.fromCodeWithArgs(9265, metaField.getText()); }
            sb.append(foreignKeyList.get(0).getFromTable().getText());
        } else {
            fieldType = fieldDescriptor.getFieldType();
            if (fieldType == null) { throw ErrorFactory.fromCodeWithArgs(9515, columnInfo.getNativeType()); }
        }

        boolean explicitSizing = (typeCode == 9);
        if (!explicitSizing) {
            boolean scaledType = isNumericType(fieldType);

            if (isSizedType(fieldType)) {
                sb.append("(");
                int size = columnInfo.getLength();
                if (scaledType) { size = columnInfo.getPrecision(); }
                sb.append(size);

                if (isScaledType(fieldType)) {
                    sb.append(",");
                    sb.append(columnInfo.getScale());
                }

                sb.append(")");
            }
        }

        if (required && isRequiredCapable(fieldType)) {
            sb.append(" ");
            sb.append(requiredTag);
        }

        if (columnInfo.isUnique() && isUniqueCapable(fieldType)) {
            sb.append(" ");
            sb.append(uniqueTag);
        }

        if (columnInfo.isExternalId() && isExternalIdCapable(fieldType)) {
            sb.append(" ");
            sb.append("EXT_ID");
        }

        String defaultValue = columnInfo.getDefaultValue();
        if (defaultValue != null) {
            sb.append(" ");
            sb.append("DEFAULT");
            sb.append(" ");
            sb.append(defaultValue);
        }
    }

    @Override
    public boolean isLookupable()
    {
        return lookupable;
    }

    @Override
    public void requireLookupable()
    throws PhoenixException
    {
        // Fails with 9515, carrying the label of this column's current type code.
        if (!lookupable) { throw ErrorFactory.fromCodeWithArgs(9515, FieldTypeRegistry.instance.findByCode(typeCode).getLabel()); }
    }

    @Override
    public void bindReference(final MetaTable referenceMetadata)
    throws PhoenixException
    {
        this.referenceMetadata = referenceMetadata;

        FieldType fieldType = customField.getType();
        // TEXT of length 18, the shape convertLegacyLookup leaves, is turned back into a
        // reference. A required field becomes MASTER_DETAIL with relationship order 0, any other
        // becomes LOOKUP, and both length and required are cleared. Any other type must already be
        // a reference type, or the call fails with 9515.
        if ((fieldType == FieldType.TEXT) && (customField.getLength() == 18)) {
            customField.setLength(null);
            Boolean required = customField.isRequired();

            if ((required != null) && required) {
                customField.setRelationshipOrder(0);
                fieldType = FieldType.MASTER_DETAIL;
            }
            else { fieldType = FieldType.LOOKUP; }

            customField.setRequired(null);
            customField.setType(fieldType);
        }
        else if ((fieldType != FieldType.MASTER_DETAIL) && (fieldType != FieldType.LOOKUP)) {
            throw ErrorFactory.fromCodeWithArgs(9515, fieldType.toString());
        }

        customField.setReferenceTo(this.referenceMetadata.getText());

        // objectName without a trailing "__c", then the suffix, cut to 40 characters. For example,
        // "Invoice__c" with column "Account" gives "Invoice_Account". objectName is set by
        // parseColumn, which must have run first.
        String relationshipName = objectName;
        if (relationshipName.endsWith("__c")) {
            relationshipName = relationshipName.substring(0, relationshipName.length() - "__c".length());
        }
        relationshipName = relationshipName + getSuffix();
        if (relationshipName.length() > 40) { relationshipName = relationshipName.substring(0, 40); }
        customField.setRelationshipName(relationshipName);
        customField.setRelationshipLabel(relationshipName);
    }

    /**
     * The end of the relationship name: "_" and the column name, so that two lookup columns of one
     * object to the same parent get different relationship names.
     */
    private String getSuffix()
    {
        return "_" + getName();
    }

    @Override
    public void markUniqueIfNeeded()
    throws PhoenixException
    {
        FieldType fieldType = customField.getType();
        // Every type except long text and HTML is marked unique.
        if (isUniqueCapable(fieldType)) { customField.setUnique(true); }
    }

    @Override
    public MetaTable getReferenceMetadata()
    {
        return referenceMetadata;
    }

    @Override
    public void convertLegacyLookup(final RestConnection sessionImpl)
    throws PhoenixException
    {
        // Only a code-4 column with no bound reference and no tracked metadata is converted. It
        // becomes TEXT(18) with type code 22, the form that bindReference recognizes and converts
        // back.
        if (!((typeCode == 4)
              && (referenceMetadata == null)
              && !isMetadataTracked)) { return; }

        customField.setType(FieldType.TEXT);
        typeCode = 22;
        customField.setLength(18);
    }
}
