/*
 * Base of the metadata nodes: it holds the node's name and the shared names of file extensions,
 * XML elements and attributes, namespaces and flag bit masks used by the readers and writers. Its
 * static helpers read StAX attributes with defaults, check the current element, collect an
 * element's text, and give unnamed elements a generated «…» name registered in a map. Subclasses
 * and ConfigReader set the name field directly, and isDelimitedName recognizes the generated form.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.HashMap;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.DataType;

public abstract class MetadataNode
{
  static String REVISION_TAG = "$Revision: #1 $";

  protected String name;

  //Config extensions
  public static final String CONFIG_EXTENSION = ".config";
  public static final String MAP_EXTENSION = ".map";
  public static final String NATIVE_EXTENSION = ".native";

  /**
   * Element names of the .config and .map documents, compared with getLocalName when reading; they
   * must match the tags in files already written.
   */
  public static final String DATABASE = "Database";
  public static final String SCHEMA = "Schema";
  public static final String USE_SCHEMA = "UseSchema";
  public static final String CONFIG_OPTIONS = "ConfigOptions";
  public static final String SESSION_OPTIONS = "SessionOptions";
  public static final String USER = "User";
  public static final String PROPERTY = "Property";
  public static final String PASSWORD = "Password";
  public static final String DEFAULT_SCHEMA = "defaultSchema";
  public static final String TYPE = "type";
  public static final String MODE = "mode";
  public static final String MAPPING = "Mapping";
  public static final String MAP = "Map";
  public static final String TABLE = "Table";
  public static final String COLUMN = "Column";
  public static final String RELATIONSHIP = "Relationship";
  public static final String EXPORTED_KEYS = "ExportedKeys";
  public static final String IMPORTED_KEYS = "ImportedKeys";
  public static final String EXPORTED_KEY = "ExportedKey";
  public static final String IMPORTED_KEY = "ImportedKey";
  public static final String LOWER_SCHEMA = "schema";
  public static final String NATIVE = "Native";
  public static final String PACKAGE = "Package";
  public static final String PACKAGES = "Packages";
  public static final String OBJECT = "Object";
  public static final String FIELD = "Field";
  public static final String FIELDS = "Fields";
  public static final String MEMBERS = "Members";
  public static final String PARENTS = "Parents";
  public static final String PARENT = "Parent";
  public static final String PRIMARY_TABLE_NAME = "PrimaryTableName";
  public static final String CHILDREN = "Children";
  public static final String CHILD = "Child";
  public static final String OPTIONS = "Options";
  public static final String OPTION = "Option";
  public static final String OPTION_SET = "OptionSet";
  public static final String KEY_PART = "KeyPart";

  public static final String CAN_QUERY = "canQuery";
  public static final String CAN_INSERT = "canInsert";
  public static final String CAN_UPDATE = "canUpdate";
  public static final String CAN_DELETE = "canDelete";
  public static final String CAN_QUERY_DELETED = "canQueryDeleted";
  public static final String OPTIMIZE_IN = "optimizeIN";

  /**
   * ATTR_NAME is the "name" attribute that ConfigWriter writes on the User, Map and UseSchema
   * elements.
   */
  public static final String ATTR_NAME = "name";
  public static final String NATIVE_TYPE = "nativeType";
  public static final String NORMALIZATION_TYPE = "normalizationType";
  public static final String ARRAY_SIZE = "arraySize";
  public static final String NATIVE_TYPE_NAME = "nativeTypeName";
  public static final String NULLABLE = "nullable";
  public static final String FILTERABLE = "filterable";
  public static final String UNIQUE = "unique";
  public static final String UPDATEABLE = "updateable";
  public static final String CREATEABLE = "createable";
  public static final String GENERATED = "generated";
  public static final String COMPUTED = "computed";
  public static final String LENGTH = "length";
  public static final String CASE_SENSITIVE = "caseSensitive";
  public static final String PRECISION = "precision";
  public static final String SCALE = "scale";
  public static final String REF_ID = "refid";
  public static final String ROW_ID = "rowid";
  public static final String PRIMARY_KEY_ORDINAL = "primaryKeyOrdinal";
  public static final String ID = "id";
  public static final String EXTERNAL_ID = "externalId";
  public static final String PARENT_COMPLEX = "parentComplex";
  public static final String PARENT_OBJECT = "parentObject";
  public static final String PARENT_PACKAGE = "parentPackage";
  public static final String PARENT_FIELD = "parentField";
  public static final String CHILD_COMPLEX = "childComplex";
  public static final String CHILD_OBJECT = "childObject";
  public static final String CHILD_PACKAGE = "childPackage";
  public static final String CHILD_FIELD = "childField";
  public static final String CASCADE_DELETE = "cascadeDelete";
  public static final String PARENT_ELEMENT = "parent";
  public static final String CHILD_ELEMENT = "child";
  public static final String PATH = "path";
  public static final String CHILD_KEY_PATH = "childKeyPath";
  public static final String PARENT_KEY_PATH = "parentKeyPath";
  public static final String KEY_PARTS = "keyParts";
  public static final String OPTION_SET_ATTR = "optionSet";
  public static final String DEFAULT_VALUE = "defaultValue";
  public static final String LABEL = "label";
  public static final String IS_DEFAULT = "isDefault";

  public static final String TABLE_TYPE = "tableType";
  public static final String OBJECT_NAME = "objectName";
  public static final String FIELD_NAME = "fieldName";
  public static final String SQL_TYPE ="sqlType";

  public static final String PRIMARY_KEY ="primaryKey";
  public static final String FOREIGN_KEY = "foreignKey";
  public static final String FK_SCHEMA = "fkSchema";
  public static final String PK_SCHEMA = "pkSchema";
  public static final String FK_TABLE = "fkTable";
  public static final String PK_TABLE = "pkTable";
  public static final String FK_COLUMN = "fkColumn";
  public static final String PK_COLUMN = "pkColumn";
  public static final String CAN_NAVIGATE = "canNavigate";
  public static final String PARENT_TO_CHILD = "parentToChild";
  public static final String CHILD_TO_PARENT = "childToParent";

  public static final String VERSION = "version";
  public final static String NATIVE_VERSION = "nativeVersion";
  public final static String VALUE = "value";

  public final static String CENSUS = "census";

  //Node Flags
  protected static final int FLAG_NONE = 0;
  /**
   * Single-bit masks for a subclass flags field; MetaField tests bits 15, 16 and 17 with literal
   * masks equal to FLAG_BIT_15 to FLAG_BIT_17.
   */
  protected static final int FLAG_BIT_0 = 0x00000001;
  protected static final int FLAG_BIT_1 = 0x00000002;
  protected static final int FLAG_BIT_2 = 0x00000004;
  protected static final int FLAG_BIT_3 = 0x00000008;
  protected static final int FLAG_BIT_4 = 0x00000010;
  protected static final int FLAG_BIT_5 = 0x00000020;
  protected static final int FLAG_BIT_6 = 0x00000040;
  protected static final int FLAG_BIT_7 = 0x00000080;
  protected static final int FLAG_BIT_8 = 0x00000100;
  protected static final int FLAG_BIT_9 = 0x00000200;
  protected static final int FLAG_BIT_10 = 0x00000400;
  protected static final int FLAG_BIT_11 = 0x00000800;
  protected static final int FLAG_BIT_12 = 0x00001000;
  protected static final int FLAG_BIT_13 = 0x00002000;
  protected static final int FLAG_BIT_14 = 0x00004000;
  protected static final int FLAG_BIT_15 = 0x00008000;
  protected static final int FLAG_BIT_16 = 0x00010000;
  protected static final int FLAG_BIT_17 = 0x00020000;
  /**
   * Bits 20 and 21 form a two-bit kind field. KIND_ZERO sets bit 20 only, KIND_ONE sets bit 21
   * only, and both bits set (KIND_MASK) means kind two, as MetaField.isTruncationAllowed tests.
   */
  protected static final int FLAG_MASK_KIND = 0x00300000;
  /**
   * FLAG_MASK_KIND and KIND_MASK share 0x300000; applyKind clears with its complement to reset the
   * kind before setting a new one.
   */
  protected static final int KIND_ZERO = 0x00100000;
  protected static final int KIND_ONE = 0x00200000;
  protected static final int KIND_MASK = 0x00300000;
  protected static final int FLAG_BIT_22 = 0x00400000;
  protected static final int FLAG_BIT_23 = 0x00800000;
  protected static final int FLAG_BIT_24 = 0x01000000;
  protected static final int FLAG_BIT_25 = 0x02000000;
  protected static final int FLAG_BIT_26 = 0x04000000;
  protected static final int FLAG_BIT_27 = 0x08000000;

  /**
   * The config value is the default namespace that ConfigWriter puts on the Database root.
   */
  public final static String NATIVE_NAMESPACE = "http://vendor.example/cloud/native";
  public final static String MAP_NAMESPACE = "http://vendor.example/cloud/map";
  public final static String CONFIG_NAMESPACE = "http://vendor.example/cloud/config";
  public final static String SCRIPT_NAMESPACE = "http://vendor.example/cloud/script";
  public final static String SCHEMA_VIEW = "SchemaView";

  /**
   * Same value as the version ConfigReader demands and ConfigWriter writes on the Database root.
   */
  public final static int MIN_VERSION = 2;

  public static final String MAPPED_SCHEMA = "MappedSchema";
  public static final String META_PATH = "metaPath";
  public static final String NORMALIZER = "normalizer";

  // Delimiters and total length of generated element names
  public static final char NAME_OPEN_QUOTE = '\u00ab';
  public static final char NAME_CLOSE_QUOTE = '\u00bb';
  private static final int GENERATED_NAME_LENGTH = 7;

  public String getText()
  {
    return this.name;
  }

  public void setName(String value)
  {
    this.name = value;
  }

  protected void copyNameFrom(MetadataNode node)
  {
    this.name = node.name;
  }

  /**
   * A missing attribute gives the default; any present value other than a case-insensitive "true"
   * parses as false.
   */
  protected static boolean readBooleanAttribute(XMLStreamReader reader, String uri, String name, boolean defaultValue)
    throws XMLStreamException
  {
    String value = reader.getAttributeValue(uri, name);
    if (value == null)
      return defaultValue;
    return Boolean.parseBoolean(value);
  }

  /**
   * A missing attribute gives the default, but a present non-numeric value throws
   * NumberFormatException, not XMLStreamException.
   */
  public static int readIntAttribute(XMLStreamReader reader, String uri, String name, int defaultValue)
    throws XMLStreamException
  {
    String value = reader.getAttributeValue(uri, name);
    if (value == null)
      return defaultValue;
    return Integer.parseInt(value);
  }

  protected static void requireElement(XMLStreamReader reader, String name)
    throws XMLStreamException
  {
    // Event type 1 is START_ELEMENT; a null namespace URI is not checked, so only the local name
    // must match, and a mismatch throws XMLStreamException.
    reader.require(1, null, name);
  }

  protected static String readElementText(XMLStreamReader reader)
    throws XMLStreamException
  {
    StringBuilder sb = null;
    //skip the START element event.
    int evt = reader.next();

    // Holds the latest text chunk, and the previous one moves into sb only when another arrives,
    // so a single chunk is returned with no builder; e.g. chunks "ab" then "cd" leave sb "ab" and
    // return "abcd".
    String tx = null;
    // Any END_ELEMENT, including a nested child's, ends the read; with no character events the
    // result is null.
    while (evt != 2/*, END*/) {
      if (evt == 4/*, CHARACTERS*/) {
        if (tx != null) {
          if (sb == null)
            sb = new StringBuilder();
          sb.append(tx);
        }
        tx = reader.getText();
      }

      evt = reader.next();
    }
    if (sb != null) {
      sb.append(tx);
      tx = sb.toString();
    }
    return tx;
  }

  // Gives an unnamed element a generated «..» name unique in the map, then registers it there.
  protected final static void assignUniqueName(DatabaseElement element, HashMap<String, DatabaseElement> map)
  {
    // The name must be non-null; only an empty one is replaced, a set name is kept as is.
    if (((MetadataNode)element).name.isEmpty()) {
      char[] templ = new char[7];
      templ[0] = '«';
      templ[6] = '»';
      if (element.isNested()) {
        // Nested elements take the type char of the DataType whose index equals their complex
        // kind's code, which relies on DataType.values() being ordered by code.
        templ[1] = DataType.values()[((NestedField)element).kind.getCode()].getTypeChar();
      } else {
        // Others get a random base-36 digit: 0 to 9 map to '0'..'9' (48 + c), 10 to 35 to 'a'..'z'
        // (87 + c); e.g. c = 12 gives 99, 'c'.
        int c = (int)(Math.random() * 36.0D);
        templ[1] = (char)((c < 10 ? 48 : 87) + c);
      }

      String name;
      // Redraws the random middle until the name is absent from the map; with a null map the first
      // draw is kept.
      do {
        name = new String(DataUtils.fillRandomChars(templ, 2, 6));
      } while ((map != null) && (map.containsKey(name)));

      ((MetadataNode)element).name = name;
    }

    // Named and generated elements alike go into the map, replacing any entry under the same name.
    if (map != null)
      map.put(((MetadataNode)element).name, element);
  }

  static boolean isDelimitedName(String name)
  {
    // Checks only the length and the two delimiters, so any seven-char «…» name matches, generated
    // or not.
    return (name.length() == 7) && (name.charAt(0) == '«') && (name.charAt(6) == '»');
  }
}
