/*
 * Holds native metadata: packages looked up by name, named option sets, and a database object
 * whose columns come from subclass callbacks. initialize creates that object with one column for
 * each index below getDataType(), and getObject adds more columns on demand. loadNativeXml checks
 * the version attributes of a Native document, then readNative reads options, subclass extras and
 * packages, replacing the package list. write emits the same structure through writeNative.
 * prepareAll validates and then resolves every package; subclasses supply the package factory and
 * the per-element type, size and label answers.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public abstract class NativeMetaData extends com.ellefen.phoenix6_00_0307.api.metadata.MetadataNode 
{
    static String revision = "$Revision: #1 $";

    final protected MetaDatabase metaContext;
    protected final com.ellefen.phoenix6_00_0307.api.core.LogBuilder log;

    /**
     * these are set by initialize.
     */
    protected MetaPackage currentPackage;
    /**
     * Object created by initialize that owns the columns in objectsByName; null until initialize
     * runs.
     */
    protected MetaObject database;
    
    /**
     * Kept in step with packagesByName by setPackages and addPackage. It is null until one of
     * those runs, so getPackageCount, getPackageAt, prepareAll and write all need a package list
     * first.
     */
    private MetaPackage packages[];
    private final HashMap<String, MetaPackage> packagesByName = new HashMap<String, MetaPackage>();
    
    /**
     * Written as the version attribute and required to match on load; writeNative emits it as the
     * decimal string "11".
     */
    private final int formatVersion = 0xB;

    private final HashMap<String, OptionSet> optionSets = new HashMap<String, OptionSet>();
    
    protected HashMap<String, com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn> objectsByName;
    
    /**
     * Returns the cached column for name, or creates a field on the database object and caches it.
     * Repeated calls with the same name therefore return the same column. initialize must have run
     * first, because it sets database and objectsByName.
     */
    final MetaColumn getObject(String name) 
    {
        com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn object = objectsByName.get(name);
        if (null == object) 
        {
            object = database.newField(database, name);
            objectsByName.put(name, object);
        }
        return object;
    }
    
    protected abstract MetaPackage newPackage();

    protected NativeMetaData(MetaDatabase element) 
    {
        metaContext = element;
        log = metaContext.getLog();
    }
    
    /**
     * initialises the object in a consistent state.
     */
    public void initialize(com.ellefen.phoenix6_00_0307.api.RestConnection conn) 
    {
        // Every call builds a fresh package, object and map, so calling initialize again discards
        // columns that getObject added earlier.
        currentPackage = newPackage();
        database = currentPackage.newObject();
        objectsByName = new HashMap<String, com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn>();
        // getDataType is used as a count. With 3, columns are made for getObjectName(0), (1) and
        // (2); a name repeated across indexes keeps only the last column in the map.
        final int dataType = getDataType();
        for (int i = 0; i < dataType; i++) 
        {
            String name = getObjectName(i);
            com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn column = database.newField(database, name);
            objectsByName.put(name, column);
        }
    }
    
    
    public OptionSet getOptionSet(String name)
    {
      return optionSets.get(name);
    }
    
    public void addOptionSet(OptionSet set)
    {
      // Keyed by getText, so a set with the same text replaces the earlier one.
      optionSets.put(set.getText(), set);
    }
    
    public MetaPackage getPackage(String name) 
    {
        return packagesByName.get(name);
    }

    /**
     * reads Native information from an input stream.
     */
    public boolean loadNativeXml(String source, InputStream stream, String description) throws com.ellefen.phoenix6_00_0307.sql.SqlException 
    {
      XMLInputFactory factory = com.ellefen.phoenix6_00_0307.api.io.AbstractStatement.newXmlInputFactory();
      try
      {
        XMLStreamReader reader = factory.createXMLStreamReader(stream, "UTF-8");
        try
        {
        // readNative consumes everything up to the Native end tag, so after it this loop only sees
        // trailing events until END_DOCUMENT.
        for (int n = reader.next(); n != XMLStreamReader.END_DOCUMENT; n = reader.next()) 
        {
          switch (n) 
          {
            case XMLStreamReader.START_ELEMENT:
              requireElement(reader, "Native");
              // A missing attribute reads as 0. A missing nativeVersion throws. A version or
              // nativeVersion that differs from this class's values only returns false, without
              // reading anything. Example: a file written by this class carries version 11 and
              // passes the first check.
              int formatVersion = readIntAttribute(reader, null, "version", 0);
              int nativeVersion = readIntAttribute(reader, null, "nativeVersion", 0);
              if (nativeVersion == 0) {
                throw com.ellefen.phoenix6_00_0307.api.PhoenixExceptions.createError(9547, new Object[]{description, description});
              }
              if (formatVersion != this.formatVersion) 
              { 
                return false;
              }
              if (getNativeVersion() != nativeVersion)  
              {
                return false;
              }
              readNative(reader);
              break;
          }
        }
        // The finally block closes the reader on this return, on the early false returns and when
        // an exception is thrown.
        return true;
        }
        finally
        {
          //Close the reader to free up memory
          reader.close();
        }
      }
      catch (XMLStreamException xe) 
      {
        // StAX errors leave this method as the exception built by ErrorFactory rather than as
        // XMLStreamException.
        throw com.ellefen.phoenix6_00_0307.api.ErrorFactory.fromGeneralException(xe);
      }
    }
   
    public void prepareAll(com.ellefen.phoenix6_00_0307.api.RestConnection connection, ArrayList<com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem> packageList) 
    {
      // Validation runs before any package is resolved, and the package array must already be set
      // for the loop.
      validate(packageList);
      int pkgCount = packages.length;
      for (int i = 0; i < pkgCount; i++) 
      {
        packages[i].resolve(connection);
      }
    }
    
    public void readNative(XMLStreamReader reader) throws XMLStreamException 
    {
      // readHeader does nothing here. Subclasses can override it to read Native attributes before
      // the reader moves on to child elements.
      readHeader(reader);

      for (int elem = reader.next(); elem != XMLStreamReader.END_ELEMENT; elem = reader.next()) 
      {
        switch(elem) 
        {
          case XMLStreamReader.START_ELEMENT: 
              // Options go to readOptions. Any other child is first offered to readExtra and must
              // otherwise be Packages; a second Packages element replaces the list read from the
              // first.
              if (reader.getLocalName() == "Options") {
                readOptions(reader);
              }
              else if (!readExtra(reader)) {
                requireElement(reader, "Packages");
                readPackages(reader);
              }
        }
      }
    }
    
    protected void readHeader(XMLStreamReader reader) throws XMLStreamException
    {
    }
    
    protected boolean readExtra(XMLStreamReader reader) throws XMLStreamException 
    {
      return false;
    }    
    
    protected void readOptions(XMLStreamReader reader) throws XMLStreamException 
    {
      // Each OptionSet reads its own content, and a later set with the same name replaces an
      // earlier one in the map.
      for (int elem = reader.next(); elem != XMLStreamReader.END_ELEMENT; elem = reader.next()) 
      {
        switch(elem) 
        {
          case XMLStreamReader.START_ELEMENT: 
            requireElement(reader, "OptionSet");
            OptionSet option = new OptionSet();
            option.readOptions(reader);
            this.optionSets.put(option.name, option);
            break;
        }
      }
    }
    
    protected void readPackages(XMLStreamReader reader) throws XMLStreamException 
    {
      // Packages are collected first and installed with a single setPackages call once the
      // Packages end tag is reached.
      ArrayList<MetaPackage> packageList = new ArrayList<MetaPackage>();
      for (int elem = reader.next(); elem != XMLStreamReader.END_ELEMENT; elem = reader.next()) 
      {
        switch(elem) 
        {
          case XMLStreamReader.START_ELEMENT: 
              requireElement(reader, "Package");
              MetaPackage metaPackage = newPackage();
              metaPackage.readPackage(reader);
              packageList.add(metaPackage);
              break;
        }
      }
      this.setPackages(packageList);
    }
    
    public final void setPackages(ArrayList<MetaPackage> packageList) 
    {
      // Replaces the array and rebuilds the name map from scratch. When two packages share a name,
      // both stay in the array but the map keeps the later one.
      packages = new MetaPackage[packageList.size()];
      packageList.toArray(packages);
      packagesByName.clear();
      for (MetaPackage element : packages) 
      {
        packagesByName.put(element.getText(), element);
      }
    }
    
    /**
     * Grows the array by one copy per call. With 2 packages, a new array of 3 is made and the new
     * package goes to index 2. A duplicate name replaces the map entry while both packages stay in
     * the array.
     */
    public final void addPackage(MetaPackage metaPackage) 
    {
      packagesByName.put(metaPackage.getText(), metaPackage);
      if (null == packages || 0 == packages.length) {
        packages = new MetaPackage[] {metaPackage};
      }
      else {
        MetaPackage[] newPackages = packages;
        packages = new MetaPackage[newPackages.length + 1];
        System.arraycopy(newPackages, 0, packages, 0, newPackages.length);
        packages[newPackages.length] = metaPackage;
      }
    }
    
    /**
     * writes database schema to an output stream
     * @param stream
     */
    public void write(OutputStream stream) 
    {
      try 
      {
        XMLStreamWriter writer = com.ellefen.phoenix6_00_0307.api.io.AbstractStatement.newXmlOutputFactory().createXMLStreamWriter(stream, "UTF-8");
        // The wrapper adds indentation, and the document, flush and close all go through it.
        // XMLStreamWriter.close does not close the caller's stream.
        writer = new IndentingXmlWriter(writer);
        writer.writeStartDocument();
        if (log.isFine()) log.logMessage(Level.FINE, "MetaDatabase", ")|( Writing .native");
        writeNative(writer);
        writer.writeEndDocument();
        writer.flush();
        writer.close();
      }
      catch (XMLStreamException xe) 
      {
        throw com.ellefen.phoenix6_00_0307.api.ErrorFactory.fromGeneralException(xe);
      }
    }  
        
    final void writeNative(XMLStreamWriter out) throws XMLStreamException 
    {
      // The namespace and version attributes go first, while the start tag is still open, so the
      // writeHeader and writeExtra hooks can still add attributes or children.
      out.writeStartElement("Native");
      out.writeNamespace(null,"http://datadirect.com/cloud/native");
      out.writeAttribute("version", Integer.toString(formatVersion));
      out.writeAttribute("nativeVersion", Integer.toString(getNativeVersion()));
      writeHeader(out);
      writeExtra(out);
      // option sets
      if (!optionSets.isEmpty()) 
      {
        out.writeStartElement("Options");
        for (final OptionSet element : optionSets.values()) 
        {
          element.writeOptions(out);
        }
        out.writeEndElement();
      }
      // Packages is always written, with its packages in array order. The two end calls close
      // Packages and then Native.
      out.writeStartElement("Packages");
      for (final MetaPackage element : packages) 
      {
        element.writePackage(out);
      }
      out.writeEndElement();
      out.writeEndElement();
    }
    
    protected void writeHeader(XMLStreamWriter writer) throws XMLStreamException
    {
    }

    protected void writeExtra(XMLStreamWriter writer) throws XMLStreamException
    {
    }

    /**
     * gets MetaPackage at index.
     */
    public MetaPackage getPackageAt(int index) {return packages[index];}

    /**
     * gets Package count.
     */
    public int getPackageCount() {return packages.length;}
    
    /**
     * finds package by name.
     */
    public MetaPackage findPackage(String name) {return packagesByName.get(name);}
    
    /**
     * additional validation required before converting to schema.
     */
    protected void validate(ArrayList<com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem> objects) throws com.ellefen.phoenix6_00_0307.sql.SqlException {}
    
    public boolean supportsRefresh() {return true;}
    
    /**
     * gets the default refresh mode
     */
    public int getDefaultRefreshMode() {return 0;}
    
    public void checkRefreshMode(int mode) throws com.ellefen.phoenix6_00_0307.sql.SqlException 
    {
      // Only modes 0 to 4 are accepted; for example, 5 or -1 throws an error that names
      // REFRESH_MODE.
      switch (mode)
      {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
          break;
         default: throw com.ellefen.phoenix6_00_0307.api.PhoenixExceptions.createError(9087, new Object[] {"REFRESH_MODE"});    
      }
    }
    
    public boolean supportsFullScan(MetaTable request) throws com.ellefen.phoenix6_00_0307.sql.SqlException 
    {
        return true;
    }
    
    public boolean isDirectQueryable() {
        return true;
    }
    
    public boolean isCacheable() {
        return true;
    }

    public boolean isWritable() {
        return false;
    }
    
    public abstract int getDataType();
    
    public abstract String getObjectName(int col);

    public abstract int getIndex();

    public abstract int getTypeId(int element);

    public abstract String getRemarks(int element);

    public abstract int getPrecision(int element);

    public abstract Integer isNullable(int element);

    public abstract Integer getLength(int element);
    
    public abstract String getDefaultValue(int element);

    public abstract Boolean isCaseSensitive(int element);
    
    public abstract Boolean isAutoIncrement(int element);

    public abstract Boolean isReadOnly(int element);

    public abstract Boolean getLabel2(int element);

    public abstract String getLabel(int element);

    public abstract Integer getDisplaySize(int element);

    public abstract Integer getRadix(int element);

    public abstract Integer getMaxSize(int element);

    public abstract Integer getMinSize(int element);

    public abstract Integer getColumnIndex(com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn column);
    
    public abstract Integer getOrdinal(com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn column);

    public abstract int getNativeVersion();

    public abstract String getCatalog();

    protected abstract void initFrom(com.ellefen.phoenix6_00_0307.api.RestConnection connection);
    
    protected void initFromWith(com.ellefen.phoenix6_00_0307.api.RestConnection connection, boolean force)
    {
        initFrom(connection);
    }

    public abstract String getNamespace();
    
    public abstract String getPosition();
    
    public java.lang.Integer getSearchType(int element) 
    {
        // Searchability is decided from the precision value alone. The result is one of two
        // java.sql.DatabaseMetaData constants, typeSearchable or typePredNone.
        final int precision = getPrecision(element);
        if (com.ellefen.phoenix6_00_0307.sql.types.TypeInfo.isSearchable(precision)) {
          return com.ellefen.phoenix6_00_0307.api.type.TypeValues.cachedInteger(java.sql.DatabaseMetaData.typeSearchable);
        }
        return com.ellefen.phoenix6_00_0307.api.type.TypeValues.cachedInteger(java.sql.DatabaseMetaData.typePredNone);
    }
    
    public boolean isAvailable() {
        return true;
    }
}
