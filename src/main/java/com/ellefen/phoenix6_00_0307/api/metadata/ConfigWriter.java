/*
 * Writes a .config XML document: a version-2 Database root in the config namespace holding one
 * User element, one Map element with optional option text and schema view items, and, when the
 * database has map info, the database mapping. At FINE level it first logs the map info, catalog
 * names, map, user and adapter. Output goes through the inherited writer in the order start,
 * elements, finish, and XML errors surface as SqlException.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;

import javax.xml.stream.XMLStreamException;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem;
import com.ellefen.phoenix6_00_0307.sql.SqlException;

public class ConfigWriter extends IndentedXmlWriter implements MapTags
{
  static String REVISION_TAG = "$Revision: #1 $";

  public void write(MetaDatabase db, String mapLocation, String userName, String mapName, String sessionStatements, String configProps, List<SchemaItem> schemaExtensions, OutputStream os, ConnectionProperties props)
    throws SqlException
  {
    LogBuilder l = db.getLog();
    if (l.isFine())
    {
      l.setText(")|( Writing .config");

      if (db.getDatabaseInfo() != null)
        l.addField("mapInfo", (Object) db.getDatabaseInfo().getText());
      if (db.getSchema() != null)
      {
        StringBuilder schemasList = new StringBuilder();
        for (MetaCatalog schema : db.getSchema().schemas)
        {
          // A separator goes before every catalog but the first, found by reference to schemas[0],
          // and complete ones get a trailing '*'; e.g. catalogs a (complete) and b log as "a*, b".
          if (schema != db.getSchema().schemas[0]) {
            schemasList.append(", " );
          }
          schemasList.append(schema.name);
          if (schema.complete == true)
          {
            schemasList.append('*');
          }
        }
        l.addField("dbs", (Object) schemasList.toString());
      }
      l.addField("map", (Object) mapName);
      l.addField("user", (Object) userName);
      l.addField("adapter", (Object) mapLocation);
      l.log(Level.FINE, "MetaDatabase");
    }

    try
    {
      start(os);

      startElement("Database");
      writeNamespace(null, "http://vendor.example/cloud/config");
      writeAttribute("version", 2);

      writeUsers(userName, mapName);

      writeMap(mapName, mapLocation, sessionStatements, configProps, schemaExtensions);

      if (db.getDatabaseInfo() != null) {
        DatabaseMapping.write(db, this, props);
      }
      // Closes the Database root; finish then completes the document on the stream.
      endElementWithIndent();
      finish();
    } catch (XMLStreamException ex) {
      throw ErrorFactory.fromGeneralException(ex);
    }
  }

  private final void writeUsers(String name, String schemaName) throws XMLStreamException
  {
    startElement("User");
    writeAttribute("name", name);
    writeAttribute("defaultSchema", schemaName);
    // The user gets two UseSchema entries, the map name and PUBLIC; each writeAttribute follows
    // its empty element, so the name attaches to that element.
    writeEmptyElement("UseSchema");
    writeAttribute("name", schemaName);
    writeEmptyElement("UseSchema");
    writeAttribute("name", "PUBLIC");
    endElementWithIndent();
  }

  private final void writeMap(String name, String type, String session, String config, List<SchemaItem> vx)
    throws XMLStreamException
  {
    startElement("Map");
    writeAttribute("name", name);
    writeAttribute("type", type);
    // Null or empty option strings write no element at all rather than an empty one.
    if ((config != null) && (config.length() > 0))
    {
      startElement("ConfigOptions");
      writeText(config);
      endElement();
    }
    if ((session != null) && (session.length() > 0))
    {
      startElement("SessionOptions");
      writeText(session);
      endElement();
    }
    // Each schema item writes itself through this writer, inside a SchemaView marked version 3.
    if ((vx != null) && (vx.size() > 0)) {
      startElement("SchemaView");
      writeAttribute("version", "3");
      for (SchemaItem schemaObj : vx) {
        schemaObj.writeTo(this);
      }
      endElementWithIndent();
    }
    endElementWithIndent();
  }
}
