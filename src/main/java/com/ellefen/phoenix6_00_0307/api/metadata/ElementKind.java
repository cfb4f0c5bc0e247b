package com.ellefen.phoenix6_00_0307.api.metadata;

/**
 * Only JSONIFIED, NORMALIZED, UNWOUND and FLATTENED carry a NestingMode; the other kinds return
 * null from getTransform.
 */
enum ElementKind
{
  PACKAGE(null), 
  TABLE(null), 
  FIELD(null), 
  JSONIFIED(NestingMode.JSONIFY), 
  NORMALIZED(NestingMode.NORMALIZE), 
  UNWOUND(NestingMode.UNWIND), 
  FLATTENED(NestingMode.FLATTEN), 
  POSITION(null), 
  KEY(null), 
  VALUE(null), 
  INDEX(null);

  private NestingMode transform;

  private ElementKind(NestingMode xform) { this.transform = xform; }


  public NestingMode getTransform()
  {
    return this.transform;
  }
}
