package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RequestPool;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaMapBuilder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.NativeMetaData;
import com.ellefen.phoenix6_00_0307.api.metadata.ConfigWriter;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistenceSettings;

import java.util.ArrayList;
import java.util.Properties;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * What MetaDatabase needs from an adapter: its property sets, its connections, its native
 * metadata and map builder, and its DDL definitions. AbstractApiDriver is the implementation the
 * adapters extend.
 */
public abstract class ResourceContext
{
   static String revision = "$Revision: #1 $";

   /**
    * The engine settings of the database this adapter serves, once configure has run.
    */
   protected PersistenceSettings settings;

   public abstract boolean isEnabled();

   public abstract NamedFieldList createTableDefinition(MetaTable table) throws PhoenixException;

   public abstract NamedItem createColumnDefinition() throws PhoenixException;

   /**
    * Creates the connection that serves the tables of one MetaDatabase open.
    * @param context the handle the open returns to the engine
    * @param props the connection options
    * @param configProps the config options
    * @param db the database opened
    */
   public abstract RestConnection openConnection(ExecutionContext context,
         ConnectionProperties props, ConnectionProperties configProps, MetaDatabase db)
   throws PhoenixException;

   public abstract NativeMetaData createNativeMetaData(MetaDatabase mdb, ConnectionProperties props)
   throws PhoenixException;

   public abstract MetaMapBuilder createMetaMapBuilder();

   /**
    * @return the connection options parsed from the option string
    */
   public abstract ConnectionProperties getConnectionProps(String options) throws PhoenixException;

   /**
    * @return the config options parsed from the option string
    */
   public abstract ConnectionProperties getProperties(String options) throws PhoenixException;

   /**
    * Lets the adapter adjust the engine properties of a database before it is opened.
    */
   public abstract void applyProperties(Properties props);

   public abstract RequestPool getSchemaHelper();

   public void configure(PersistenceSettings p)
   {
      this.settings = p;
   }

   /**
    * Whether each user gets a database of its own. False here: one database serves every user
    * unless the adapter says otherwise.
    */
   public boolean isUserScoped()
   {
      return false;
   }

   /**
    * Whether identifiers are upper case when the config options do not set identifiercase. False
    * here, for adapters whose service keeps the case of its names.
    */
   public boolean isUpperCaseDefault()
   {
      return false;
   }

   /**
    * Creates the item for a MappedSchema entry of a .config file's SchemaView. This one keeps the
    * entry's attributes and content as they were read and writes them back unchanged; an adapter
    * whose schema views mean something to it overrides this.
    * @param name the name attribute of the entry
    * @param uppercaseIdentifiers whether the map's identifiers are upper case
    */
   public SchemaItem createSchemaItem(String name, boolean uppercaseIdentifiers)
   {
      return new KeptSchemaItem(name);
   }

   /**
    * A MappedSchema entry kept as XML: its attributes, then its text and child elements in order.
    */
   private static final class KeptSchemaItem extends SchemaItem
   {
      private final Element entry;

      KeptSchemaItem(String name)
      {
         entry = new Element("MappedSchema");
         entry.attributes.add(new String[] { "name", name });
      }

      @Override
      public void read(XMLStreamReader reader, ResourceContext context) throws XMLStreamException
      {
         entry.readContent(reader, true);
      }

      @Override
      public void writeTo(ConfigWriter writer) throws XMLStreamException
      {
         entry.writeTo(writer);
      }
   }

   private static final class Element
   {
      final String name;
      final ArrayList<String[]> attributes = new ArrayList<String[]>();
      // Strings for text, Elements for child elements
      final ArrayList<Object> content = new ArrayList<Object>();

      Element(String name)
      {
         this.name = name;
      }

      /**
       * Reads the attributes (except name when it is already set) and the content of the element
       * the reader is on, up to its end element.
       */
      void readContent(XMLStreamReader reader, boolean hasName) throws XMLStreamException
      {
         for (int i = 0; i < reader.getAttributeCount(); i++)
         {
            String attribute = reader.getAttributeLocalName(i);
            if (!hasName || !attribute.equals("name"))
               attributes.add(new String[] { attribute, reader.getAttributeValue(i) });
         }
         int event = reader.next();
         while (event != XMLStreamReader.END_ELEMENT)
         {
            if (event == XMLStreamReader.START_ELEMENT)
            {
               Element child = new Element(reader.getLocalName());
               child.readContent(reader, false);
               content.add(child);
            }
            else if (event == XMLStreamReader.CHARACTERS || event == XMLStreamReader.CDATA)
            {
               if (!reader.isWhiteSpace())
                  content.add(reader.getText());
            }
            event = reader.next();
         }
      }

      void writeTo(ConfigWriter writer) throws XMLStreamException
      {
         writer.startElement(name);
         for (String[] attribute : attributes)
            writer.writeAttribute(attribute[0], attribute[1]);
         boolean nested = false;
         for (Object part : content)
         {
            if (part instanceof Element)
            {
               ((Element) part).writeTo(writer);
               nested = true;
            }
            else
               writer.writeText((String) part);
         }
         if (nested)
            writer.endElementWithIndent();
         else
            writer.endElement();
      }
   }
}
