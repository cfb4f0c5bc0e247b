/*
 * Builds the relational view of a database's metadata. For each package of the configured table it
 * makes a named catalog and gives its objects and nested fields unique names. It then turns each
 * family node into a table of key, value and plain columns, tidies the names of position columns,
 * and finally links tables of the same kind that share leading keys. The setters must run before
 * build, which reads the log from the source, the adapter types from the table and the naming
 * options from the properties. The names map is rebuilt for each package, and the used names,
 * pending nodes and node groups are cleared after it, so uniqueness holds within one schema.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ellefen.phoenix6_00_0307.api.MetaDataFactory;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.parser.KeywordChecker;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem;
import com.ellefen.phoenix6_00_0307.api.type.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TypeRegistry;

public class MetaMapBuilder implements ColumnProperties
{
  protected MetaDatabase metaSource;
  protected NativeMetaData table;
  protected ConnectionProperties properties;
  protected ArrayList<SchemaItem> schemaViews;
  protected TypeRegistry<?> typeInfo;
  /**
   * Read back through isReadOnly; when true, makeUniqueName and the position-column rename work in
   * upper case.
   */
  protected boolean uppercaseIdentifiers;
  /**
   * Appended to names that KeywordChecker reports as reserved; null when the property is empty,
   * which turns the keyword check off in makeUniqueName and quoteIfReserved. Read back through
   * getName.
   */
  protected String conflictSuffix;
  protected boolean useIntegrationNames;
  protected boolean mapSystemColumnNames;
  /**
   * Chooses how makeUniqueName treats characters that are not Java identifier characters: 1 keeps
   * the name as is, 2 replaces each run of them with one underscore, and any other value drops
   * them. Read back through getLength.
   */
  protected int specialCharBehavior;
  protected int truncateMethod;

  protected DatabaseMetadata result;
  LogBuilder logger;
  
  final static String POSITION_NAME = "position";
  final static String KEY_NAME = "key";
  final static String VALUE_NAME = "value";

  /**
   * Rebuilt by collectNames for each package in build; maps tables and columns to the names chosen
   * for them.
   */
  Map<MetadataNode, String> names;      // Names in this schema or catalog
  /**
   * Looked up for each schema object in build to find the node to name and position; cleared after
   * each package.
   */
  Map<MetadataNode, MetaFamilyNode> pendingNodes = new HashMap<>();
  /**
   * Names taken in the current schema, shared by the first naming passes in build and cleared
   * after each package, so two schemas may reuse a name.
   */
  private final HashSet<String> usedNames = new HashSet<>();

  /**
   * Groups of nodes that are named and positioned after the schema objects' own nodes; cleared
   * after each package.
   */
  ArrayList<LinkedList<MetaFamilyNode>> nodeGroups = new ArrayList<>();

  final static char NAME_SEPARATOR = '_';
  final static char SUFFIX_SEPARATOR = '_';
  /**
   * Matches a name that ends in an underscore and digits and captures the part before them, so
   * makeUniqueName can turn "col_3" back into "col" before numbering again.
   */
  static final Pattern NUMBERED_SUFFIX = Pattern.compile("^(.*)_[0-9]+$");

  /**
   * Must be called before build; it also takes the type registry that createKeyColumn and
   * createValueColumn use.
   */
  public MetaMapBuilder setTable(NativeMetaData table)
  {
    this.table = table;
    // The types come from the registry of the adapter of the database the table was made for.
    typeInfo = table.metaContext.getAdapter().getTypeMapper();
    return this;
  }

  /**
   * Must be called before build, which writes through the log taken here.
   */
  public MetaMapBuilder setSource(MetaDatabase source)
  {
    metaSource = source;

    logger = source.getLog();

    return this;
  }

  /**
   * Copies the naming options into fields once, so later steps read the fields rather than the
   * property set; every setter returns this for chaining.
   */
  public MetaMapBuilder setProperties(ConnectionProperties properties)
  {
    this.properties = properties;

    uppercaseIdentifiers = properties.getBoolean("uppercaseidentifiers");
    useIntegrationNames = properties.getBoolean("useintegrationnames");
    mapSystemColumnNames = properties.getBoolean("mapsystemcolumnnames");
    specialCharBehavior = properties.getInteger("specialcharbehavior");
    truncateMethod = properties.getInteger("truncateMethod");

    String suffix = properties.getString("keywordconflictsuffix");
    conflictSuffix = DataUtils.isEmpty(suffix) ? null : suffix;
    return this;
  }

  public MetaMapBuilder setSchemaViews(ArrayList<SchemaItem> schemaViews)
  {
    this.schemaViews = schemaViews;
    return this;
  }

  public void onBuildStart(RestConnection c)
  {
  }

  /**
   * Alias used for a column when mapSystemColumnNames is set; the base returns null, so
   * collectColumnNames then falls through to its other cases.
   */
  protected String getColumnAlias(DatabaseElement container)
  {
    return null;
  }

  /**
   * Needs setSource, setTable and setProperties first. Each package is handled in turn: name the
   * catalog, collect names, name and position the nodes in two passes, make the tables, rename
   * position columns and attach a routine loader. Relationships are added into one shared list
   * only after every catalog exists.
   */
  public DatabaseMetadata build(final RestConnection c)
  {
    result = new DatabaseMetadata(metaSource, table, properties);
    DatabaseMapping catalog = metaSource.catalog;
    ArrayList<FkLink> joins = new ArrayList<>();
    // Schema names already taken.
    Set<String> reserved = new HashSet<>();
    int n = table.getPackageCount();
    ArrayList<MetaCatalog> schemas = new ArrayList<>(n);
    // INFORMATION_SCHEMA is reserved.
    reserved.add("INFORMATION_SCHEMA");
    // SYSTEM_LOBS is reserved.
    reserved.add("SYSTEM_LOBS");
    // PUBLIC is reserved.
    reserved.add("PUBLIC");
    for (int i = 0; i < n; i++)
    {
      MetaPackage schema = table.getPackageAt(i);
      // A mapping exists only when the source has a catalog that lists this package by name.
      SchemaMapping mapping = (catalog == null ? null : catalog.getSchema(schema.name));

      if (isSkipped(schema))
      {
        continue;
      }

      MetaCatalog mcatalog = new MetaCatalog(result, schema, schema.isDefault());

      // A mapped name is used as is and is not added to reserved. Otherwise makeUniqueName cleans
      // the name and numbers it against reserved; e.g. with upper-casing on, "public" becomes
      // "PUBLIC", which is taken, so "PUBLIC_1" unless a keyword suffix applies. The check is
      // case-sensitive, so without upper-casing "public" stays unchanged.
      if (mapping != null && mapping.getMappedName() != null)
      {
        mcatalog.name = mapping.getMappedName();
      }
      else
      {
        mcatalog.name = makeUniqueName(this, getColumnName(schema), reserved, true);
      }
      schemas.add(mcatalog);
      // Replaces the previous package's names before the nodes of this package are created.
      names = collectNames(schema);
      MetaFamilyNode root = new MetaFamilyNode(this, mcatalog, mapping);
      // Go through the objects once and determine names.
      for (MetaObject obj : schema.getObjects())
      {
        // Only objects that have a pending node are named, each against the usedNames set shared
        // by the whole schema.
        MetaFamilyNode node = pendingNodes.get(obj);
        if (node != null)
        {
          node.buildUniqueName(usedNames, -1);
        }
      }
      // Then name the nodes of the collected groups.
      for (LinkedList<MetaFamilyNode> group : nodeGroups)
      {
        for (MetaFamilyNode node : group)
        {
          node.buildUniqueName(usedNames, -1);
        }
      }
      // Go through the objects a second time.  This time column offsets are assigned.
      for (MetaObject obj : schema.getObjects())
      {
        MetaFamilyNode node = pendingNodes.get(obj);
        if (node != null)
        {
          assignPositions(node);
        }
      }
      // Assign positions in the collected groups.
      for (LinkedList<MetaFamilyNode> ngs : nodeGroups)
      {
        for (MetaFamilyNode node : ngs)
        {
          assignPositions(node);
        }
      }
      // Each root child yields one table, plus one table per nested structure under it through the
      // recursion in addColumns.
      ArrayList<MetaTable> mtables = new ArrayList<>(root.children.size());
      for (MetaFamilyNode node : root.children)
      {
        addColumns(node, mcatalog, mtables);
      }

      // Rename the position columns of each table, grouped by the prefix before "_position"
      String positionname = uppercaseIdentifiers ? POSITION_NAME.toUpperCase() : POSITION_NAME;
      // positionName is the search text with a leading underscore; positionname is the bare word
      // used in the new names.
      String positionName = '_' + positionname;
      Map<String, LinkedList<MetaField>> posFieldsMap = new HashMap<>();

      for (MetaTable mtab : mtables)
      {
        for (MetaField mcolumn : mtab.getColumns())
        {
          // Only columns flagged as position columns are grouped.
          if (mcolumn.isFlagBit16())
          {
            String colName = mcolumn.name;
            int posIdx = colName.lastIndexOf(positionName);
            // The key is the text before the last occurrence, or empty when the name lacks it;
            // e.g. "items_position" gives "items".
            String key = posIdx < 0 ? "" : colName.substring(0, posIdx);

            LinkedList<MetaField> fieldList = posFieldsMap.get(key);
            if (fieldList == null)
            {
              fieldList = new LinkedList<>();
              posFieldsMap.put(key, fieldList);
            }
            fieldList.add(mcolumn);
          }
        }
        for (Map.Entry<String, LinkedList<MetaField>> entry : posFieldsMap.entrySet())
        {
          LinkedList<MetaField> fieldList = entry.getValue();
          int suffix = fieldList.size() == 1 ? 0 : 1; // several columns get a numeric suffix starting at 1
          int prefixLen = 0; // prefixLen is used to truncate name before adding suffix
          StringBuilder sb = new StringBuilder();
          String key = entry.getKey();
          // The key is left out when it is empty or equals the table name. Example in table
          // "orders": a lone "orders_position" becomes "position", and two columns keyed "items"
          // become "items_position_1" and "items_position_2".
          if (!key.equals(mtab.name) && !key.isEmpty())
          {
            sb.append(key).append(NAME_SEPARATOR);
          }
          sb.append(positionname);
          if (suffix > 0)
          {
            sb.append(NAME_SEPARATOR);
            prefixLen = sb.length();
          }
          for (MetaField colCol : fieldList)
          {
            if (suffix > 0)
            {
              // Cut back to the shared prefix so each number replaces the previous one.
              sb.setLength(prefixLen);
              sb.append(suffix++);
            }
            String newName = sb.toString();
            // A column keeps its name when it already has the new one or another column holds it;
            // the suffix still advances, so numbers can skip.
            if (!colCol.name.equals(newName) && mtab.getColumnByName(newName) == null)
            {
              mtab.renameColumn(colCol.name, newName);
            }
          }
        }
        posFieldsMap.clear(); // make it reusable
      }

      if (this.logger.isFinest())
      {
        this.logger.logMessage(Level.FINEST, "MetaMapBuilder", " ________________________________________________________________________________");
        this.logger.logMessage(Level.FINEST, "MetaMapBuilder", "]");
        this.logger.logMessage(Level.FINEST, "MetaMapBuilder", "] " + mcatalog.toString());
        for (MetaTable mtab : mtables)
        {
          this.logger.logMessage(Level.FINEST, "MetaMapBuilder", "]   " + mtab.toString());
          for (MetaField colCol : mtab.getColumns())
          {
            this.logger.logMessage(Level.FINEST, "MetaMapBuilder", "]     " + colCol.toString());
          }
        }
        this.logger.logMessage(Level.FINEST, "MetaMapBuilder", "]________________________________________________________________________________");
      }
      // Routines are supplied later through a loader.
      mcatalog.setTables(mtables);
      // The loader asks listKeyMappings for this catalog's routines; the base returns null, and a
      // null result leaves the routines unset.
      mcatalog.setLoader(new Runnable()
      {
        @Override
        public void run()
        {
          List<MetaRoutine> routines = MetaMapBuilder.this.listKeyMappings(mcatalog);
          if (routines != null)
          {
            mcatalog.setRoutines(routines);
          }
        }
      }

      );
      usedNames.clear(); // Names are schema-specific.
      pendingNodes.clear();
      nodeGroups.clear();
    }
    result.setSchemas(schemas);
    // Relationships are derived only within one catalog, after all catalogs are built.
    for (MetaCatalog mcatalog : schemas)
    {
      addRelationships(mcatalog, joins);
    }
    result.setRelationships(joins);
    return result;
  }

  /**
   * Synthetic position column of the default numeric type, named after the parent container's
   * text; an indexed key that is neither createable nor updateable.
   */
  private final MetaColumn createKeyColumn(FieldContainer parentColumn)
  {
    ColumnDescriptor type = this.typeInfo.defaultNumericType();
    MetaColumn child = parentColumn.getOwner().newField(parentColumn, type.getLabel());
    child.name = parentColumn.getText();
    child.setCreateable(false);
    child.setUpdateable(false);
    child.setIndexed(true);
    child.setKey(true);
    return child;
  }

  /**
   * Column that holds a nested field's whole content in the default JSON type; indexed, not a key,
   * and neither createable nor updateable.
   */
  private final MetaColumn createValueColumn(FieldContainer parentColumn)
  {
    ColumnDescriptor type = this.typeInfo.defaultJsonType();
    MetaColumn child = parentColumn.getOwner().newField(parentColumn, type.getLabel());
    child.name = parentColumn.getText();
    child.setCreateable(false);
    child.setUpdateable(false);
    child.setIndexed(true);
    child.setKey(false);
    return child;
  }

  protected String getColumnName(MetaPackage schema)
  {
    return schema.name;
  }

  /**
   * Makes one MetaTable for the family node and appends it to tables before recursing, so a parent
   * table comes before the tables of its nested structures. The target is either a schema object
   * or a NestedField, which also passes its owning object. Each child becomes a position key
   * column, a JSON value column or a plain column; any other child becomes its own table and adds
   * no column here.
   */
  private final void addColumns(MetaFamilyNode family, MetaCatalog parent, ArrayList<MetaTable> tables)
  {
    MetaTable mtable;
    if (family.target instanceof MetaObject)
    {
      mtable = new MetaTable(family.cachedName, parent, (MetaObject)family.target, family.destiny.getTransform());
    }
    else
    {
      NestedField parentField = (NestedField)family.target;
      mtable = new MetaTable(family.cachedName, parent, parentField.owner, parentField, family.destiny.getTransform());
    }
    // An unpacking node makes the table report that node as its client and use the node's path as
    // its spec.
    if (family.unpacks != null)
    {
      mtable.client = family.unpacks;
      mtable.overrideSpec = family.unpacks.getMetaPath();
    }
    tables.add(mtable);
    DatabaseElement element;
    ArrayList<MetaField> columns = new ArrayList<>(family.children.size());
    int col = 0;
    for (MetaFamilyNode node : family.children)
    {
      element = (DatabaseElement)node.target;
      MetaField mcolumn;
      // The position column's path points at index 0 of the parent element's path, with the
      // position type.
      if (node.destiny == ElementKind.POSITION)
      {
        MetaColumn column = createKeyColumn(element.getContainer());
        column.path = new MetaPath(((DatabaseElement)element.parent).path, 0, DataType.POSITION_TYPE);
        column.setPosition(true);
        // The ordinal is columns.size(), so it counts only the columns kept in this table, not
        // children that became tables.
        mcolumn = new MetaField(node.cachedName, mtable, column, columns.size(), node.entry, truncateMethod);
      }
      else if (node.destiny == ElementKind.JSONIFIED)
      {
        NestedField parentField = (NestedField)element;
        MetaColumn column = createValueColumn((FieldContainer)parentField);
        column.path = parentField.path;
        column.setJsonify(true);
        mcolumn = new MetaField(node.cachedName, mtable, column, parentField, columns.size(), node.entry, truncateMethod);
      }
      else if (element instanceof MetaColumn)
      {
        MetaColumn column = (MetaColumn)element;
        mcolumn = new MetaField(node.cachedName, mtable, column, columns.size(), node.entry, truncateMethod);
      }
      else
      {
        addColumns(node, parent, tables);
        continue;
      }
      // Flag bit 17 marks columns reached through an inherited, appended or added reference.
      if (node.key == ReferenceKind.INHERITED
        || node.key == ReferenceKind.APPENDED
        || node.key == ReferenceKind.ADDED)
      {
        mcolumn.setFlagBit17(true);
      }
      // Active key columns get option flags 0, 1, 2 and so on in child order; inactive ones do not
      // use up a number.
      if (node.key.isActive())
      {
        mcolumn.setOptionFlag(col++);
      }
      if (logger.isFine())
      {
        logger.clear();
        logger.addField("name", (Object)mtable.name);
        MetaPath spec = mtable.getSpec();
        logger.addField("table", spec == null ? "." : (Object)spec);
        logger.addField("column", mcolumn.kindInfo);
        logger.log(Level.FINE, "MetaMapBuilder");
      }
      columns.add(mcolumn);
    }
    mtable.setColumns(columns);
  }

  // Derive all relations based on keys
  protected void addRelationships(MetaCatalog mcatalog, ArrayList<FkLink> list)
  {
    // Tables are bucketed by kind. Within a bucket, each ordered pair (i, j) is linked when j's
    // key columns, in relation-ordinal order, begin with all of i's. Equal keys give links both
    // ways, and a table with no key columns matches every other table in its bucket.
    ChildRelationship2 relation;
    // Group the tables by kind.
    Map<MetaObject, ArrayList<MetaTable>> map = new HashMap<>();
    for (MetaTable smalltb : mcatalog.getTables())
    {
      ArrayList<MetaTable> sameKind = map.get(smalltb.getKind());
      if (sameKind == null)
      {
        sameKind = new ArrayList<>();
        map.put(smalltb.getKind(), sameKind);
      }
      sameKind.add(smalltb);
    }
    for (ArrayList<MetaTable> bucket : map.values())
    {
      // A kind with a single table has nothing to link.
      if (bucket.size() == 1)
      {
        continue;
      }
      MetaField[][] columns = new MetaField[bucket.size()][];
      int tabOrdinal = -1;
      for (MetaTable smalltb : bucket)
      {
        tabOrdinal++;
        // Each slot is filled at its relation ordinal, so the ordinals must run from 0 to length-1
        // with no gaps or repeats.
        columns[tabOrdinal] = new MetaField[smalltb.getKeyColumns().length];
        for (MetaField smcol : smalltb.getKeyColumns())
        {
          columns[tabOrdinal][smcol.getRelationOrdinal()] = smcol;
        }
      }
      for (int i = 0; i < bucket.size(); i++)
      {
        for (int j = 0; j < bucket.size(); j++)
        {
          if (j == i)
          {
            continue;
          }
          MetaTable smaller = bucket.get(i);
          MetaTable larger = bucket.get(j);
          MetaObject relProvider = larger.kind;
          int max = columns[i].length;
          // max is the smaller table's key count; the pair matches only if the larger table's keys
          // start with all of them.
          if (countMatchingColumns(columns[j], columns[i]) >= max)
          {
            ChildRelationship2 newRelation = relProvider.newChild(max);
            if (larger.getClient() != null)
            {
              relation = newRelation;
              relation.setOwner(larger.getClient());
            }
            else
            {
              relation = newRelation;
            }
            // Named "<smaller>_<larger>_ChildRelationship" from the two tables' texts.
            relation.setName(smaller.getText() + '_' + larger.getText() + "_" + "ChildRelationship");

            // The owner ends up as the larger table's client when it has one, otherwise as its
            // kind.
            relation.setOwner((FieldContainer)(larger.client == null ? larger.kind : larger.client));

            // Key d pairs the smaller table's d-th key definition with the larger table's d-th.
            for (int d = 0; d < max; d++)
            {
              relation.setKeyField(d, (DatabaseElement)columns[i][d].getDefinition());
              relation.setParentKey(d, columns[j][d].getDefinition());
            }
            list.add(new FkLink(result, relation, smaller, larger, larger.getKeyColumns()));
          }
        }
      }
    }
  }

  // Return the number of keys in common at the beginning.
  private final int countMatchingColumns(MetaField[] fullKeys, MetaField[] subKeys)
  {
    // Keys compare by kindInfo. Example: full [A,B,C] with sub [A,B] gives 2, with sub [A,C] gives
    // 1, and full [A] with sub [A,B] gives 0.
    if (fullKeys.length < subKeys.length)
    {
      return 0;
    }
    for (int i = 0; i < subKeys.length; i++)
    {
      if (!fullKeys[i].kindInfo.equals(subKeys[i].kindInfo))
      {
        return i;
      }
    }
    return subKeys.length;
  }

  // Name the children of a node, counting the position columns among them.
  private final void assignPositions(final MetaFamilyNode parent)
  {
    // Uses a fresh name set for each parent, so names only need to differ among siblings. i counts
    // the position children seen so far, including the current one; e.g. children [pos, x, pos]
    // get 1, 1 and 2.
    HashSet<String> usedNames = new HashSet<>();
    int i = 0;
    for (MetaFamilyNode node : parent.children)
    {
      if (node.destiny == ElementKind.POSITION)
      {
        i++;
      }
      node.buildUniqueName(usedNames, i);
    }
  }

  protected String getTableName(MetaObject table)
  {
    return table.name;
  }

  /**
   * Maps each queryable table, and its columns at every depth, to a name; hidden tables get no
   * entries. A table that is not a MetaDataFactory uses getTableName, as does every table when
   * useIntegrationNames is on. Otherwise a factory table first keeps its name only if it matches
   * the factory name ignoring case. A second pass then gives every factory table its factory name
   * and fills in the missing column names.
   */
  private final Map<MetadataNode, String> collectNames(MetaPackage schema)
  {
    int count = schema.getObjectCount();
    Map<MetadataNode, String> localNames = new HashMap<>();
    for (int i = 0; i < count; i++)
    {
      MetaObject table = schema.getObject(i);
      if (isHidden(table))
      {
        continue;
      }
      String tableName = getTableName(table);
      String schemaName = (table instanceof MetaDataFactory ? ((MetaDataFactory)table).getName() : null);
      if ((schemaName == null) || useIntegrationNames)
      {
        localNames.put(table, tableName);
      }
      else if (tableName.equalsIgnoreCase(schemaName))
      {
        // Names differ only in case - use schemaName
        localNames.put(table, schemaName);
      }
      collectColumnNames(localNames, table);
    }
    if (!useIntegrationNames)
    {
      for (int i = 0; i < count; i++)
      {
        MetaObject table = schema.getObject(i);
        if (isHidden(table))
        {
          continue;
        }
        if (table instanceof MetaDataFactory)
        {
          localNames.put(table, ((MetaDataFactory)table).getName());
          collectDefaultNames(localNames, table);
        }
      }
    }
    return localNames;
  }

  protected String getChildName(DatabaseElement element)
  {
    return element.name;
  }

  /**
   * Recurses into nested fields. A system alias wins when mapSystemColumnNames is set. Otherwise
   * the column's own name is used when it has no alias or integration names are on, and the alias
   * when the two differ only in case. In any other case no entry is made, which leaves the gap for
   * collectDefaultNames.
   */
  private final void collectColumnNames(Map<MetadataNode, String> localNames, MetadataNode table)
  {
    for (DatabaseElement column : (table instanceof NestedField ? ((NestedField)table).getChildList() : ((MetaObject)table).getFields()))
    {
      if (isColumnSkipped(column))
      {
        continue;
      }
      String name = getChildName(column);
      String altName = column.getAlias();
      if (mapSystemColumnNames && getColumnAlias(column) != null)
      {
        localNames.put(column, getColumnAlias(column));
      }
      else if ((altName == null) || useIntegrationNames)
      {
        localNames.put(column, name);
      }
      else if (name.equalsIgnoreCase(altName))
      {
        localNames.put(column, altName);
      }
      if (column instanceof NestedField)
      {
        collectColumnNames(localNames, column);
      }
    }
  }

  /**
   * Fills in only columns still missing from the map and keeps the names already chosen, recursing
   * into nested fields. It is reached only with useIntegrationNames off, so the gaps get
   * getChildName.
   */
  private final void collectDefaultNames(Map<MetadataNode, String> localNames, MetadataNode table)
  {
    for (DatabaseElement column : (table instanceof NestedField ? ((NestedField)table).getChildList() : ((MetaObject)table).getFields()))
    {
      if (isColumnSkipped(column))
      {
        continue;
      }
      if (!localNames.containsKey(column))
      {
        String altName = column.getAlias();
        if ((altName == null) || !useIntegrationNames)
        {
          localNames.put(column, getChildName(column));
        }
        else
        {
          localNames.put(column, altName);
        }
      }
      if (column instanceof NestedField)
      {
        collectDefaultNames(localNames, column);
      }
    }
  }

  /**
   * Hook used by the catalog loader; null means no routines are set.
   */
  protected List<MetaRoutine> listKeyMappings(MetaCatalog schema)
  {
    return null;
  }

  /**
   * A relation is reserved when its owning object is hidden or any of its key or parent-key
   * columns is skipped.
   */
  protected boolean isReservedRelation(ChildRelationship2 relation)
  {
    if (this.isHidden(relation.getOwnerObject()))
    {
      return true;
    }
    int count = relation.getKeyCount();
    for (int i = 0; i < count; i++)
    {
      if (this.isColumnSkipped(relation.getKeyField(i)))
      {
        return true;
      }
      if (this.isColumnSkipped(relation.getParentKey(i)))
      {
        return true;
      }
    }
    return false;
  }

  protected String getRelationName(ChildRelationship2 relation)
  {
    return applyCase(relation.getText());
  }

  protected String getNameOf(MetaParentRelationship value)
  {
    return applyCase(value.getText());
  }

  // Apply upper case if configured.
  protected String applyCase(String name)
  {
    return this.uppercaseIdentifiers ? name.toUpperCase() : name;
  }

  /**
   * Appends conflictSuffix to a reserved word and applies the case again. E.g. with upper-casing
   * on and suffix "_x", formatIdentifier("order") gives "ORDER", then "ORDER_X" if "ORDER" is
   * reserved.
   */
  protected String quoteIfReserved(String name)
  {
    return this.conflictSuffix != null && KeywordChecker.isReserved(name) ? applyCase(name + this.conflictSuffix) : name;
  }

  protected String formatIdentifier(String name)
  {
    return quoteIfReserved(applyCase(name));
  }

  protected boolean isHidden(MetaObject table)
  {
    // Tables not for query are ignored.
    return !table.isCanQuery();
  }

  protected boolean isIncluded(MetaPackage schema)
  {
    return schema.isDefault();
  }

  protected boolean isSkipped(MetaPackage schema)
  {
    return false;
  }

  protected boolean isColumnSkipped(DatabaseElement column)
  {
    return false;
  }

  /**
   * These three ColumnProperties methods pass the naming options to makeUniqueName: getLength is
   * specialCharBehavior, isReadOnly is uppercaseIdentifiers and getName is conflictSuffix.
   */
  @Override
  public int getLength()
  {
    return specialCharBehavior;
  }

  @Override
  public boolean isReadOnly()
  {
    return uppercaseIdentifiers;
  }

  @Override
  public String getName()
  {
    return conflictSuffix;
  }

  /**
   * Returns a name not yet in used and adds it to used. The name is cleaned first and upper-cased
   * when isReadOnly is true; e.g. "1st-col" becomes "_st_col" with behavior 2 and "stcol" with
   * behavior 0. A reserved word takes the conflict suffix if that name is free. A taken name
   * ending in "_<digits>" is cut back to its base, which is returned if it is free and dropSuffix
   * is true; otherwise numbers from 1 are tried, so with "col" and "col_3" taken, "col_3" becomes
   * "col_1".
   */
  static String makeUniqueName(ColumnProperties properties, String name, Set<String> used, boolean dropSuffix)
  {
    String result = null;
    boolean casesensitive = properties.isReadOnly();
    String newName;
    if (properties.getLength() == 1)
    {
      newName = (casesensitive ? name.toUpperCase() : name);
    }
    else
    {
      // Keep only Java identifier characters.
      if (name.isEmpty())
      {
        newName = Character.toString('_');
      }
      else
      {
        char[] oldChars = name.toCharArray();
        StringBuilder newChars = new StringBuilder();
        char testChar = (casesensitive ? Character.toUpperCase(oldChars[0]) : oldChars[0]);
        if (Character.isJavaIdentifierStart(testChar))
        {
          newChars.append(testChar);
        }
        else if (properties.getLength() == 2)
        {
          // Behavior 2 always writes a first character, so the last-character check below never
          // sees an empty builder.
          newChars.append('_');
        }
        for (int i = 1; i < oldChars.length; i++)
        {
          testChar = (casesensitive ? Character.toUpperCase(oldChars[i]) : oldChars[i]);
          if (Character.isJavaIdentifierPart(testChar))
          {
            newChars.append(testChar);
          }
          else if ((properties.getLength() == 2) && (newChars.charAt(newChars.length() - 1) != '_'))
          {
            newChars.append('_');
          }
        }

        // Every character was dropped, e.g. "--" with behavior 0.
        if (newChars.length() == 0)
        {
          newChars.append('_');
        }
        newName = newChars.toString();
      }
    }
    // The keyword check always sees the name in upper case.
    final String compareName = (casesensitive ? newName : newName.toUpperCase());
    if (properties.getName() != null)
    {
      if (KeywordChecker.isReserved(compareName))
      {
        String key = newName + properties.getName();
        if (!used.contains(key))
        {
          result = key;
        }
      }
    }
    if ((result == null) && !used.contains(newName))
    {
      result = newName;
    }
    if (result == null)
    {
      if (used.contains(newName))
      {
        Matcher ma = NUMBERED_SUFFIX.matcher(newName);
        if (ma.matches())
        {
          // Trim numeric suffix back to the base name, and try again for uniqueness.
          newName = ma.group(1);
          if (dropSuffix && !used.contains(newName))
          {
            result = newName;
          }
        }
      }
      // Counts up from 1 until a free name is found.
      for (int i = 1; result == null; i++)
      {
        final String newKey = newName + SUFFIX_SEPARATOR + Integer.toString(i);
        if (!used.contains(newKey))
        {
          result = newKey;
        }
      }
    }

    used.add(result);
    return result;
  }

}
