/*
 * License whose CPU check and license-term check both return false unconditionally.
 */
package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.jdbc.base6_00_000448.BaseLicense;

public class NoOpLicense extends BaseLicense
{ 
	@Override
	public boolean doCPUCheck()
	{
		return false;
	}
	
	@Override
	public boolean doLicenseTermCheck()
	{
		return false;
	}
}
