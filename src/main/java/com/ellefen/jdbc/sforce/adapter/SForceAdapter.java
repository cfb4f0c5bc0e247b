/*
 * Adapter for the SForce driver. When the class loads, it sets the CXF and Salesforce SOAP service
 * loggers to a level taken from a system property and runs an HTTP client helper. Each instance
 * then acts as a factory, handing the engine sessions, metadata builders, create-table and
 * create-column definitions, a SOQL WHERE builder, the type registry and request factories. The
 * dialect name is a static value set through loadSessionProps, so every adapter shares it and it
 * is null until that call.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RequestPool;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.HttpClientHelper;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.io.NamedFieldList;
import com.ellefen.phoenix6_00_0307.api.io.NamedItem;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaMapBuilder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.NativeMetaData;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.query.QueryVisitor;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SForceAdapter extends AbstractApiDriver {

    /**
     * Held in static fields because java.util.logging keeps loggers only weakly referenced, and an
     * unreferenced logger could be dropped along with the level set on it.
     */
    static final Logger cxfLogger;
    static final Logger sforceLogger;
    static final Logger metadataLogger;
    static final Logger phaseLogger;
    
    static {
        // Defaults to OFF. ELLEFEN.cxfLoggerLevel accepts any name or number Level.parse
        // understands, e.g. FINE or 500.
        Level cxf_log_level = Level.OFF;
        try {
            String parsedLevel = System.getProperty("ELLEFEN.cxfLoggerLevel");
            if(null != parsedLevel) {
                cxf_log_level = Level.parse(parsedLevel);
            }
        } catch(Throwable e) {
            // A value that Level.parse rejects, or a denied property read, is logged at CONFIG and
            // leaves every logger OFF.
            Logger.getLogger("datadirect.cloud.adapter").log(Level.CONFIG, "Unable to process ELLEFEN.cxfLoggerLevel", e);
        }
        // the CXF and Salesforce service loggers stay off unless a level is given
        cxfLogger = Logger.getLogger("org.apache.cxf.service.factory.ReflectionServiceFactoryBean");
        cxfLogger.setLevel(cxf_log_level);
        sforceLogger = Logger.getLogger("com.sforce.soap.partner.SforceService");
        sforceLogger.setLevel(cxf_log_level);
        metadataLogger = Logger.getLogger("com.sforce.soap._2006._04.metadata.MetadataService");
        metadataLogger.setLevel(cxf_log_level);
        phaseLogger = Logger.getLogger("org.apache.cxf.phase.PhaseInterceptorChain");
        phaseLogger.setLevel(cxf_log_level);
    }
    /**
     * Static, and so shared by every adapter instance; it stays null until loadSessionProps is
     * called.
     */
    private static String libraryName;
    static {
        // Runs the HttpClientHelper constructor once, when the adapter class loads; the instance
        // is not kept.
        new HttpClientHelper();
    }
    public SForceAdapter() {
        // The same name the driver registers under and the connection reports as its server name,
        // which the engine uses to find this adapter.
        super("SForce");
    }
    
    public static void loadSessionProps(String libName) {
        SForceAdapter.libraryName = libName;
    }
    
    /**
     * The version of the Salesforce API the sessions speak, the last segment of the WSDL endpoint.
     */
    @Override
    public String getDialectName() {
        return libraryName;
    }
    
    /**
     * Each call opens a new session bound to this adapter and to the given properties and catalog.
     */
    @Override
    public RestConnection openConnection(ExecutionContext io, ConnectionProperties connProps, 
                                                        ConnectionProperties sessionProps, MetaDatabase cat) {
        return new SforceSession(this, io, connProps, sessionProps, cat);
    }

    @Override
    public MetaMapBuilder createMetaMapBuilder() {
        return new SforceMetadataAdapter();
    }
    
    @Override
    public NativeMetaData createNativeMetaData(MetaDatabase db, ConnectionProperties props) throws PhoenixException {
        return new SforceTableMetadata(db, this, props);
    }

    @Override
    public NamedFieldList buildCreateTable(MetaTable base) throws PhoenixException {
        return new CustomObjectDefinition(base);
    }

    @Override
    public NamedItem buildCreateColumn() throws PhoenixException {
        return new SforceFieldDefinition();
    }

    @Override
    public QueryVisitor createQueryProcessor(RestConnection sc) throws PhoenixException {
        return new SoqlWhereBuilder(sc);
    }

    @Override
    public FieldTypeRegistry getTypeMapper() {
        return FieldTypeRegistry.instance;
    }

    /**
     * A new request factory is built on every call.
     */
    @Override
    public RequestPool getSchemaHelper() {
        return new RequestFactory(this);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Overwrites both settings regardless of what the caller had set, turning on case-insensitive
     * SQL.
     */
    @Override
    public void applyProperties(Properties props){
        props.setProperty("sql.ignore_case", "true");
        props.setProperty("clouddisablefeatures", "0");
    }
}
