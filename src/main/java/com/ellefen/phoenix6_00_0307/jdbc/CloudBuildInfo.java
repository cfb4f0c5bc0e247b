package com.ellefen.phoenix6_00_0307.jdbc;

/**
 * Locates the build's cloud.properties, which lies beside this class and holds the build id
 * (CloudConnectionBase.formatVersion).
 */
public class CloudBuildInfo {
}
