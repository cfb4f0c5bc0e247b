package com.ellefen.jdbc.sforce.adapter;

import static com.ellefen.jdbc.sforce.adapter.DescribedSchema.field;
import static com.ellefen.jdbc.sforce.adapter.DescribedSchema.object;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.query.ArrayValueNode;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.CorrelatedNode;
import com.ellefen.phoenix6_00_0307.api.query.FieldNode;
import com.ellefen.phoenix6_00_0307.api.query.SubqueryNode;
import com.ellefen.phoenix6_00_0307.api.query.ValueNode;
import com.ellefen.phoenix6_00_0307.api.query.ValueSet;
import com.ellefen.phoenix6_00_0307.api.query.WrapperNode;
import com.ellefen.phoenix6_00_0307.sql.SqlValueSource;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

/**
 * The SOQL condition for the filter the engine pushes down for
 * SELECT Id, Name FROM Account WHERE Name = 'A' AND (AnnualRevenue > 5 OR Name LIKE 'B%') AND Industry IS NULL.
 * The tree is built with the nodes TableRange.pushDown and SelectStatement.readRows make: one
 * ValueNode per comparison (21 '=', 23 '>', 27 LIKE) on a FieldNode with the literal in the
 * column's type, mergeMin for OR, CorrelatedNode for IS NULL, mergeSum over the conditions.
 */
class SoqlWhereBuilderTest {

	@TempDir
	Path dir;

	@Test
	void filterOfAndOrLikeAndIsNullBecomesSoqlCondition() throws Exception {
		DescribedSchema schema = new DescribedSchema(dir, "", object("Account", field("Id", "id"),
				field("Name", "string"), field("AnnualRevenue", "currency"), field("Industry", "picklist")));
		MetaTable account = schema.map.findTable("SFORCE", "ACCOUNT");
		MetaField name = account.getColumnByName("NAME");
		MetaField revenue = account.getColumnByName("ANNUALREVENUE");
		MetaField industry = account.getColumnByName("INDUSTRY");

		ColumnDescriptor filter = ColumnDescriptor.mergeSum(
				ColumnDescriptor.mergeSum(
						new ValueNode(21, new FieldNode(name), new SqlValueSource("A", typeOf(name))),
						ColumnDescriptor.mergeMin(
								new ValueNode(23, new FieldNode(revenue), new SqlValueSource(BigDecimal.valueOf(5), typeOf(revenue))),
								new ValueNode(27, new FieldNode(name), new SqlValueSource("B%", typeOf(name))))),
				new CorrelatedNode(new FieldNode(industry)));

		String soql = new SoqlWhereBuilder(schema.session).buildSql(filter);

		assertEquals("(Name = 'A') AND ((AnnualRevenue > 5.0) OR (Name LIKE 'B%')) AND (Industry = null)", soql);
		// an OR in the filter rules out PK chunking for the query
		assertFalse(schema.session.isPkChunking());
	}

	/**
	 * The filter of WHERE Name IN ('O''Brien', 'B') AND NOT (Phone <> 'x') AND Industry IS NOT NULL
	 * AND IsDeleted = FALSE: the IN list (a sorted value set) in the field's literals, the
	 * quote escaped.
	 */
	@Test
	void filterOfInNotAndIsNotNullBecomesSoqlCondition() throws Exception {
		DescribedSchema schema = new DescribedSchema(dir, "", object("Account", field("Id", "id"),
				field("Name", "string"), field("Phone", "phone"), field("Industry", "picklist"), field("IsDeleted", "boolean")));
		MetaTable account = schema.map.findTable("SFORCE", "ACCOUNT");
		MetaField name = account.getColumnByName("NAME");
		MetaField phone = account.getColumnByName("PHONE");
		MetaField deleted = account.getColumnByName("ISDELETED");
		ValueSet names = new ValueSet(2, typeOf(name));
		names.add("O'Brien");
		names.add("B");

		ColumnDescriptor filter = ColumnDescriptor.mergeSum(
				ColumnDescriptor.mergeSum(
						ColumnDescriptor.mergeSum(new ArrayValueNode(new FieldNode(name), names),
								new WrapperNode(new ValueNode(26, new FieldNode(phone), new SqlValueSource("x", typeOf(phone))))),
						new SubqueryNode(new FieldNode(account.getColumnByName("INDUSTRY")))),
				new ValueNode(21, new FieldNode(deleted), new SqlValueSource(Boolean.FALSE, typeOf(deleted))));

		String soql = new SoqlWhereBuilder(schema.session).buildSql(filter);

		assertEquals("(Name IN ('B','O\\'Brien')) AND (NOT (Phone != 'x')) AND (Industry != null) AND (IsDeleted = false)", soql);
	}

	private static DataType typeOf(MetaField column) {
		return (DataType) column.getDefinition().getHsqlType();
	}
}
