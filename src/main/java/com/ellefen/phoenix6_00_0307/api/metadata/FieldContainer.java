/*
 * Declares the tree operations shared by field holders: reaching the owning MetaObject and parent
 * container, and adding, listing, indexing, replacing and finding by name child DatabaseElements,
 * plus display and qualified names.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.List;

public interface FieldContainer {

    public MetaObject getOwner();

    public abstract void addChild(DatabaseElement child);

    public void addChildren(ArrayList<? extends DatabaseElement> nameList);

    public abstract List<DatabaseElement> getChildren();

    public abstract DatabaseElement getChild(int index);

    public abstract void replaceChild(DatabaseElement orig, DatabaseElement repl);

    public abstract DatabaseElement findChild(String name);

    public FieldContainer getParent();

    public abstract String getText();

    public abstract String getQualifiedName();
}
