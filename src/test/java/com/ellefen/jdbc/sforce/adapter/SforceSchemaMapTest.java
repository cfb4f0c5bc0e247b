package com.ellefen.jdbc.sforce.adapter;

import static com.ellefen.jdbc.sforce.adapter.DescribedSchema.field;
import static com.ellefen.jdbc.sforce.adapter.DescribedSchema.object;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;

/**
 * SQL names of the schema map, as SforceMetadataAdapter and MetaMapBuilder give them to described
 * objects: case, the keyword conflict suffix, the custom suffix and its collision rule, and the
 * fixed names of system columns.
 */
class SforceSchemaMapTest {

	@TempDir
	Path dir;

	private Map<String, List<String>> mappedNames(String configOptions) throws Exception {
		DescribedSchema schema = new DescribedSchema(dir, configOptions,
				object("Account", field("Id", "id"), field("Name", "string"), field("Order", "string"),
						field("Region__c", "string"), field("Name__c", "string")),
				object("Invoice__c", field("Id", "id")),
				object("Group", field("Id", "id")),
				object("Group__c", field("Id", "id")));
		Map<String, List<String>> names = new LinkedHashMap<>();
		for (MetaTable table : schema.map.getSchema(0).getTables()) {
			List<String> columns = new ArrayList<>();
			for (MetaField column : table.getColumns()) {
				columns.add(column.getText());
			}
			names.put(table.getText(), columns);
		}
		return names;
	}

	@Test
	void upperCaseNamesTakeTheKeywordSuffixAndLoseTheCustomSuffixUnlessThatCollides() throws Exception {
		Map<String, List<String>> names = mappedNames("keywordconflictsuffix=_;customsuffix=strip");

		assertEquals(List.of("ACCOUNT", "INVOICE", "GROUP_", "GROUP__C"), List.copyOf(names.keySet()));
		assertEquals(List.of("ID", "NAME", "ORDER_", "REGION", "NAME__C"), names.get("ACCOUNT"));
	}

	@Test
	void withoutKeywordSuffixOrUpperCaseNamesKeepTheRemoteSpelling() throws Exception {
		Map<String, List<String>> names = mappedNames("uppercaseidentifiers=false;customsuffix=strip");

		// Id and Name are system columns with fixed names; the rest keep their case.
		assertEquals(List.of("Account", "Invoice", "Group", "Group__c"), List.copyOf(names.keySet()));
		assertEquals(List.of("ID", "NAME", "Order", "Region", "Name__c"), names.get("Account"));
	}
}
