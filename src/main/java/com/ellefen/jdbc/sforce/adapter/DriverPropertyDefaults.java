/*
 * Declares the driver's connection property names, their allowed values and their defaults, and
 * registers each one with the inherited settings through a single shared instance. Enumerated
 * properties carry a values array, and int index constants mirror positions in that array, so each
 * array and its index constants must be kept in the same order. The private constructor performs
 * the whole registration, once, when the class initializes.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.props.DriverProperties;

public class DriverPropertyDefaults extends DriverProperties
{
    public final static String auditColumnsKey = "auditcolumns";
    public final static String auditNone = "none";
    public final static String auditAll = "all";
    public final static String auditOnly = "auditonly";
    public final static String masterOnly = "masteronly";
    /**
     * Order matters here: auditNoneIndex through masterOnlyIndex below are positions in this
     * array, so reordering it changes what each index names.
     */
    public final static String auditValues[] = { auditNone, auditAll, auditOnly, masterOnly };
    public final static int auditNoneIndex = 0;
    public final static int auditAllIndex = 1;
    public final static int auditOnlyIndex = 2;
    public final static int masterOnlyIndex = 3;

    /**
     * Used as the registered default for auditcolumns. It is the same string as auditAll, so the
     * default selects entry 1 of auditValues.
     */
    public final static String allValue = "all";

    public final static String currencyDescribeTypeKey = "currencydescribetype";
    public final static String decimalValue = "decimal";
    public final static String doubleValue = "double";
    /**
     * decimalIndex and doubleIndex below are positions in this array.
     */
    public final static String[] currencyDescribeValues = { decimalValue, doubleValue};
    public final static int decimalIndex = 0;
    public final static int doubleIndex = 1;
    public final static String decimalDefault = decimalValue;

    public final static String customSuffixKey = "customsuffix";
    public final static String stripValue = "strip";
    public final static String includeValue = "include";
    public final static String[] customSuffixValues = { stripValue, includeValue };
    public final static int stripIndex = 0;
    public final static int includeIndex = 1;
    public final static String includeDefault = includeValue;

    public final static String localTablesKey = "localtables";
    public final static boolean localTablesDefault = false;

    public final static String multiSelectPicklistLengthKey = "multiselectpicklistlength";
    public final static int multiSelectPicklistDefaultLength = 4000;
    public final static int multiSelectPicklistMinLength = 255;
    /**
     * Minimum, default and maximum are passed together to the int overload of addProperty in the
     * constructor, so the default of 4000 lies between 255 and 4099.
     */
    public final static int multiSelectPicklistMaxLength = 4099;

    public final static String numberFieldMappingKey = "numberfieldmapping";
    public final static String emulateIntegerValue = "emulateinteger";
    public final static String alwaysDoubleValue = "alwaysdouble";
    public final static String[] numberFieldMappingValues = { emulateIntegerValue, alwaysDoubleValue };
    public final static int emulateIntegerIndex = 0;
    public final static int alwaysDoubleIndex = 1;
    public final static String numberFieldMappingDefault = emulateIntegerValue;

    public final static String percentDescribeTypeKey = "percentdescribetype";
    public final static String percentDecimalValue = "decimal";
    public final static String percentDoubleValue = "double";
    public final static String[] percentDescribeValues = { percentDecimalValue, percentDoubleValue};
    public final static int percentDecimalIndex = 0;
    public final static int percentDoubleIndex = 1;
    /**
     * Set from the currency constant decimalValue. It holds the same text as percentDecimalValue,
     * so it matches entry 0 of percentDescribeValues.
     */
    public final static String percentDefault = decimalValue;

    public final static String persistMetadataKey = "persistmetadata";
    public final static String persistMetadataDefault = "";

    public final static String useIntegrationNamesKey = "useintegrationnames";
    public final static boolean useIntegrationNamesDefault = true;

    /**
     * Single shared instance, since the constructor is private. Java runs static initializers in
     * text order, and the values arrays are not compile-time constants. If this line were moved
     * above them, the constructor would hand null arrays to addProperty.
     */
    public final static DriverPropertyDefaults instance = new DriverPropertyDefaults();

    private DriverPropertyDefaults()
    {
        super("com.ellefen.jdbc.sforce.SForceLocal");

        // Boolean defaults are boxed with Boolean.valueOf because addProperty takes the default as
        // an object. Here null stands where the auditcolumns call passes a handler.
        getSettings().addProperty(localTablesKey, true, true, false, Boolean.valueOf(localTablesDefault), null);

        // Only auditcolumns and customsuffix are registered with a DeletedRowsPropertyHandler.
        getSettings().addProperty(auditColumnsKey, true, true, false, allValue, auditValues, new DeletedRowsPropertyHandler());

        getSettings().addProperty(persistMetadataKey, false, false, false, persistMetadataDefault, null);

        getSettings().addProperty(numberFieldMappingKey, true, true, false, numberFieldMappingDefault, numberFieldMappingValues, null);
        getSettings().addProperty(multiSelectPicklistLengthKey, true, true, false, multiSelectPicklistDefaultLength, multiSelectPicklistMinLength, multiSelectPicklistMaxLength, null);
        // customsuffix gets a newly created handler object, separate from the one given to
        // auditcolumns.
        getSettings().addProperty(customSuffixKey, true, true, false, includeDefault, customSuffixValues, new DeletedRowsPropertyHandler());
        getSettings().addProperty(useIntegrationNamesKey, true, true, false, Boolean.valueOf(useIntegrationNamesDefault), null);
        getSettings().addProperty(currencyDescribeTypeKey, true, true, false, decimalDefault, currencyDescribeValues, null);
        getSettings().addProperty(percentDescribeTypeKey, true, true, false, percentDefault, percentDescribeValues, null);
    }
}
