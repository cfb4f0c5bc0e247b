/*
 * Carries out DDL as metadata calls on the session: creating a custom object with its fields,
 * adding, dropping or converting a single field, and dropping an object with its custom children.
 * Each change method returns or fills a map from object name to a number: 2 for the newly created
 * object, 3 for objects touched by the change, 1 for dropped objects. createCustomObject also
 * hands its map to the session's native table metadata. A failed create or delete call becomes
 * error 10013 with state HY000, and createCustomObject deletes the new object again when a later
 * step fails.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaIndex;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaParentRelationship;
import com.sforce.soap._2006._04.metadata.CustomField;
import com.sforce.soap._2006._04.metadata.CustomObject;
import com.sforce.soap._2006._04.metadata.FieldType;
import com.sforce.soap._2006._04.metadata.Metadata;

import java.util.ArrayList;
import java.util.HashMap;

class MetadataDdlExecutor 
{
    static private String revision = "$Revision: #1 $";
    /**
     * Upper bound on the fields sent with a new object; more gives the fieldLimitExceeded error
     * with this number.
     */
    private final static int maxFieldsPerObject = 500;
    /**
     * Upper bound on fields whose isExternalId is true; more gives error 9538 with this limit as
     * its argument.
     */
    private final static int maxExternalIdFields = 7;
    
    /**
     * Session used for each metadata call, record count, error and trace log in this class.
     */
    private final SforceSession connection;
    
    MetadataDdlExecutor(SforceSession connection) {
        this.connection = connection;
    }
    final HashMap<String, Integer> createCustomObject(CustomObjectDefinition custdef) throws PhoenixException {
        // getCustomFields already leaves out metadata-tracked items, so both limits count only the
        // fields that will be created.
        ArrayList<CustomField> fields = custdef.getCustomFields();
        final int count = fields.size();
        if (count > maxFieldsPerObject) {
            throw connection.errorFactory.fieldLimitExceeded(maxFieldsPerObject);
        }
        
        int externIdCount = 0;
        for (int i=0; i<count; i++) {
            CustomField field = fields.get(i);
            // isExternalId may be null, which is counted as false.
            Boolean value = field.isExternalId();
            if (value != null && value.booleanValue()) {
                externIdCount++;
            }
        }
        if (externIdCount > maxExternalIdFields) {
            throw ErrorFactory.fromConnectionWithArgs(connection.traceLog, null, 9538, new Object[]{Integer.valueOf(maxExternalIdFields)});
        }

        // Now create custom object
        connection.estimateRequestCount(fields.size());
        // The namespace is read before anything is created; it decides later whether field names
        // and the name of the object to drop get a namespace prefix.
        String namespace = connection.isValid().getRestSession(connection).getOrganizationNamespace();
        // The object must exist before its fields can be created, so it is sent in a request of
        // its own.
        final CustomObject object = custdef.toCustomObject();
        ArrayList<Metadata> objects = new ArrayList<Metadata>(1);
        objects.add(object);
        if (!connection.createMetadata(objects)) {
                throw connection.errorFactory.fromException((Exception) null, "Failed to create metadata.", "HY000", 10013);
        }
        
        try {
            int numFieldsToCreate = fields.size();
            int startIndex = 0;
            ArrayList<Metadata> fieldsToCreate = new ArrayList<>();
            int maxCreate = connection.getMetadataBatchSize();
            // Fields go out in batches of at most getMetadataBatchSize; with 450 fields and a
            // batch size of 200 the loop sends 200, 200 and 50, moving startIndex to 200, 400 and
            // 450.
            while (numFieldsToCreate > 0) {
                int numToCreate = Math.min(numFieldsToCreate, maxCreate);
                // One list is cleared and refilled for each batch.
                fieldsToCreate.clear();
                for (int i=0; i < numToCreate; i++) {
                    fieldsToCreate.add(fields.get(i + startIndex));
                }
                if (!connection.createMetadata(fieldsToCreate)) {
                        throw connection.errorFactory.fromException((Exception) null, "Failed to create metadata.", "HY000", 10013);
                }
                numFieldsToCreate -= numToCreate;
                startIndex += numToCreate;
            }

            // After creation, each field's full name gets the namespace prefix before
            // enableFieldAccess receives it: with namespace "ns", "Obj__c.Amt__c" has its dot at
            // index 6, so objectName is "Obj__c", base is "Obj__c.ns__" and the result is
            // "Obj__c.ns__Amt__c".
            if (namespace != null && namespace.length() > 0) {
                for (int i=0; i < fields.size(); i++) {
                    CustomField field = fields.get(i);
                    String fullName = field.getFullName();
                    int separatorIndex = fullName.indexOf(".");
                    String objectName = fullName.substring(0, separatorIndex);
                    String base = objectName + "." + connection.isValid().getRestSession(connection).getOrganizationNamespace() + "__";
                    fullName = base + fullName.substring(separatorIndex + 1);
                    field.setFullName(fullName);
                }
            }
                
            connection.enableFieldAccess(fields);
        }
        catch(PhoenixException e) {
            // States HYT00 and 08S01 are rethrown at once without dropping the object; any other
            // failure from field creation, renaming or access setup runs the cleanup below and
            // then rethrows the original error.
            String sqlState = e.getSqlState();
            if (sqlState.equals("HYT00") || sqlState.equals("08S01")) {
                    throw e;
            }
            
            // Failed to create fields of custom object. Drop custom object.
            try {
                    // The object to drop gets the namespace and "__" in front when a namespace is
                    // set, so "Obj__c" in namespace "ns" is deleted as "ns__Obj__c".
                    String newFullName = "";
                    if (namespace != null && namespace.length() > 0) {
                            newFullName = connection.isValid().getRestSession(connection).getOrganizationNamespace() + "__";
                    }
                    newFullName += object.getFullName();
                    ArrayList<String> objects2 = new ArrayList<String>(1);
                    objects2.add(newFullName);
                    if (!connection.deleteMetadata("CustomObject", objects2)) {
                            throw connection.errorFactory.fromException((Exception) null, "Failed to delete metadata.", "HY000", 10013);
                    }
            }
            catch(PhoenixException e2) {
                    // ignore exceptions while dropping custom object
            }
            throw e;
        }

        // This loop covers every item, including the metadata-tracked ones left out of the created
        // fields, and each referenced table is keyed by its text.
        HashMap<String, Integer> tables = new HashMap<String, Integer>();
        tables.put(object.getFullName(), 2);
        for (int i = 0, length = custdef.size(); i < length; i++) {
                MetaTable rmd = ((SforceFieldDefinition)custdef.getItem(i)).getReferenceMetadata();
                if (rmd != null) {
                        tables.put(rmd.getText(), 3);
                }
        }
        
        // The current descriptor's native metadata is cast to SforceTableMetadata and receives the
        // same map that is returned.
        SforceTableMetadata tabMd = (SforceTableMetadata)connection.getCurrentDescriptor().getNativeMetaData();
        tabMd.addKnownObjects(tables);
        return tables;
    }
    /**
     * Creates the one field, grants access to it, and maps the table's object and any referenced
     * object to 3.
     */
    final HashMap<String, Integer> addFieldToTable(MetaTable table, SforceFieldDefinition fieldDef, int position) throws PhoenixException {
        SforceObject object = (SforceObject)table.getKind();
        CustomField field = fieldDef.getCustomField();
        ArrayList<Metadata> fields = new ArrayList<Metadata>(1);
        fields.add(field);
        if (!connection.createMetadata(fields)) {
                throw connection.errorFactory.fromException((Exception) null, "Failed to create metadata.", "HY000", 10013);
        }

            
        // enableFieldAccess takes a list of CustomField, so the field is wrapped again in a list
        // of that type.
        ArrayList<CustomField> fields2 = new ArrayList<CustomField>();
        fields2.add(field);
        connection.enableFieldAccess(fields2);
        

        HashMap<String, Integer> tables = new HashMap<String, Integer>();
        tables.put(object.getText(), 3);

        MetaTable rmd = fieldDef.getReferenceMetadata();
        if (rmd != null) {
                tables.put(rmd.getText(), 3);
        }
        return tables;
    }
    /**
     * Deletes the field named "object.field" from the owner's object text and the definition's
     * text; when the type code is 4 and a parent relationship is found for the field, that parent
     * object is mapped to 3 as well.
     */
    final HashMap<String, Integer> dropField(MetaField col) throws PhoenixException {
        SforceColumnMetaData fieldDef = (SforceColumnMetaData)col.getDefinition();
        SforceObject object = (SforceObject)col.getOwner().getKind();
        String fullName = object.getText() + "." + fieldDef.getText();
        ArrayList<String> objects = new ArrayList<String>(1);
        objects.add(fullName);
        if (!connection.deleteMetadata("CustomField", objects)) {
                throw connection.errorFactory.fromException((Exception) null, "Failed to delete metadata.", "HY000", 10013);
        }

        HashMap<String, Integer> tables = new HashMap<String, Integer>();
        tables.put(object.getText(), 3);
        if (fieldDef.getTypeCode() == 4) {
                MetaParentRelationship pr = object.findParentByField(fieldDef);
                if (pr != null) {
                        tables.put(pr.getParentObject().getText(), 3);
                }
        }
        return tables;
    }

    /**
     * Only a column of length 18 and type code 22 qualifies (error 9521 otherwise), and the table
     * must have no records (error 9522). The existing field is deleted and then recreated as a
     * lookup or master-detail reference to the object of the referenced key rmd.
     */
    final HashMap<String, Integer> addReferenceField(MetaTable table, MetaField col, MetaIndex rmd) throws PhoenixException {
        String label = col.getText();
        // The referenced object is the table of the index's first key column.
        String referenced = rmd.getKey(0).getTable().getText();
        SforceColumnMetaData fieldType = (SforceColumnMetaData)col.getDefinition();

        boolean valid =(fieldType.getLength() == 18 && fieldType.getTypeCode() == 22);
        if (valid) {
                // Check if object is empty
                SforceObject object = (SforceObject)table.getKind();
                int count = connection.countRecords(object);
                if (count != 0) {
                        throw ErrorFactory.fromCodeWithArgs(9522);
                }

                // The field carries its current type on the delete request; the type is replaced
                // below before the field is created again.
                String fullName = object.getText() + "." + fieldType.getText();
                CustomField field = new CustomField();
                field.setFullName(fullName);
                field.setType(fieldType.getFieldType());
                ArrayList<String> objects = new ArrayList<String>(1);
                objects.add(fullName);
                if (!connection.deleteMetadata("CustomField", objects)) {
                        throw connection.errorFactory.fromException((Exception) null, "Failed to delete metadata.", "HY000", 10013);
                }

                // The label is the column text read before the delete.
                field.setLabel(label);
                // A reference that takes no nulls becomes master-detail, as in
                // SforceFieldDefinition.bindReference.
                if (!fieldType.isNullable()) {
                        field.setType(FieldType.MASTER_DETAIL);
                        field.setRelationshipOrder(0);
                        field.setUnique(true);
                }
                else {
                        field.setType(FieldType.LOOKUP);
                }
                field.setReferenceTo(referenced);
                // The relationship name joins the object name without "__c" and the label, cut to
                // 40 characters: object "Order__c" and label "Customer" give "OrderCustomer".
                String objName = object.getText();
                if (objName.endsWith("__c")) {
                        objName = objName.substring(0, objName.length() - 3);
                }
                String relName = objName + label;
                if (relName.length() > 40) {
                        relName = relName.substring(0, 40);
                }
                field.setRelationshipName(relName);
                field.setRelationshipLabel(relName);
                ArrayList<Metadata> fields = new ArrayList<Metadata>(1);
                fields.add(field);
                if (!connection.createMetadata(fields)) {
                        throw connection.errorFactory.fromException((Exception) null, "Failed to create metadata.", "HY000", 10013);
                }
                ArrayList<CustomField> fields2 = new ArrayList<CustomField>();
                fields2.add(field);
                connection.enableFieldAccess(fields2);

                // Both the changed object and the referenced object are mapped to 3.
                HashMap<String, Integer> tables = new HashMap<String, Integer>();
                tables.put(object.getText(), 3);
                tables.put(referenced, 3);
                return tables;
        }
        // Reached only when the column fails the length and type-code check.
        throw ErrorFactory.fromCodeWithArgs(9521);
     }
    /**
     * Marks the object 1, drops custom children first when recurse is set, then deletes the
     * object. A self-reference and a child already marked 1 are skipped.
     */
    final void dropObject(SforceObject object, boolean recurse, HashMap<String, Integer> tables) throws PhoenixException {
        String text = object.getText();
        // The mark is set before recursing, so a chain of children that leads back to this object
        // finds it marked and does not drop it again.
        tables.put(text, 1);

        // Have to delete child objects first
        if (recurse) {
                for (int i=0, length = object.getChildCount(); i < length; i++) {
                        SforceObject childObject = (SforceObject)object.getChild2(i).getOwnerObject();
                        // A child reached through a second relationship is already dropped.
                        if (childObject != null && childObject.isCustom() && childObject != object
                                && !Integer.valueOf(1).equals(tables.get(childObject.getText()))) {
                                dropObject(childObject, true, tables);
                        }
                }
        }

        ArrayList<String> objects = new ArrayList<String>(1);
        objects.add(text);
        if (!connection.deleteMetadata("CustomObject", objects)) {
                throw connection.errorFactory.fromException((Exception) null, "Failed to delete metadata.", "HY000", 10013);
        }

        // Parents are read after the delete and each one not yet in the map is added with 3, so an
        // object already marked 1 keeps its mark.
        for (int i=0, length = object.getParentCount(); i < length; i++) {
                MetaParentRelationship pr = object.getParent(i);
                text = pr.getParentObject().getText();
                if (!tables.containsKey(text)) {
                        tables.put(text, 3);
                }
        }
    }
}
