package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseDriver;

/**
 * The base of the cloud drivers (AbstractDriver), whose connections are CloudConnectionBase
 * subclasses.
 */
public abstract class CloudDriverBase extends BaseDriver {
}
