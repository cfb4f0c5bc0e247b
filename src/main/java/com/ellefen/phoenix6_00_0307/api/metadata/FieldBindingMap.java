/*
 * Holds FieldBinding entries keyed by MetaField for an owner table, found by field or by the
 * owner's column index, and caches the bound fields' positions as an int array.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.HashMap;
import java.util.Set;

public class FieldBindingMap
{
  static String REVISION_TAG = "$Revision: #1 $";

  private final MetaTable owner;
  private final HashMap<MetaField, FieldBinding> bindings;
  private int[] ordinals;

  public FieldBindingMap(MetaTable owner)
  {
    this.bindings = new HashMap<>();
    this.owner = owner;
  }

  public void bind(MetaField field, FieldBinding binding) {
    // Each new binding drops the cached ordinals so the next getOrdinals rebuilds them.
    this.ordinals = null;
    this.bindings.put(field, binding);
  }

  public FieldBinding getBinding(MetaField field)
  {
    return this.bindings.get(field);
  }

  public FieldBinding getBindingByIndex(int i)
  {
    MetaField field = this.owner.getColumn(i);
    return this.bindings.get(field);
  }

  public int[] getOrdinals()
  {
    if (this.ordinals == null)
    {
      Set<MetaField> fields = this.bindings.keySet();
      // Order follows HashMap iteration, not position, and callers share the cached array itself.
      this.ordinals = new int[fields.size()];
      int i = 0;
      for (MetaField field : fields) {
        this.ordinals[i++] = field.getPosition();
      }
    }

    return this.ordinals;
  }

  public int size()
  {
    return this.bindings.size();
  }
}
