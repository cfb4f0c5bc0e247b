package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.metadata.Column;

class SimpleColumn extends Column
{
  SimpleColumn( String name, int ix )
  {
    setName( name );
    // Position holds the given index, while getIndex always returns 0 and getLabel2 always returns
    // null.
    super.position = ix;
  }

  @Override
  public String getLabel2( int context )
  {
    return null;
  }

  @Override
  public int getIndex()
  {
    return 0;
  }
}
