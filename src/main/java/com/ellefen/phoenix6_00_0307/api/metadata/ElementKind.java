package com.ellefen.phoenix6_00_0307.api.metadata;

/**
 * Only JSONIFIED, NORMALIZED, UNWOUND and FLATTENED carry a Transformation; the other kinds return
 * null from getTransform.
 */
enum ElementKind
{
  PACKAGE(null), 
  TABLE(null), 
  FIELD(null), 
  JSONIFIED(Transformation.JSONIFY), 
  NORMALIZED(Transformation.NORMALIZE), 
  UNWOUND(Transformation.UNWIND), 
  FLATTENED(Transformation.FLATTEN), 
  POSITION(null), 
  KEY(null), 
  VALUE(null), 
  INDEX(null);

  private Transformation transform;

  private ElementKind(Transformation xform) { this.transform = xform; }


  public Transformation getTransform()
  {
    return this.transform;
  }
}
