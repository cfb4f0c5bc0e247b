package com.ellefen.phoenix6_00_0307.api.zephyr;

/**
 * A request that a protocol handler is told about before it is sent (beforeEvent) and after it
 * completes or fails (onEventError).
 */
public interface ZephyrEvent
{
}
