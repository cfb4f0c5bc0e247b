package com.ellefen.jdbc.base6_00_000448;

/**
 * Which licence checks a connection runs when it opens (see BaseConnection and
 * com.ellefen.jdbc.sforcebase.LicenseChecker). Both run; a subclass such as NoOpLicense may turn
 * them off.
 */
public class BaseLicense {

	/**
	 * Whether the CPU count and product version of the licence file are checked, and with them
	 * the trial period of a trial build.
	 */
	public boolean doCPUCheck() {
		return true;
	}

	/**
	 * Whether the end of a term licence is checked.
	 */
	public boolean doLicenseTermCheck() {
		return true;
	}
}
