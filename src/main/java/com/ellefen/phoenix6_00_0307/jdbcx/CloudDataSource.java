/*
 * Abstract data source that holds the driver settings (statement call limit, fetch size,
 * transaction mode, log config file, schema map and others) and exports them in two forms.
 * implAddProperties writes them into a JNDI Reference, which CloudDataSourceLoader reads back.
 * implGetPropertyNameValuePairs joins them into one semicolon-separated name=value string. Both
 * exports use the same key order and omit the four int settings while they equal their defaults.
 * initializeLogging derives spy attributes from the log config file before handing off to the base
 * class.
 */
package com.ellefen.phoenix6_00_0307.jdbcx;

import com.ellefen.jdbcx.base6_00_000448.BaseDataSource;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.jdbc.CloudConnectionBase;

import java.net.URI;
import java.sql.SQLException;

import javax.naming.Reference;

public abstract class CloudDataSource extends BaseDataSource {

  private static final long serialVersionUID = 1L;
  private static String revision = "$Revision: #1 $";
  /**
   * Protected so a subclass can change it; both exports compare stmtCallLimit against this field
   * at export time, not against the literal 0.
   */
  protected int defaultStmtCallLimit = 0;
  /**
   * Field initializers run in declaration order, so this copies defaultStmtCallLimit as it stands
   * during construction, which is 0.
   */
  int stmtCallLimit = defaultStmtCallLimit;
  String stmtCallLimitBehavior = "ErrorAlways";
  boolean readOnly;
  String configOptions = "";
  String createMap = "NotExist";
  int fetchSize = 100;
  String transactionMode = "NoTransactions";
  String logConfigFile = "ddlogging.properties";
  int refreshDirtyCache = 1;
  /**
   * The exports omit resultmemorysize while it stays at -1.
   */
  int resultMemorySize = -1;
  String schemaMap = "";

  /**
   * The log settings are looked up by the actual database name, and they fill spyAttributes only
   * when no spy attributes were set explicitly. They must be in place before
   * super.initializeLogging() runs so the base logging sees them.
   */
  protected void initializeLogging() {
    String actualDatabaseName = this.getActualDatabaseName();
    String spyAttributes = CloudConnectionBase.getLogSettings(this.logConfigFile, actualDatabaseName);
    if (spyAttributes != null) {
      if (this.getSpyAttributes() == null) {
        this.setSpyAttributes(spyAttributes);
      }
    }

    super.initializeLogging();
  }

  /**
   * Passes the database name and a user value to firstNonEmpty. An empty user becomes the literal
   * "none" and any other user is first run through sanitizeUserName.
   */
  protected String getActualDatabaseName() {
    String databaseName = this.getDatabaseName();
    String user = this.getUser();
    user = DataUtils.isEmpty(user) ? "none" : CloudConnectionBase.sanitizeUserName(user);
    return CloudConnectionBase.firstNonEmpty(databaseName, user);
  }

  public void setStmtCallLimit(int stmtCallLimit) {
    this.stmtCallLimit = stmtCallLimit;
  }

  public int getStmtCallLimit() {
    return this.stmtCallLimit;
  }

  public void setFetchSize(int fetchSize) {
    this.fetchSize = fetchSize;
  }

  public int getFetchSize() {
    return this.fetchSize;
  }

  /**
   * Like the other string setters in this class, null restores the field's initial value, so
   * values assigned through these setters are never null.
   */
  public void setStmtCallLimitBehavior(String behavior) {
    if (behavior == null) {
      this.stmtCallLimitBehavior = "ErrorAlways";
    } else {
      this.stmtCallLimitBehavior = behavior;
    }

  }

  public String getStmtCallLimitBehavior() {
    return this.stmtCallLimitBehavior;
  }

  public boolean getReadOnly() {
    return this.readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public String getConfigOptions() {
    return this.configOptions;
  }

  public void setConfigOptions(String configOptions) {
    if (configOptions == null) {
      this.configOptions = "";
    } else {
      this.configOptions = configOptions;
    }

  }

  public String getCreateMap() {
    return this.createMap;
  }

  public void setCreateMap(String createMap) {
    if (createMap == null) {
      this.createMap = "NotExist";
    } else {
      this.createMap = createMap;
    }

  }

  public String getTransactionMode() {
    return this.transactionMode;
  }

  public void setTransactionMode(String transactionMode) {
    if (transactionMode == null) {
      this.transactionMode = "NoTransactions";
    } else {
      this.transactionMode = transactionMode;
    }
  }

  public String getLogConfigFile() {
    return this.logConfigFile;
  }

  public void setLogConfigFile(String logConfigFile) {
    if (logConfigFile == null) {
      this.logConfigFile = "ddlogging.properties";
    } else {
      this.logConfigFile = logConfigFile;
    }
  }

  public int getResultMemorySize() {
    return this.resultMemorySize;
  }

  public void setResultMemorySize(int resultMemorySize) {
    this.resultMemorySize = resultMemorySize;
  }

  public void setSchemaMap(String schemaMap) {
    this.schemaMap = schemaMap == null ? "" : schemaMap;
  }

  public String getSchemaMap() {
    return this.schemaMap;
  }

  /**
   * Alias for schemaMap; the loader also accepts a "schemadefinition" key when "schemamap" is
   * absent.
   */
  public String getSchemaDefinition() {
    return this.getSchemaMap();
  }

  public void setSchemaDefinition(String schemaDefinition) {
    this.setSchemaMap(schemaDefinition);
  }

  /**
   * stmtcalllimit, fetchsize, refreshdirtycache and resultmemorysize are written only when they
   * differ from their defaults. The loader leaves a missing key at its default, so the round trip
   * still restores the same value.
   */
  protected void implAddProperties(Reference reference) {
    if (this.stmtCallLimit != this.defaultStmtCallLimit) {
      upsertReference(reference, "stmtcalllimit", Integer.toString(this.stmtCallLimit));
    }

    // String and boolean settings are written even when they still hold their defaults.
    upsertReference(reference, "stmtcalllimitbehavior", this.stmtCallLimitBehavior);
    upsertReference(reference, "readonly", (new Boolean(this.readOnly)).toString());
    upsertReference(reference, "configoptions", this.configOptions);
    upsertReference(reference, "createmap", this.createMap);
    if (this.fetchSize != 100) {
      upsertReference(reference, "fetchsize", Integer.toString(this.fetchSize));
    }

    if (this.refreshDirtyCache != 1) {
      upsertReference(reference, "refreshdirtycache", Integer.toString(this.refreshDirtyCache));
    }

    upsertReference(reference, "transactionmode", this.transactionMode);
    upsertReference(reference, "logconfigfile", this.logConfigFile);
    if (this.resultMemorySize != -1) {
      upsertReference(reference, "resultmemorysize", Integer.toString(this.resultMemorySize));
    }

    upsertReference(reference, "schemamap", this.schemaMap);
  }

  /**
   * With every setting at its default this returns
   * "stmtcalllimitbehavior=ErrorAlways;readonly=false;configoptions=;createmap=NotExist;transactionmode=NoTransactions;logconfigfile=ddlogging.properties;schemamap=",
   * because empty strings still produce a "name=" entry.
   */
  protected String implGetPropertyNameValuePairs() throws SQLException {
    StringBuilder builder = new StringBuilder();
    if (this.stmtCallLimit != this.defaultStmtCallLimit) {
      append(builder, "stmtcalllimit", this.stmtCallLimit);
    }

    append(builder, "stmtcalllimitbehavior", this.stmtCallLimitBehavior);
    append(builder, "readonly", this.readOnly);
    append(builder, "configoptions", this.configOptions);
    append(builder, "createmap", this.createMap);
    if (this.fetchSize != 100) {
      append(builder, "fetchsize", this.fetchSize);
    }

    if (this.refreshDirtyCache != 1) {
      append(builder, "refreshdirtycache", this.refreshDirtyCache);
    }

    append(builder, "transactionmode", this.transactionMode);
    append(builder, "logconfigfile", this.logConfigFile);
    if (this.resultMemorySize != -1) {
      append(builder, "resultmemorysize", this.resultMemorySize);
    }

    append(builder, "schemamap", this.schemaMap);
    return builder.toString();
  }

  /**
   * A null value drops the whole entry. The ';' goes in only when the builder already has text, so
   * no separator leads or doubles.
   */
  protected static void append(StringBuilder builder, String name, String value) {
    if (value == null) {
      return;
    }
    if (builder.length() > 0) {
      builder.append(';');
    }

    builder.append(name).append('=').append(value);
  }

  protected static void append(StringBuilder builder, String name, int value) {
    append(builder, name, Integer.toString(value));
  }

  protected static void append(StringBuilder builder, String name, boolean value) {
    append(builder, name, Boolean.toString(value));
  }

  /**
   * Unlike a null string, a null URI throws NullPointerException here instead of being skipped.
   */
  protected static void append(StringBuilder builder, String name, URI value) {
    append(builder, name, value.toString());
  }
}
