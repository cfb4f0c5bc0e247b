/*
 * Fills a cloud data source from a JNDI Reference. The parent loader reads its own properties
 * first. Then each address key found in the reference is copied onto the matching setting, and an
 * absent key leaves the current value alone. Text settings are stored as given, numbers go through
 * Integer.parseInt and flags through Boolean.parseBoolean. Only the server name and the port go
 * through setters; every other value is written straight to a field.
 */
package com.ellefen.jdbcx.sforce;

import com.ellefen.jdbcx.base6_00_000448.BaseDataSource;
import com.ellefen.phoenix6_00_0307.jdbcx.CloudDataSourceLoader;

import javax.naming.RefAddr;
import javax.naming.Reference;

public class SForceDataSourceFactory extends CloudDataSourceLoader
{
    /**
     * The source passed in must be an SForceDataSource, since the cast below throws
     * ClassCastException before any key is read if it is another type.
     */
    @Override
    protected void implLoadProperties(Reference reference, BaseDataSource source)
    {
        // Runs before the lookups below, so if the parent sets any of the same fields, a key
        // present in the reference replaces that value.
        super.implLoadProperties(reference, source);
        SForceDataSource sforceSource = (SForceDataSource)source;
        // A NullPointerException thrown anywhere in this block ends loading quietly at that key:
        // values set before it stay, later keys are skipped, and the caller sees no error.
        try
        {
            // Reference.get compares keys exactly, so case matters: enablePkChunking, pkChunkSize,
            // portNumber, serverName, enableBulkFetch and enableBulkLoad are mixed case, while
            // every other key is lower case.
            RefAddr addr;
            if ((addr = reference.get("accesstoken")) != null) {
                // getContent must return a String for these casts; an address holding other
                // content, such as a byte array, raises a ClassCastException that this method does
                // not catch.
                sforceSource.accessToken = ((String)addr.getContent());
            }
            if ((addr = reference.get("bulkfetchthreshold")) != null) {
                // A value such as "10k" or one beyond int range makes parseInt throw
                // NumberFormatException, which leaves this method with the earlier keys already
                // applied.
                sforceSource.bulkFetchThreshold = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("bulkloadasync")) != null) {
                // parseBoolean gives true only for "true" in any letter case, so "yes", "1" and
                // null content all give false.
                sforceSource.bulkLoadAsync = Boolean.parseBoolean((String)addr.getContent());
            }
            if ((addr = reference.get("bulkloadconcurrencymode")) != null) {
                sforceSource.bulkLoadConcurrencyMode = ((String)addr.getContent());
            }
            if ((addr = reference.get("bulkloadpollinterval")) != null) {
                sforceSource.bulkLoadPollInterval = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("bulkloadthreshold")) != null) {
                sforceSource.bulkLoadThreshold = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("clientid")) != null) {
                sforceSource.clientId = ((String)addr.getContent());
            }
            if ((addr = reference.get("clientsecret")) != null) {
                sforceSource.clientSecret = ((String)addr.getContent());
            }
            if ((addr = reference.get("enablehttpchunking")) != null) {
                sforceSource.enableHttpChunking = Boolean.parseBoolean((String)addr.getContent());
            }
            if ((addr = reference.get("enablePkChunking")) != null) {
                sforceSource.enablePkChunking = Boolean.parseBoolean((String)addr.getContent());
            }
            if ((addr = reference.get("enablereportparameters")) != null) {
                sforceSource.enableReportParameters = Boolean.parseBoolean((String)addr.getContent());
            }
            if ((addr = reference.get("encryptionmethod")) != null) {
                sforceSource.encryptionMethod = ((String)addr.getContent());
            }
            if ((addr = reference.get("loginhost")) != null) {
                sforceSource.loginHost = ((String)addr.getContent());
            }
            if ((addr = reference.get("maxdescribeobjects")) != null) {
                sforceSource.maxDescribeObjects = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("oauthcode")) != null) {
                sforceSource.oauthCode = ((String)addr.getContent());
            }
            if ((addr = reference.get("scope")) != null) {
                // The key is "scope", but the value is stored in oauthScope.
                sforceSource.oauthScope = ((String)addr.getContent());
            }
            if ((addr = reference.get("pkChunkSize")) != null) {
                sforceSource.pkChunkSize = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("portNumber")) != null) {
                sforceSource.setPortNumber(Integer.parseInt((String)addr.getContent()));
            }
            if ((addr = reference.get("preexecutecorrelated")) != null) {
                sforceSource.preExecuteCorrelated = Boolean.parseBoolean((String)addr.getContent());
            }
            if ((addr = reference.get("proxyhost")) != null) {
                sforceSource.proxyhost = ((String)addr.getContent());
            }
            if ((addr = reference.get("proxypassword")) != null) {
                sforceSource.proxypassword = ((String)addr.getContent());
            }
            if ((addr = reference.get("proxyport")) != null) {
                sforceSource.proxyport = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("proxyuser")) != null) {
                sforceSource.proxyuser = ((String)addr.getContent());
            }
            if ((addr = reference.get("readahead")) != null) {
                // The readahead key sets the readAheadThreads count.
                sforceSource.readAheadThreads = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("refreshschema")) != null) {
                sforceSource.refreshSchema = Boolean.parseBoolean((String)addr.getContent());
            }
            if ((addr = reference.get("refreshtoken")) != null) {
                sforceSource.refreshToken = ((String)addr.getContent());
            }
            if ((addr = reference.get("securitytoken")) != null) {
                sforceSource.securityToken = ((String)addr.getContent());
            }
            if ((addr = reference.get("serializecreatecolumns")) != null) {
                sforceSource.serializeCreateColumns = Boolean.parseBoolean((String)addr.getContent());
            }
            if ((addr = reference.get("serverName")) != null) {
                sforceSource.setServerName((String)addr.getContent());
            }
            if ((addr = reference.get("serverpath")) != null) {
                sforceSource.serverPath = ((String)addr.getContent());
            }
            if ((addr = reference.get("enableBulkFetch")) != null) {
                // The enableBulkFetch and enableBulkLoad keys set the sf-prefixed flags.
                sforceSource.sfEnableBulkFetch = Boolean.parseBoolean((String)addr.getContent());
            }
            if ((addr = reference.get("enableBulkLoad")) != null) {
                sforceSource.sfEnableBulkLoad = Boolean.parseBoolean((String)addr.getContent());
            }
            if ((addr = reference.get("stmtcalllimit")) != null) {
                sforceSource.stmtCallLimit = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("wscompressdata")) != null) {
                sforceSource.wsCompressData = ((String)addr.getContent());
            }
            if ((addr = reference.get("wsfetchsize")) != null) {
                sforceSource.wsFetchSize = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("wspoolsize")) != null) {
                sforceSource.wsPoolSize = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("wsretrycount")) != null) {
                sforceSource.wsRetryCount = Integer.parseInt((String)addr.getContent());
            }
            if ((addr = reference.get("wstimeout")) != null) {
                sforceSource.wsTimeout = Integer.parseInt((String)addr.getContent());
            }
        }
        catch (NullPointerException e) {}
    }
}
