/*
 * Holds the columns of a table being created as a custom object and turns them into metadata
 * requests. setName keeps the given name and stores a full name that always ends in "__c".
 * getCustomFields and toCustomObject read the list items, all cast to SforceFieldDefinition, to
 * build the fields and the object with its name field. The two static methods render an existing
 * MetaTable back as CREATE TABLE or CREATE NATIVE TABLE text, and both return an empty string when
 * the table's kind is not custom.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.io.NamedFieldList;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.NativeMetaData;
import com.ellefen.phoenix6_00_0307.api.parser.ParserMarker;
import com.sforce.soap._2006._04.metadata.CustomField;
import com.sforce.soap._2006._04.metadata.CustomObject;
import com.sforce.soap._2006._04.metadata.DeploymentStatus;
import com.sforce.soap._2006._04.metadata.FieldType;
import com.sforce.soap._2006._04.metadata.SharingModel;

import java.util.ArrayList;

public class CustomObjectDefinition extends NamedFieldList {
    
    static String revision = "$Revision: #1 $";

    /**
     * Name with the "__c" suffix added by setName; getName returns this rather than the name
     * passed to super, and it stays null until setName has run.
     */
    String fullName;
    
    /**
     * Table whose native metadata source this definition reports through getSource.
     */
    MetaTable metadataOwner;
    
    CustomObjectDefinition(MetaTable metadataOwner) {
        this.metadataOwner = metadataOwner;
    }
    
    @Override
    public String getName() {
        return fullName;
    }
    
    @Override
    public void setName(String name) {
        super.setName(name);
        // For example "Invoice" becomes "Invoice__c", while "Invoice__c" is kept as it is, so the
        // suffix is never doubled.
        if (!name.endsWith("__c")) {
            this.fullName = name + "__c";
        }
        else {
            this.fullName = name;
        }
    }   
    
    @Override
    public NativeMetaData getSource() {
        return metadataOwner.getSource();
    }
    
    /**
     * The empty body throws nothing, so this override rejects no add.
     */
    @Override
    public void rejectAdd(RestConnection connection, ParserMarker marker)
            throws PhoenixException {
    }
    /**
     * Every item must be an SforceFieldDefinition or the cast fails. Fields flagged
     * isMetadataTracked are left out.
     */
    final ArrayList<CustomField> getCustomFields() {
        ArrayList<CustomField> customFields = new ArrayList<CustomField>();
        SforceFieldDefinition fieldDef;
        CustomField customField;
        for (int i = 0, length = this.size(); i < length; i++) {
            fieldDef = (SforceFieldDefinition)getItem(i);
            if (fieldDef.isMetadataTracked) {
                continue;
            }
            customField = fieldDef.getCustomField();
            customFields.add(customField);
        }
        return customFields;
    }
    /**
     * Builds the object with deployed status, activities enabled and read/write sharing; the
     * plural label is the text plus "s", so a label "Invoice" gives "Invoices".
     */
    final CustomObject toCustomObject() {
        CustomObject object = new CustomObject();
        object.setFullName(getName());
        object.setDeploymentStatus(DeploymentStatus.DEPLOYED);
        object.setEnableActivities(true);
        String text = getText();
        object.setLabel(text);
        object.setPluralLabel(text + "s");
        object.setSharingModel(SharingModel.READ_WRITE);
        CustomField nameField = new CustomField();
        nameField.setLabel("Name");
        // The name field is given the object's own full name.
        nameField.setFullName(object.getFullName());
        // Text is the default; it becomes AUTO_NUMBER only when the primary-key item found by
        // getAutoNumberField has that type, and its starting number is copied only when it is set.
        FieldType fieldType = FieldType.TEXT;
        SforceFieldDefinition autoNumField = getAutoNumberField();
        if (autoNumField != null) {
            CustomField customField = autoNumField.getCustomField();
            if (customField.getType() == FieldType.AUTO_NUMBER) {
                fieldType = FieldType.AUTO_NUMBER;
                Integer startingNumber = customField.getStartingNumber();
                if (startingNumber != null) {
                    nameField.setStartingNumber(startingNumber);
                }
            }
        }
        nameField.setType(fieldType);
        object.setNameField(nameField);

        return object;
    }

    /**
     * Returns the first field marked isPrimaryKeyField, whatever its type, or null. toCustomObject
     * checks for AUTO_NUMBER itself.
     */
    final SforceFieldDefinition getAutoNumberField() {
        for (int i = 0, length = this.size(); i < length; i++) {
            SforceFieldDefinition fieldDef = (SforceFieldDefinition)getItem(i);
            if (fieldDef.isPrimaryKeyField) {
                return fieldDef;
            }
        }
        return null;
    }
    /**
     * Lists each column through appendColumnSql with ", " between them, then appends each column's
     * constraint text inside the same parentheses with no separator added here; for columns a and
     * b of table T the text starts "CREATE TABLE T (" and then a's column text, ", ", b's column
     * text.
     */
    static String toCreateTableSql(MetaTable table) throws PhoenixException {
        StringBuilder b = new StringBuilder();
        SforceObject kind = (SforceObject)table.getKind();
        if (kind.isCustom()) {
            b.append("CREATE");
            b.append(" ");
            b.append("TABLE");
            b.append(" ");
            b.append(table.getText());
            b.append(" (");
            MetaField col = null;
            int colCount = table.getColumnCount();
            boolean first = true;
            for (int i=0; i < colCount; i++) {
                col = table.getColumn(i);
                if (first) {
                    first = false;
                }
                else {
                    b.append(", ");
                }
                SforceFieldDefinition.appendColumnSql(b, col);
            }
            for (int i=0;i<colCount; i++) {
                col = table.getColumn(i);
                SforceFieldDefinition.appendConstraintSql(b, col);
            }
            b.append(")");
        }
        return b.toString();
    }
    /**
     * Like toCreateTableSql, but keeps only the column whose definition text is "Name" and
     * custom-field columns, and adds no constraint text.
     */
    static String toCreateNativeTableSql(MetaTable table) throws PhoenixException {
        StringBuilder b = new StringBuilder();
        SforceObject kind = (SforceObject)table.getKind();
        if (kind.isCustom()) {
            b.append("CREATE");
            b.append(" ");
            b.append("NATIVE");
            b.append(" ");
            b.append("TABLE");
            b.append(" ");
            b.append(table.getText());
            b.append(" (");
            MetaField col = null;
            int colCount = table.getColumnCount();
            boolean first = true;
            for (int i = 0; i < colCount; i++) {
                col = table.getColumn(i);
                SforceColumnMetaData fieldType = (SforceColumnMetaData)col.getDefinition();
                if (fieldType.getText().equals("Name") || fieldType.isCustomField()) {
                    // The first flag tracks kept columns, not loop positions, so skipped leading
                    // columns do not produce a leading comma.
                    if (first) {
                        first = false;
                    } else {
                        b.append(", ");
                    }
                    SforceFieldDefinition.appendColumnDefinitionSql(b, col);
                }
            }
            b.append(")");
        }
        return b.toString();
    }
    
}
