/*
 * Both constructors, which differ only in the nested-field reference, copy the definition's flag
 * mask, let applyKind rewrite the kind bits, and only then cast the definition to ColumnMetaData
 * to fix ordinal, keyOrdinal, flagValue, converter and SQL type. Accessors such as getSize and
 * isNullable then choose between those fixed values and the definition by the sign of ordinal.
 * readValue and convertValue hand the chosen size and decimal digits to a converter.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.ValueFactory;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.convert.ConverterBase;

/**
 * A column of a MetaTable. It is built from a MetaColumn, and a ColumnMapping, when given,
 * overrides the type, scale and precision taken from the definition.
 */
public class MetaField extends MetadataNode
{
  static String REVISION_TAG2 = "$Revision: #1 $";

  private final short ordinal;
  private final short flagValue;
  private final int keyOrdinal;
  private final DataType dataType;

  private final MetaTable owner;
  private final MetaColumn definition;
  private final NestedField complexRef;

  private int position;
  private int flags;

  MetaPath kindInfo;
  private final ConverterBase converter;

  MetaField(String name, MetaTable owner, MetaColumn definition, int position, ColumnMapping mapping, int mode)
  {
    this.name = name;
    this.owner = owner;
    this.definition = definition;
    this.complexRef = null;

    this.position = position;

    this.kindInfo = definition.path;

    // The mask must be copied before applyKind, which clears and sets the kind bits inside it.
    flags = definition.getFlagsMask();

    applyKind(mapping, mode);
    // Every definition passed in must be a ColumnMetaData, or construction fails with
    // ClassCastException.
    ColumnMetaData metaData = (ColumnMetaData) getDefinition();
    this.ordinal = resolveOrdinal(metaData, mapping);
    this.keyOrdinal = resolveKeyOrdinal(owner, metaData, mapping);
    this.flagValue = resolveFlagValue(metaData, mapping);
    this.converter = metaData.getColumnType().getConvertType();
    this.dataType = metaData.getColumnType().getSqlType();
  }

  MetaField(String name, MetaTable owner, MetaColumn definition, NestedField complexRef, int position, ColumnMapping mapping, int mode)
  {
    this.name = name;
    this.owner = owner;
    this.definition = definition;
    this.complexRef = complexRef;

    this.position = position;

    this.kindInfo = definition.path;

    this.flags = definition.getFlagsMask();

    applyKind(mapping, mode);

    ColumnMetaData metaData = (ColumnMetaData) getDefinition();
    this.ordinal = resolveOrdinal(metaData, mapping);
    this.keyOrdinal = resolveKeyOrdinal(owner, metaData, mapping);
    this.flagValue = resolveFlagValue(metaData, mapping);
    this.converter = metaData.getColumnType().getConvertType();
    this.dataType = metaData.getColumnType().getSqlType();
  }

  private static short resolveOrdinal(ColumnMetaData metaData, ColumnMapping mapping) {
    if (mapping != null) {
      // With a mapping, ordinal is its data type; without one, the column type's size; both are
      // cast to short, so values beyond the short range wrap.
      return (short)mapping.getDataType();
    }
    return (short)metaData.getColumnType().getColumnSize();
  }

  private static short resolveFlagValue(ColumnMetaData metaData, ColumnMapping mapping) {
    if (mapping != null) {
      return (short)mapping.getScale();
    }
    // Boolean-scale types store caseSensitive as 1 or 0 here, which isNullable later reads back as
    // flagValue == 1.
    if (metaData.getColumnType().hasBooleanScale()) {
      return metaData.isCaseSensitive() ? (short)1 : (short)0;
    }
    return (short)metaData.scale;
  }

  private static int resolveKeyOrdinal(MetaTable owner, ColumnMetaData metaData, ColumnMapping mapping) {
    if (mapping != null) {
      return mapping.getPrecision();
    }
    // Decimal digits 1 selects the definition's precision and 2 its length; any other value falls
    // back to the precision the adapter's type mapper holds for the type code.
    if (metaData.getColumnType().getDecimalDigits() == 1) {
      return metaData.getPrecision();
    }
    if (metaData.getColumnType().getDecimalDigits() == 2) {
      return metaData.getLength();
    }
    return owner.catalog.connection.database.adapter.getTypeMapper().findByCode(metaData.getTypeCode()).getPrecision();
  }

  public boolean isFlagBit15() {
    return (flags & 0x8000) != 0;
  }

  public boolean isFlagBit16() {
    return (flags & 0x10000) != 0;
  }

  public void setFlagBit17(boolean value) {
    // Clears bit 17 with mask 0xFFFDFFFF, then sets it again when value is true (131072 is
    // 0x20000).
    flags = ((flags & 0xFFFDFFFF) | (value ? 131072 : 0));
  }

  public boolean isFlagBit17() {
    return (flags & 0x20000) != 0;
  }

  public DataType getDataType() {
    return this.dataType;
  }

  public int getStorageSize()
  {
    int result = this.definition.getHsqlTypeCode();
    return result;
  }

  public boolean hasRelationship()
  {
    return this.definition.getRelationOrdinal() != -1;
  }

  public MetaPath getKindInfo()
  {
    return this.kindInfo;
  }

  public MetaColumn getDefinition()
  {
    return this.definition;
  }

  public MetaTable getOwner()
  {
    return this.owner;
  }

  /**
   * A negative ordinal routes isNullable, getSize, getDecimalDigits and getOrdinalValue to the
   * definition; otherwise they use the resolved values, e.g. ordinal -1 makes getSize return the
   * definition's precision, ordinal 5 returns keyOrdinal.
   */
  public boolean hasParentIndex()
  {
    return this.ordinal >= 0;
  }

  public boolean isNullable()
  {
    return this.ordinal < 0 ? this.definition.isCaseSensitive() : this.flagValue == 1;
  }

  public int getSize()
  {
    return this.ordinal < 0 ? this.definition.getPrecision() : this.keyOrdinal;
  }

  public NestedField getComplexType()
  {
    return this.complexRef;
  }

  public int getDecimalDigits()
  {
    return this.ordinal < 0 ? this.definition.getScale() : this.flagValue;
  }

  public int getOrdinalValue()
  {
    return this.ordinal < 0 ? this.definition.getLength() : this.keyOrdinal;
  }

  public int getPosition()
  {
    return this.position;
  }

  public String getSourceName()
  {
    return this.definition.getNativeTypeName();
  }

  public short getOrdinal()
  {
    return this.ordinal;
  }

  public String getFieldName()
  {
    return this.definition.getNativeTypeName();
  }

  public int getRelationshipId()
  {
    return this.definition.getTypeCode();
  }

  public boolean isComputed()
  {
    return this.definition.isComputed();
  }

  public boolean isUpdateable()
  {
    return this.definition.isExternalId();
  }

  public boolean isAutoIncrement()
  {
    return this.definition.isGenerated();
  }

  /**
   * The truncate mode of the column: zero keeps an over-long value (asis), one turns it into null
   * (asnull, strict length), two cuts it to the column length (trim, truncation allowed). Each of
   * these tests a single bit, so a kind-two field (flags 0x300000) also reports isKindZero and
   * isStrictLength as true. Test isTruncationAllowed first.
   */
  public boolean isKindZero()
  {
    return (this.flags & 0x100000) == 1048576;
  }

  public boolean isStrictLength()
  {
    return (this.flags & 0x200000) == 2097152;
  }

  public boolean isTruncationAllowed()
  {
    return (this.flags & 0x300000) == 3145728;
  }

  public boolean hasOption(int optionBit)
  {
    return this.definition.supports(optionBit);
  }

  public boolean isOptionSet(int optionBit)
  {
    return this.definition.isFilterable(optionBit);
  }

  public boolean matchesField(MetaField field)
  {
    if ((this.name.equals(field.name)) && (this.definition.matches(field.definition))) {
      return true;
    }

    return false;
  }

  public String getNativeTypeName()
  {
    return this.definition.getDefaultValue();
  }

  public int getRelationOrdinal()
  {
    return this.definition.getRelationOrdinal();
  }

  public void setOptionFlag(int optionBit)
  {
    this.definition.setOption(optionBit);
  }

  public String getFilterExpression()
  {
    return this.definition.getDescription();
  }

  public void setPosition(int position)
  {
    this.position = position;
  }

  public boolean isExternallyVisible()
  {
    return this.definition.isIncluded();
  }

  public boolean isNormalizedIn()
  {
    return (this.owner.overrideSpec != null) && (this.kindInfo.startsWith(this.owner.overrideSpec));
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(this.owner.name).append('.').append(this.name);
    // A relation ordinal of 0 or more adds '&' when bit 17 is set, else '*', then the id, e.g.
    // "T.c&3(n) [p]".
    int id = this.definition.getRelationOrdinal();
    if (id >= 0)
    {
      char tag = isFlagBit17() ? '&' : '*';
      sb.append(tag).append(id);
    }
    sb.append("(").append(this.definition.getNativeTypeName()).append(')');
    sb.append(" [").append(this.kindInfo.serialize()).append(']');

    return sb.toString();
  }

  public Object readValue(RestConnection connection, DataNode value) {
    // Size and decimal digits come from the same ordinal-sign choice as the getters.
    return this.converter.convert(connection, this, value, getSize(), getDecimalDigits());
  }

  public Object convertValue(RestConnection connection, ConverterBase converter, Object value) {
    // Wraps the raw value in a value node named after this field and typed with its SQL type, so
    // it passes through the same convert call as readValue, but with the caller's converter.
    return converter.convert(connection, this, ValueFactory.INSTANCE.create(getText(), this.dataType, value), getSize(), getDecimalDigits());
  }

  private final void applyKind(ColumnMapping mapping, int knd)
  {
    // Mapping flags override the mode argument, tested in the order keep, null, trim; the first
    // true one wins, and if none is set the given mode stays.
    if (mapping != null) {
      if (mapping.isKeepValue()) {
        knd = 0;
      } else if (mapping.isTruncateNull()) {
        knd = 1;
      }
      else if (mapping.isTrimmed()) {
        knd = 2;
      }
    }
    
    // Clearing both kind bits first lets kind 2 set both, while any mode outside 0 to 2 leaves
    // both clear; e.g. mode 1 with no mapping leaves only 0x200000 of the pair.
    flags &= ~KIND_MASK;
    switch (knd)
    {
    case 0:
      flags |= KIND_ZERO;
      break;
    case 1:
      flags |= KIND_ONE;
      break;
    case 2:
      flags |= KIND_MASK;
    }
  }
}
