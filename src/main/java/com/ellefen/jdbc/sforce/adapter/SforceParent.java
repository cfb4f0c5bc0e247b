/*
 * Parent relationship that can carry a separate Salesforce name, stored as the namespaced
 * sforceName attribute and read back in readRelationship. getSforceName falls back to the
 * relationship's own name when none was set or read.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaParentRelationship;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * parent
 */
public class SforceParent
  extends MetaParentRelationship
{

  static String revision = "$Revision: #1 $";

  private String sforceName;

  /**
   * Constructor
   */
  SforceParent( SforceObject table, int ix )
  {
    super( table, ix );
  }
 

  
  @Override
  protected void readRelationship( XMLStreamReader reader )
    throws XMLStreamException
  {
    sforceName = reader.getAttributeValue( SforceTableMetadata.namespaceUri, "sforceName" );
    super.readRelationship( reader );
  }

  @Override
  protected void writeExtra( XMLStreamWriter writer ) throws XMLStreamException
  {
    // Written only when set, so a read after a write leaves it null and the fallback applies
    // again.
    if ( sforceName != null )
      writer.writeAttribute( SforceTableMetadata.namespacePrefix, SforceTableMetadata.namespaceUri, "sforceName", sforceName );
  }


  
  
  final String getSforceName()
  {
    if ( sforceName == null )
      return this.name;
    return this.sforceName;
  }
  
  final void setSforceName( String sforceName )
  {
    this.sforceName = sforceName;
  }
}
