package com.ellefen.jdbc.sforce.adapter;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.metadata.ConfigReader;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseMetadata;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaMapBuilder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPackage;
import com.ellefen.phoenix6_00_0307.api.metadata.PackageResolver;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.sql.lib.FileStreamProvider;
import com.sforce.soap.partner.DescribeSObjectResult;

/**
 * Test fixture: the schema map the driver builds for a set of described objects, made the way
 * MetaDatabase makes it (native metadata from the describe results, then the adapter's
 * MetaMapBuilder), with a session that has not logged in. Objects are given as the partner
 * API's XML, unmarshalled by JAXB as a describe response is.
 */
final class DescribedSchema {

	final SforceSession session;
	final MetaDatabase db;
	final ConnectionProperties props;
	final DatabaseMetadata map;
	private final AbstractApiDriver adapter;
	private final SforceTableMetadata natTable;

	DescribedSchema(Path dir, String configOptions, String... objectsXml) throws Exception {
		this(dir, "", configOptions, objectsXml);
	}

	/** With the connection options (login host, user, ...) the session logs in with. */
	DescribedSchema(Path dir, String connectionOptions, String configOptions, String[] objectsXml) throws Exception {
		Class.forName("com.ellefen.jdbc.sforce.SForceDriver");
		adapter = MetaDatabase.lookupAdapter("SForce");
		ConnectionProperties connProps = SForceProperties.instance.createProperties(adapter, connectionOptions);
		props = MetaDatabase.lookupSettings("SForce").createProperties(adapter, configOptions);
		Files.writeString(dir.resolve("t.config"), "<Database version=\"2\"><Map name=\"SFORCE\" type=\"SForce\">"
				+ "<ConfigOptions>" + configOptions + "</ConfigOptions><SessionOptions></SessionOptions></Map></Database>");
		db = new MetaDatabase("SForce", "SForce", dir.resolve("t").toString());
		reread();
		session = (SforceSession) adapter.openConnection(new ExecutionContext("SForce"), connProps, props, db);

		natTable = (SforceTableMetadata) adapter.createNativeMetaData(db, props);
		SforceCatalog pkg = new SforceCatalog(natTable);
		List<DescribeSObjectResult> described = new ArrayList<>();
		for (String xml : objectsXml) {
			described.add(JAXBContext.newInstance(DescribeSObjectResult.class).createUnmarshaller()
					.unmarshal(new StreamSource(new StringReader(xml)), DescribeSObjectResult.class).getValue());
		}
		pkg.loadTables(described);
		natTable.setPackages(new ArrayList<MetaPackage>(List.of(pkg)));
		PackageResolver.resolve(pkg, session);
		map = build();
	}

	/** Builds the map from the described objects and the database's config, and makes it the database's. */
	DatabaseMetadata build() {
		MetaMapBuilder builder = adapter.createMetaMapBuilder();
		builder.setProperties(props).setSchemaViews(new ArrayList<>()).setTable(natTable).setSource(db);
		builder.onBuildStart(session);
		DatabaseMetadata built = builder.build(session);
		PackageResolver.attach(db, built);
		return built;
	}

	/** Reads the database's .config file again, as a later connection does. */
	void reread() {
		ConfigReader.read(db, FileStreamProvider.INSTANCE, adapter, null);
	}

	/** A described object; custom objects end in "__c". */
	static String object(String name, String... fields) {
		return "<r xmlns=\"urn:partner.soap.sforce.com\"><custom>" + name.endsWith("__c") + "</custom>"
				+ String.join("", fields) + "<label>" + name + "</label><name>" + name
				+ "</name><queryable>true</queryable><retrieveable>true</retrieveable></r>";
	}

	/** A described field of a partner API type ("string", "currency", ...); custom fields end in "__c". */
	static String field(String name, String type) {
		return "<fields><custom>" + name.endsWith("__c") + "</custom><filterable>true</filterable><label>" + name
				+ "</label><length>80</length><name>" + name + "</name><nillable>true</nillable><type>" + type
				+ "</type></fields>";
	}

	/** A described number field ("currency", "double", ...) with its precision and scale. */
	static String number(String name, String type, int precision, int scale) {
		return field(name, type).replace("</fields>",
				"<precision>" + precision + "</precision><scale>" + scale + "</scale></fields>");
	}
}
