/*
 * Defines the driver's property keys, the string choices some keys allow, and index constants that
 * match positions in those choice arrays. The static block registers every key once into the
 * shared DEFAULTS registry. Each instance builds its own PropertyRegistry from DEFAULTS and then
 * loads the named resource bundle into that copy. createProperties asks the instance's registry
 * for the ConnectionProperties of a given driver and name.
 */
package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import java.util.ResourceBundle;

public class DriverProperties {
	/**
	 * Per-instance registry built from DEFAULTS with the bundle loaded on top; getSettings and
	 * createProperties both read it.
	 */
	private final PropertyRegistry settings;

	public static final String DELETED_ROWS_BEHAVIOR = "deletedrowsbehavior";
	/**
	 * Positions in DELETED_ROWS_VALUES: 0 is "exclude" and 1 is "include". DELETED_ROWS_DEFAULT
	 * equals the exclude index.
	 */
	public static final int DELETED_ROWS_EXCLUDE_INDEX = 0;
	public static final int DELETED_ROWS_INCLUDE_INDEX = 1;
	public static final String[] DELETED_ROWS_VALUES = new String[]{"exclude", "include"};
	public static final int DELETED_ROWS_DEFAULT = 0;

	public static final String IDENTIFIER_CASE = "identifiercase";
	/**
	 * Positions in IDENTIFIER_CASE_VALUES: 0 is "upper" and 1 is "lower".
	 */
	public static final int IDENTIFIER_CASE_UPPER_INDEX = 0;
	public static final int IDENTIFIER_CASE_LOWER_INDEX = 1;
	public static final String[] IDENTIFIER_CASE_VALUES = new String[]{"upper", "lower"};
	public static final String KEYWORD_CONFLICT_SUFFIX = "keywordconflictsuffix";
	/**
	 * Passed together with 0 when KEYWORD_CONFLICT_SUFFIX is registered.
	 */
	public static final int KEYWORD_CONFLICT_SUFFIX_LIMIT = 5;
	public static final String LOCAL_TABLES = "localtables";
	public static final boolean LOCAL_TABLES_DEFAULT = false;
	public static final String MAP_SYSTEM_COLUMN_NAMES = "mapsystemcolumnnames";
	public static final boolean MAP_SYSTEM_COLUMN_NAMES_DEFAULT = false;
	public static final String UPPER_CASE_IDENTIFIERS = "uppercaseidentifiers";
	public static final boolean UPPER_CASE_IDENTIFIERS_DEFAULT = true;

	public static final String SPECIAL_CHAR_BEHAVIOR = "specialcharbehavior";
	public static final String SPECIAL_CHAR_STRIP = "strip";
	public static final String SPECIAL_CHAR_INCLUDE = "include";
	public static final String SPECIAL_CHAR_REPLACE = "replace";
	public static final String[] SPECIAL_CHAR_VALUES = new String[]{"strip", "include", "replace"};
	/**
	 * Positions in SPECIAL_CHAR_VALUES: strip 0, include 1, replace 2.
	 */
	public static final int SPECIAL_CHAR_STRIP_INDEX = 0;
	public static final int SPECIAL_CHAR_INCLUDE_INDEX = 1;
	public static final int SPECIAL_CHAR_REPLACE_INDEX = 2;
	public static final String SPECIAL_CHAR_DEFAULT = "strip";
	public static final String CUSTOM_PREFIX = "customprefix";
	/**
	 * Despite its name, this holds the choice "strip", which is the default given to CUSTOM_PREFIX
	 * at registration.
	 */
	public static final String CUSTOM_PREFIX_BEHAVIOR = "strip";
	public static final String CUSTOM_PREFIX_INCLUDE = "include";
	public static final String[] CUSTOM_PREFIX_VALUES = new String[]{"strip", "include"};
	public static final int CUSTOM_PREFIX_STRIP_INDEX = 0;
	public static final int CUSTOM_PREFIX_INCLUDE_INDEX = 1;
	public static final String CUSTOM_SUFFIX_DEFAULT_BEHAVIOR = "strip";
	public static final String CUSTOM_SUFFIX = "customsuffix";
	/**
	 * Holds "strip", the default given to CUSTOM_SUFFIX at registration.
	 */
	public static final String CUSTOM_SUFFIX_BEHAVIOR = "strip";
	public static final String CUSTOM_SUFFIX_INCLUDE = "include";
	public static final String[] CUSTOM_SUFFIX_VALUES = new String[]{"strip", "include"};
	public static final int CUSTOM_SUFFIX_STRIP_INDEX = 0;
	public static final int CUSTOM_SUFFIX_INCLUDE_INDEX = 1;

	public static final String PERSIST_META_MAP_BEHAVIOR = "strip";
	public static final String PERSIST_META_MAP = "persistmetamap";
	public static final String USE_INTEGRATION_NAMES = "useintegrationnames";
	public static final boolean USE_INTEGRATION_NAMES_DEFAULT = false;

	public static final String SUBTRACT_TABLES = "subtracttables";

	public static final String SHOW_INTERNAL_TABLES = "showinternaltables";

	public static final String TRUNCATE_METHOD = "truncateMethod";
	public static final String TRUNCATE_AS_IS = "asis";
	public static final String TRUNCATE_AS_NULL = "asnull";
	public static final String TRUNCATE_TRIM = "trim";
	public static final String TRUNCATE_DEFAULT = "asis";
	public static final String[] TRUNCATE_VALUES = new String[]{TRUNCATE_AS_IS, TRUNCATE_AS_NULL, TRUNCATE_TRIM};
	/**
	 * Positions in TRUNCATE_VALUES: asis 0, asnull 1, trim 2.
	 */
	public static final int TRUNCATE_AS_IS_INDEX = 0;
	public static final int TRUNCATE_AS_NULL_INDEX = 1;
	public static final int TRUNCATE_TRIM_INDEX = 2;

	/**
	 * Template registry, filled once when the class initializes. Instances work on copies made by
	 * copyDefaults.
	 */
	private static final PropertyRegistry DEFAULTS = new PropertyRegistry();

	static {
		// All fourteen entries pass the same flags (true, true, false). Most pass a null handler;
		// CUSTOM_PREFIX and CUSTOM_SUFFIX get a DefaultValueHandler, and SUBTRACT_TABLES gets a
		// NoOpHandler.
		DEFAULTS.addProperty(UPPER_CASE_IDENTIFIERS, true, true, false, Boolean.valueOf(UPPER_CASE_IDENTIFIERS_DEFAULT), null);
		DEFAULTS.addProperty(LOCAL_TABLES, true, true, false, Boolean.valueOf(LOCAL_TABLES_DEFAULT), null);
		DEFAULTS.addProperty(KEYWORD_CONFLICT_SUFFIX, true, true, false, "", 0, KEYWORD_CONFLICT_SUFFIX_LIMIT, null);
		// The default here is the int 0, not a string, so a different addProperty overload is
		// chosen than for the string-defaulted choice lists below.
		DEFAULTS.addProperty(DELETED_ROWS_BEHAVIOR, true, true, false, DELETED_ROWS_DEFAULT, DELETED_ROWS_VALUES, null);
		DEFAULTS.addProperty(MAP_SYSTEM_COLUMN_NAMES, true, true, false, Boolean.valueOf(MAP_SYSTEM_COLUMN_NAMES_DEFAULT), null);
		// The (String) cast on null selects the String-default overload, so this key is registered
		// with a null default but with a list of allowed values.
		DEFAULTS.addProperty(IDENTIFIER_CASE, true, true, false, (String)null, IDENTIFIER_CASE_VALUES, null);
		DEFAULTS.addProperty(USE_INTEGRATION_NAMES, true, true, false, Boolean.valueOf(USE_INTEGRATION_NAMES_DEFAULT), null);
		DEFAULTS.addProperty(PERSIST_META_MAP, true, true, false, Boolean.valueOf(false), null);
		DEFAULTS.addProperty(SPECIAL_CHAR_BEHAVIOR, true, true, false, SPECIAL_CHAR_STRIP, SPECIAL_CHAR_VALUES, null);
		DEFAULTS.addProperty(TRUNCATE_METHOD, true, true, false, TRUNCATE_DEFAULT, TRUNCATE_VALUES, null);
		// DefaultValueHandler writes the definition's default over any existing value whenever
		// applyDefault runs, so a supplied value is replaced at that point.
		DEFAULTS.addProperty(CUSTOM_PREFIX, true, true, false, CUSTOM_PREFIX_BEHAVIOR, CUSTOM_PREFIX_VALUES, new DefaultValueHandler());
		DEFAULTS.addProperty(CUSTOM_SUFFIX, true, true, false, CUSTOM_SUFFIX_BEHAVIOR, CUSTOM_SUFFIX_VALUES, new DefaultValueHandler());
		DEFAULTS.addProperty(SUBTRACT_TABLES, true, true, false, (String)null, (PropertyHandler)new DriverProperties.NoOpHandler());
		DEFAULTS.addProperty(SHOW_INTERNAL_TABLES, true, true, false, Boolean.valueOf(false), null);
	}

	/**
	 * The defaults are copied before the bundle loads, so bundle entries land in this instance's
	 * registry and not in DEFAULTS. ResourceBundle.getBundle throws MissingResourceException if no
	 * bundle has that name.
	 */
	protected DriverProperties(String bundleName) {
		this.settings = copyDefaults();
		this.settings.loadBundle(ResourceBundle.getBundle(bundleName));
	}

	/**
	 * Lets callers get a fresh registry built from the defaults without creating a
	 * DriverProperties.
	 */
	public static PropertyRegistry copyDefaults() {
		return new PropertyRegistry(DEFAULTS);
	}

	/**
	 * Returns the live registry, not a copy, so a caller's changes affect later createProperties
	 * calls.
	 */
	public PropertyRegistry getSettings() {
		return this.settings;
	}

	public ConnectionProperties createProperties(AbstractApiDriver driver, String name) {
		return this.settings.lookup(driver, name);
	}

	/**
	 * Handler that neither supplies a default nor validates. It is built only inside this class.
	 */
	private static class NoOpHandler implements PropertyHandler {
		private NoOpHandler() {
		}

		@Override
		public void applyDefault(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) {
		}

		@Override
		public void validate(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) throws PhoenixException {
		}
	}
}
