/*
 * Describes a link from a parent object to a child object, read from and written to a "Child" XML
 * element. Its "KeyPart" children each pair a parent key column with a path into the child.
 * Reading keeps the child names and paths unresolved. resolve then finds the child package, the
 * child object and an optional nested container, sets owner to that container, and resolves each
 * child key path into parentKeys. Writing takes the child names from owner, so owner must be set
 * by resolve or setOwner first.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class ChildRelationship2 extends com.ellefen.phoenix6_00_0307.api.metadata.MetaRelationship
{
    static String revision = "$Revision: #2 $";

    /**
     * Child-side container: either the child object itself or a NestedField inside it. It shadows
     * the inherited owner, which the code reaches as super.owner and uses for the parent side.
     */
    private com.ellefen.phoenix6_00_0307.api.metadata.FieldContainer owner;
    
    protected String childPackageName;
    protected String childObjectName;
    /**
     * Path inside the child object to a nested container; null makes resolve use the child object
     * itself as owner.
     */
    protected MetaPath childComplexPath;
    /**
     * One unresolved path per key part, filled at the same index as keyFields by readKeyPart and
     * setChildKeyPath.
     */
    protected final com.ellefen.phoenix6_00_0307.api.metadata.MetaPath childKeyPaths[];
    /**
     * Child columns that resolve finds for each childKeyPaths entry; entries stay null until
     * resolve runs.
     */
    private final com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn parentKeys[];
    
    /**
     * This is cascade delete
     */
    protected boolean cascadeDelete;
    
    /**
     * size fixes the number of key parts: both local arrays are allocated with it and it is also
     * passed to the superclass.
     */
    public ChildRelationship2(FieldContainer owner, int size) 
    {
        super(owner, size);
        childKeyPaths = new MetaPath[size];
        parentKeys = new com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn[size];
    }
    

    /**
     * reads common relationship information from xml stream.
     */
    @Override
    protected void readRelationship(XMLStreamReader reader) throws XMLStreamException 
    {
        // Attributes are read while the reader still sits on the Child start tag, before next()
        // moves into the KeyPart children.
        super.readRelationship(reader);
        this.childComplexPath = MetaPath.fromString(reader.getAttributeValue(null, "childComplex"));
        this.childObjectName = MetaPath.unescape(reader.getAttributeValue(null, "childObject"));
        this.childPackageName = MetaPath.unescape(reader.getAttributeValue(null, "childPackage"));
        this.cascadeDelete = readBooleanAttribute(reader, null, "cascadeDelete", false);
        // Counts KeyPart elements and doubles as the slot to fill, so the document must not hold
        // more KeyParts than the size given to the constructor.
        int size = 0;
        // Stops at the first END_ELEMENT this loop sees, which is the Child end tag, because
        // readKeyPart consumes each KeyPart end tag. Text and whitespace events fall through the
        // switch.
        for (int n = reader.next(); n != XMLStreamReader.END_ELEMENT; n = reader.next()) 
        {
            switch (n)
            {
            case XMLStreamReader.START_ELEMENT:
                // Any child element other than KeyPart makes require throw an XMLStreamException.
                reader.require(XMLStreamReader.START_ELEMENT, null, "KeyPart");
                readKeyPart(reader, size);
                size += 1;
                break;
            }
        }
    }

    protected void readKeyPart(XMLStreamReader reader, int size) throws XMLStreamException
    {
        MetaPath path = MetaPath.fromString(reader.getAttributeValue(null, "path"));
        MetaPath childKey = MetaPath.fromString(reader.getAttributeValue(null, "childKeyPath"));
        // The parent-side column path is resolved against the inherited owner's object here, while
        // the child key path is only stored until resolve runs.
        this.keyFields[size] = (com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn) path.resolve(super.owner.getOwner(), false);
        this.childKeyPaths[size] = childKey;
        // Advances to the KeyPart end tag so the caller's next() lands after it. KeyParts are
        // written as empty elements, so this is normally the very next event.
        int type = reader.getEventType();
        while (type != XMLStreamReader.END_ELEMENT)
        {
            type = reader.next();
        }
    }
    
    /**
     * writes common relationship information to xml stream.
     */
    @Override
    final void writeRelationship(XMLStreamWriter writer) throws XMLStreamException 
    {
        // The start tag is written before super.writeRelationship so the superclass attributes
        // land on Child. All attributes must come before the first KeyPart element.
        writer.writeStartElement("Child");
        super.writeRelationship(writer);
        // The names come from the resolved owner, not from childObjectName or childPackageName, so
        // resolve or setOwner must have run first.
        writer.writeAttribute("childObject", MetaPath.escape(this.owner.getOwner().name));
        if (owner instanceof NestedField)
        {
            writer.writeAttribute("childComplex", ((NestedField)owner).path.serialize());
        }
        writer.writeAttribute("childPackage", MetaPath.escape(this.owner.getOwner().getPackage().name));
        if (this.cascadeDelete)
        {
            writer.writeAttribute("cascadeDelete", "true");
        }
        // Iterates over keyFields, so childKeyPaths needs a non-null entry at every index of
        // keyFields.
        final int size = this.keyFields.length;
        for (int i = 0; i < size; i++) 
        {
            writer.writeEmptyElement("KeyPart");
            writer.writeAttribute("path", this.keyFields[i].path.serialize());
            writer.writeAttribute("childKeyPath", childKeyPaths[i].serialize());
        }
        writer.writeEndElement();
    }

    /**
     * Returns null when the child side is a whole object rather than a nested container.
     */
    public NestedField getComplexOwner() {
       if (this.owner instanceof NestedField) {
          return (NestedField) owner;
       }
       return null;
    }

    public MetaObject getOwnerObject() {
       return this.owner.getOwner();
    }
    public MetaPackage getChildPackage() {
       return this.owner.getOwner().metaPackage;
    }
    public MetaColumn getFirstParentKey() {
       return parentKeys[0];
    }
    public MetaColumn getParentKey(int index) {
        return parentKeys[index];
     }
    public boolean isCascadeDelete() {
      return this.cascadeDelete;
    }
    
    public void setCascadeDelete(boolean cascadeDelete) {
      this.cascadeDelete = cascadeDelete;
    }
    public void setChildObjectPath(String objectName, com.ellefen.phoenix6_00_0307.api.metadata.MetaPath path) {
       this.childComplexPath = path;
       this.childObjectName = objectName;
    } 
    /**
     * Clearing childComplexPath makes resolve choose the child object itself as owner.
     */
    public void setChildObject(String name) {
       this.childComplexPath = null;
       this.childObjectName = name;
    }
    public void setChildPackage(String name) {
       this.childPackageName = name;
    }
    public void setChildKeyPath(int index, com.ellefen.phoenix6_00_0307.api.metadata.MetaPath path) {
       this.childKeyPaths[index] = path;
    }    
    public void setChildKeyPathName(int index, String name) {
       this.childKeyPaths[index] = new com.ellefen.phoenix6_00_0307.api.metadata.MetaPath(name, com.ellefen.phoenix6_00_0307.api.type.DataType.KEY_PATH_TYPE);
    }    
    public void setOwner(FieldContainer value) {
       this.owner = value;
    }    
    public void setParentKey(int index, com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn value) {
       this.parentKeys[index] = value;
    }    

    final boolean resolve(com.ellefen.phoenix6_00_0307.api.io.AbstractStatement requestor) 
    {
        // parent is the object behind the inherited owner. When no child package name is set, its
        // package is used as the child package.
        MetaObject parent = super.owner.getOwner();
        NativeMetaData database = parent.getRoot();
        MetaPackage childMetaPackage;
        if (this.childPackageName == null)
           childMetaPackage = parent.metaPackage;
        else       
           childMetaPackage = database.getPackage(this.childPackageName);
        
        if (null == childMetaPackage) {
            return false;
        }
      
        MetaObject childObject;
        // Both branches look up the child object by name. With a complex path, owner becomes the
        // container that the path resolves to inside that object.
        if (this.childComplexPath == null)
        {
           childObject = childMetaPackage.findObject(this.childObjectName);
           this.owner = childObject; // default is the top level object
        }
        else 
        {
           childObject = childMetaPackage.findObject(this.childObjectName);
           this.owner = (FieldContainer) this.childComplexPath.resolve(childObject, false);
        }
        // owner has already been replaced at this point, so a failed lookup leaves it null.
        if (null == this.owner) {
            return false; // child object or complex path not found
        }
        // Key paths are resolved against the child object even when owner is nested. Example: with
        // two key parts, a second path that is not found and canNavigate true, parentKeys[0] is
        // already filled when false is returned.
        final int size = childKeyPaths.length;
        for (int i = 0; i < size; i++) 
        {
            this.parentKeys[i] = (com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn) this.childKeyPaths[i].resolve(childObject, false);
            // In a relationship that cannot be navigated, a missing key stays null and resolve
            // still succeeds.
            if (null == this.parentKeys[i] && super.canNavigate) {
                return false;
            }
        }
        return true;
    }
}
