/*
 * Shared constants for the adapter's column types: default sizes, plus for each type an int code,
 * a lowercase name and an upper-case label. The registry and the descriptor implement this
 * interface to use the constants unqualified, and the descriptor's switches use the codes as case
 * labels. The codes 0 to 28 must therefore stay distinct, since a duplicate would not compile
 * there.
 */
package com.ellefen.jdbc.sforce.adapter;

public interface TypeConstants {

  // Default sizes
  static final int INT_PRECISION = 9;
  /**
   * Equal to the 18L literal the registry gives id and reference columns.
   */
  static final int ID_LENGTH = 18;
  static final int PHONE_LENGTH = 40;
  static final int TEXT_LENGTH = 255;
  /**
   * The length the registry gives long text area and HTML columns.
   */
  static final int LONG_TEXT_LENGTH = 131072;
  static final int DECIMAL_PRECISION = 18;
  /**
   * One more than TEXT_LENGTH.
   */
  static final int TEXT_BUFFER_LENGTH = 256;
  /**
   * 5242880 is 5 × 1024 × 1024, the cap the registry gives base64 columns.
   */
  static final int BINARY_LENGTH = 5242880;
  static final int ENCRYPTED_TEXT_LENGTH = 175;
    
  /**
   * Code 0 is the fallback kind, which the registry stores as a 255-character VARCHAR.
   */
  static final int TYPE_UNKNOWN = 0;
  static final String NAME_UNKNOWN = "unknown";
  static final String LABEL_UNKNOWN = "UNKNOWN";

  static final int TYPE_PICKLIST = 1;
  static final String NAME_PICKLIST = "picklist";
  static final String LABEL_PICKLIST = "PICKLIST";

  static final int TYPE_MULTIPICKLIST = 2;
  static final String NAME_MULTIPICKLIST = "multipicklist";
  /**
   * The label differs from the name, as it does for base64, boolean, double and string below.
   */
  static final String LABEL_MULTIPICKLIST = "MULTISELECTPICKLIST";

  static final int TYPE_COMBOBOX = 3;
  static final String NAME_COMBOBOX = "combobox";
  static final String LABEL_COMBOBOX = "COMBOBOX";

  static final int TYPE_REFERENCE = 4;
  static final String NAME_REFERENCE = "reference";
  static final String LABEL_REFERENCE = "REFERENCE";

  static final int TYPE_BASE64 = 5;
  static final String NAME_BASE64 = "base64";
  static final String LABEL_BASE64 = "BINARY";

  static final int TYPE_BOOLEAN = 6;
  static final String NAME_BOOLEAN = "boolean";
  static final String LABEL_BOOLEAN = "CHECKBOX";

  static final int TYPE_CURRENCY = 7;
  static final String NAME_CURRENCY = "currency";
  static final String LABEL_CURRENCY = "CURRENCY";

  static final int TYPE_TEXTAREA = 8;
  static final String NAME_TEXTAREA = "textarea";
  static final String LABEL_TEXTAREA = "TEXTAREA";

  static final int TYPE_INT = 9;
  static final String NAME_INT = "int";
  static final String LABEL_INT = "INT";

  static final int TYPE_DOUBLE = 10;
  static final String NAME_DOUBLE = "double";
  static final String LABEL_DOUBLE = "NUMBER";

  static final int TYPE_PERCENT = 11;
  static final String NAME_PERCENT = "percent";
  static final String LABEL_PERCENT = "PERCENT";

  static final int TYPE_PHONE = 12;
  static final String NAME_PHONE = "phone";
  static final String LABEL_PHONE = "PHONE";

  static final int TYPE_ID = 13;
  static final String NAME_ID = "id";
  static final String LABEL_ID = "ID";

  static final int TYPE_DATE = 14;
  static final String NAME_DATE = "date";
  static final String LABEL_DATE = "DATE";

  static final int TYPE_TIME = 15;
  static final String NAME_TIME = "time";
  static final String LABEL_TIME = "TIME";

  static final int TYPE_DATETIME = 16;
  static final String NAME_DATETIME = "datetime";
  static final String LABEL_DATETIME = "DATETIME";

  static final int TYPE_URL = 17;
  static final String NAME_URL = "url";
  static final String LABEL_URL = "URL";

  static final int TYPE_EMAIL = 18;
  static final String NAME_EMAIL = "email";
  static final String LABEL_EMAIL = "EMAIL";

  static final int TYPE_ENCRYPTEDSTRING = 19;
  static final String NAME_ENCRYPTEDSTRING = "encryptedstring";
  static final String LABEL_ENCRYPTEDSTRING = "ENCRYPTEDTEXT";

  static final int TYPE_DATACATEGORYGROUPREFERENCE = 20;
  static final String NAME_DATACATEGORYGROUPREFERENCE = "datacategorygroupreference";
  static final String LABEL_DATACATEGORYGROUPREFERENCE = "DATACATEGORYGROUPREFERENCE";

  static final int TYPE_LOCATION = 21;
  static final String NAME_LOCATION = "location";
  static final String LABEL_LOCATION = "LOCATION";

  static final int TYPE_STRING = 22;
  static final String NAME_STRING = "string";
  static final String LABEL_STRING = "TEXT";

  static final int TYPE_HTML = 23;
  static final String NAME_HTML = "html";
  static final String LABEL_HTML = "HTML";

  static final int TYPE_LONGTEXTAREA = 24;
  static final String NAME_LONGTEXTAREA = "longtextarea";
  static final String LABEL_LONGTEXTAREA = "LONGTEXTAREA";

  static final int TYPE_AUTONUMBER = 25;
  static final String NAME_AUTONUMBER = "autonumber";
  static final String LABEL_AUTONUMBER = "AUTONUMBER";

  /**
   * The double-backed variants use camel-case names, unlike the all-lowercase names of the other
   * kinds.
   */
  static final int TYPE_CURRENCY_DOUBLE = 26;
  static final String NAME_CURRENCY_DOUBLE = "currencyDouble";
  static final String LABEL_CURRENCY_DOUBLE = "CURRENCYDOUBLE";

  static final int TYPE_PERCENT_DOUBLE = 27;
  static final String NAME_PERCENT_DOUBLE = "percentDouble";
  static final String LABEL_PERCENT_DOUBLE = "PERCENTDOUBLE";

  static final int TYPE_ANYTYPE = 28;
  static final String NAME_ANYTYPE = "anyType";
  static final String LABEL_ANYTYPE = "ANYTYPE";

  /**
   * A label with no matching TYPE_ or NAME_ constant.
   */
  static final String LABEL_BIGINT = "BIGINT";
} // TypeConstants
