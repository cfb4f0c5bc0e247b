package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.io.DataStore;
import com.ellefen.phoenix6_00_0307.api.metadata.ChildRelationship2;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseElement;
import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaCatalog;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaIndex;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaMapBuilder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPackage;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaParentRelationship;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaRoutine;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the table and column map from Salesforce metadata. It hides system objects and objects
 * whose name is not allowed, strips the custom suffix where no collision results, and gives
 * standard columns fixed aliases.
 */
public class SforceMetadataAdapter extends MetaMapBuilder
{
	private static String revision = "$Revision: #3 $";

	// Custom suffix stripped from the names of custom objects and fields
	static private String customSuffix = "c";

  // Suffixes of system tables
  static private Set<String> systemObjectNames = lowerCaseSet(
  "Feed",
  "History",
  "Share",
  "DataCategorySelection",
  "ViewStat",
  "VoteStat",
  "ka",
  "kav" );
  
  /**
   * Stores the names lower-cased, so every lookup must lower-case its probe too. Duplicates
   * collapse into one entry.
   */
  static private Set<String>lowerCaseSet( String ... names )
  {
    Set<String> lcNames = new HashSet<String>();
    for ( String name : names )
      lcNames.add( name.toLowerCase() );
    return lcNames;
  }
  
  // Names of suffixed objects that stay visible, per data store
  static private Set<String> serviceMaxIgnored = lowerCaseSet( "" );
  static private Set<String> veevaIgnored = lowerCaseSet( "" );
  static private Set<String> financialForceIgnored = lowerCaseSet( "" );

  private int customSuffixMode;

  private String auditColumns;

  private DataStore dataStore;

	/**
	 * {@inheritDoc}
	 *
	 * Reads the data store and the naming options from the connection properties.
	 */
	@Override
	public void onBuildStart( RestConnection context )
	{
	  // The data store comes from the context's property map, while the two naming options come
	  // from the inherited properties. All three must be set before any hiding, skipping or naming
	  // call.
	  dataStore  = DataStore.fromCode( context.getPropertyMap().getInteger( "d2cdatastoreid" ) );
    auditColumns = properties.getString( "auditcolumns" );
    customSuffixMode = properties.getInteger( "customsuffix" );

	  // listKeyMappings reads this field, so it has to be set before any key mapping is listed.
	  this.context = context;
	}

	
  private final boolean isNameAllowed( String name )
  {
    boolean isAllowed = true;
    if ( dataStore != null )
    {
      switch ( dataStore )
      {
        case SERVICEMAX :
          isAllowed = serviceMaxIgnored.contains( name.toLowerCase() );
          break;
        case VEEVACRM :
          isAllowed = veevaIgnored.contains( name.toLowerCase() );
          break;
        case FINANCIALFORCE :
          isAllowed = financialForceIgnored.contains( name.toLowerCase() );
          break;
        case SALESFORCE :
          isAllowed = true;
          break;
        default :
          isAllowed = false;
          break;
      }
    }
    return isAllowed;
  }

  /**
   * Removes a trailing "__c" part, or turns a trailing "__c_x" part into "__x". For example
   * "Ns__Thing__c" becomes "Ns__Thing" and "Foo__c_bar" becomes "Foo__bar". Names with no "__", or
   * with another last part, come back unchanged.
   */
  private static String stripCustomSuffix(String tableName)
  {
    String result = tableName;
    final int lastSuffixIndex = tableName.lastIndexOf( "__" );
    if ( lastSuffixIndex != -1 )
    {
      String baseName = tableName.substring( 0, lastSuffixIndex );
      String suffix = tableName.substring( lastSuffixIndex + 2 );
      final boolean ends = suffix.equals( customSuffix );
      final boolean starts = suffix.startsWith( customSuffix + "_" );
      if ( ends || starts )
      {
        result = baseName;
        if (starts)
        {
          // keep what follows the custom suffix as a new "__" part
          suffix = suffix.substring( 2 );
          result += "__" + suffix;
        }
      }
    }
    return result;
  }
  
	/**
	 * {@inheritDoc}
	 */
	@Override
  protected boolean isHidden( MetaObject table )
  {
	  // Objects that cannot be queried are always hidden, before any name test.
	  if ( !table.isCanQuery() ) return true;
	  
    String tableName = table.getText();
    // The part before the last "__" is checked against the data store. "Ns__Obj" checks "Ns".
    // "Ns__Obj__c" drops one more part and checks "Ns". "Foo__Share" has no further part, so it
    // goes straight to the base rule.
    final int lastSuffixIndex = tableName.lastIndexOf( "__" );
    if ( lastSuffixIndex != -1 )
    {
      String realName = tableName.substring( 0, lastSuffixIndex );
      String extensionName = tableName.substring( lastSuffixIndex + 2 );
      final boolean systemTable = systemObjectNames.contains( extensionName.toLowerCase() );
      final boolean customTable = extensionName.equals( customSuffix );
      final boolean customVariant = extensionName.startsWith( customSuffix + "_" );
      boolean checkName;
      if ( !systemTable && !customTable && !customVariant )
        checkName = true;
      else
      {
        // System or custom suffix: only names with a further "__" part are checked
        final int innerSuffixIndex = realName.lastIndexOf( "__" );
        checkName = innerSuffixIndex >= 0;
        if ( checkName )
          realName = realName.substring( 0, innerSuffixIndex );
      }
      if ( checkName && !isNameAllowed( realName ) )
        return true;
    }

    return super.isHidden( table );
  }

  @Override
  protected boolean isColumnSkipped( DatabaseElement column )
  {
    // Every column passed here must be an SforceColumnMetaData.
    final SforceColumnMetaData col = (SforceColumnMetaData) column;

    // "none" drops audit fields and MasterRecordId. "masteronly" keeps only MasterRecordId, and
    // "auditonly" keeps only the audit fields. Any other value keeps both.
    if ( ( auditColumns.equals("none") || auditColumns.equals("masteronly") )
        && col.isAuditField() ) return true;
    if ( ( auditColumns.equals("none") || auditColumns.equals("auditonly")  )
        && col.getText().compareTo( "MasterRecordId" ) == 0 ) return true;
    // columns with these type codes are not exposed
    if ( col.getTypeCode() == 0
      || col.getTypeCode() == 21 )
      return true;
    return super.isColumnSkipped( column );
  }

  /**
   * Strips the custom suffix from the name of a custom table, unless the
   * stripped name collides with an existing table.
   */
  @Override
  protected String getTableName( MetaObject table )
  {
    final String tname = table.getText();
    String result = tname;
    // Mode 0 strips the suffix from custom objects only. Any other mode keeps every name as it is.
    boolean managedPackage = customSuffixMode == 0;
    if ( managedPackage )
    {
      final SforceObject op = (SforceObject) table;
      managedPackage = op.isCustom();
    }
    if ( managedPackage )
    {
      result = stripCustomSuffix(tname);
    }
    // if the table name has custom suffix, check for a collision
    if ( !result.equals( tname ) && table.getRoot().getPackageAt(0).findObject( result ) != null ) 
      result = tname;
    return result;
  }


	/**
	 * Algorithm:
	 * 
	 * 1) If the table metadata knows an API name for the field, its column name is used. 
   * 2) If the field is custom, the custom suffix is stripped unless that collides with another column.
   * 3) Otherwise use the field name.
	 */
	@Override
	protected String getChildName( DatabaseElement column )
	{
	  SforceTableMetadata meta = (SforceTableMetadata)column.getTable().getRoot();

    final String tname = column.getText();
    String result = tname;
	  
    // An API name mapping takes precedence and skips both the suffix rule and formatIdentifier.
    if ( meta.hasApiName( tname ) )
      return meta.toColumnName( result );
    
    // Otherwise use the custom suffix rule
    boolean managedPackage = customSuffixMode == 0;
    if ( managedPackage )
    {
      final SforceColumnMetaData op = (SforceColumnMetaData) column;
      managedPackage = op.isCustomField();
    }
    if ( managedPackage )
    {
      result = stripCustomSuffix( tname );
    }
    
    // if the child name has custom suffix, check for a collision
    if ( !result.equals( tname ) )
    {
      final MetaObject base = column.getTable();
      for ( int ix = 0, w = base.getFieldCount(); ix < w; ++ix )
      {
        final DatabaseElement c = base.getFieldAt( ix );
        // skip self and skipped columns
        if (    c == column 
             || isColumnSkipped( c ) )
          continue;
        final SforceColumnMetaData op = (SforceColumnMetaData)c;
        final String cname = op.getText();
        if ( op.isCustomField() )
          continue;
        
        final String cn;
        if ( meta.hasApiName( cname ) )
          cn = meta.toColumnName( cname );
        else
          cn = applyCase( cname );

        if ( result.equalsIgnoreCase( cn ) )
        {
          result = tname;
          break;
        }
      }
    }
    return formatIdentifier( result );
  }
	
	List<MetaRoutine> schemas;
	RestConnection context;
	@Override
	protected List<MetaRoutine> listKeyMappings( MetaCatalog schema )
	{
    // Fetched from the context once and then returned for every schema. The context must already
    // be set by onBuildStart.
    if ( schemas == null )
      schemas = Arrays.asList( context.getColumns() );
    return schemas;
  }


  /**
   * Aliases for standard system columns. Lookup is case-sensitive, and any other column gets null,
   * meaning no alias.
   */
  private final static HashMap<String, String> columnNameMap = new HashMap<String,String>();
  static
  {
    columnNameMap.put( "Id", "ROWID" );
    columnNameMap.put( "Name", "SYS_NAME" );
    columnNameMap.put( "IsDeleted", "SYS_ISDELETED" );
    columnNameMap.put( "CreatedDate", "SYS_CREATEDDATE" );
    columnNameMap.put( "CreatedById", "SYS_CREATEDBYID" );
    columnNameMap.put( "LastModifiedDate", "SYS_LASTMODIFIEDDATE" );
    columnNameMap.put( "LastModifiedById", "SYS_LASTMODIFIEDBYID" );
    columnNameMap.put( "SystemModstamp", "SYS_SYSTEMMODSTAMP" );
    columnNameMap.put( "LastActivityDate", "SYS_LASTACTIVITYDATE" );
    columnNameMap.put( "OwnerId", "SYS_OWNERID" );
  }
  @Override
  protected String getColumnAlias( DatabaseElement column )
  {
    return columnNameMap.get( column.getText() );
  }


	/**
	 * Sets up the parent and child relationships of the visible objects. Each link runs from the
	 * parent table to the child table through the child's reference column; it can be followed
	 * down when the child relationship is navigable, and up, as a unique key, when the parent
	 * relationship is.
	 *
	 * {@inheritDoc}
	 */
	@Override
  protected void addRelationships( MetaCatalog mcatalog, ArrayList<FkLink> children )
  {
    // A link is added only for visible objects in non-skipped packages, for relations that are not
    // reserved and have a parent, and only when at least one side is navigable.
    for ( int ip = 0, pw = table.getPackageCount(); ip < pw; ++ip )
    {
      MetaPackage pkg = table.getPackageAt( ip );
      if ( isSkipped( pkg ) ) continue;
      for ( int ix = 0, w = pkg.getObjectCount(); ix < w; ++ix )
      {
        MetaObject bo = pkg.getObject( ix );
        if ( isHidden( bo ) ) continue;
        for ( int ir = 0; ir < bo.getChildCount(); ++ir )
        {
          // only look at non-reserved relations
          ChildRelationship2 rel = bo.getChild2( ir );
          if ( isReservedRelation( rel ) ) continue;
          
          MetaParentRelationship parent = rel.getOwnerObject().findParentForChild( rel );
          if ( parent != null
            && ( parent.isCanNavigate()
              || rel.isCanNavigate()
             )
           )
          {
            MetaTable parentTable = result.getTableByMetaObject( parent.getParentObject() );
            MetaTable childTable = result.getTableByMetaObject( rel.getOwnerObject() );
            // Both ends must be tables of the map; a link to an object mapped to no table is left out.
            if ( parentTable == null || childTable == null ) continue;
            MetaIndex key = new MetaIndex( rel.getText(), new MetaColumn[] { parent.getFirstKeyField() }, parent.isCanNavigate() );
            children.add( new FkLink( result, childTable, parentTable, rel, key ) );
          }
        }
      }
    }
  }
}
