/*
 * Describes one column of a remote object and converts its values. The constructor takes a field
 * descriptor. populateFrom overwrites the column's flags and sizes from a describe Field, adds
 * option sets to the catalog, and adds parent or child links to the owner. validateDriver must run
 * before values are handled. It settles the final column type, the hsql type and the value
 * handler, which the append methods, toElement, getTypeCode and getFieldType all read. The custom
 * flag round-trips through XML as an attribute in the sf namespace.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.sforce.soap._2006._04.metadata.FieldType;
import com.sforce.soap.partner.ChildRelationship;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.PicklistEntry;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.MetaDataFactory;
import com.ellefen.phoenix6_00_0307.api.Preconditions;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.ChildRelationship2;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseElement;
import com.ellefen.phoenix6_00_0307.api.metadata.FieldContainer;
import com.ellefen.phoenix6_00_0307.api.metadata.MetadataNode;
import com.ellefen.phoenix6_00_0307.api.metadata.Option;
import com.ellefen.phoenix6_00_0307.api.metadata.OptionSet;
import com.ellefen.phoenix6_00_0307.api.type.ColumnDescriptor;

class SforceColumnMetaData extends ColumnMetaData implements TypeConstants
{
	static String revision = "$Revision: #4 $";

	// Column type descriptor
	ColumnDescriptor columnType;

	private boolean custom;
	private boolean audit;
	
	/**
	 * Set from the final column type in validateDriver, or shared by a copy; appendValue,
	 * appendValueWithContext and toElement call it for every non-null value.
	 */
	AbstractValueConverter<?> valueHandler;

	SforceColumnMetaData(FieldContainer owner, SforceFieldDescriptor descriptor)
	{
	    super(owner, descriptor.getLabel());
		super.columnType = descriptor;
		SforceFieldDescriptor d = (SforceFieldDescriptor)super.columnType;
		
		// Generic properties
		super.length = descriptor.getPrecision();
		super.precision = descriptor.getPrecision();
		// Auto-number descriptors get ordinal 0 and all others -1; populateFrom sets 0 again for
		// the row id column.
		setOrdinal(d.isAutoNumber() ? 0 : -1);
		setNullable(d.isWritable());
		setUpdateable(d.isCreatable());
		setRowid(d.isIdType());
		setRefid(d.isReference());
		setCreateable(d.isCreatable());
		// hsqlType and filterMask start from the descriptor; validateDriver recomputes hsqlType
		// and populateFrom may clear the mask.
		super.hsqlType = d.getColumnInfo();
		super.filterMask = d.getFlags();
	}

	private SforceColumnMetaData(SforceColumnMetaData src)
	{
	    super((MetaDataFactory) src.owner, src);

		// Sforce properties
		this.columnType = src.columnType;
		this.custom = src.custom;
		this.audit = src.audit;

		this.valueHandler = src.valueHandler;
	}

	@Override
	protected SforceColumnMetaData copy(Map<MetadataNode, String> parents, boolean virtualTables, int manyToManyMode)
	{
	    // The copy parameters are ignored, and the copy holds the same columnType and valueHandler
	    // objects as this column rather than duplicates.
	    return new SforceColumnMetaData(this);
	}

	@Override
	protected void readExtra(XMLStreamReader xmlReader) throws XMLStreamException
	{
	    // A missing custom attribute reads as false, which matches writeExtra writing the
	    // attribute only when it is true.
	    custom = readBooleanAttribute(xmlReader, SforceTableMetadata.namespaceUri, SforceTableMetadata.customAttribute, false);
	    super.readExtra(xmlReader);
	}

	@Override
	protected void writeExtra(XMLStreamWriter xmlWriter) throws XMLStreamException
	{
	    if (custom)
	        xmlWriter.writeAttribute(SforceTableMetadata.namespacePrefix, SforceTableMetadata.namespaceUri,
	                SforceTableMetadata.customAttribute, "true");
	}

    @Override
    public String getNativeType() { return super.columnType.getLabel(); }

	@Override
	protected void validateDriver(RestConnection conn)    
    {
	    // Audit status depends on the exact API name, so it is recomputed from the current name
	    // each time.
	    audit = SforceTableMetadata.isAuditFieldName(name);

		// The registry comes from the connection's owner, so that owner must be an SForceAdapter.
		FieldTypeRegistry registry = ((SForceAdapter)conn.getOwner()).getTypeMapper();
		SforceFieldDescriptor colType = (SforceFieldDescriptor)super.columnType;
		// Start from the descriptor; each following step may replace this.columnType while
		// super.columnType keeps the original.
		this.columnType = super.columnType;

        // For size code 2 the length comes from the root metadata's multiselectpicklistlength
        // setting instead of the describe result.
        if (this.columnType.getColumnSize() == 2) {
            this.length = ((SforceTableMetadata)this.owner.getRoot())
                    .getScale()
                    .getInteger("multiselectpicklistlength");
        }

        // Under numberfieldmapping emulateinteger, a size-10 column with scale 0 and precision up
        // to 9 switches to registry code 9; precision 9 switches, precision 10 or scale 2 keeps
        // the original type.
        if (this.columnType.getColumnSize() == 10 && this.scale == 0 && this.precision <= 9 && 
                (((SforceTableMetadata)this.owner.getRoot()).getScale().getString("numberfieldmapping").equals("emulateinteger")))
        {
			this.columnType = registry.findByCode(9);		    
        }
        
		// The textual test reads the original descriptor, which must be searchable, and the copied
		// type sized to length replaces any type chosen above.
		if (colType.isTextual()) {
		    Preconditions.require(super.columnType.isSearchable(), "expecting hsqltype set");
			this.columnType = registry.copyType(super.columnType.getColumnSize(), super.columnType.getColumnSize(), Long.valueOf(length), null, null);
        }
		
		// hsqlType and the value handler are read only after all replacements, so both match the
		// final type.
		hsqlType = columnType.getColumnInfo();

		valueHandler = (AbstractValueConverter<?>)columnType.getConverter();
		
		// This check reads the original descriptor, so a column switched to an integer type is
		// still reconfigured with its precision and scale.
		if (super.columnType.getTypeCode() == Types.DECIMAL || super.columnType.getTypeCode() == Types.NUMERIC) {
		    reconfigure(super.columnType.getLabel(), precision, scale);
		}

	    // The superclass validation runs last, once this class has settled its own type state.
	    super.validateDriver(conn);
	}

	boolean isCustomField() { return custom; }
	boolean isAuditField() { return audit; }
	
    @SuppressWarnings("unchecked")
    AbstractValueConverter<Object> getValueHandler() {
        return (AbstractValueConverter<Object>)valueHandler;
    }

	final void appendValue(StringBuilder s, Object value) throws PhoenixException
	{
		// A null becomes the literal null here but #N/A in appendValueWithContext; other values go
		// through the handler's toObject or passThrough.
		if (value == null)
			s.append("null");
		else
			s.append(valueHandler.toObject(value, this, null));
	}

	final void appendValueWithContext(StringBuilder s, Object value, AccessorContext context) throws PhoenixException
	{
		if (value == null)
			s.append("#N/A");
		else
			s.append(valueHandler.passThrough(value, this, context));
	}

    final Element toElement(Object value, AccessorContext dest) throws PhoenixException
    {
        return (Element)valueHandler.parseValue(value, this, dest);
    }

    final FieldType getFieldType()
	{
		// Size code 4 covers both reference kinds. A reference that takes nulls is a lookup; NOT NULL
		// makes it master-detail, as SforceFieldDefinition reads a column definition.
		if (columnType.getColumnSize() == 4) {
			if (isNullable())
				return FieldType.LOOKUP;
			else
				return FieldType.MASTER_DETAIL;
		}
		else
			return (((SforceFieldDescriptor)columnType).getFieldType());
	}

	@Override
	public int getTypeCode()
	{
		// Reports the column size of the final type, which can differ from the original descriptor
		// once validateDriver has replaced it.
		return columnType.getColumnSize();
	}
	
	/**
	 * setName must run first, because the option set name and the relationship key field both use
	 * the new name.
	 */
	final void populateFrom(SforceTableMetadata metaCatalog, Field field, DescribeSObjectResult descObj) {

		setName(field.getName());
		setNullable(field.isNillable());
		setUpdateable(field.isUpdateable());
		setUnique(field.isUnique());
		setCreateable(field.isCreateable());
		
        // Only a field that is an id lookup and not the row id is marked as an external id.
        setExternalId(field.isIdLookup() && !isRowid());
		
		// Only these types take precision and scale from the field; the others keep the descriptor
		// values.
		switch (super.columnType.getTypeCode()) {
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.DOUBLE:
			precision = field.getPrecision();
			scale = field.getScale();	
			break;
		}
		
		if (super.columnType.isSearchable()) {
			length = field.getLength();
			setCaseSensitive(field.isCaseSensitive());
		}
		
		// A field that can't be filtered gets a zero filter mask; otherwise the descriptor's mask
		// stays.
		if (!field.isFilterable())
			filterMask = 0;
		
		custom = field.isCustom();
		
		label = field.getLabel();
		defaultValue = field.getDefaultValueFormula();
		
		List<PicklistEntry> picklist = field.getPicklistValues();
		if(picklist != null && picklist.size() > 0) {
			int listSize = picklist.size();
			optionSet = new OptionSet();
			
			// The set name is the owner text, a dollar sign and the column name, e.g.
			// Invoice$Status.
			String optionSetName = owner.getText()+"$"+ name;
			optionSet.setName(optionSetName);
				
			for(int cnt =0; cnt <listSize; cnt++ ) {
				PicklistEntry entry =(PicklistEntry)picklist.get(cnt);
				Option option = new Option();
					
				option.setLabel(entry.getLabel());
				option.setValue(entry.getValue());
				if (entry.isDefaultValue()) {
					option.setDefaultSelected(true);
				}
				optionSet.addOption(option);
			}
							
			metaCatalog.addOptionSet(optionSet); 
		}
		
		int cntRelation = 0; 
		
		if (isRefid()) { // it is an ID ref
			
			List<String> refTo = field.getReferenceTo();
			String relName = field.getRelationshipName();
			
			// navigable means we have a non null relationship name
		    boolean canNavigate = (relName != null);

            // Navigation is also off when the field points at more than one object or is
            // name-pointing.
            if (refTo.size() > 1 || field.isNamePointing()) canNavigate = false;
			for( cntRelation = 0; cntRelation <refTo.size(); cntRelation++) {
				String fk;
                boolean renamed = false;
				String parentCollName = refTo.get(cntRelation);
				// Targets in skippedObjects get no relationship.
				if (!SforceTableMetadata.skippedObjects.contains(parentCollName)) {
				    // An unnamed relationship takes the next value of the catalog-wide counter, so
				    // a counter at 3 gives NoNavToParent4. A name shared by several targets gets
				    // the target index appended, giving Rel0 and Rel1, and keeps the plain name as
				    // its sforce name.
				    if (relName == null) {
	                    metaCatalog.noNavCounter++;
	                    fk = "NoNavToParent";
				        fk += Integer.toString(metaCatalog.noNavCounter);
				    } else {
				        if (refTo.size() > 1) {
				            fk = relName + Integer.toString(cntRelation);
				            renamed = true;
				        } else {
				            fk = relName;
				        }
				    }
					SforceParent relationship = new SforceParent((SforceObject)owner, 1);

                    relationship.setKeyField(0, (DatabaseElement) this);
					relationship.setName(fk);
	                if (renamed) relationship.setSforceName(relName);
					relationship.setParentObjectName(parentCollName);
                    // The parent side always joins on the parent's Id field.
                    relationship.setParentKeyPathName(0, SforceTableMetadata.apiIdField);
					relationship.setCanNavigate(canNavigate);
					
					owner.addParent(relationship);
				}
			}
		}

		// The row id column becomes the key of every non-skipped child relationship in the
		// describe result.
		if (isRowid()) { // setting primary key
			
			setOrdinal(0);
			
			List<ChildRelationship> childRel = descObj.getChildRelationships();
			
			for (int cnt=0; cnt <childRel.size(); cnt++) {
				ChildRelationship rel = childRel.get(cnt);
				
				String childName = rel.getChildSObject();
				if (!SforceTableMetadata.skippedObjects.contains(childName)) {
				    String fk;
                    String relName = rel.getRelationshipName();
                    boolean canNavigate = true;
                    String coll_name = rel.getChildSObject();
                    // An unnamed child relationship gets NoNavToChild plus the next counter value
                    // and can't be navigated; Attachment children keep their name but are not
                    // navigable either.
                    if (relName == null) {
                        metaCatalog.noNavCounter++;
                        fk = "NoNavToChild";
                        fk += Integer.toString(metaCatalog.noNavCounter);
                        canNavigate = false;
                    } else {
                        fk = relName;
                        if (coll_name.equals("Attachment"))
                            canNavigate = false;
                    }
                    ChildRelationship2 child = new ChildRelationship2(owner, 1);

                    child.setKeyField(0, this);
                    child.setName(fk);
                    child.setChildObject(coll_name);
                    child.setChildKeyPathName(0, rel.getField());
                    child.setCascadeDelete(rel.isCascadeDelete());
                    child.setCanNavigate(canNavigate);

                    owner.addChild(child);
				}
			}
		}
	}
}
