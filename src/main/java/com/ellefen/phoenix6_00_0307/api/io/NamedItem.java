package com.ellefen.phoenix6_00_0307.api.io;

/**
 * An entry of a NamedFieldList, reachable by its name, such as a column definition built for DDL.
 */
public abstract class NamedItem {
  private String name;

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
