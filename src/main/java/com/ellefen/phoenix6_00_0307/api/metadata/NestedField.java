/*
 * Models a complex field (tuple, UDT, variant, list, map or set) as a node in a tree of
 * DatabaseElements under a MetaObject. Children are added through addChild or addChildren, which
 * set their parent and depth, give them unique names and enforce per-kind child limits.
 * resolveMode lazily decides how the field is laid out (flatten, unwind, normalize or JSONify),
 * using canUnwind and countContainers to inspect siblings and ancestors. The remaining methods
 * cover deep copying, XML reading and writing, path assignment and a readable qualified name.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class NestedField extends DatabaseElement implements FieldContainer {

    /**
     * Kept in step with childrenByName by every add and replace, so positional and by-name lookup
     * see the same children.
     */
    private final ArrayList<DatabaseElement> children;
    private final HashMap<String, DatabaseElement> childrenByName;
    private int arraySize;
    public ComplexKind kind;
    public String nativeTypeName = null;
    private NestingMode mode = null;
    private int depth = 0;
    private boolean resolved = false;
    /**
     * Lazily allocated; null makes every count getter return -1.
     */
    protected int[] counts;

    public NestedField(FieldContainer parent, ComplexKind kind, int arraySize) throws PhoenixException {
        super(parent.getOwner());

        // Only a nested parent is stored; for a top-level field parent stays null and getParent
        // falls back to the owner.
        if (parent instanceof NestedField)
            this.parent = (NestedField) parent;

        this.kind = kind;
        this.arraySize = arraySize;

        this.children = new ArrayList<DatabaseElement>();
        this.childrenByName = new HashMap<>();
    }

    public void setStrategy(NestingMode mode, int depth) {
        this.mode = mode;
        this.depth = depth;
        // Clearing resolved makes the next resolveMode recompute from the new strategy.
        this.resolved = false;
    }

    @Override
    public void setName(String name) {
        super.setName(name);

        // The path is fixed on the first naming only; renaming later leaves it unchanged. A field
        // with an empty name is placed at ordinal 0 under its parent's path.
        if (this.path == null) {
            if (this.parent == null)
                this.path = new MetaPath(name, kind.getCode());
            else if (name.isEmpty())
                this.path = new MetaPath(parent.path, 0, kind.getCode());
            else
                this.path = new MetaPath(parent.path, name, kind.getCode());
        }
    }

    public void addCount(ComplexKind kind, int count) {
        if (this.counts == null)
            this.counts = new int[DataType.MAX_COMPLEX_CODE + 3];

        if (kind == null)
            this.counts[0] += count;
        else
            this.counts[kind.getCode() + 2] += count;
    }

    public void setCounts(int root, int first) {
        if (this.counts == null)
            this.counts = new int[DataType.MAX_COMPLEX_CODE + 3];

        this.counts[1] = root;
        this.counts[2] = first;
        // The first count also becomes the array size, which changes how validateChildCount and
        // countContainers treat this field.
        this.arraySize = first;
    }

    public int getRootCount() {
        return counts == null ? -1 : counts[0];
    }

    public int getFirstCount() {
        return counts == null ? -1 : counts[1];
    }

    public int getSecondCount() {
        return counts == null ? -1 : counts[2];
    }

    public int getCount(ComplexKind kind) {
        return counts == null ? -1 : (kind == null ? counts[0] : counts[kind.getCode() + 2]);
    }

    protected NestingMode resolveMode() {
        // The result is cached until setStrategy is called again.
        if (!resolved) {
            if (mode == null) {
                switch (kind) {
                case TUPLE:
                case UDT:
                case VARIANT:
                    mode = NestingMode.FLATTEN;
                    break;

                // A top-level list is unwound when it is the only nested container beside its
                // siblings and otherwise normalized; deeper lists are flattened.
                case LIST:
                    if (depth == 0) {
                        mode = canUnwind(true) ? NestingMode.UNWIND : NestingMode.NORMALIZE;
                    } else {
                        mode = NestingMode.FLATTEN;
                    }
                    // A depth of 0 never reaches FLATTEN here, so this rejects only a negative
                    // depth.
                    if (mode == NestingMode.FLATTEN && depth <= 0)
                        throw ErrorFactory.fromCodeWithArgs(
                                9280,
                                new Object[] { "Field '" + getQualifiedName()
                                        + "' cannot be flattened" });
                    break;

                case MAP:
                case SET:
                    mode = canUnwind(true) ? NestingMode.UNWIND : NestingMode.NORMALIZE;
                    break;

                default:
                    mode = NestingMode.JSONIFY;
                    break;
                }
            }
            else {
                // An explicitly normalized UDT that is a map value (child 1) or a list element
                // under a normalized parent is turned into FLATTEN instead.
                if (this.kind == ComplexKind.UDT &&                                                         // Only if this is a UDT
                        parent != null &&                                                                   // Only if there is a parent field
                        parent.mode == NestingMode.NORMALIZE &&                                               // Only if the parent is normalized
                        mode == NestingMode.NORMALIZE)                                                        // Only if this field is also normalized
                {
                    if (parent.kind == ComplexKind.MAP && parent.getChildAt(1) == this)                     // and this field is a map value
                        mode = NestingMode.FLATTEN;
                    else if (parent.kind == ComplexKind.LIST)                                               // or this field is a list element
                        mode = NestingMode.FLATTEN;
                }
                else if (mode == NestingMode.UNWIND && !canUnwind(false))                                     // or unwound but can't
                    throw ErrorFactory.fromCodeWithArgs(
                            9280,
                            new Object[] { "Field ["
                                    + getQualifiedName()
                                    + "] cannot be unwound" });
            }
            resolved = true;
        }

        return mode;
    }

    // Perform late checking to see if this could be unwound.
    private final boolean canUnwind(boolean isInitial) {
        if (isInitial) {
            if (countContainers(getParent(), 0) != 1) // Requires exactly one nested container under the parent
                return false;
        }

        // Trivial case
        if (getParent() == getOwner())
            return true;

        // Tracks the node just left while walking up, so a MAP ancestor can tell whether it was
        // reached through its key.
        NestedField parent = this;

        // Tuples, variants, UDTs and flattened lists are passed through; a nearer plain LIST
        // allows unwinding, while a SET or a MAP reached through its key forbids it. Any other
        // ancestor ends the walk with true.
        for (NestedField container = this.parent; container != null; parent = container, container = container.parent) {
            if (container.kind == ComplexKind.TUPLE || // Allowed
                    container.kind == ComplexKind.VARIANT || // Allowed
                    container.kind == ComplexKind.UDT || // Allowed
                    container.kind == ComplexKind.LIST && container.mode == NestingMode.FLATTEN) // Allowed
            {
                continue;
            } else if (container.kind == ComplexKind.LIST) {
                return true; // Anything up to a LIST is fine
            } else if (container.kind == ComplexKind.SET) { // Cannot unwind below a SET
                return false;
            } else if (container.kind == ComplexKind.MAP && container.children.get(0) == parent) {
                // Cannot unwind below a MAP key
                return false;
            }

            break;
        }

        return true;
    }

    // Counts the nested container fields at or below the given container, stopping once
    // more than one is found; returns -1 if a scalar child is found.
    private final int countContainers(FieldContainer container, int found) {
        // For a MAP the first child is the key and is skipped.
        boolean hasKey = (container instanceof NestedField) && ((NestedField) container).kind == ComplexKind.MAP;
        int index = -1;

        for (DatabaseElement child : container.getChildren()) {
            ++index;

            // Children with a primary key ordinal do not count.
            if (child.primaryKeyOrdinal >= 0)
                continue;

            // MAP key can be scalar without affecting the "nested level" count
            if (index == 0 && hasKey)
                continue;

            if (child.isSimple())
                return -1;

            NestedField nested = (NestedField) child;

            // Fixed-size arrays and JSONified fields are not counted as nested levels; the mode
            // read here may still be unresolved.
            if (nested.getArraySize() > 0)
                continue;
            else if (nested.mode == NestingMode.JSONIFY)
                continue;

            switch (nested.kind) {
            case TUPLE:
            case VARIANT:
            case UDT:
                // Structural kinds are looked through, so their collection children count at this
                // level and any scalar inside them also gives -1.
                found = countContainers(nested, found);
                if (found == -1)
                    return -1;
                break;

            case LIST:
            case MAP:
            case SET:
                found++;
                break;

            default:
                break;
            }

            // Stopping early is enough because callers only compare the result with 1; a LIST and
            // a SET side by side give 2.
            if (found > 1)
                break;
        }

        return found;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * The depth of this field's children: one level below its own.
     */
    protected int getBaseDepth() {
        return depth + 1;
    }

    @Override
    protected void setBaseDepth(int depth) {
        this.depth = depth;
    }

    protected NestedField(NestedField source) {
        // Copies the descriptive state but starts with empty child collections; copyInto fills
        // them.
        super(source.owner);
        this.arraySize = source.arraySize;
        this.flags = source.flags;
        this.localName = source.localName;
        this.nativeTypeName = source.nativeTypeName;
        this.parent = source.parent;
        this.path = source.path;
        this.primaryKeyOrdinal = source.primaryKeyOrdinal;
        this.kind = source.kind;
        this.children = new ArrayList<DatabaseElement>();
        this.childrenByName = new HashMap<String, DatabaseElement>();
    }

    @Override
    protected NestedField copy(Map<MetadataNode, String> list, boolean clear, int count) {
        return copyInto(new NestedField(this), list, clear, count);
    }

    protected final NestedField copyInto(NestedField copy, Map<MetadataNode, String> list, boolean clear, int count) {
        // A count of 0 keeps the source path; otherwise the copy is placed at ordinal count under
        // the parent's path.
        copy.path = count == 0 ? this.path : new MetaPath(parent.getMetaPath(), count, kind.getCode());

        // A cleared copy gets a blank name before a unique one is assigned, with no sibling map to
        // check against.
        if (clear) {
            copy.name = "";
            assignUniqueName(copy, null);
        } else
            copy.name = name;

        // Records every copy with its name, so the caller can see all nodes created by the deep
        // copy.
        list.put(copy, copy.name);

        // Each child is copied unrenamed at count 0 and its path is rebuilt from this path, the
        // copy's path and its own.
        for (DatabaseElement child : children) {
            DatabaseElement copied = child.copy(list, false, 0);
            copied.parent = this;

            copied.path = new MetaPath(this.path, copy.path, copied.path);

            copy.addChild(copied);
        }

        return copy;
    }

    /**
     * @return the containing {@link MetaObject} for this {@link NestedField}
     */
    @Override
    public MetaObject getOwner() {
        return owner;
    }

    @Override
    public void addChild(DatabaseElement child) throws PhoenixException {
        // Parent and depth are set before naming so the child is fully placed; the count check
        // runs after the add, so on failure the child is already in the list.
        child.setParent(this);
        child.setBaseDepth(getBaseDepth());
        children.add(child);
        assignUniqueName(child, childrenByName);
        validateChildCount();
    }

    public int getArraySize() {
        return arraySize;
    }

    public void replaceChildren(ArrayList<DatabaseElement> nameList) throws PhoenixException {
        children.clear();
        childrenByName.clear();
        addChildren(nameList);
    }

    @Override
    public void addChildren(ArrayList<? extends DatabaseElement> nameList) throws PhoenixException {
        // Unlike addChild, each child is named before it is added, and the limit is checked once
        // for the whole batch.
        children.ensureCapacity(children.size() + nameList.size());

        for (DatabaseElement child : nameList) {
            child.setParent(this);
            child.setBaseDepth(getBaseDepth());
            assignUniqueName(child, childrenByName);
            children.add(child);
        }

        validateChildCount();
    }

    private final void validateChildCount() throws PhoenixException {
        // A LIST holds one element type unless it is a fixed-size array, a MAP at most a key and a
        // value, and a SET one element type; other kinds have no limit. Error 9281 reports the
        // kind, the limit and the actual count.
        switch (kind) {
        case LIST:
            if (children.size() > 1 && arraySize == 0)
                throw ErrorFactory.fromCodeWithArgs(
                        9281,
                        new Object[] { kind.toString(),
                                1,
                                children.size() });
            break;
        case MAP:
            if (children.size() > 2)
                throw ErrorFactory.fromCodeWithArgs(
                        9281,
                        new Object[] { kind.toString(),
                                2,
                                children.size() });
            break;
        case SET:
            if (children.size() > 1)
                throw ErrorFactory.fromCodeWithArgs(
                        9281,
                        new Object[] { kind.toString(),
                                1,
                                children.size() });
            break;

        default:
            break;
        }
    }

    /**
     * Returns the first child whose code matches, scalar children matching SCALAR_CODE; a
     * non-variant field or no match gives null.
     */
    public DatabaseElement getVariantChild(int code) {
        if (kind != ComplexKind.VARIANT)
            return null;

        for (DatabaseElement child : children) {
            if (child.isSimple()) {
                if (code == DataType.SCALAR_CODE)
                    return child;
            } else {
                NestedField nested = (NestedField) child;

                if (code == nested.kind.getCode())
                    return child;
            }
        }

        return null;
    }

    @Override
    public FieldContainer getParent() {
        return parent == null ? owner : parent;
    }

    @Override
    public List<DatabaseElement> getChildren() {
        return children;
    }

    public ArrayList<DatabaseElement> getChildList() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    public DatabaseElement getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public DatabaseElement getChild(int index) {
        return children.get(index);
    }

    @Override
    public void replaceChild(DatabaseElement orig, DatabaseElement repl) {
        // Matches by identity, not equals; if orig is not a child nothing changes.
        for (int inx = 0; inx < children.size(); inx++)
            if (children.get(inx) == orig) {
                children.set(inx, repl);
                // The old name is freed before the replacement is named, so it can take the same
                // name back.
                childrenByName.remove(orig.name);
                assignUniqueName(repl, childrenByName);
                break;
            }
    }

    @Override
    public DatabaseElement findChild(String name) {
        return getChildNamed(name);
    }

    public DatabaseElement getChildNamed(String name) {
        return childrenByName.get(name);
    }

    public String getNativeTypeName() {
        return nativeTypeName;
    }

    public void setNativeTypeName(String nativeTypeName) {
        this.nativeTypeName = nativeTypeName;
    }

    public ComplexKind getKind() {
        return kind;
    }

    @Override
    protected final void readFromXml(XMLStreamReader reader) throws XMLStreamException {
        // Clears that flag bit before the attributes are read.
        flags &= ~0x40;

        name = reader.getAttributeValue(null, "name");
        setNullable(readBooleanAttribute(reader, null, "nullable", false));
        setUnique(readBooleanAttribute(reader, null, "unique", false));
        setGenerated(readBooleanAttribute(reader, null, "generated", false));
        setComputed(readBooleanAttribute(reader, null, "computed", false));
        arraySize = readIntAttribute(reader, null, "arraySize", 0);
        counts = readCounts(reader);

        // Stops at the first end tag reached at this level, so readFields must consume the Members
        // element through its own end tag.
        for (int nodeType = reader.next(); nodeType != XMLStreamConstants.END_ELEMENT; nodeType = reader.next())
            if (nodeType == XMLStreamConstants.START_ELEMENT) {
                String local = reader.getLocalName();

                if (local.equals("Members"))
                    getOwner().readFields(reader, this);
            }
    }

    @Override
    protected void writeToXml(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement("Field");
        writer.writeAttribute("name", name);
        // The star prefix marks the native type as a complex kind rather than a scalar type name.
        writer.writeAttribute("nativeType", '*' + kind.toString());

        // Optional attributes are written only when they differ from the defaults readFromXml
        // assumes.
        if (arraySize > 0)
            writer.writeAttribute("arraySize", Integer.toString(arraySize));

        if (getNativeTypeName() != null)
            writer.writeAttribute("nativeTypeName", getNativeTypeName());

        if (isNullable())
            writer.writeAttribute("nullable", "true");

        if (isUnique())
            writer.writeAttribute("unique", "true");

        if (isGenerated())
            writer.writeAttribute("generated", "true");

        if (isComputed())
            writer.writeAttribute("computed", "true");

        writeCounts(counts, writer);
        // Subclasses add attributes here; it must run before Members starts, while attributes can
        // still be written.
        writeExtraXml(writer);

        writer.writeStartElement("Members");

        for (DatabaseElement child : children)
            child.writeToXml(writer);

        writer.writeEndElement();
        writer.writeEndElement();
    }

    protected void writeExtraXml(XMLStreamWriter writer) throws XMLStreamException {
    }

    @Override
    protected void assignPaths(RestConnection connection) {
        int ordinal = 0;

        for (DatabaseElement child : children) {
            // The child's kind code goes into its path, with SCALAR_CODE for simple fields.
            int code = child instanceof NestedField ? ((NestedField) child).kind.getCode() : DataType.SCALAR_CODE;

            // SET and VARIANT children get ordinal -1, UDT children their name, and other kinds
            // (lists, maps and tuples) their position, so a map's key is 0 and its value 1.
            switch (kind) {
            case SET:
            case VARIANT:
                child.path = new MetaPath(this.path, -1, code);
                break;
            case UDT:
                child.path = new MetaPath(this.path, child.name, code);
                break;
            default:
                child.path = new MetaPath(this.path, ordinal, code);
                break;
            }

            // Each child gets its path before recursing, so grandchildren build on it.
            child.assignPaths(connection);
            ordinal++;
        }
    }

    @Override
    public String toString() {
        return getQualifiedName() + " (" + kind + ')';
    }

    @Override
    public String getQualifiedName() {
        StringBuilder result = new StringBuilder();

        // Without a path, the field's own name is used, or nothing if it has none.
        if (((MetadataNode) getOwner()).name != null)
            MetaPath.appendEscaped(result, ((MetadataNode) getOwner()).name, true);

        result.append('.');

        if (path == null) {
            if (name != null)
                MetaPath.appendEscaped(result, name, true);
        } else
            path.describe(result);

        return result.toString();
    }
}
