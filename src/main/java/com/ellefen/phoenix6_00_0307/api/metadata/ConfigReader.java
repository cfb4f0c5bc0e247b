/*
 * Loads a database's .config XML into a MetaDatabase, replacing its users and routines. The file
 * is opened through the provider and parsed with StAX. The root must be a version-2 Database
 * element, whose children build the users, the map info and the catalog. Afterwards the user array
 * is rebuilt from the name map.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.logging.Level;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.io.ResourceContext;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider;

public class ConfigReader extends MetadataNode implements MapTags
{
  public static void read(MetaDatabase database, ConfigStreamProvider provider, ResourceContext resContext, String useSchema)
    throws SqlException
  {
    if (database.log.isFine()) {
      database.log.logMessage(Level.FINE, "MetaDatabase", ")|( Reading .config");
    }

    // Clearing first makes a re-read replace, not merge with, the users and routines from an
    // earlier read.
    database.routines.clear();
    database.tablesByName.clear();

    if (database.log.isLoggable(Level.FINE))
    {
      database.log.logMessage(Level.FINE, "MetaDatabase.initialize", "Attaching to database: " + database.configFileName);
    }
    try
    {
      InputStream input = provider.openInputStream(database.configFileName);

      XMLInputFactory factory = AbstractStatement.newXmlInputFactory();
      try
      {
        XMLStreamReader reader = factory.createXMLStreamReader(input, "UTF-8");
        try {
        for (int evt = reader.next(); evt != 8/*, END_DOCUMENT*/; evt = reader.next()) {
          if (evt == 1/*, START_ELEMENT*/)
            {
            // The first START_ELEMENT must be Database; a mismatch raises XMLStreamException,
            // which the catch below turns into a SqlException.
            requireElement(reader, "Database");
            int version = readIntAttribute(reader, null, "version", 0);
            // A missing version attribute reads as 0, so it fails with error 9525 like any other
            // version but 2.
            if (2 != version) {
              throw ErrorFactory.fromCode(9525);
            }
            readDatabaseElements(database, reader, resContext, useSchema, version);
          }
        }
        } finally {
          reader.close();
        }
      } catch (XMLStreamException ex) {
        throw ErrorFactory.fromGeneralException(ex);
      } finally {
        // The reader is closed before its stream, and the stream is closed even when parsing
        // throws; an IOException from close maps to error 452.
        input.close();
      }
    }
    catch (FileNotFoundException ex)
    {
      // A missing file and any other I/O failure map to different error codes, each carrying the
      // config file name.
      throw ErrorFactory.errorWithArgs(ex, 467, database.configFileName);
    }
    catch (IOException ex) {
      throw ErrorFactory.errorWithArgs(ex, 452, database.configFileName);
    }
  }

  private static void readDatabaseElements(MetaDatabase database, XMLStreamReader reader, ResourceContext resContext, String useSchema, int version) throws XMLStreamException, SqlException
  {
    MetaUser defaultUser = null;
    for (int evt = reader.next(); evt != 2; evt = reader.next()) {
      if (evt == 1/*, START_ELEMENT*/)
        {
        String tag = reader.getLocalName();
        if (tag.equals("User"))
        {
          MetaUser user = new MetaUser();
          user.read(database, reader);
          // Users are keyed by name, so a repeated name replaces the earlier entry, while
          // defaultUser stays the first User read.
          database.tablesByName.put(user.getText(), user);
          if (defaultUser == null)
            defaultUser = user;
        }
        else if ((version > 1) && (tag.equals("Map")))
        {
          database.databaseInfo = new MetaMapInfo();
          database.databaseInfo.initialize(database, reader, resContext);
        }
        else if ((version == 1) && (tag.equals("Schema")))
        {
          String type = reader.getAttributeValue(null, "type");
          if (!type.equals("local"))
          {
            database.databaseInfo = new MetaMapInfo();
            database.databaseInfo.initialize(database, reader, resContext);
          }
        }
        else if (reader.getLocalName().equals("MapDatabase"))
        {
          database.catalog = DatabaseMapping.read(reader, database.adapter.getTypeMapper());
        }
      }
    }

    // When useSchema names no known user, an alias user copying the first user's default schema
    // and credentials is registered under that name; e.g. users A and B with useSchema "X" give
    // entries A, B and X, X cloned from A.
    if ((useSchema != null) && (defaultUser != null) && (database.tablesByName.get(useSchema) == null))
    {
      MetaUser user = new MetaUser();
      user.setDefaultSchema(defaultUser.getDefaultSchema());
      user.setCredentials(defaultUser.getCredentials());
      ((MetadataNode)user).name = useSchema;
      database.tablesByName.put(useSchema, user);
    }

    // The array follows the map's iteration order, not the order the User elements appeared in.
    Collection values = database.tablesByName.values();
    database.tables = new MetaUser[values.size()];
    values.toArray(database.tables);
  }
}
