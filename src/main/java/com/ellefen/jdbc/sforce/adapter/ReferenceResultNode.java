/*
 * Result node for a parent reference column group. It resolves the parent relationship metadata
 * once and prints the reference together with its current row.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.io.ColumnReference;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.metadata.ChildRelationship2;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaParentRelationship;
import com.ellefen.phoenix6_00_0307.api.query.ColumnGroup;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;

/* Result node for a parent reference; it has no child streams.
 */
public class ReferenceResultNode extends AbstractSfResultSet implements ColumnReference {

  static String footprint = "$Revision: #1 $";
  private final MetaParentRelationship reference;
  final boolean isLeaf;
  
  ReferenceResultNode(SforceSession session, ColumnGroup rel){
    super(session, rel);
    // The group is reached through the parent relationship of the child side of its link.
    ChildRelationship2 child = rel.getRelation().getConstraint();
    // The parent relationship is looked up on the owner of the child relationship, so that owner
    // must define a parent matching this child.
    this.reference = child.getOwnerObject().findParentForChild(child);
    // Computed once at construction: true only when both getRowCount() and getIndexCount() are
    // zero at that point.
    isLeaf = getRowCount() == 0 && getIndexCount() == 0;
  }

  /**
   * Every index throws, which matches the getFieldCount of 0.
   */
  @Override
  public LobStream getStream(int i) throws PhoenixException{
    throw new IndexOutOfBoundsException();
  }

  @Override
  public int getFieldCount() {return 0;}
  
  @Override
  public MetaParentRelationship getMetadata() {return reference;}
  
  /**
   * Writes (REFERENCE:ParentName followed by the row text; appendReferenceDetail differs only in
   * using the formatted row.
   */
  final void appendReference(StringBuilder sb) {
    sb.append("(REFERENCE:");
    sb.append(reference.getParentObject().getText());
    appendRowText(sb);
    sb.append(")");
  }

  final void appendReferenceDetail(StringBuilder sb) {
    sb.append("(REFERENCE:");
    sb.append(reference.getParentObject().getText());
    appendRowFormatted(sb);
    sb.append(")");
  }
  
  @Override
  public Object getObjectTyped(int colNum, ColumnData metadata) throws PhoenixException {
      return null;
  }
}
