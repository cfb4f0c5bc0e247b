package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.AbstractResultMetaData;
import com.ellefen.phoenix6_00_0307.api.MetaDataCollection;
import com.ellefen.phoenix6_00_0307.api.MetaDataFactory;

import com.sforce.soap.partner.DescribeSObjectResult;

import java.util.ArrayList;
import java.util.List;

public class SforceCatalog extends MetaDataCollection
{

  SforceCatalog( AbstractResultMetaData result )
  {
    super( result );
  }

  @Override
  public MetaDataFactory newObject()
  {
    return new SforceObject( this );
  }

  
  /**
   * Creates one SforceObject per description, in list order, and adds them to the catalog.
   * An empty list yields an empty catalog, and the name is always SFORCE.
   */
  final void loadTables( List<DescribeSObjectResult> metaList )
  {
    this.setName( "SFORCE" );

    final int cc = metaList.size();
    final ArrayList<MetaDataFactory> partialTables =
                           new ArrayList<MetaDataFactory>( cc );
    for ( int i = 0; i < cc; ++i )
    {
      DescribeSObjectResult metaData = metaList.get( i );

      SforceObject finalTable = new SforceObject( this );
      finalTable.populateFrom( metaData );
      partialTables.add( finalTable );
    }
    addObjects( partialTables );
  }
}
