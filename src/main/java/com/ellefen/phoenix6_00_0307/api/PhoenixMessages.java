/*
 * Static lookup of strings from one resource bundle that is loaded when the class initializes.
 */
package com.ellefen.phoenix6_00_0307.api;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized messages in the Phoenix message bundle.
 */
public class PhoenixMessages
{
	private static final String BUNDLE_NAME = "com.ellefen.jdbc.phoenix.PhoenixMessages";

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(
			BUNDLE_NAME);

	private PhoenixMessages()
	{
	}

	public static String getMessage(String key)
	{
		try
		{
			return BUNDLE.getString(key);

		}
		catch (MissingResourceException exception)
		{
			// A missing key never throws; key "foo" comes back as "!foo!".
			return '!' + key + '!';
		}
	}

}
