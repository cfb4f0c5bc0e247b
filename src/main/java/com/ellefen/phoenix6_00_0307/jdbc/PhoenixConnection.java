package com.ellefen.phoenix6_00_0307.jdbc;

/**
 * Marks the connections whose driver can force read-only mode: when its settings hold
 * *readonly=true, AbstractConnection opens such a connection with readonly set.
 */
public interface PhoenixConnection {
}
