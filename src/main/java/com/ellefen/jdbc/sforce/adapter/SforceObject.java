/*
 * Table definition built from a Salesforce object description. populateFrom copies the object's
 * name, access flags, label, custom flag, key prefix and retrievable flag, then builds one
 * SforceColumnMetaData per field that has a type, with types resolved by the root
 * SforceTableMetadata. readObject and writeExtra store the custom flag, key prefix and retrievable
 * flag as namespaced attributes. Only values that differ from readObject's defaults are written,
 * so reading back what was written restores the same state.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.MetaDataFactory;
import com.ellefen.phoenix6_00_0307.api.metadata.FieldContainer;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaParentRelationship;

import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Field;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Table definition built from a Salesforce object description
 */

class SforceObject extends MetaDataFactory 
{

  static String revision = "$Revision: #2 $";
  
  /**
   * Salesforce specific attributes of the object
   */
  private boolean custom;
  private String keyPrefix;
  private boolean retrievable = true;
  
  /**
   * Constructor.
   */
  SforceObject( SforceCatalog context )
  {
    super( context );
    // Defaults to cacheable; populateFrom turns this off for the User object.
    cacheable = true;
  }
  

  /**
   * Fills the definition from the Salesforce object description.
   */
  final void populateFrom(DescribeSObjectResult metaData)
  {
    setName( metaData.getName() );
    canQuery = metaData.isQueryable();
    canInsert = metaData.isCreateable();
    canUpdate = metaData.isUpdateable();
    canDelete = metaData.isDeletable();
    // Relies on setName above having set name.
    cacheable = !name.equals( "User" );
    this.label = metaData.getLabel();
    this.custom = metaData.isCustom();
    this.keyPrefix = metaData.getKeyPrefix();
    this.retrievable = metaData.isRetrieveable();
    
    final List<Field> fields = metaData.getFields();
    final int cc = fields.size();
    final ArrayList<ColumnMetaData> partialFields = 
        new ArrayList<ColumnMetaData>( cc );
    
    for ( int ic = 0; ic < cc; ++ic )
    {
      final Field field = fields.get( ic );
      // Fields with no type are left out, so the table can have fewer columns than the description
      // has fields.
      if ( field.getType() == null )
       {
         continue;
       }
      // getRoot must be an SforceTableMetadata here, which both this cast and the one below rely
      // on.
      final SforceFieldDescriptor sfe = 
          ((SforceTableMetadata)getRoot()).resolveColumnType( field );

      SforceColumnMetaData finalField = new SforceColumnMetaData( this, sfe );
      finalField.populateFrom( (SforceTableMetadata)getRoot(), field, metaData );
      partialFields.add( finalField );
    }
    
    addFields( partialFields );
    // Marked initialized only after all fields are added.
    setInitialized( true );
  }


  @Override
  public ColumnMetaData newField( FieldContainer container, String name )
  {
    // Unlike populateFrom, the column type here comes from the registry by the given name.
    final SforceFieldDescriptor sfe = FieldTypeRegistry.instance.findByName( name );
    return new SforceColumnMetaData( container, sfe );
  }


  @Override
  protected MetaParentRelationship newParent( int ix )
  {
    return new SforceParent( this, ix );
  }

  @Override
  protected void readObject( XMLStreamReader reader ) 
    throws XMLStreamException
  {
    // Read first, while the reader is on the object's start tag; a missing custom means false and
    // a missing canRetrieve means true.
    custom = readBooleanAttribute( reader, SforceTableMetadata.namespaceUri, "custom", false );
    keyPrefix = reader.getAttributeValue( SforceTableMetadata.namespaceUri, "keyPrefix" );
    retrievable = readBooleanAttribute( reader, SforceTableMetadata.namespaceUri, "canRetrieve", true );
    super.readObject( reader );
  }

  @Override
  protected void writeExtra( XMLStreamWriter writer )
    throws XMLStreamException
  {
    // Defaults are not written; readObject supplies them again on read.
    if ( custom )
      writer.writeAttribute( SforceTableMetadata.namespacePrefix, SforceTableMetadata.namespaceUri, "custom", "true" );
    if ( !retrievable )
      writer.writeAttribute( SforceTableMetadata.namespacePrefix, SforceTableMetadata.namespaceUri, "canRetrieve", "false" );
    if ( keyPrefix != null )
      writer.writeAttribute( SforceTableMetadata.namespacePrefix, SforceTableMetadata.namespaceUri, "keyPrefix", keyPrefix );
  }
  
  final boolean isCustom()
  {
    return custom;
  }
  
  final String getKeyPrefix()
  {
    return keyPrefix;
  }

  final boolean supportsRetrieve()
  {
    return retrievable;
  }

  @Override
  public String getLabel()
  {
    return label;
  }
}
