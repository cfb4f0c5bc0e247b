/*
 * Builds a tree of nodes over metadata so that output columns can be named. A schema root holds
 * table nodes, and each table holds nodes for its fields, with nested fields expanded by their
 * nesting mode (unwind, normalize, flatten, jsonify) or by explicit table and column mappings.
 * Each constructor builds its own children recursively, attaches itself to a parent's children
 * list where its mode calls for it, and finally registers itself in the family's pendingNodes map
 * keyed by its target. buildUniqueName and getPath later walk upward through that map, using each
 * element's container to find the parent node, so they only make sense once the whole tree exists.
 * Normalized nodes are also grouped by flatten depth in the family's nodeGroups.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.core.Inflector;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

class MetaFamilyNode {

   /**
    * Logger taken from the family; every constructor writes to it only when FINEST tracing is
    * enabled.
    */
   private final LogBuilder    tracer;

   private final MetaMapBuilder family;
   private final MetaFamilyNode parent;
   final MetadataNode     target;       // package, object, field etc.
   /**
    * Left mutable because an unwound child rewrites its parent's destiny to UNWOUND, and the table
    * constructor switches to UNWOUND when its mapping has an unwind path.
    */
   ElementKind                 destiny;      // package, table, field, position, jsonified etc.
   final ColumnMapping         entry;        // optional column map to target
   /**
    * Null for simple, jsonified, flattened and unmatched-mode nodes; only schema, table,
    * table-mapped complex, normalized and unwound nodes get a list, so addChild may only be called
    * on those.
    */
   final List<MetaFamilyNode>  children;     // child nodes of this node
   final ReferenceKind         key;          // key role of this node
   /**
    * -1 for the schema root and -2 for tables; otherwise the absolute value of the index passed
    * in, so a flattened copy built with index -3 gets position 3.
    */
   final private int           position;     // array affinity or position
   /**
    * Set when the index passed in was negative, which only flattened list copies do; naming and
    * getPath then add the position next to the segment.
    */
   private final boolean       reversed;     // true if reverse affinity
   
   /**
    * Set on a table node to the nested field unwound into it, either from a mapping's unwind path
    * or by an UNWIND child.
    */
   NestedField                unpacks;      // nested field unwound into this node
   /**
    * Preset from a mapping's mapped name; otherwise filled by buildUniqueName, after which later
    * calls return it unchanged.
    */
   String                     cachedName;   // local name of target node
   
   /***************************************** SCHEMA NODE ****************************************/

   MetaFamilyNode(MetaMapBuilder family,MetaCatalog schema,SchemaMapping source) {
      this.tracer = family.logger;
      MetaPackage cp = schema.kind;
      this.family = family;
      parent = null;
      target = cp;
      cachedName = ((MetadataNode)schema).name;
      children = new LinkedList<MetaFamilyNode>();
      position = -1;
      destiny = ElementKind.PACKAGE;
      key = ReferenceKind.DONT_EVEN_TRY;
      reversed = false;
      unpacks = null;
      entry = null;
      if (tracer.isFinest()) {
         tracer.clear();
         tracer.addField("schema",(Object)((MetadataNode)schema).name);
         tracer.addField("package",(Object)((MetadataNode)schema.kind).name);
         if (source != null) {
            tracer.openGroup("cxs");
            tracer.appendText(source.toString());
            tracer.closeGroup();
         }
         tracer.log(Level.FINEST,"MetaFamily[schema]");
      }
      // Mapped tables are built first, and each one is marked uninitialized so the loop over all
      // objects below skips it, even when its path does not resolve to a nested field and no node
      // is built.
      if (source != null)
         for (TableMapping map:source) {
            final MetaObject mo = cp.findObject(map.tableName);
            if (mo == null) continue;
            mo.setInitialized(false);
            // A mapping without a path covers the whole table; with a path it targets a nested
            // field inside the table, built as a complex node at index 0 with the TableMapping as
            // its cross-reference.
            if (map.path == null) new MetaFamilyNode(this,mo,map);
            else {
               NestedField nested = (NestedField) map.path.resolve(mo,false);
               if (nested != null) new MetaFamilyNode(this,nested,0,ReferenceKind.FIELD,0,map);
            }
         }
      // Remaining objects get default table nodes unless they are hidden or were consumed by a
      // mapping above.
      for (MetaObject mo:cp.getObjects()) {
         if (!mo.isInitialized() || this.family.isHidden(mo)) continue;
         new MetaFamilyNode(this,mo,null);
      }
      // The root is keyed by its package, which is where getPath lands when it walks up from an
      // object node.
      this.family.pendingNodes.put(target,this);
   }

   /***************************************** TABLE NODE *****************************************/

   private MetaFamilyNode(MetaFamilyNode parent,MetaObject table,TableMapping map) {
      family = parent.family;
      tracer = family.logger;
      this.parent = parent;
      target = table;
      cachedName = map == null ? null : ((MappedElement)map).mappedName;
      children = new LinkedList<MetaFamilyNode>();
      position = -2;
      destiny = ElementKind.TABLE;
      key = ReferenceKind.DONT_EVEN_TRY;
      reversed = false;
      unpacks = null;
      entry = null;
      if (tracer.isFinest()) {
         tracer.clear();
         tracer.addField("object",(Object)((MetadataNode)table).name);
         if (map != null) {
            tracer.openGroup("cxt");
            tracer.appendText(map.toString());
            tracer.closeGroup();
         }
         tracer.log(Level.FINEST,"MetaFamily[table]");
      }
      // Attached before any child is built, so the table's children list fills in creation order:
      // mapped columns first, then the table's own fields.
      parent.addChild(this);
      // One running index spans both loops; with two resolvable mapped columns the first table
      // field gets index 2.
      int index = -1;
      boolean unpackedSeen = false;
      boolean flattenSeen = false;
      if (map != null) {
         MetaPath pivot = map.path;
         // An unwind path makes the table itself an UNWOUND node and becomes the pivot that
         // decides which keyed mapped columns are primary.
         if (map.unpath != null) {
            destiny = ElementKind.UNWOUND;
            unpacks = (NestedField) map.unpath.resolve(table,false);
            pivot = map.unpath;
         }
         for (ColumnMapping idm:map) {
            DatabaseElement field = (DatabaseElement) idm.path.resolve(table,false);
            if (field == null) continue;
            index++;
            // A mapped column whose path matches the resolved field reuses that field and marks it
            // unresolved; otherwise a copy is made and given the mapping's path, leaving the
            // resolved field's path as is.
            if (field.path.equals(idm.path)) field.setResolved(false);
            if (!field.path.equals(idm.path)) {
               field = (DatabaseElement)field.copy(family.names,true,0);
               field.path = idm.path;
            }
            if (idm.isPosition()) 
               new MetaFamilyNode(this,field,index,ReferenceKind.INHERITED,ElementKind.POSITION,idm);
            else if (idm.isJsonified()) {
               ReferenceKind key = ReferenceKind.FIELD;
               // Keyed mapped columns are PRIMARY when there is no pivot or their path starts with
               // it, and INHERITED when they come from outside it.
               if (idm.getKeyIndex() >= 0)
                  key = pivot == null || idm.path.startsWith(pivot) ? ReferenceKind.PRIMARY : ReferenceKind.INHERITED;
               new MetaFamilyNode(this,(NestedField)field,index,key,0,idm);
            }
            else {
               ReferenceKind key = ReferenceKind.FIELD;
               if (idm.getKeyIndex() >= 0)
                  key = pivot == null || idm.path.startsWith(pivot) ? ReferenceKind.PRIMARY : ReferenceKind.INHERITED;
               // A non-jsonified mapped nested field is replaced by its FIELD_VARIANT child so it
               // can be built as a simple node.
               if (field instanceof NestedField)
                  field = ((NestedField)field).getVariantChild(DataType.FIELD_VARIANT);
               new MetaFamilyNode(this,field,index,key,ElementKind.FIELD,idm);
            }
         }
      }
      // walk fields in table
      for (DatabaseElement field:table.getFields()) {
         // Excluded fields take no index, but skipped columns do, so skipping a column leaves a
         // gap in the positions of later fields.
         if (!field.isIncluded()) continue;
         index++;
         if (family.isColumnSkipped(field)) continue;
         if (field instanceof Field)
            new MetaFamilyNode(this,field,index,field.primaryKeyOrdinal >= 0 ? ReferenceKind.PRIMARY : ReferenceKind.FIELD,ElementKind.FIELD,null);
         else {
            final NestedField nested = (NestedField) field;
            final NestingMode mode = nested.resolveMode();
            // A table accepts at most one UNWIND field, not after a NORMALIZE field, and no
            // NORMALIZE field after an UNWIND; several NORMALIZE fields are allowed. The check
            // uses each field's own resolved mode, before the child constructor may turn it into
            // JSONIFY.
            switch (mode) {
               case UNWIND:
                  if (unpackedSeen)
                     throw ErrorFactory.fromConnectionWithArgs(null,null,9923,new Object[]{nested.getQualifiedName(),nested.kind,"UNWOUND",
                           nested.getContainer().getQualifiedName(),"UNWOUND"});
                  if (flattenSeen)
                     throw ErrorFactory.fromConnectionWithArgs(null,null,9923,new Object[]{nested.getQualifiedName(),nested.kind,"UNWOUND",
                           nested.getContainer().getQualifiedName(),"NORMALIZED"});
                  unpackedSeen = true;
                  break;
               case NORMALIZE:
                  if (unpackedSeen)
                     throw ErrorFactory.fromConnectionWithArgs(null,null,9923,new Object[]{nested.getQualifiedName(),nested.kind,"NORMALIZED",
                           nested.getContainer().getQualifiedName(),"UNWOUND"});
                  flattenSeen = true;
                  break;
               default:
                  break;
            }
            new MetaFamilyNode(this,(NestedField)field,index,field.primaryKeyOrdinal >= 0 ? ReferenceKind.PRIMARY : ReferenceKind.FIELD,0,null);
         }
      }
      // Registered only after all children exist, so lookups through pendingNodes must wait until
      // construction is finished.
      family.pendingNodes.put(target,this);
   }

   /***************************************** COMPLEX NODE *****************************************/

   private MetaFamilyNode(MetaFamilyNode parent,NestedField cx,int index,ReferenceKind key,int quickFlattenLevel,MappedElement xref) {

      family = parent.family;
      tracer = family.logger;
      this.parent = parent;
      target = cx;
      cachedName = xref == null ? null : xref.mappedName;
      // Negative indexes come only from flattened list copies; position keeps the magnitude and
      // reversed records the sign.
      position = index < 0 ? -index : index;
      this.key = key;
      reversed = index < 0;
      unpacks = null;
      // Only a ColumnMapping is kept as the entry; a TableMapping instead drives the whole subtree
      // below.
      entry = xref instanceof TableMapping  ? null : (ColumnMapping) xref;
      if (tracer.isFinest()) {
         tracer.clear();
         tracer.addField("parent",(Object)parent.target.toString());
         tracer.addField("complex",(Object)((MetadataNode)cx).name);
         tracer.addField("path",(Object)((DatabaseElement)cx).path.toString());
         tracer.addField("index",index);
         tracer.addField("key",(Object)key.toString());
         tracer.addField("depth",quickFlattenLevel);
         if (xref != null) {
            tracer.openGroup(xref instanceof TableMapping ? "cxt" : "cxc");
            tracer.appendText(xref.toString());
            tracer.closeGroup();
         }
         tracer.log(Level.FINEST,"MetaFamily[complex]");
      }
      // A TableMapping dictates the operation; otherwise the field's own mode is used and may be
      // upgraded to JSONIFY, which is why key and target are assigned above before shouldJsonify
      // reads them.
      NestingMode mode;
      if (xref != null && xref instanceof TableMapping)
         mode = ((TableMapping)xref).getOperation();
      else {
         mode = cx.resolveMode();
         if (shouldJsonify(mode)) mode = NestingMode.JSONIFY;
      }
      if (xref != null) {
         // section for external complex field declared through tableMapping in package
         if (xref instanceof TableMapping) {
            // Columns are numbered on from the index passed in, so the schema-level call with
            // index 0 gives the first resolvable column index 1. Keyed columns are PRIMARY under
            // the mapping's path and INHERITED otherwise, while jsonified columns are always
            // PRIMARY.
            final TableMapping xxt = (TableMapping) xref;
            children = new LinkedList<MetaFamilyNode>();
            destiny = xxt.getResultType();
            parent.addChild(this);
            final MetaObject table = cx.getOwner();
            for (ColumnMapping idm:xxt) {
               DatabaseElement field = (DatabaseElement) idm.path.resolve(table,false);
               if (field == null) continue;
               index++;
               if (field.path.equals(idm.path)) field.setResolved(false);
               if (!field.path.equals(idm.path)) {
                  field = (DatabaseElement)field.copy(this.family.names,true,0);
                  field.path = idm.path;
               }
               if (idm.isPosition()) 
                  new MetaFamilyNode(this,field,index,ReferenceKind.INHERITED,ElementKind.POSITION,idm);
               else if (idm.isJsonified())
                  new MetaFamilyNode(this,field,index,ReferenceKind.PRIMARY,ElementKind.JSONIFIED,idm);
               else {
                  ReferenceKind fieldKey = ReferenceKind.FIELD;
                  if (idm.getKeyIndex() >= 0) fieldKey = idm.path.startsWith(xxt.path) ? ReferenceKind.PRIMARY : ReferenceKind.INHERITED;
                  new MetaFamilyNode(this,field,index,fieldKey,ElementKind.FIELD,idm);
               }
            }
         }
         // section for jsonified complex field declared through columnMapping in table
         else {
            // A column-mapped nested field becomes a single JSONIFIED node with no children.
            children = null;
            destiny = ElementKind.JSONIFIED;
            parent.addChild(this);
         }
         // Mapped complex nodes return here, skipping the mode switch below.
         family.pendingNodes.put(target,this);
         return;
      }
      // children list only for normalized or unwound collections
      children = mode == NestingMode.NORMALIZE || mode == NestingMode.UNWIND ? new LinkedList<MetaFamilyNode>() : null;
      switch (mode) {
         case UNWIND: {
            // The unwound field joins no children list itself; its parts become children of the
            // parent, which is marked UNWOUND and records this field in unpacks.
            parent.destiny = ElementKind.UNWOUND;
            parent.unpacks = cx;
            destiny = ElementKind.UNWOUND;
            int nested = 0;
            final DatabaseElement item = (DatabaseElement) cx.getChildAt(0);
            // Unwound values take the parent's key when it is active, else PRIMARY when the
            // element has a primary-key ordinal, else FIELD.
            final ReferenceKind ref = parent.key.isActive() ? parent.key : item.primaryKeyOrdinal >= 0 ? ReferenceKind.PRIMARY : ReferenceKind.FIELD;
            switch (cx.kind) {
               // A list yields an APPENDED position node at index 0 and its element at 1; a set
               // yields only its element, APPENDED; a map yields its key as APPENDED at 0 and its
               // value with the resolved key at 1. Any other kind throws.
               case LIST:
                  // include the physical array position to unwind elements
                  new MetaFamilyNode(parent,item,nested++,ReferenceKind.APPENDED,ElementKind.POSITION,null);
                  if (item instanceof Field) new MetaFamilyNode(parent,item,nested++,ref,ElementKind.FIELD,null);
                  else new MetaFamilyNode(parent,(NestedField)item,nested++,ref,quickFlattenLevel+1,null);
                  break;
               case SET:
                  if (item instanceof Field) new MetaFamilyNode(parent,item,nested++,ReferenceKind.APPENDED,ElementKind.FIELD,null);
                  else new MetaFamilyNode(parent,(NestedField)item,nested++,ReferenceKind.APPENDED,quickFlattenLevel+1,null);
                  break;
               case MAP: {
                  if (item instanceof Field) new MetaFamilyNode(parent,item,nested++,ReferenceKind.APPENDED,ElementKind.KEY,null);
                  else new MetaFamilyNode(parent,(NestedField)item,nested++,ReferenceKind.APPENDED,quickFlattenLevel+1,null);
                  final DatabaseElement _item = (DatabaseElement) cx.getChildAt(1);
                  if (_item instanceof Field) new MetaFamilyNode(parent,_item,nested++,ref,ElementKind.VALUE,null);
                  else new MetaFamilyNode(parent,(NestedField)_item,nested++,ref,quickFlattenLevel+1,null);
                  break;
               }
               default:
                  throw ErrorFactory.fromCodeWithArgs(9943,new Object[]{NestingMode.UNWIND.toString(),cx.getQualifiedName()+" "+cx.kind});
            }
            break;
         }
         case NORMALIZE: {
            destiny = ElementKind.NORMALIZED;
            // A normalized node hangs off the grandparent, becoming a sibling of the node it came
            // from rather than one of its columns. The depth group list is padded with empty lists
            // first, so depth 2 on an empty list adds three lists.
            parent.parent.addChild(this);
            // keep track of normalized nodes by depth
            while (family.nodeGroups.size() <= quickFlattenLevel) family.nodeGroups.add(new LinkedList<MetaFamilyNode>());
            (family.nodeGroups.get(quickFlattenLevel)).add(this);
            // copy ancestral keys to prefix normalized element
            int nested = 0;
            // Only children already added to the parent are seen, so key fields created after this
            // nested field are not copied; each earlier active-key child becomes an INHERITED copy
            // at the front, in the parent's order.
            for (MetaFamilyNode node:parent.children) {
               if (!node.key.isActive()) continue;
               if (node.destiny == ElementKind.POSITION)
                  new MetaFamilyNode(this,(DatabaseElement)node.target,nested++,ReferenceKind.INHERITED,ElementKind.POSITION,null);
               else if (node.target instanceof Field)
                  new MetaFamilyNode(this,(Field)node.target,nested++,ReferenceKind.INHERITED,ElementKind.FIELD,null);
               else new MetaFamilyNode(this,(NestedField)node.target,nested++,ReferenceKind.INHERITED,quickFlattenLevel+1,null);
            }
            // add all simple children into group, and lock in leading position
            final DatabaseElement item = (DatabaseElement) cx.getChildAt(0);
            // After the inherited prefix, a list adds an ADDED position then its element, a set
            // adds its element as ADDED, a map adds its key as ADDED and its value with this key,
            // and a UDT adds each member as a plain FIELD.
            final ReferenceKind ref = this.key.isActive() ? this.key : item.primaryKeyOrdinal >= 0 ? ReferenceKind.PRIMARY : ReferenceKind.FIELD;
            switch (cx.kind) {
               case LIST: 
                  new MetaFamilyNode(this,item,nested++,ReferenceKind.ADDED,ElementKind.POSITION,null);
                  if (item instanceof Field) new MetaFamilyNode(this,item,nested++,ref,ElementKind.FIELD,null);
                  else new MetaFamilyNode(this,(NestedField)item,nested++,ref,quickFlattenLevel+1,null);
                  break;
               case SET:
                  if (item instanceof Field) new MetaFamilyNode(this,(DatabaseElement)cx.getChildAt(0),nested++,ReferenceKind.ADDED,ElementKind.FIELD,null);
                  else new MetaFamilyNode(this,(NestedField)cx.getChildAt(0),nested++,ReferenceKind.ADDED,quickFlattenLevel+1,null);
                  break;
               case MAP: {
                  if (item instanceof Field) new MetaFamilyNode(this,item,nested++,ReferenceKind.ADDED,ElementKind.KEY,null);
                  else new MetaFamilyNode(this,(NestedField)item,nested++,ReferenceKind.ADDED,quickFlattenLevel+1,null);
                  final DatabaseElement _item = (DatabaseElement) cx.getChildAt(1);
                  if (_item instanceof Field) new MetaFamilyNode(this,_item,nested++,ref,ElementKind.VALUE,null);
                  else new MetaFamilyNode(this,(NestedField)_item,nested++,ref,quickFlattenLevel+1,null);
                  break;
               }
               case UDT:
                  for (DatabaseElement field:cx.getChildList()) {
                     if (field instanceof Field) new MetaFamilyNode(this,field,nested++,ReferenceKind.FIELD,ElementKind.FIELD,null);
                     else new MetaFamilyNode(this,(NestedField)field,nested++,ReferenceKind.FIELD,quickFlattenLevel+1,null);
                  }
                  break;
               default:
                  throw ErrorFactory.fromCodeWithArgs(9943,new Object[]{NestingMode.NORMALIZE.toString(),cx.getQualifiedName()+" "+cx.kind});
            }
            break;
         }
         case FLATTEN: {
            // Flattened members take the parent's destiny and become direct children of the
            // parent; the nested field itself joins no children list.
            destiny = parent.destiny;
            if (cx.kind == ComplexKind.LIST) {
               final DatabaseElement item = (DatabaseElement) cx.getChildAt(0);
               // A list expands into copies of its element, one per level: the depth if set, else
               // the array size with a floor of one, so an unsized list with depth 0 gives one
               // copy. Copy e is built with index -e, so the third copy has position 3 and is
               // reversed.
               int levels = cx.getDepth();
               if (levels == 0) levels = Math.max(1,cx.getArraySize()); 
               if (item instanceof Field) {
                  for (int e = 1;e <= levels; e++) {
                     Field field = (Field)item.copy(family.names,true,e);
                     new MetaFamilyNode(parent,field,-e,key.isActive() ? key : field.primaryKeyOrdinal >= 0 ? ReferenceKind.PRIMARY : ReferenceKind.FIELD,ElementKind.FIELD,null);
                  }
               }
               else {
                  for (int e = 1;e <= levels; e++) {
                     NestedField field = (NestedField)item.copy(family.names,true,e);
                     new MetaFamilyNode(parent,field,-e,key.isActive() ? key : field.primaryKeyOrdinal >= 0 ? ReferenceKind.PRIMARY : ReferenceKind.FIELD,quickFlattenLevel+1,null);
                  }
               }
            }
            else {
               // The counter moves before the skip checks, so skipped and excluded members still
               // use up a position and the rest keep their declared indexes.
               int nested = -1;
               for (DatabaseElement field:cx.getChildList()) {
                  nested++;
                  if (family.isColumnSkipped(field)) continue;
                  if (!field.isIncluded()) continue;
                  if (field instanceof Field)
                     new MetaFamilyNode(parent,field,nested,key.isActive() ? key : field.primaryKeyOrdinal >= 0 ? ReferenceKind.PRIMARY : ReferenceKind.FIELD,ElementKind.FIELD,null);
                  else
                     new MetaFamilyNode(parent,(NestedField)field,nested,key.isActive() ? key : field.primaryKeyOrdinal >= 0 ? ReferenceKind.PRIMARY : ReferenceKind.FIELD,quickFlattenLevel+1,null);
               }
            }
            break;
         }
         case JSONIFY: {
            destiny = ElementKind.JSONIFIED;
            parent.addChild(this);
            break;
         }
         // Any other mode leaves the node with no destiny and outside every children list, though
         // it is still registered below.
         default:
            destiny = null;
      }
      family.pendingNodes.put(target,this);
   }

   /**
    * Decides whether a nested field is stored as JSON: an explicit JSONIFY always is; tuples,
    * UDTs, variants and fixed-size lists never are; a NORMALIZE field is only when it is a key;
    * remaining lists, sets and maps are only when they are keys whose contents are not a plain
    * tree. A keyed set of sets becomes JSON, a keyed unsized list of simple values does not.
    */
   private final boolean shouldJsonify(NestingMode mode) {

      final NestedField cp = (NestedField)target;
      if (mode == NestingMode.JSONIFY) return true;
      if (cp.kind == ComplexKind.TUPLE || cp.kind == ComplexKind.UDT || cp.kind == ComplexKind.VARIANT) return false;
      if (cp.kind == ComplexKind.LIST && cp.getArraySize() > 0) return false;
      if (mode == NestingMode.NORMALIZE) return key.isActive();
      assert cp.kind == ComplexKind.LIST || cp.kind == ComplexKind.SET || cp.kind == ComplexKind.MAP : "Must be non-flattenable complex type here";
      if (key.isActive()) return !isPlainTree(cp);
      return false;
   }

   /**
    * True when every descendant is simple or a nested field other than a set, map or unsized list,
    * checked at every depth; an empty child list counts as plain.
    */
   private final boolean isPlainTree(NestedField cp) {

      for (DatabaseElement dbe:cp.getChildList()) {
         if (dbe.isSimple()) continue;
         NestedField cx = (NestedField) dbe;
         if (cx.kind == ComplexKind.SET || cx.kind == ComplexKind.MAP) return false;
         if (cx.kind == ComplexKind.LIST && cx.getArraySize() == 0) return false;
         if (!isPlainTree(cx)) return false;
      }
      return true;
   }

   /***************************************** NAVIGATION *******************************************/

   private final boolean isReversed() {
      return reversed;
   }

   // create child-parent relationship
   private final void addChild(MetaFamilyNode child) {
      children.add(child);
   }

   /***************************************** SIMPLE NODE ******************************************/

   private MetaFamilyNode(MetaFamilyNode parent,DatabaseElement dbe,int index,ReferenceKind key,ElementKind destiny,ColumnMapping map) {

      family = parent.family;
      tracer = family.logger;
      this.parent = parent;
      target = dbe;
      cachedName = map == null ? null : ((MappedElement)map).mappedName;
      children = null;
      position = index < 0 ? -index : index;
      this.destiny = destiny;
      this.key = key;
      reversed = index < 0;
      unpacks = null;
      this.entry = map;
      if (tracer.isFinest()) {
         tracer.clear();
         tracer.addField("parent",(Object)parent.target.toString());
         tracer.addField(dbe.isSimple() ? "simple":"complex",(Object)((MetadataNode)dbe).name);
         tracer.addField("path",(Object)dbe.path.toString());
         tracer.addField("index",index);
         tracer.addField("key",(Object)key.toString());
         tracer.addField("destiny",(Object)destiny.toString());
         if (map != null) {
            tracer.openGroup("cxc");
            tracer.appendText(map.toString());
            tracer.closeGroup();
         }
         tracer.log(Level.FINEST,"MetaFamily[simple]");
      }
      parent.addChild(this);
      family.pendingNodes.put(target,this);
   }

   /***************************************** NAME MANGLING ****************************************/

   private final String resolveName(Boolean singular,boolean cache) {

      // Fields and non-normalized nested fields whose getNext() is a set or list bypass the cache
      // and name table: a field returns its own name, or empty when that name is delimited, and a
      // nested field returns empty.
      if (target instanceof Field) {
         NestedField nested = ((DatabaseElement)target).getNext();
         if (nested != null && (nested.kind == ComplexKind.SET || nested.kind == ComplexKind.LIST))
            return MetadataNode.isDelimitedName(((MetadataNode)target).name) ? "" : ((MetadataNode)target).name;
      }
      else if (target instanceof NestedField) {
         NestedField nested = (NestedField) target;
         if (nested.resolveMode() != NestingMode.NORMALIZE) {
            nested = ((DatabaseElement)nested).getNext(); 
            if (nested != null && (nested.kind == ComplexKind.SET || nested.kind == ComplexKind.LIST)) return "";
         }
      }
      // With no inflection asked the cached name wins when caching is allowed; otherwise the
      // family's name table is used, and when inflection is asked a delimited name is swapped for
      // cachedName before it is singularized or pluralized.
      if (cache && cachedName != null && singular == null) return cachedName;
      String name = family.names.get(target);
      if (singular != null) {
         if (MetadataNode.isDelimitedName(name)) name = cachedName;
         name = singular ? Inflector.singularize(name) : Inflector.pluralize(name);
      }
      return name;
   }

   /**
    * A preset or earlier computed name is added to names and reused, so repeated calls return the
    * same result. Object nodes take a unique form of their resolved name; every other node builds
    * its name by walking up through pendingNodes and prepending one segment per ancestor.
    */
   public String buildUniqueName(Set<String> names,int index) {

      if (cachedName != null) {
         names.add(cachedName);
         return cachedName;
      }
      // object node
      if (target instanceof MetaObject) {
         // register proposed name
         cachedName = MetaMapBuilder.makeUniqueName(family,resolveName(null,true),names,true);
         return cachedName;
      }
      // walk node's path
      final StringBuilder buf = new StringBuilder();
      MetaFamilyNode node = this;
      MetaFamilyNode peer = null;
      boolean named = false;
      boolean trailer = true;
      boolean isPosition = false;
      boolean followPeer = destiny == ElementKind.POSITION;
      boolean jsonified = false;
      cleanupLabel:
      if (destiny == ElementKind.NORMALIZED) {
         // prepend ancestor names until the name is named and not yet taken
         while (node != null) {
            // Named ancestors prepend their names; unnamed tuple members and position nodes
            // prepend their one-based position, and reversed nodes put their position ahead of
            // their segment, so reversed "item" at position 2 under "orders" reads
            // "orders_2_item". The walk stops once the name is named and not yet in names.
            if (!MetadataNode.isDelimitedName(node.resolveName(null,false))) {
               prefixUnderscore(buf).insert(0,node.resolveName(null,true));
               named = true;
            }
            else if (isTupleRef(node.target) || node.destiny == ElementKind.POSITION) 
               prefixUnderscore(buf).insert(0,node.position+1);
            if (node.isReversed()) prefixUnderscore(buf).insert(0,node.position);
            if (node.target instanceof DatabaseElement)
               peer = family.pendingNodes.get(resolveTarget(node.target));
            else if (node.target instanceof MetaObject)
               peer = null;
            if (named && !names.contains(buf.toString())) break cleanupLabel;
            node = peer;
         }
      }
      else {
         boolean unnestable = false;
         int quickFieldInheritance = 0;
         // Position nodes start from "position_<index>" using the caller's index; INHERITED keys
         // instead allow two segments from field, normalized or unwound nodes, after which the
         // walk stops.
         if (followPeer) { prefixUnderscore(buf).insert(0,index).insert(0,'_').insert(0,"position"); named = true; }
         else if (key == ReferenceKind.INHERITED) quickFieldInheritance = 2; 
         unnestLabel:
         while (node != null) {
            // name target node, singular where it is nested in a container
            if (node.destiny == ElementKind.JSONIFIED) jsonified = true;
            final String name = node.resolveName(null,false);
            boolean unnamed = true;
            if (node.destiny == ElementKind.POSITION) isPosition = true;
            else if (!name.isEmpty() && !MetadataNode.isDelimitedName(name)) {
               unnamed = false;
               prefixUnderscore(buf);
               final NestedField cx = node.target instanceof NestedField ? (NestedField) node.target : null;
               // A nested segment is singular when it is an unwound ancestor, a tuple, an object,
               // or a container other than a UDT or variant directly above an unnamed element;
               // with an unnamed element inside a list "tags", the list adds "tag". Jsonified
               // paths and INHERITED keys never singularize.
               boolean singular = cx != null && node.destiny == ElementKind.UNWOUND && node != this ||
                                       cx != null && cx.kind == ComplexKind.TUPLE ||
                                       unnestable && cx != null && cx.kind != ComplexKind.UDT && cx.kind != ComplexKind.VARIANT ||
                                       node.target instanceof MetaObject;
               if (jsonified || this.key == ReferenceKind.INHERITED) singular = false;
               final String concat = node.resolveName(singular ? Boolean.valueOf(true) : null,true);
               buf.insert(0,concat);
               // After the first singular segment jsonified is set, so segments further out keep
               // their names uninflected.
               jsonified |= singular;
               named = true;
               isPosition = false;
               if (node.destiny == ElementKind.FIELD || node.destiny == ElementKind.NORMALIZED || node.destiny == ElementKind.UNWOUND) quickFieldInheritance--;
            }
            else if (!isNonTupleRef(node.target)) { prefixUnderscore(buf).insert(0,node.position+1); }
            if (node.isReversed()) { prefixUnderscore(buf).insert(0,node.position); }
            // Whether this node was unnamed decides whether the next container up is singularized.
            unnestable = unnamed;
            peer = null;
            if (node.target instanceof DatabaseElement) {
               peer = family.pendingNodes.get(resolveTarget(node.target)); 
               if (this.key == ReferenceKind.INHERITED) {
                  if (followPeer) { if (!isPosition) trailer = false; }
                  else if (quickFieldInheritance == 0) trailer = false;
               }
               else if (peer.key != ReferenceKind.APPENDED) {
                  if (peer.target instanceof MetaObject) peer = null;
                  else if (peer.destiny == ElementKind.NORMALIZED || peer.destiny == ElementKind.UNWOUND) trailer = false;
               }
            }
            if (named && trailer == false && buf.length() > 0) break unnestLabel;
            // Map keys and values stop at the boundary even if nothing was named yet, then fall
            // back to "key" or "value".
            if (trailer == false && (destiny == ElementKind.KEY || destiny == ElementKind.VALUE)) break;
            node = peer;
         }
         if (destiny == ElementKind.KEY) {
            if (buf.length() == 0) buf.append("key");
         }
         else if (destiny == ElementKind.VALUE) {
            if (buf.length() == 0) buf.append("value");
         }
      }
      // trim excessive headers
      String head = buf.toString();
      // Names over 128 characters drop leading segments up to each underscore until they fit; a
      // name still too long with no underscore left is cut to its first 120 characters.
      int pos = head.indexOf('_');
      while (head.length() > 128 && pos > -1) { head = head.substring(pos+1); pos = head.indexOf('_'); }
      if (head.length() > 128) head = head.substring(0,120);
      // register proposed name
      cachedName = MetaMapBuilder.makeUniqueName(family,head,names,destiny != ElementKind.POSITION);
      return cachedName;
   }

   /**
    * Puts exactly one separator ahead of the existing text before the caller inserts a segment at
    * the front: "id" becomes "_id", so inserting "order" gives "order_id"; an empty buffer or one
    * already starting with '_' is left unchanged.
    */
   private final StringBuilder prefixUnderscore(StringBuilder buf) {
      if (buf.length() > 0 && buf.charAt(0) != '_') buf.insert(0,'_');
      return buf;
   }

   /***************************************** NODE PATH DEBUG **************************************/

   public String getPath() {
      // Builds a debug path from root to this node, each segment a kind tag plus the element's
      // name, or its one-based position for unnamed elements outside non-tuple nested fields, with
      // a reversed position in brackets, e.g. "<P>pkg.<O>orders.<F>id:FIELD". Only this node's
      // destiny and active key are appended.
      final StringBuilder buf = new StringBuilder();
      MetaFamilyNode node = this;
      while (node != null) {
         if (buf.length() > 1) buf.insert(0,'.');
         // mark reversed index
         if (node.isReversed()) buf.insert(0,"[]").insert(1,node.position);
         // element name, or position for unnamed elements
         if (!MetadataNode.isDelimitedName(((MetadataNode)node.target).name))
            buf.insert(0,((MetadataNode)node.target).name);
         else {
            // check for array trailer index
            if (!isNonTupleRef(node.target)) buf.insert(0,node.position+1);
         }
         buf.insert(0,kindTag(node.target));
         if (node.target instanceof DatabaseElement)
            node = family.pendingNodes.get(resolveTarget(node.target));
         else if (node.target instanceof MetaObject)
            node = family.pendingNodes.get(((MetaObject)node.target).metaPackage);
         else if (node.target instanceof MetaPackage)
            node = null;
      }
      buf.append(':').append(destiny);
      if (key.isActive()) buf.append('*').append(key.name());
      return buf.toString();
   }

   /**
    * Packages, objects and fields get fixed tags and nested fields their kind in angle brackets;
    * null gives an empty tag and anything else "<X>".
    */
   private static String kindTag(MetadataNode dbe) {
      if (dbe instanceof MetaPackage)
         return "<P>";
      else if (dbe instanceof MetaObject)
         return "<O>";
      else if (dbe instanceof NestedField)
         return '<' + ((NestedField)dbe).kind.toString() + '>';
      else if (dbe instanceof Field)
         return "<F>";
      else if (dbe == null)
         return "";
      else return "<X>";
   }

   /**
    * Casts without a check; every caller passes only targets already tested as DatabaseElement.
    */
   private final MetadataNode resolveTarget(MetadataNode dbe) {
      // The parent nested field takes precedence over the owning object. This is how every upward
      // walk finds the parent node in pendingNodes.
      return (MetadataNode)((DatabaseElement)dbe).getContainer();
   }

   private final boolean isTupleRef(MetadataNode meta) {
      if (!(meta instanceof DatabaseElement)) return false;
      final DatabaseElement dbe = (DatabaseElement) meta;
      final FieldContainer tr = dbe.getContainer();
      if (tr instanceof NestedField)
         return ((NestedField)tr).kind == ComplexKind.TUPLE;
      else
         return false;
   }

   /**
    * Not the opposite of isTupleRef: both return false for non-elements and for elements whose
    * container is not a nested field, such as a table's own fields.
    */
   private final boolean isNonTupleRef(MetadataNode meta) {
      if (!(meta instanceof DatabaseElement)) return false;
      final DatabaseElement dbe = (DatabaseElement) meta;
      final FieldContainer tr = dbe.getContainer();
      if (tr instanceof NestedField)
         return ((NestedField)tr).kind != ComplexKind.TUPLE;
      else
         return false;
   }

   /**
    * Delegates to getPath so traces and debuggers show the node's path.
    */
   @Override
   public String toString() {
      return getPath();
   }
}
