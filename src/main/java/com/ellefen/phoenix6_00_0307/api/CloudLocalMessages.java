/*
 * Resolves messages through the inherited lookup and falls back to the CloudLocal resource bundle,
 * loaded once into a static BaseMessages, when that lookup throws MissingResourceException.
 */
package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.jdbc.BaseMessages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class CloudLocalMessages extends BaseMessages
{
	private static String revision = "$Revision: #1 $";
	public static final int CLOUD_CODE = 8001;

	private static BaseMessages fallback;

	static
	{
		ResourceBundle localBundle = ResourceBundle.getBundle("com.ellefen.phoenix6_00_0307.jdbc.CloudLocal");

		CloudLocalMessages.fallback = new BaseMessages();
		CloudLocalMessages.fallback.loadBundle(localBundle);
	}

	@Override
	public String getMessage(int contextId, String[] params) throws MissingResourceException
	{
		String out;

		try
		{
			out = super.getMessage(contextId, params);
		}
		catch (MissingResourceException err)
		{
			// If the fallback also lacks the entry, its MissingResourceException reaches the
			// caller.
			out = CloudLocalMessages.fallback.getMessage(contextId, params);
		}

		return out;
	}
}
