package com.ellefen.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.ccil.cowan.tagsoup.jaxp.SAXFactoryImpl;
import org.junit.jupiter.api.Test;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;

/**
 * A report's parameter form read as ReportParameterProcessor reads it (TagSoup, ReportFormHandler),
 * its inputs made the report's parameters by SfMetaReport.prepareParameters.
 */
class ReportParametersTest {

	private static final String PAGE = "<html><body><form id='other'><input type='text' name='q'/></form>"
			+ "<form id='Report' action='00O000000000001'>"
			+ "<input type='hidden' name='id' value='00O000000000001'/>"
			+ "<label for='pn0'>Stage Operator</label><select id='pn0' name='pn0'>"
			+ "<option value='eq'>equals</option><option value='ne' selected='selected'>not equal to</option></select>"
			+ "<label for='pv0'>Stage</label><input type='text' name='pv0' value='Closed Won'/>"
			+ "<label for='pv1'>Stage</label><input type='text' name='pv1'/>"
			+ "<label for='sd'>Start Date</label><input type='text' name='sd'/>"
			+ "<select id='drillbreak' name='drillbreak'><option value='x'>x</option></select>"
			+ "<input type='submit' name='run' value='Run'/></form></body></html>";

	private static ReportFormHandler read(String html) throws Exception {
		ReportFormHandler form = new ReportFormHandler();
		new SAXFactoryImpl().newSAXParser().parse(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), form);
		return form;
	}

	private static List<String> names(MetaColumn[] columns) {
		return Arrays.stream(columns).map(MetaColumn::getText).toList();
	}

	@Test
	void formInputsBecomeTypedParameters() throws Exception {
		ReportFormHandler form = read(PAGE);
		assertEquals("00O000000000001", form.getFormAction());
		ColumnEntry[] hidden = form.getHiddenParams();
		assertEquals(1, hidden.length);
		assertEquals("00O000000000001", hidden[0].getAlias());

		SfMetaReport report = new SfMetaReport();
		report.prepareParameters(form.getInputParams());
		MetaColumn[] parameters = report.getColumns();
		// names from the labels; a repeated label gets a number; the drill-down select is no parameter
		assertEquals(List.of("STAGE_OPERATOR", "STAGE", "STAGE1", "START_DATE"), names(parameters));
		assertEquals(TypeConstants.TYPE_STRING, parameters[1].getTypeCode());
		assertEquals(TypeConstants.TYPE_DATE, parameters[3].getTypeCode());
		assertEquals(Types.DATE, parameters[3].getHsqlType().typeCode);

		ColumnEntry operator = (ColumnEntry) parameters[0];
		assertEquals("Choices: eq, ne", operator.getDescription());
		assertEquals("ne", operator.getAlias());
		// a choice is given by its label or its code (any case)
		assertEquals("eq", operator.findEntry("equals"));
		assertEquals("ne", operator.findEntry("NE"));
		assertNull(operator.findEntry("within"));
		assertNull(parameters[1].getDescription());
	}

	@Test
	void longChoiceListsAreCutInTheHint() throws Exception {
		StringBuilder options = new StringBuilder();
		for (int i = 0; i < 40; i++)
			options.append("<option value='value").append(i).append("'>").append(i).append("</option>");
		SfMetaReport report = new SfMetaReport();
		report.prepareParameters(read("<form id='report'><label for='c'>Choice</label><select id='c' name='c'>"
				+ options + "</select></form>").getInputParams());
		String hint = report.getColumn(0).getDescription();
		assertTrue(hint.startsWith("Choices: value0, value1, ") && hint.endsWith(", ..."), hint);
		assertTrue(hint.length() <= 255, hint);
	}
}
