package com.ellefen.phoenix6_00_0307.api.metadata;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.PhoenixExceptions;
import com.ellefen.phoenix6_00_0307.api.RequestPool;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.core.OrderedProperties;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.io.ResourceContext;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties2;
import com.ellefen.phoenix6_00_0307.api.props.DriverProperties;
import com.ellefen.phoenix6_00_0307.api.schematool.SchemaItem;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.zephyr.ProtocolHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.ResultProcessor;
import com.ellefen.phoenix6_00_0307.sql.ConnectionUrl;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.reference.ActiveSchema;
import com.ellefen.phoenix6_00_0307.sql.reference.QualifiedSchema;
import com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistedProperties;
import com.ellefen.util6_00_000223.ResourcePropertySource;

public class MetaDatabase extends MetadataNode implements MapTags {
  static String revision = "$Revision: #2 $";

  public static final int CREATE_NOTEXIST = 0;
  public static final int CREATE_FORCENEW = 1;
  public static final int CREATE_NO = 2;

  private boolean opened;
  static final int FLAG_FIRST = 1;
  static final int FLAG_SECOND = 2;

  final String databaseName;
  private final String productName;
  final String configFileName;

  // Metadata tree built from the native metadata.
  DatabaseMetadata schema;

  // Native info about the database
  MetaMapInfo databaseInfo;
  public DatabaseMapping catalog;

  // List of tables in the config file
  MetaUser[] tables;

  final HashMap<String,MetaRoutine> routines = new HashMap<String,MetaRoutine>();

  // Config info for the tables and views, indexed by name
  final HashMap<String, MetaUser> tablesByName = new HashMap<String, MetaUser>();

  private int firstCreateMode;

  // The table or view for the current session, identified by the user property.
  private MetaUser sessionTable;

  final LogBuilder log;
  public final ErrorFactory errorFactory;

  private ConnectionUrl session;

  AbstractApiDriver adapter;
  
  /**
   * Set during open() when the adapter is user scoped or a root
   * model exists. The property clouduser is then used
   * to look up the config entry.
   */
  private boolean userScoped;

  /**
   * Root model supplied by the adapter; may be null.
   */
  protected final RequestPool rootModel;

  /**
   * The map of adapters.
   */
  private static final Map<String, DriverEntry> registry = 
         new TreeMap<String, DriverEntry>(String.CASE_INSENSITIVE_ORDER);

  public MetaDatabase(String defaultName, String pProductName, String inf) {
    log = new LogBuilder(Logger.getLogger("datadirect.cloud.sql."+pProductName));
    errorFactory = new ErrorFactory(null, log);
    productName = pProductName;
    databaseName = inf;
    // For inf "sales" the config file is "sales.config". Derived files share the "sales." prefix.
    configFileName = inf + ".config";
    catalog = null;
    // The adapter named defaultName must already be registered, because its schema helper is read
    // on the next line.
    adapter = lookupAdapter(defaultName);
    rootModel = adapter.getSchemaHelper();
  }

  public RequestPool getRootModel() { return rootModel; }

  final LogBuilder getLog() { return log; }

  final AbstractApiDriver getAdapter() { return adapter; }

  public String getDatabaseName() { return databaseName; }


  /**
   * Register a driver.
   * Once a driver is registered, it is never removed.
   */
  public static synchronized void register(String name,
                                           AbstractApiDriver adapter,
                                           ConnectionProperties2 options,
                                           DriverProperties settings,
                                           Class<? extends ProtocolHandler> driverClass,
                                           Class<? extends ResultProcessor> handlerClass) {
    synchronized(registry) {
      DriverEntry a = registry.get(name);
      if (a==null) {
        a = new DriverEntry();
        registry.put(name, a);
      }
      // Fields are filled only on the first register for a name. Later registrations under the
      // same name, ignoring case, are ignored. An entry made earlier by lookupProperties has no
      // adapter yet, so it is filled here.
      if (a.adapter==null) {
        a.adapter = adapter;
        a.options = options;
        a.settings = settings;
        a.driverClass = driverClass;
        a.handlerClass = handlerClass;
      }
      // properties stays null after a failed load, so the load is retried on the next call.
      if (a.properties==null) {
        a.loadDriver(name);
      }
    }
  }

  /**
   * Find the adapter with a given name
   * Returns null if there is no adapter with that name
   */
  public static AbstractApiDriver lookupAdapter(String name) {
    synchronized(registry) {
      DriverEntry a = registry.get(name);
      return a==null ? null : a.adapter;
    }
  }

  /**
   * Find the options with a given name
   * Returns null if there is no adapter with that name
   */
  public static ConnectionProperties2 lookupOptions(String name) {
    synchronized(registry) {
      DriverEntry a = registry.get(name);
      return a==null ? null : a.options;
    }
  }

  /**
   * Find the settings with a given name
   * Returns null if there is no adapter with that name
   */
  public static DriverProperties lookupSettings(String name) {
    synchronized(registry) {
      DriverEntry a = registry.get(name);
      return a==null ? null : a.settings;
    }
  }

  /**
   * Find the driver class with a given name
   * Returns null if there is no adapter with that name
   */
  public static Class<? extends ProtocolHandler> lookupDriverClass(String name) {
    synchronized(registry) {
      DriverEntry a = registry.get(name);
      return a==null ? null : a.driverClass;
    }
  }

  /**
   * Find the handler class with a given name
   * Returns null if there is no adapter with that name
   */
  public static Class<? extends ResultProcessor> lookupHandlerClass(String name) {
    synchronized(registry) {
      DriverEntry a = registry.get(name);
      return a==null ? null : a.handlerClass;
    }
  }

  /**
   * Load the default properties from the resource file associated with a given adapter name.
   * An entry is created if the adapter is not registered yet.
   */
  public static OrderedProperties lookupProperties(String name) {
    synchronized(registry) {
      DriverEntry a = registry.get(name);
      if (a==null) {
        a = new DriverEntry();
        registry.put(name, a);
      }
      if (a.properties==null) {
        a.loadDriver(name);
      }
      return a.properties;
    }
  }
  
  /**
   * Get the build id associated with the driver for a given database type.
   */
  public static String lookupBuildId(String name) {
    synchronized(registry) {
      DriverEntry a = registry.get(name);
      return a==null ? "????" : a.buildId;
    }
  }
  
  /**
   * Get the list of registered drivers.
   */
  public static String[] getRegisteredNames() {
    synchronized(registry) {
      String[] names = new String[registry.size()];
      int p = 0;
      for (String name : registry.keySet()) {
        names[p++] = name;
      }
      return names;
    }
  }

  // ---------------------------------------------------------- //

  /**
   * Load the metadata from the config file or from a call to the
   * discovery service of the database.
   * @param persProps PersistedProperties saved from the last connect string.
   * @param pSession ConnectionUrl. Needed to find the config file.
   */
  public ExecutionContext open(PersistedProperties persProps, ConnectionUrl pSession) throws SqlException {
    session = pSession;
    {
      String user = persProps.getProperty("clouduser");
      if (user==null) user = "";

      String connOptions = persProps.getProperty("cloudconnectionstring");
      String configOptions = persProps.getProperty("cloudconfigoptions");
      String schemaName = persProps.getProperty("cloudschema");
      String adapterName = persProps.getProperty("cloudadapter");

      ConfigWriter writer = null;

      ExecutionContext connr = new ExecutionContext(productName);

      // Name of the property holding the create mode
      String createdb = "cloudcreatedb";
      // A non-empty cloudcreatemap switches the create mode to be read from that property instead
      // of cloudcreatedb.
      String createmap = persProps.getProperty("cloudcreatemap");
      if (createmap!=null && createmap.length()>0) {
        createdb = "cloudcreatemap";
      }

      int createdbMode = readCreateMode(persProps, createdb);

      String identityString;  // Full identity string
      String configString = null;

      boolean created = false;
      boolean configExists = true;
      List<SchemaItem> map = null;

      try {
        if (opened) {
          // Check createdb option
          if (createdbMode==CREATE_FORCENEW && firstCreateMode!=createdbMode) {
            if (log.isLoggable(Level.CONFIG)) {
              log.logMessage(Level.CONFIG, "MetaDatabase.open", "[CONFIG_OPTIONS_MISMATCH=3]" + "[firstCreateDb=" + firstCreateMode + "]" + "[createDb="+createdbMode+"]");
            }
            throw ErrorFactory.fromCode(9090); // CONFIG_OPTIONS_MISMATCH=3
          }
          if (createdbMode!=CREATE_NO) {
            schemaName = resolveSchema(adapterName, schemaName);
            validateConfigOptions(schemaName, configOptions);
          }
        } else {
          // Remembered so later opens can be checked against the mode of the first open.
          firstCreateMode = createdbMode;

          configExists = pSession.getStreamProvider().exists(configFileName);

          ResourceContext adapter = lookupAdapter(adapterName);
          adapter.applyProperties(persProps );

          // Does the adapter permit one database for all users?
          userScoped = adapter.isUserScoped() || rootModel!=null;
          String userNamePart = userScoped ? user : null;

          // forcenew with an existing config file: the old file is read only to learn the native
          // file name through databaseInfo. Read errors are ignored, so databaseInfo may stay
          // null, and in that case no .native file is added to the delete list.
          if (configExists && createdbMode==CREATE_FORCENEW) {
            try {
              // Read the config file - we will need it to find the native file name.
              ConfigReader.read(this, pSession.getStreamProvider(), adapter, userNamePart);
            }
            catch (Exception ex) {
              if (log.isConfig()) {
                log.setText("Exception ignored during initialize()");
                log.logThrown(Level.CONFIG, "MetaDatabase.open()", ex);
              }
              // Ignore the exception.
            }
            // Clean up except for the config file
            ArrayList<String> deletes = new ArrayList<String>();
            // For databaseName "sales" this deletes sales.log, sales.script, sales.cache,
            // sales.properties, sales.backup and sales.app.log, plus sales.<nativeName>.native.
            // The config file itself is left and overwritten below.
            String[] suffixes = {".log"
                                ,".script"
                                ,".cache"
                                ,".properties"
                                ,".backup"
                                ,".app.log"
                                };
            for (String suffix : suffixes) {
              deletes.add(databaseName + suffix);
            }
            if (databaseInfo!=null) {
              deletes.add(databaseName + "." + databaseInfo.getNativeName() + ".native");
            }

            checkDeletable(deletes);

            // Forces the create branch below, which writes a fresh config file.
            configExists = false;
          }

          if (!configExists) {
            // No config file, so create one
            if (createdbMode==CREATE_NO) {
              // With create mode no, a missing config file is error 465.
              throw ErrorFactory.fromCodeWithArgs(465, databaseName);
            }

            ConnectionProperties connProps = adapter.getConnectionProps(connOptions);
            identityString = connProps.getPrimaryString();

            ConnectionProperties configProps = adapter.getProperties(configOptions);
            configString = configProps.getPrimaryString();

            writer = new ConfigWriter();
            created = writeConfigFile(pSession, writer, adapterName, user, schemaName, identityString, configString, map, configProps);
          }

          try {
            // Read the config file - we need it to find the metadata urls of the database.
            ConfigReader.read(this, pSession.getStreamProvider(), adapter, userNamePart);
          }catch (PhoenixException dge) {
            if (dge.getErrorCode() != 9525) throw dge;
        	  // Error 9525 from reading the config file triggers a rebuild. Derived files are
        	  // deleted, a new config file is written from the current options, and it is read
        	  // again. Here the native file name uses the upper-cased adapter name, because
        	  // databaseInfo may not have been filled in.
        	  if(dge.getErrorCode() == 9525) {
        		  // Clean up except for the config file
                  ArrayList<String> deletes = new ArrayList<String>();
                  String[] suffixes = {".log"
                                      ,".script"
                                      ,".cache"
                                      ,".properties"
                                      ,".backup"
                                      ,".app.log"
                                      };
                  for (String suffix : suffixes) {
                    deletes.add(databaseName + suffix);
                  }
                  deletes.add(databaseName + "." + adapterName.toUpperCase() + ".native");
                  try {
                  checkDeletable(deletes);
                  }catch(SqlException sqlex) {
                	  // A 9089 delete failure is turned into message code 9089 with an
                	  // upgrade-failure text.
                	  if(sqlex.getErrorCode() == 9089) {
                		  throw ErrorFactory.fromCodeWithArgs(9089, "Auto Upgrade of Map files failed.");
                	  }
                  }
                  // Setting this to false means that if anything fails later in open(), the catch
                  // handlers delete the config file that was just rewritten.
                  configExists = false;
                  
                  ConnectionProperties connProps = adapter.getConnectionProps(connOptions);
                  identityString = connProps.getPrimaryString();

                  ConnectionProperties configProps = adapter.getProperties(configOptions);
                  configString = configProps.getPrimaryString();

                  writer = new ConfigWriter();
                  created = writeConfigFile(pSession, writer, adapterName, user, schemaName, identityString, configString, map, configProps);
                  
                  // Read the config file - we need it to find the metadata urls of the database.
                  ConfigReader.read(this, pSession.getStreamProvider(), adapter, userNamePart);
        	  } 
          }
          
          if (configExists && createdbMode!=CREATE_NO) {
            schemaName = resolveSchema(adapterName, schemaName);
            validateConfigOptions(schemaName, configOptions);
          }
        }

        // Get the table name passed via the user property
        // If there is no match, this is not the database.
        MetaUser sc = findTable(user);
        // The user property names the session table. An unset user is looked up as "".
        if (sc==null) {
          throw ErrorFactory.fromCodeWithArgs(9037, user);
        }
  
        // On a reopen the same table must be named, ignoring case. A user-scoped database lets
        // different users share the opened instance.
        if (opened) {
          // Verify that the user matches
          String seshTablName = sessionTable.getText();
          if (!seshTablName.equalsIgnoreCase(user)) {
            if (!userScoped) {
              // The table for this session is not the same as the table
              // for the apparent USER.
              throw PhoenixExceptions.createError(9038, new Object[] {seshTablName, user});
            }
          }
        } else {
          sessionTable = sc;
        }
      
        String identityString2 = null;

        // get identity string
        AbstractApiDriver adapter2 = lookupAdapter(databaseInfo.getAdapterType());  
        // Builds "<identity>;<connOptions>" from the identity options stored at creation (the
        // SessionOptions of the map), for example "X;a=1", so the combined string can be compared
        // with the one derived from the stored identity alone. Any difference is reported as
        // config option mismatch 9090.
        StringBuilder sb = new StringBuilder();
        sb.append(databaseInfo.getSessionOptions());
        sb.append(";");
        sb.append(connOptions);
        ConnectionProperties props2 = adapter2.getConnectionProps(sb.toString());
          
        ConnectionProperties configProps2 = adapter2.getConnectionProps(databaseInfo.getSessionOptions());
        String onCreateIdentityString = configProps2.getCombinedString();
        identityString = props2.getCombinedString();
        identityString2 = props2.getPrimaryString();
        
        if (!identityString.equals(onCreateIdentityString)) {
          if (log.isLoggable(Level.CONFIG)) {
            log.logMessage(Level.CONFIG, "MetaDatabase.open", "[CONFIG_OPTIONS_MISMATCH=4]" + "[schemaName="+schemaName+"]" + "[createIdentityString="+onCreateIdentityString+"]" + "[identityString="+identityString+"]");
          }
          throw ErrorFactory.fromCode(9090);
        }
        
        // Create the object which represents the API connection to the server
        ConnectionProperties configProps = adapter2.getProperties(databaseInfo.getConfigOptions());
        RestConnection conn = adapter2.openConnection(connr, props2, configProps, this);
        // On a reopen the existing metadata tree is attached before login. On a first open it is
        // attached only after loadMetadata has built it.
        if (opened) {
          conn.attachMetadata(schema);
        }

        conn.login();

        if (!opened) {
          boolean refresh = props2.getBoolean("refreshschema");
          // A reset rewrites the config file with the current primary strings. A modified flag
          // forces the native metadata to be regenerated rather than loaded.
          if (configProps.getReset()) {
            if (writer==null) writer = new ConfigWriter();
            writeConfigFile(pSession, writer, adapterName, user, schemaName, props2.getPrimaryString(), configProps.getPrimaryString(), map, configProps);
            configProps.setReset(false);
          }
          if (configProps.getModified()) {
            refresh = true;
            configProps.setModified(false);
          }

          Integer dbcase = configProps.getInteger("identifiercase");
          if (dbcase==null) {
            // Defaults to 0 when the adapter treats identifiers as upper case by default,
            // otherwise 1.
            dbcase = adapter2.isUpperCaseDefault() ? Integer.valueOf(0) : Integer.valueOf(1);
          }
          pSession.setIdentifierCase(dbcase.intValue());

          loadMetadata(conn, refresh, false, null, pSession);

          // After a new config file's first load, it is rewritten to record the root node name as
          // the default schema, using an empty map.
          if (created) {
            // Newly created. Fill in mapping where appropriate
        	List<SchemaItem> creationalMap = new LinkedList<SchemaItem>();
            String defName = schema.getDefaultSchema().name;
            sessionTable.setDefaultSchema(defName);
  
            writeConfigFile(pSession, writer, adapterName, user, defName, identityString2, configString, creationalMap, configProps);
          }
          conn.attachMetadata(schema);
        }

        int nschemas = schema.getSchemaCount();
        for (int p = 0; p < nschemas; p++) {
          MetaCatalog tables = schema.getSchema(p);
          for (int q = 0; q < tables.getTableCount(); q++) {
            connr.add(conn, tables.getTable(q).getText());
          }
        }
        // Set only after full success, so a failed first open is retried as a first open.
        opened = true;
        return connr;
      }
      catch (SqlException he) {
        // The config file is deleted only when this call created it. A file that existed before
        // the call is never removed here.
        if (!configExists) {
          try {
            pSession.getStreamProvider().delete(configFileName);
          } catch (Throwable ex) {
            if (log.isLoggable(Level.CONFIG)) {
              log.setText("failed cleanup of config file");
              log.logThrown(Level.CONFIG, "MetaDatabase.open", ex);
            }
            // Ignore the exception
          }
        }
        if (log.isLoggable(Level.CONFIG)) {
          log.logThrown(Level.CONFIG, "MetaDatabase.open.he", he);
        }
        throw he;
      }
      catch (Exception ex) {
        // unknown error
        if (!configExists) {
          try {
            pSession.getStreamProvider().delete(configFileName);
          } catch (Throwable dex) {
            if (log.isLoggable(Level.CONFIG)) {
              log.setText("failed cleanup of config file");
              log.logThrown(Level.CONFIG, "MetaDatabase.open", dex);
            }
            // Ignore the exception
          }
        }
        if (log.isLoggable(Level.CONFIG)) {
          log.logThrown(Level.CONFIG, "MetaDatabase.open.e", ex);
        }
        // Non-SQL failures are wrapped as error 458. SqlExceptions are rethrown unchanged.
        throw ErrorFactory.errorWithArgs(ex, 458, (String) null);
      }
    }
  }

  /**
   * Resolve the schema name. Currently the given schema name
   * is returned unchanged.
   */
  private final String resolveSchema(String adapterName, String schemaName) {
    return schemaName;
  }

  /**
   * Get the metadata information from the database
   *
   * @param conn The connection encapsulation
   * @param refresh Discard an existing native file and regenerate it.
   * @param fullResolve Create the native metadata with a full resolve.
   * @param map Table mappings; if not null, an existing native file is discarded.
   * @param session Connection parameters. This contains the method to open the output file for writing.
   */
  private final void loadMetadata(RestConnection conn, boolean refresh, boolean fullResolve, HashMap<String,Integer> map, ConnectionUrl session) throws SqlException {
    loadOrCreateMetadata(this, databaseName, conn, refresh, fullResolve, map, session);
  }
  
  /**
   * Load or create the metadata associated with the database.
   *
   * 1) If there is no native file, make one
   * 2) Otherwise, load it and use that as a basis for the tree
   * 3) Possibly refresh (replace) what is in the native file
   * 4) Build the map tree
   */
  private static void loadOrCreateMetadata(MetaDatabase db, String databaseName, RestConnection conn, boolean refresh, boolean fullResolve, HashMap<String,Integer> map, ConnectionUrl session) throws SqlException {
    ResourceContext adapter = conn.getOwner();
    MetaMapBuilder mapBuilder;
    ConnectionProperties props = adapter.getProperties(db.databaseInfo.getConfigOptions());
    NativeMetaData natTable;
    String nname = null;
    String otherName = null;

    // Previously loaded native metadata, used for diffing on a full resolve.
    NativeMetaData originalDatabase = db.schema==null ? null : db.schema.nativeMetaData;

    ConfigStreamProvider fileSystem = session.getStreamProvider();
    try {
      natTable = adapter.createNativeMetaData(db, props);
      natTable.initialize(conn);

      // Native file name is "<databaseName>.<nativeName>.native", for example "sales.X.native".
      nname = databaseName + "." + db.databaseInfo.getNativeName() + ".native";

      boolean gotNative = false;
      boolean deleteTable = false;
      boolean useNative = natTable.isAvailable();  // Can metadata be loaded from a file?

      if (useNative && fileSystem.exists(nname)) {
        // A native file exists; use it if we are not forced to regenerate it
        if (refresh || map!=null) {
          // User wants to refresh the table
          fileSystem.delete(nname);
          gotNative = false;
        } else {
          deleteTable = true;
          InputStream nat = session.getStreamProvider().openInputStream(nname);
          if (db.log.isFine()) {
            db.log.logMessage(Level.FINE, "MetaDatabase", ")|( Reading .native");
          }

          // Once loadNativeXml returns, nat is null and the finally block does nothing. If it
          // throws, the finally block closes the stream and deletes the native file so the next
          // open regenerates it. The one exception is error 9547, which keeps the file.
          try {
            // Returns true on success
            gotNative = natTable.loadNativeXml(nname, nat, databaseName);
            nat.close();  // Close the streams
            nat = null;
            // A false result means the file could not be used, so it is deleted and the metadata
            // is rebuilt from the connection below.
            if (!gotNative) {
              fileSystem.delete(nname);
              deleteTable = false;
            }
          }
          catch (SqlException ex) {
            if (ex.getErrorCode()==9547) {
              deleteTable = false;            
            }
            throw ex;
          }
          finally {
            if (nat!=null) {
              nat.close();
              if (deleteTable) {
                fileSystem.delete(nname);
              }
            }
          }
        }
      }

      if (!gotNative) {
        if (db.log.isFine()) {
          db.log.logMessage(Level.FINE, "MetaDatabase", ")|( Creating Metadata");
        }
        if (!fullResolve) {
          natTable.initFrom(conn);
        }
        else {
          natTable.initFromWith(conn, fullResolve);
          // Diffing happens only on a full resolve, and only when earlier metadata exists. The
          // first load never diffs.
          if (originalDatabase!=null) {
            // Compare against the previously loaded native metadata.
            db.diffSchemas(originalDatabase, natTable);
          }
        }
      }

      // Runs both for metadata loaded from file and for metadata built from the connection.
      natTable.prepareAll(conn, db.databaseInfo.getSchemaViews());

      // Only freshly built metadata is written, and only when the native store can be read back
      // later. A partly written file is deleted, so a truncated .native file is never left for the
      // next load.
      if (!gotNative && useNative) {
        // We created the metadata dynamically, so save it
        OutputStream natOut = null;
        try {
          natOut = new BufferedOutputStream(fileSystem.openOutputStream(nname), 16384);
          natTable.write(natOut);
          natOut.close();
          natOut = null;
        }
        finally {
          if (natOut!=null) {
            natOut.close();
            fileSystem.delete(nname);
          }
        }
      }

      // From the full native tree, create and distribute metadata
      mapBuilder = adapter.createMetaMapBuilder();
      mapBuilder.setProperties(props).setSchemaViews(db.databaseInfo.getSchemaViews()).setTable(natTable).setSource(db);

      mapBuilder.onBuildStart(conn);

      if (db.log.isFine()) {
        db.log.logMessage(Level.FINE, "MetaDatabase", ")|( Normalizing");
      }
      db.schema = mapBuilder.build(conn);  // Add to database

      // Create map file
      if (props.getBoolean("persistmetamap")) {
        OutputStream natOut = null;
        try {
          // Write a copy of the generated tree.
          String nmapname = databaseName + "." + db.databaseInfo.getNativeName() + ".map";
          natOut = new BufferedOutputStream(fileSystem.openOutputStream(nmapname), 16384);
          db.schema.write(natOut);
          natOut.close();
          natOut = null;
        } catch (XMLStreamException ex) {
          ex.printStackTrace();
        } finally {
          if (natOut!=null) {
            natOut.close();
            fileSystem.delete(databaseName + "." + db.databaseInfo.getNativeName() + ".map");
          }
        }
      }
    }
    catch (FileNotFoundException ex) {
      // A file that cannot be opened is error 467 and other I/O failures are 452, both naming the
      // native file.
      throw ErrorFactory.errorWithArgs(ex, 467, otherName==null ? nname : otherName);
    }
    catch (IOException ex) {
      throw ErrorFactory.errorWithArgs(ex, 452, otherName==null ? nname : otherName);
    }
  }


  public void regenerateConfig(ConnectionUrl pSession, RestConnection conn) throws SqlException {
    String user = pSession.persistedProps.getProperty("clouduser");
    if (user==null) user = "";

    ConfigWriter writer = new ConfigWriter();
    // Rewritten with no table map, using the connection's current primary strings.
    writeConfigFile(pSession, writer, pSession.persistedProps.getProperty("cloudadapter"), user, pSession.persistedProps.getProperty("cloudschema"), conn.getPropertyMap().getPrimaryString(), conn.getConfigProps().getPrimaryString(), null, conn.getConfigProps());
  }

  private final boolean writeConfigFile(ConnectionUrl pSession, ConfigWriter writer, String version, String user, String schemaName, String identityString, String configString, List<SchemaItem> map, ConnectionProperties props) throws SqlException {
    try {
      OutputStream out = null;
      boolean MapFileCreated = false;

      try {  
        // for jdbc driver, no directory to check
        if (pSession.getScheme() == "jdbc:") {
        	MapFileCreated = false;
        }
        else {
        	MapFileCreated = true;
        }
          
        // For schemes other than "jdbc:", the config file may not be a directory and its parent
        // must be a directory. A missing parent is created.
        if (MapFileCreated) {
          File mf = new File(configFileName);
          if (mf.exists()) {
            // Exists. Must be a plain file
            if (mf.isDirectory()) {
              throw ErrorFactory.fromCode(9549);
            }
          } else {
        	// Get the directory of the path.
            File parent = mf.getParentFile();
          	
            // Create if necessary
            if (null != parent) {
              if (parent.exists()) {
                if (!parent.isDirectory()) { // Exists, but not a directory
                  throw ErrorFactory.fromCodeWithArgs(9550, parent.getPath());
                }
              } else {
                try {
                  parent.mkdirs();
                } catch (Exception ex) {
                  throw ErrorFactory.errorWithArgs(ex, 9273, configFileName);
                } // cant create it
              }
            }
          }
        }

        // Closing flushes the 16384-byte buffer. If writing fails, the finally block deletes the
        // partly written config file.
        out = new BufferedOutputStream(pSession.getStreamProvider().openOutputStream(configFileName), 16384);
        writer.write(this, version, user, schemaName, identityString, configString, map, out, props);
        out.close();  // To flush the output buffer.
        out = null; // Prevent in case of second exception
        return true;
      } finally {
        if (out!=null) {
          out.close();
          // Delete the file if it has not been completely written.
          pSession.getStreamProvider().delete(configFileName);
        }
      }
    }
    catch (FileNotFoundException ex) {
      // A file that cannot be opened is error 9273 and other I/O failures are 452, both naming the
      // config file.
      throw ErrorFactory.errorWithArgs(ex, 9273, configFileName);
    }
    catch (IOException ex) {
      throw ErrorFactory.errorWithArgs(ex, 452, configFileName);
    }
  }

  public void refreshWithMap(RestConnection conn, MetaCatalog schemas
      , boolean refresh, HashMap<String,Integer> map) throws SqlException {
    // Update the schema
    loadMetadata(conn, refresh, false, map, session);
    regenerateConfig(session, conn);
  }

  public void refresh(RestConnection conn, boolean refresh, boolean fullResolve
      ) throws SqlException {
    // Update the schema
    loadMetadata(conn, refresh, fullResolve, null, session);
    regenerateConfig(session, conn);
    
  }

  /**
   * Validate that the config options used on creation and the given
   * config options are compatible. A mismatch is signalled by a SqlException.
   * @param configOptions The config options of this connection.
   */
  private final void validateConfigOptions(String schemaName, String configOptions) throws SqlException {
    // A null or empty option string skips the check. Otherwise the auxiliary strings from creation
    // and from this connection must be equal, or error 9090 is raised.
    if (configOptions!=null && configOptions.length()!=0) {
      ResourceContext adapter = lookupAdapter(databaseInfo.getAdapterType());

      ConnectionProperties cprops = adapter.getProperties(databaseInfo.getConfigOptions());
      ConnectionProperties nprops = adapter.getProperties(configOptions);
      String cident = cprops.getAuxiliaryString();
      String nident = nprops.getAuxiliaryString();
      if (!cident.equals(nident)) {
        if (log.isLoggable(Level.CONFIG)) {
          log.logMessage(
              Level.CONFIG, "MetaDatabase.validateConfigOptions", "[CONFIG_OPTIONS_MISMATCH=2]" + "[schemaName="+schemaName+"]" + "[adapterName="+databaseInfo.getAdapterType()+"]" + "[createIdentity="+cident+"]" + "[connectIdentity="+nident+"]");
        }
        throw ErrorFactory.fromCode(9090);
      }
    }
  }

  // ---------------------------------------------------------- //

  public String getSchemaName(String table) {
    // Lookup order: the table's configured default schema, then the session's current schema, then
    // "PUBLIC".
    MetaUser config = tablesByName.get(table);
    if (config!=null) {
      String dis = config.getDefaultSchema();
      if (dis!=null) {
        return dis;
      }
    }

    ActiveSchema aref = session.schemaSelector.current();
    if (aref!=null) {
      return aref.getName();
    }
    return "PUBLIC";
  }

  public MetaCatalog findRoutine(String name) {
    return schema.schemasByName.get(name);
  }

  public MetaUser findTable(String name) {
    return tablesByName.get(name);
  }

  public ConnectionUrl getConnectionUrl() {
    return session;
  }

  /**
   * The parent of caref names the schema and caref itself names the table.
   */
  public MetaTable resolveReference(ActiveSchema caref) {
    MetaCatalog pack = findRoutine(((QualifiedSchema) caref.parent).name);
    MetaTable table = pack.getTableByName(((QualifiedSchema) caref).name);
    return table;
  }

  public MetaCatalog getRoutineAt(int p) {
    return schema.schemas[p];
  }

  public int getRoutineCount() { return schema.schemas.length; }

  public MetaUser getTableAt(int p) {
    return tables[p];
  }

  public int getTableCount() { return tables.length; }

  /**
   * Check to determine if a list of files in the appdatadir folder
   * can be deleted. If so, delete them; Otherwise throw a SqlException.
   */
  private final void checkDeletable(ArrayList<String> deletes) throws SqlException {
    int p;
    int pz;
    boolean failed = false;
    ConfigStreamProvider sp = session.getStreamProvider();

    pz = deletes.size();
    // Deletion stops at the first file that exists but cannot be deleted. Files deleted before it
    // stay deleted, and p still indexes the failing name for the log message.
    for (p = 0; p < pz; p++) {
      String name = deletes.get(p);
      // Note: Safe to delete the file if it does not exist
      if (sp.exists(name)) {
        if (!sp.delete(name)) {
          failed = true;
          break;
        }
      }
    }
    if (failed) {
      if (log.isLoggable(Level.FINE)) {
        log.logMessage(Level.FINE, "MetaDatabase.checkDeletable", "CREATEMODE: Unable to delete: "+deletes.get(p));
      }
      throw ErrorFactory.fromCode(9089);
    }
  }

  /**
   * Get the create= mode ('notexist','forcenew', 'no') specified by the user.
   * The default is always notexist.
   */
  private final int readCreateMode(PersistedProperties persProperties, String cdb) throws SqlException {
    int result;

    // Values are matched ignoring case. An absent or empty value means notexist, and any other
    // value is an unknown-option error naming the property.
    String v = persProperties.getProperty(cdb);
    if (v!=null && v.length()>0) {
      v = v.toLowerCase();
      if (v.equals("forcenew")) {
        result = CREATE_FORCENEW;
      }
      else
      if (v.equals("notexist")) {
        result = CREATE_NOTEXIST;
      }
      else
      if (v.equals("no")) {
        result = CREATE_NO;
      }
      else {
        throw errorFactory.unknownOption(cdb);
      }
    }
    else {
      result = CREATE_NOTEXIST;
    }
    return result;
  }


  /**
   * Get the root node of the schema.
   */
  public DatabaseMetadata getSchema() { return schema; }

  public MetaMapInfo getDatabaseInfo() { return databaseInfo; }

  /**
   * Compare old and new native metadata.
   * Returns true if the new metadata has additions or changes.
   */
  public boolean diffSchemas(NativeMetaData oldSchemas, NativeMetaData newSchemas) {
    boolean result = false;
    if (log.isFine()) {log.logMessage(Level.FINE, "MetaDatabase", ")|( Schema diffing");}
    int ntabs = newSchemas.getPackageCount();
    for (int p = 0; p < ntabs; p++) {
      MetaPackage newPackage = newSchemas.getPackageAt(p);
      MetaPackage oldPackage = oldSchemas.findPackage(((MetadataNode) newPackage).name);
      if (oldPackage==null) {
        // Brand new package
        result = true;
      }
      else {
        // A package or table present in both old and new metadata is reset (not dirty, not
        // initialized). Any package or table found only in the new metadata makes the result true.
        newPackage.setDirty(false);
        int ncols = newPackage.getObjectCount();
        for (int q = 0; q < ncols; q++) {
          MetaObject newTable = newPackage.getObject(q);
          MetaObject oldTable = oldPackage.findObject(((MetadataNode) newTable).name);
          if (oldTable==null) {
            // Brand new table
            result = true;
          }
          else {
            newTable.setInitialized(false);
            result |= diffTables(oldTable, newTable);
          }
        }
      }
    }
    return result;
  }
  
  final boolean diffTables(FieldContainer oldTable, FieldContainer newTable) {
    boolean result;
    int nkids = oldTable.getChildren().size();
    // Children are compared by position, not by name, and only the first nkids positions are
    // visited. Any extra children in the new table count as a change but are not examined.
    result = nkids < newTable.getChildren().size();
    for (int r = 0; r < nkids; r++) {
      DatabaseElement oldKid = oldTable.getChild(r);
      DatabaseElement newKid = newTable.getChild(r);
      // The switch key packs both nesting flags into one number: old not nested adds 1, new not
      // nested adds 2. So 3 means neither is nested, 2 means only the old child is nested, 1 means
      // only the new child is nested, and 0 (the default branch) means both are nested.
      switch ((oldKid.isNested() ? 0 : 1) + (newKid.isNested() ? 0 : 2)) {
      case 3: // neither is nested
        newKid.setResolved(false);
        break;
      case 2: // oldKid is nested, newKid is not nested.
        // Can't handle this situation
        throw ErrorFactory.fromCodeWithArgs(9931, new Object[] { oldKid, newKid});
      // A primitive column turned complex is accepted only if the new nested field has a
      // VARIANT_TYPE child to hold the old values. Without one, this is error 9931, the same as in
      // case 2.
      case 1: {
        NestedField newSub = (NestedField) newKid;
        result = true;
        // Primitive column is being replaced with complex data.
        // Old data is preserved in the variant kid
        DatabaseElement variant = newSub.getVariantChild(DataType.VARIANT_TYPE);
        if (variant==null) {
          throw ErrorFactory.fromCodeWithArgs(9931, new Object[] { oldKid, newKid});
        }
        else {
          variant.setResolved(false);
        }
        break; }
      default: // merge nested children
        NestedField oldSub = (NestedField) oldKid;
        NestedField newSub = (NestedField) newKid;
        newKid.setResolved(false);
        result |= diffTables(oldSub, newSub);
        break;
      }
    }
    return result;
  }
  
  private static class DriverEntry {
    private AbstractApiDriver adapter;
    private ConnectionProperties2 options;
    private DriverProperties settings;
    private Class<? extends ProtocolHandler> driverClass;
    private Class<? extends ResultProcessor> handlerClass;
    private OrderedProperties properties;
    private String buildId;


    private DriverEntry() {
      super();
    }


    /**
     * Fill in properties for this adapter.
     */
    private final void loadDriver(String name) {
      // Load the driver class and read the properties file through it
      try {
        // For name "Foo" this loads com.ellefen.jdbc.foo.FooDriver and reads foo.properties through
        // that class. Any failure becomes a SqlException with state HY000 and code 6013.
        Class<?> driverClass = Class.forName("com.ellefen.jdbc."+name.toLowerCase()+'.'+name+"Driver");
        ResourcePropertySource rps = new ResourcePropertySource(driverClass, name.toLowerCase()+".properties");
        properties = new OrderedProperties(rps);
        // A properties file without buildid yields "????", the same value lookupBuildId returns
        // for an unknown name.
        buildId = properties.getString("buildid", "????");
      }
      catch (Exception ex) {
        throw new SqlException(ex, ex.getMessage(), "HY000", 6013);
      }
    }
  }
}
