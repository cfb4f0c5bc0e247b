/*
 * Adds proxy host, port, user, password and a refresh-schema flag to CloudDataSource. Both exports
 * call the parent first and then append these keys after the parent's entries. The string setters
 * map null to "". The proxy port is always exported, even at 0, while refreshschema appears only
 * when true.
 */
package com.ellefen.phoenix6_00_0307.jdbcx;

import java.sql.SQLException;

import javax.naming.Reference;

public class ProxyDataSource extends CloudDataSource {
  private static String revision = "$Revision: #2 $";
  private static final long serialVersionUID = 1L;
  String proxyHost = "";
  int proxyPort = 0;
  String proxyUser = "";
  String proxyPassword = "";
  boolean refreshSchema = false;

  public String getProxyHost() {
    return this.proxyHost;
  }

  public void setProxyHost(String host) {
    this.proxyHost = host == null ? "" : host;
  }

  public void setProxyPort(int port) {
    this.proxyPort = port;
  }

  public String getProxyUser() {
    return this.proxyUser;
  }

  public void setProxyUser(String user) {
    this.proxyUser = user == null ? "" : user;
  }

  public String getProxyPassword() {
    return this.proxyPassword;
  }

  public void setProxyPassword(String password) {
    this.proxyPassword = password == null ? "" : password;
  }

  public boolean getRefreshSchema() {
    return this.refreshSchema;
  }

  public void setRefreshSchema(boolean refreshSchema) {
    this.refreshSchema = refreshSchema;
  }

  /**
   * Parent keys go in first, then the proxy keys.
   */
  protected void implAddProperties(Reference reference) {
    super.implAddProperties(reference);
    upsertReference(reference, "proxyhost", this.proxyHost);
    upsertReference(reference, "proxyport", Integer.toString(this.proxyPort));
    upsertReference(reference, "proxyuser", this.proxyUser);
    upsertReference(reference, "proxypassword", this.proxyPassword);
    // A false flag writes no key at all.
    if (this.refreshSchema) {
      upsertReference(reference, "refreshschema", Boolean.toString(this.refreshSchema));
    }

  }

  /**
   * The parent string already ends without a separator, and append adds ';' only when the builder
   * is non-empty, so the join is seamless. With all defaults the tail reads
   * ";proxyhost=;proxyport=0;proxyuser=;proxypassword=".
   */
  protected String implGetPropertyNameValuePairs() throws SQLException {
    String parentPairs = super.implGetPropertyNameValuePairs();
    StringBuilder builder = new StringBuilder();
    if (parentPairs != null) {
      builder.append(parentPairs);
    }

    if (this.proxyHost != null) {
      append(builder, "proxyhost", this.proxyHost);
    }

    append(builder, "proxyport", Integer.toString(this.proxyPort));
    if (this.proxyUser != null) {
      append(builder, "proxyuser", this.proxyUser);
    }

    if (this.proxyPassword != null) {
      append(builder, "proxypassword", this.proxyPassword);
    }

    if (this.refreshSchema) {
      append(builder, "refreshschema", Boolean.toString(this.refreshSchema));
    }

    return builder.toString();
  }
}
