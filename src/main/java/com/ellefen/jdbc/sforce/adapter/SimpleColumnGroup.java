/*
 * Wraps the given simple columns as one named routine's columns.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaRoutine;

class SimpleColumnGroup extends MetaRoutine
{
  SimpleColumnGroup( String name, SimpleColumn[] columns )
  {
    setName( name );
    setColumns( columns );
  }
}
