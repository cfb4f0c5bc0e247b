/*
 * Holds an ordered list of MetaObjects with a name index, reads and writes them as a "Package" XML
 * element, and links their relationships after loading. readPackage builds each "Object" child
 * through newObject and readObject, then adds the batch through addObjects; writePackage writes
 * the objects back in list order. resolve runs two passes over the objects: first each object
 * resolves its own relationships, then child relationships with no matching parent relationship
 * are pruned. One int holds the default and dirty bits.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;

/**
 * A group of objects (tables/queries) that are part of a root information
 * object.
 */

public abstract class MetaPackage extends MetadataNode {

	/**
	 * Bit masks within flags; a new package starts with both bits set, so it is default and dirty
	 * until a setter or readPackage changes them.
	 */
	private static final int default_package = 0x20;
	private static final int dirty = 0x40;

	protected final NativeMetaData root;

	/**
	 * List order is the order writePackage emits and the index getters use.
	 */
	protected ArrayList<MetaObject> objects;

	/**
	 * Created lazily by addObjects or addObject, so findObject and renameObject need one of those
	 * called first. Adding a duplicate name keeps both in the list but the map points to the last
	 * one added.
	 */
	protected HashMap<String, MetaObject> objectsByName;

	// Package state flags.
	private int flags = default_package | dirty;

	protected MetaPackage(NativeMetaData root) {
		this.root = root;
        this.objects = new ArrayList<MetaObject>();
	}

	public NativeMetaData getRoot() {
		return root;
	}

	public boolean isDefault() {
		return (flags & default_package) != 0;
	}

	public void setDefault(final boolean isDefault) {
		flags &= ~default_package;
		flags |= isDefault ? default_package : 0;
	}

	public void setDirty(final boolean dirty) {
		flags &= ~MetaPackage.dirty;
		flags |= dirty ? MetaPackage.dirty : 0;
	}

	public boolean isDirty() {
		return (flags & dirty) != 0;
	}

	public abstract MetaObject newObject();

	public abstract MetaObject resolveObject(MetaObject parent,
			DatabaseElement element);

	protected void readPackage(final XMLStreamReader xsr)
			throws XMLStreamException {
		// A package loaded from XML starts out not dirty.
		flags &= ~dirty;

		name = xsr.getAttributeValue(null, "name");

		// isDefault is written only when it differs from the current package's flag, so reading
		// falls back to that flag. Example: if the current package is default and the attribute is
		// absent, this package becomes default too.
		setDefault(readBooleanAttribute(xsr, null, "isDefault", root.currentPackage.isDefault()));
		ArrayList<MetaObject> objList = new ArrayList<MetaObject>();
		int type = xsr.next();
		while (type != XMLStreamConstants.END_ELEMENT) {
			if (type == XMLStreamConstants.START_ELEMENT) {

				// Any child element other than "Object" makes requireElement fail.
				requireElement(xsr, "Object");
				MetaObject obj = newObject();
				obj.readObject(xsr);
				objList.add(obj);
			}

			type = xsr.next();
		}

		// Objects are registered only after the whole element has been read.
		addObjects(objList);
	}

	final void writePackage(final XMLStreamWriter xsw) throws XMLStreamException {
		xsw.writeStartElement("Package");
		xsw.writeAttribute("name", name);
		if (isDefault() != root.currentPackage.isDefault()) {
			xsw.writeAttribute("isDefault", Boolean.toString(isDefault()));
		}

		writeExtra(xsw);

		for (MetaObject obj : objects) {
			obj.writeObject(xsw);
		}

		xsw.writeEndElement();
	}

	protected void writeExtra(XMLStreamWriter xsw) throws XMLStreamException {
	}

	/**
	 * The number of objects in this package.
	 * 
	 * @return The object count.
	 */

	public int getObjectCount() {
		return objects.size();
	}

	/**
	 * Returns the list of MetaObject instances contained in this package.
	 * 
	 * @return The list of contained MetaObject instances.
	 */
	public List<MetaObject> getObjects() {
		return objects;
	}

	/**
	 * Returns the object at the given index.
	 * 
	 * @param idx
	 * @return The MetaObject at the given index.
	 */
	public MetaObject getObject(final int idx) {
		return objects.get(idx);
	}

	/**
	 * Adds a list of objects to the end of the package.
	 * 
	 * @param objects
	 */
	public void addObjects(List<? extends MetaObject> objects) {
		if (null == objectsByName) {
			objectsByName = new HashMap<String, MetaObject>();
		}

		for (MetaObject obj : objects) {
			this.objects.add(obj);
			objectsByName.put(obj.getText(), obj);
		}
	}

	public void addObject(MetaObject object) {
		if (objectsByName == null) {
			objectsByName = new HashMap<String, MetaObject>();
		}
		this.objects.add(object);
		objectsByName.put(object.getText(), object);
	}

	public MetaObject findObject(final String objectName) {
		return objectsByName.get(objectName);
	}

	/**
	 * Renaming through here keeps the map key in step with the object's name: the old key is
	 * removed before the name changes.
	 */
	public void renameObject(MetaObject object, String newName) {
		objectsByName.remove(object.name);
		object.setName(newName);
		objectsByName.put(object.name, object);
	}

	// Connect the different objects contained in the information object.

	final void resolve(RestConnection connection) {
		int count = objects.size();

		for (int i = 0; i < count; ++i) {
			MetaObject object = objects.get(i);
			object.resolveRelationships(connection);
		}

		MetaObject parent;

		final LogBuilder log = ((NativeMetaData) getRoot()).metaContext.getLog();

		// Runs after every object has resolved its own relationships, so the child's parent
		// relationships are already pruned.
		for (int i = 0; i < count; ++i) {
			parent = objects.get(i);

			// For each child relationship: find the corresponding
			// parent relationship, if it is not found delete the
			// child relationship.

			ArrayList<ChildRelationship2> removeList = null;
			int num = parent.getChildCount();
			for (int j = 0; j < num; ++j) {
				ChildRelationship2 child = parent.getChild2(j);
				MetaObject childObject = child.getOwnerObject();
				// Matches only the first key pair: the child object's parent relationship must
				// point back to this object, with its own first key equal to this relationship's
				// first parent key and its parent-side first key equal to this relationship's
				// first key field.
				MetaParentRelationship parentRelationship = childObject
						.findParentByKey(child.getFirstParentKey(), parent,
								child.getFirstKeyField());

				if (parentRelationship == null) {
					if (removeList == null) {
						removeList = new ArrayList<ChildRelationship2>();
					}
					removeList.add(child);

					if (log.isFinest()) {
						log.setText("Ignoring relationship");
						log.addField("childRelationship", (Object) child.getText());
						log.addField("parentObject", (Object) parent.getText());
						log.logFinest("MetaNative.initialize");
					}
				}
			}

			// Removal waits until the loop ends so the indexes used by getChild2 stay valid while
			// iterating.
			if (removeList != null) {
				parent.removeChildren(removeList);
			}
		}
	}

	@Override
	public String toString() {
		return isDefault() ? name + " (default)" : name;
	}
}
