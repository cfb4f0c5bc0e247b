/*
 * Reads a mapping element from an XML stream into its name, adapter type, config and session
 * option texts and, when a resource context is given, a list of schema views, then serves them
 * through getters. initialize starts on the element's start tag and consumes events up to its end
 * tag, skipping unknown children. readSchemaViews takes the upper-case flag for its schema items
 * from the config option text, so ConfigOptions must come before SchemaView.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.io.ResourceContext;
import com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem;
import com.ellefen.phoenix6_00_0307.sql.SqlException;

public class MetaMapInfo extends MetadataNode
{
  private String adapterType; // "type" attribute of the mapping element
  private String sessionOptions; // text of the SessionOptions element
  private String configOptions; // text of the ConfigOptions element
  private ArrayList<SchemaItem> schemaViews;
  /**
   * Stays 0 until readSchemaViews reads the SchemaView version attribute, which also defaults to
   * 0.
   */
  private int version = 0;

  final void initialize(MetaDatabase source, XMLStreamReader r, ResourceContext rc) throws XMLStreamException, SqlException
  {
    this.name = r.getAttributeValue(null, "name");
    this.adapterType = r.getAttributeValue(null, "type");
    if (source.log.isFine())
    {
      source.log.clear();
      source.log.addField("name", (Object)this.name);
      source.log.addField("adapter", (Object)this.adapterType);
      source.log.log(Level.FINE, "MetaMapInfo.initialize");
    }
    int ev = r.next();
    // Ends at the first end tag at this level, the mapping element's own, relying on each branch
    // to consume its child through the child's end tag.
    while (ev != XMLStreamReader.END_ELEMENT)
    {
      if (ev == XMLStreamReader.START_ELEMENT)
      {
        String element = r.getLocalName();
        if (element.compareTo("ConfigOptions") == 0)
        {
          this.configOptions = readElementText(r);
        }
        else if (element.compareTo("SessionOptions") == 0)
        {
          this.sessionOptions = readElementText(r);
        }
        else if ((null != rc) && (element.compareTo("SchemaView") == 0))
        {
          this.schemaViews = readSchemaViews(r, rc);
        }
        else
        {
          // Skips an unknown element by depth: level starts at 1 for its open tag, and reaching 0
          // means its end tag has been read; e.g. <X><a/></X> goes 2, 1, 0.
          boolean end = false;
          int level = 1;
          while (false == end)
          {
            int e = r.next();
            if (e == XMLStreamReader.START_ELEMENT)
            {
              level++;
            }
            else if (e == XMLStreamReader.END_ELEMENT)
            {
              level--;
              if (0 == level)
              {
                end = true;
              }
            }
          }
        }
      }
      ev = r.next();
    }
  }

  final ArrayList<SchemaItem> readSchemaViews(XMLStreamReader r, ResourceContext rc) throws XMLStreamException, SqlException
  {
    this.version = readIntAttribute(r, null, "version", 0);
    ArrayList<SchemaItem> schemaViews = new ArrayList<SchemaItem>();
    // Upper-casing stays on unless ConfigOptions holds "uppercaseidentifiers=false", matched
    // ignoring case in both parts; options are ';'-separated key=value pairs.
    boolean uppercaseIdentifiers = true;
    String[] strings = this.configOptions.split(";");
    for (String substring : strings)
    {
      String[] optionValue = substring.split("=", 2);
      if (optionValue[0].equalsIgnoreCase("uppercaseidentifiers") && (2 == optionValue.length) && optionValue[1].equalsIgnoreCase("false"))
      {
        uppercaseIdentifiers = false;
      }
    }
    int ev = r.next();
    while (ev != XMLStreamReader.END_ELEMENT)
    {
      // Every child must be a MappedSchema; each becomes one SchemaItem named by its name
      // attribute, which then reads its own content.
      if (ev == XMLStreamReader.START_ELEMENT) // MappedSchema
      {
        requireElement(r, "MappedSchema");
        SchemaItem item = rc.createSchemaItem(r.getAttributeValue(null, "name"), uppercaseIdentifiers);
        item.read(r, rc);
        schemaViews.add(item);
      }
      ev = r.next();
    }
    return schemaViews;
  }

  public ArrayList<SchemaItem> getSchemaViews()
  {
    return this.schemaViews;
  }

  public String getAdapterType()
  {
    return this.adapterType;
  }

  /**
   * The middle part of the .native and .map file names, "sales.X.native" for database sales and
   * adapter type x: the adapter type in upper case.
   */
  public String getNativeName()
  {
    return this.adapterType.toUpperCase();
  }

  public void setAdapterType(String adapterType)
  {
    this.adapterType = adapterType;
  }

  public String getSessionOptions()
  {
    return sessionOptions;
  }

  public void setSessionOptions(String sessionOptions)
  {
    this.sessionOptions = sessionOptions;
  }

  public String getConfigOptions()
  {
    return this.configOptions;
  }

  public void setConfigOptions(String configOptions)
  {
    this.configOptions = configOptions;
  }

  public int getVersion()
  {
    return this.version;
  }

}
