/*
 * Rebuilds a CloudDataSource from the Reference entries that CloudDataSource.implAddProperties
 * writes. A key that is present overwrites its field, and a missing key leaves the field's
 * initializer value, so omitted default-valued ints round-trip. "createmap" and "schemamap" fall
 * back to the alternative keys "createdb" and "schemadefinition" when absent. A
 * NullPointerException stops loading and keeps the fields set before it.
 */
package com.ellefen.phoenix6_00_0307.jdbcx;

import com.ellefen.jdbcx.base6_00_000448.BaseDataSource;
import com.ellefen.jdbcx.base6_00_000448.BaseDataSourceFactory;

import javax.naming.RefAddr;
import javax.naming.Reference;

public class CloudDataSourceLoader extends BaseDataSourceFactory {
  static String revision = "$Revision: #1 $";

  @Override
  protected void implLoadProperties(Reference reference, BaseDataSource source) {
    // This cast is outside the try, so a source that is not a CloudDataSource throws
    // ClassCastException to the caller.
    CloudDataSource dataSource = (CloudDataSource)source;

    try {
      RefAddr addr;
      RefAddr fallbackAddr;
      if ((addr = reference.get("stmtcalllimit")) != null) {
        // A non-numeric value throws NumberFormatException, which the NullPointerException handler
        // below does not catch.
        dataSource.stmtCallLimit = Integer.parseInt((String)addr.getContent());
      }

      if ((addr = reference.get("stmtcalllimitbehavior")) != null) {
        // Direct field writes skip the setters' null-to-default handling, so null content is
        // stored as null; configoptions is the one key routed through its setter.
        dataSource.stmtCallLimitBehavior = (String)addr.getContent();
      }

      if ((addr = reference.get("readonly")) != null) {
        dataSource.readOnly = Boolean.parseBoolean((String)addr.getContent());
      }

      if ((addr = reference.get("configoptions")) != null) {
        dataSource.setConfigOptions((String)addr.getContent());
      }

      if ((addr = reference.get("createmap")) != null) {
        dataSource.createMap = (String)addr.getContent();
      } else if ((fallbackAddr = reference.get("createdb")) != null) {
        dataSource.createMap = (String)fallbackAddr.getContent();
      }

      if ((addr = reference.get("fetchsize")) != null) {
        dataSource.fetchSize = Integer.parseInt((String)addr.getContent());
      }

      if ((addr = reference.get("refreshdirtycache")) != null) {
        dataSource.refreshDirtyCache = Integer.parseInt((String)addr.getContent());
      }

      if ((addr = reference.get("transactionmode")) != null) {
        dataSource.transactionMode = (String)addr.getContent();
      }

      if ((addr = reference.get("logconfigfile")) != null) {
        dataSource.logConfigFile = (String)addr.getContent();
      }

      if ((addr = reference.get("resultmemorysize")) != null) {
        dataSource.resultMemorySize = Integer.parseInt((String)addr.getContent());
      }

      if ((addr = reference.get("schemamap")) != null) {
        dataSource.schemaMap = (String)addr.getContent();
      } else if ((fallbackAddr = reference.get("schemadefinition")) != null) {
        dataSource.schemaMap = (String)fallbackAddr.getContent();
      }
    } catch (NullPointerException ignored) {
      ;
    }

  }
}
