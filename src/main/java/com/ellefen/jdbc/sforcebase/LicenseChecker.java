/*
 * Finds the driver's license file and a companion data file beside the driver classes, then
 * decides whether a connection may go on. The constructor fixes both file paths from where this
 * class was loaded and stamps the current time once. checkLicense reads an encoded CPU count and
 * product version; when they don't cover this machine or driver version, it starts or continues a
 * grace period recorded in the data file, adding warnings and throwing once the period ends.
 * checkTrialExpiry and checkLongTermLicense apply similar date windows. The diagnose_lic system
 * property makes the class gather a trace and throw it as an exception.
 */
package com.ellefen.jdbc.sforcebase;

import com.ellefen.jdbc.base6_00_000448.BaseConnection;
import com.ellefen.util6_00_000223.ResourceProperties;
import com.ellefen.util6_00_000223.UtilException;
import com.ellefen.util6_00_000223.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

public class LicenseChecker {
	private static String revision = "$Revision: #9 $";

    private static final long driverVersion = 600L;
    private static final String keySuffix = "febod";
    
    /**
     * Decoding constants for the license values: a stored number is reduced modulo cpuModulus,
     * then divided by cpuDivisor; a nonzero remainder voids the value.
     */
    long cpuDivisor = 270815413524L;
    long cpuModulus = 2708154135240077L;
    int cpuCount = 0;
    long licensedCpus = 0;
    long dayMillis = 24*60*60*1000;
    long hourMillis = 60*60*1000;
    public String licFilePath = null;
    public String datFilePath = null;
    /**
     * Set once in the constructor, so every date comparison and every timestamp written by one
     * checker uses the same instant.
     */
    Date now = null;
    BaseConnection connection = null;
    String driverName = null;
    Date whineEndDate = null;
    Date licenseEndDate = null;
    protected Properties licProperties = null;
    protected Properties datProperties = null;
    boolean diagnose = false;
    boolean licFileFound=true;
    
    /**
     * Collects the trace that is thrown as error 6136 when diagnose is on; it is only appended to
     * when diagnose is true.
     */
    StringBuilder diagnostics = new StringBuilder();
    
    public LicenseChecker(BaseConnection connection) throws SQLException{
        // Any value of diagnose_lic, even an empty one, turns on diagnostics.
        if(System.getProperty("diagnose_lic") != null)
            diagnose = true;
        URL url = null;

        try {
            url = AccessController.doPrivileged(new PrivilegedExceptionAction<URL>() {
                public URL run() {
                    // Looks up ddjdbc.lic relative to this class's package on the classpath; when
                    // absent, loadLicProperties reads the file at licFilePath instead.
                    return getClass().getResource("ddjdbc.lic");
                }
            });
        } catch (PrivilegedActionException e) {
            throw connection.getExceptionFactory().createException(e.getException());
        }
        if(url==null)
            licFileFound = false;     

        URL anchorLoc = null;
        try {
            anchorLoc = AccessController.doPrivileged(new PrivilegedExceptionAction<URL>() {
                public URL run() {
                    // The class file's own URL is the anchor from which the on-disk locations of
                    // both files are derived.
                    return getClass().getResource(LicenseChecker.class.getSimpleName() + ".class");                 
                }
            });
        } catch (PrivilegedActionException e) {
            throw connection.getExceptionFactory().createException(e.getException());
        }
        if(this.diagnose){
            diagnostics.append("location URL: " + url + "\n");
            diagnostics.append("anchorLoc URL: " + anchorLoc + "\n");
        }
        // Without an anchor no path can be built, so construction fails: with the diagnostic trace
        // when diagnose is on, otherwise with a missing-resource error for ddjdbc.lic.
        if(anchorLoc == null){
            if(this.diagnose)
                throw connection.getExceptionFactory().createException(6136, new String[] {diagnostics.toString()});
            throw connection.getExceptionFactory().createException(new UtilException(1028, "ddjdbc.lic"), "08000");
        }
        // if driver classes are under a jar file path will have a '!'
        int index = anchorLoc.getPath().indexOf("!");
        if(index != -1){
            // Inside a jar the path looks like file:/opt/lib/d.jar!/com/.../LicenseChecker.class,
            // so the text before the '!' ends in the jar name, here d.jar.
            String locString = anchorLoc.getPath().substring(0,index);
            int slash = locString.lastIndexOf('/');
            if(slash == -1)
                slash = locString.lastIndexOf('\\');
            String jarFileName = locString.substring(slash + 1);
            if(osName().indexOf("windows") != -1){
                // On Windows the path is file:/C:/lib/d.jar!..., so skipping 6 characters drops
                // "file:/" and keeps C:/lib/ as the folder for both files.
                licFilePath= anchorLoc.getPath().substring(6,anchorLoc.getPath().lastIndexOf(jarFileName)) + "ddjdbc.lic";
                datFilePath= anchorLoc.getPath().substring(6,anchorLoc.getPath().lastIndexOf(jarFileName)) + "ddjdbc.dat";    
            }
            else{
                // Elsewhere skipping 5 characters drops only "file:", so file:/opt/lib/d.jar!...
                // yields /opt/lib/ and the files go beside the jar.
                licFilePath= anchorLoc.getPath().substring(5,anchorLoc.getPath().lastIndexOf(jarFileName)) + "ddjdbc.lic";
                datFilePath= anchorLoc.getPath().substring(5,anchorLoc.getPath().lastIndexOf(jarFileName)) + "ddjdbc.dat";
            }
        }
        else{
            if(osName().indexOf("windows") != -1){
                // For unpacked classes the path is the class file itself, e.g.
                // /C:/classes/com/.../LicenseChecker.class; the leading slash is dropped on
                // Windows and the class's folder is kept.
                licFilePath= anchorLoc.getPath().substring(1,anchorLoc.getPath().lastIndexOf("/")+1) + "ddjdbc.lic";
                datFilePath= anchorLoc.getPath().substring(1,anchorLoc.getPath().lastIndexOf("/")+1) + "ddjdbc.dat";
            }
            else{
                licFilePath= anchorLoc.getPath().substring(0,anchorLoc.getPath().lastIndexOf("/")+1) + "ddjdbc.lic";
                datFilePath= anchorLoc.getPath().substring(0,anchorLoc.getPath().lastIndexOf("/")+1) + "ddjdbc.dat";
            }
        }
        if(this.diagnose){
            diagnostics.append("licFileLoc: " + licFilePath + "\n");
            diagnostics.append("datFileLoc: " + datFilePath + "\n");
        }
        now = new Date();
        this.connection = connection;
        licProperties= new Properties();
        datProperties= new Properties();
    }
    

    
    /**
     * Returns os.name in lower case so callers can test for "windows" as a substring.
     */
    private final String osName() throws SQLException {
        String os_name = "";
        try {
               return AccessController.doPrivileged(new PrivilegedExceptionAction<String>() {
                public String run() {
                    return System.getProperty("os.name").toLowerCase();
                }
            });
        } catch (PrivilegedActionException e) {
            throw connection.getExceptionFactory().createException(e.getException());
        }
    }
    
    /**
     * Returns the license properties, from the classpath resource when the constructor found one,
     * otherwise from the file at licFilePath.
     */
    public Properties loadLicProperties() throws SQLException{
        if(this.licFileFound){
            try{
                licProperties = new ResourceProperties(getClass(), "ddjdbc.lic").load();
            }
            catch(UtilException ex){
                throw connection.getExceptionFactory().createException(ex);
            }
        }
        else{
            try {
                licProperties = AccessController.doPrivileged(new PrivilegedExceptionAction<Properties>() {
                    public Properties run() {
                        try{      
                            // Loading adds to the existing Properties object; a missing or
                            // unreadable file is ignored and leaves it as it was, which is empty
                            // on a first call.
                            licProperties.load(new FileInputStream(licFilePath));
                        }
                        catch(IOException e){}
                        return licProperties;}
                });
            } catch (PrivilegedActionException e) {
                throw connection.getExceptionFactory().createException(e.getException());
            }
        }

        return licProperties;
    }
    
    /**
     * Reads the data file into the existing datProperties; a missing or unreadable file is
     * ignored, so the result is the object itself, possibly empty.
     */
    public Properties loadDatProperties() throws SQLException{
        try {
            datProperties = AccessController.doPrivileged(new PrivilegedExceptionAction<Properties>() {
                public Properties run() {
                    try{      
                        datProperties.load(new FileInputStream(datFilePath));
                    }
                    catch(IOException e){}
                    return datProperties;}
            });
        } catch (PrivilegedActionException e) {
            throw connection.getExceptionFactory().createException(e.getException());
        }
        return datProperties;
    }
    
    /**
     * Writes every current data property over the whole data file; write errors are swallowed, so
     * a failed save goes unnoticed.
     */
    public void saveDatProperties() throws SQLException{
    	try {
			datProperties = AccessController.doPrivileged(
			    new PrivilegedExceptionAction<Properties>() {
			        public Properties run() {
			        	try {
							datProperties.store(new FileOutputStream(datFilePath), null);
						} catch (IOException e) {							
						}
			        	return datProperties;
			        }
			    }
			);
		} catch (PrivilegedActionException e) {
			throw connection.getExceptionFactory().createException(e.getException());
		}
	}
    
    public String getLicFilePath(){
    	return licFilePath;
    }
    
    public String getDatFilePath(){
    	return datFilePath;
    }
    //	return false; if file not created
    //  return true; if file created
    public boolean createFileIfAbsent(String fileLoc){
    	File f;
		f = new File(fileLoc);    					
		try {
			return f.createNewFile();
		}
		catch (Exception ex) {
			return false;
		}
    }
    
    public void checkLicense() throws SQLException{
        // Processor count is read from the runtime on Java 1.4 and later; older runtimes are
        // counted as one processor.
        if (SystemInfo.getJavaVersion() >= 1.4) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        }
        else
            cpuCount = 1;
        
        /*
         * GET THE DRIVER NAME AND PREPARE FOR POSSIBLE DIAGNOSE_LIC
         */
        driverName = connection.getDriverName().toLowerCase();
        licProperties = loadLicProperties();
                        
        // The license file keys the encoded CPU count by the lowercased driver name;
        // ProductVersion holds the encoded version.
        String encryptedCPUCountString =licProperties.getProperty(driverName);
        String encryptedVersionString =licProperties.getProperty("ProductVersion");
        if(this.diagnose){
            diagnostics.append("detectedCPUs: " + cpuCount + "\n");
            diagnostics.append("driverName: " + driverName + "\n");
            diagnostics.append("encryptedCPUCountString: " + encryptedCPUCountString + "\n");
            diagnostics.append("encryptedVersionString: " + encryptedVersionString + "\n");
        }
        
        
        if (licProperties == null || encryptedCPUCountString == null || encryptedVersionString == null){            
            try{
                // Fallback lookup of the CPU count straight from the classpath resource; any
                // failure leaves the value null.
                LicenseFileReader licFileReader = new LicenseFileReader();
                encryptedCPUCountString = licFileReader.readLicenseProperty("ddjdbc.lic", driverName);           
            }
            catch(Exception ex){}
            if (encryptedCPUCountString == null) {            		           
            	// When there is still no count, an empty license file is created if possible; if
            	// it can neither be created nor already exists, warning 6116 naming the path is
            	// added and printed, and the check ends without error.
            	if (!createFileIfAbsent(licFilePath) ){
            		if(!new File(licFilePath).exists()){ // if driver is unable to create lic file, throw error
                		String [] insertVars = {getLicFilePath()};
                    	connection.getWarningCollector().addWarning(6116, insertVars);
                    	System.out.println(connection.getWarningCollector().getLast().getMessage());
                    	System.err.println(connection.getWarningCollector().getLast().getMessage());
                		return;
                	}
            	}
            		        
            	licProperties = loadLicProperties();
            }
        }
        // A missing or malformed count decodes to 0 licensed CPUs, which always triggers the
        // grace-period path below.
        licensedCpus = 0L;
        long version = 0L;
        if(encryptedCPUCountString != null){
            // A non-numeric stored value makes new Long throw NumberFormatException out of
            // checkLicense.
            long decrementedVal = new Long(encryptedCPUCountString).longValue();
            decrementedVal = decrementedVal % cpuModulus;
            // The decoded count is the quotient left after reducing by cpuModulus; any remainder
            // from cpuDivisor marks the value invalid and sets the count to 0.
            licensedCpus = decrementedVal / cpuDivisor;
            decrementedVal = decrementedVal % cpuDivisor;
            if(decrementedVal!=0L)
               licensedCpus = 0L;
        }
        else
            licensedCpus = 0L;
        long productVersion = 0L;
        if(encryptedVersionString != null){
            // ProductVersion is decoded the same way and must equal driverVersion (600) to pass; a
            // missing version stays 0 and fails.
            long decrementedVal = new Long(encryptedVersionString).longValue();
            decrementedVal = decrementedVal % cpuModulus;
            productVersion = decrementedVal / cpuDivisor;
            decrementedVal = decrementedVal % cpuDivisor;
            if(decrementedVal!=0L)
               productVersion = 0L;
        }
        if(this.diagnose){
            diagnostics.append("cpuCountLic: " + licensedCpus + "\n");
            diagnostics.append("productVersion: " + productVersion + "\n");
            diagnostics.append("PRODUCTVERSION: " + driverVersion + "\n");
        }
        // Enforcement starts when the machine has more processors than licensed or the licensed
        // version differs from this driver's.
        if (cpuCount > licensedCpus || productVersion != this.driverVersion){
            datProperties = loadDatProperties();
            if (datProperties == null){ 
            
              if (!createFileIfAbsent(datFilePath) ){
            	  String [] insertVars = {getDatFilePath()};
              	  connection.getWarningCollector().addWarning(6116, insertVars);
              	  System.out.println(connection.getWarningCollector().getLast().getMessage());
              	  System.err.println(connection.getWarningCollector().getLast().getMessage());
              	  return;
            	}
            
            	datProperties = loadLicProperties();
            }
            // Grace state lives in the data file under <driver>.wdbgn (start time in ms),
            // <driver>.dlw (last warning time in ms) and optional <driver>.wdur (duration override
            // in ms).
            String whineDateBeginProp = driverName.toLowerCase() + ".wdbgn";
            String dateOfLastWhineProp = driverName.toLowerCase() + ".dlw";
            String whineDurationProp = driverName.toLowerCase() + ".wdur";
            String whineDateBeginString = datProperties.getProperty(whineDateBeginProp);
            String dateOfLastWhineString = datProperties.getProperty(dateOfLastWhineProp);
            String whineDurationString = datProperties.getProperty(whineDurationProp);
            // Default grace period is 15 days; whineDurationDays is the whole-day figure, e.g.
            // 1,296,000,000 ms gives "15".
            long whineDuration = dayMillis*15L;
            if(whineDurationString != null)
                whineDuration = Long.parseLong(whineDurationString);
            String whineDurationDays = String.valueOf( whineDuration/1000/60/60/24 );
            if(this.diagnose){
                diagnostics.append("whineDateBeginString: " + whineDateBeginString + "\n");
                diagnostics.append("dateOfLastWhineString: " + dateOfLastWhineString + "\n");
                diagnostics.append("whineDurationString: " + whineDurationString + "\n");
                diagnostics.append("whineDuration: " + whineDuration + "\n");
                diagnostics.append("whineDurationDays: " + whineDurationDays + "\n");
                diagnostics.append("currentDate: " + now.toString() + "\n");
            }
            // With no start or last-warning entry this is the first check: the start time is
            // recorded and the first warning is issued, whose save also persists the start time.
            if(whineDateBeginString ==null ||
               dateOfLastWhineString ==null){
                //set up the first whine begin date
                datProperties.setProperty(driverName + ".wdbgn",
                      String.valueOf(now.getTime()));
                whineEndDate = new Date(now.getTime() + whineDuration);
                // set up first openning whine report
                
                 reportWhine();
            }
            
            else{
                // The grace period ends a fixed duration after the recorded start, e.g. a start on
                // day 0 with 15 days ends on day 15.
                whineEndDate = new Date(Long.parseLong(whineDateBeginString) + whineDuration);
                if(this.diagnose){
                    diagnostics.append("endWhineDate: " + whineEndDate.toString() + "\n");
                }
                // Once past the end, the connection fails: with the diagnostic trace if diagnose
                // is on, with 6135 when the version differs, else with 6114 giving licensed and
                // detected CPUs and the period in days.
                if(now.after(whineEndDate)){
                    if(this.diagnose)
                        throw connection.getExceptionFactory().createException(6136, new String[] {diagnostics.toString()});
                    if(productVersion != this.driverVersion){
                        throw connection.getExceptionFactory().createException(6135,
                                new String[] {String.valueOf(productVersion),
                                "DriverVer:" + String.valueOf(this.driverVersion)});
                    }
                    throw connection.getExceptionFactory().createException(6114,
                            new String[] {String.valueOf(licensedCpus), String.valueOf(cpuCount), whineDurationDays});
                }
                // In the last 5 days (from day 10 of 15 in the example), or whenever no CPUs are
                // licensed, warnings repeat at most hourly; otherwise at most daily since the last
                // one.
                Date hourlyWhineDate = new Date(whineEndDate.getTime() - dayMillis*5L);
                if(this.diagnose){
                    diagnostics.append("hourlyWhineDate: " + hourlyWhineDate + "\n");
                }
                if((now.after(hourlyWhineDate)|| licensedCpus==0)&& (now.after(new Date(Long.parseLong(dateOfLastWhineString) + hourMillis))))
                    reportWhine();

                else if(now.after(new Date(Long.parseLong(dateOfLastWhineString) + dayMillis)))
                    reportWhine();

            }
        }
    }
    /**
     * Checks if trial module expiration date is passed
     * It throws exception if trial period is over
     * 
     * @throws SQLException - trial expired
     */
    public void checkTrialExpiry() throws SQLException{
    	// Only trial connections are checked; others return at once.
    	if(!connection.isTrial()) {
            return;
        }
    	
    	datProperties = loadDatProperties();
		if (datProperties == null) {

			if (!createFileIfAbsent(datFilePath)) {
				String[] insertVars = { getDatFilePath() };
				connection.getWarningCollector().addWarning(6116, insertVars);
				System.out.println(connection.getWarningCollector().getLast().getMessage());
				System.err.println(connection.getWarningCollector().getLast().getMessage());
				return;
			}

			datProperties = loadLicProperties();
		}
    	
    	// driverName must already be set by checkLicense or checkLongTermLicense, or this call
    	// fails with a NullPointerException.
    	String trialExpiryDateProp = driverName.toLowerCase() + "." + keySuffix;
    	String startOfTrialPeriod = datProperties.getProperty(trialExpiryDateProp);
    	// The trial lasts 15 days from the start time stored under <driver>.febod; past that the
    	// connection fails with error 6171.
    	long trialExpiryPeriod = dayMillis*15L; // 15 days
    	
    	if(startOfTrialPeriod != null) {
			Date endOfTrialPeriod = new Date(Long.parseLong(startOfTrialPeriod) + trialExpiryPeriod);
			if(now.after(endOfTrialPeriod)) {
				// trial period is over
				throw connection.getExceptionFactory().createException(6171);
			}
		}else {
			// first connection during trial period
			datProperties.setProperty(trialExpiryDateProp, String.valueOf(now.getTime()));
		}
    }
    
    
    /*
     * Warns when the connection's license term is within 30 days of its end
     * and fails once the warning period has passed.
     */
    public void checkLongTermLicense() throws SQLException{
        // A term end of 0 means the connection has no time-limited license and nothing is checked.
        if(connection.getLicenseTermEnd() == 0){
            return;
        }
        long daysBeforeBeginOfLongTermPeriod = 30L;
        long beginOfLongTermPeriod = daysBeforeBeginOfLongTermPeriod*dayMillis;
        // Warnings begin 30 days before the connection's term end; before that date the method
        // does nothing.
        Date beginDateOfLongTermPeriod = new Date( connection.getLicenseTermEnd() - beginOfLongTermPeriod);
        if(now.after(beginDateOfLongTermPeriod)){
            
            driverName = connection.getDriverName().toLowerCase();
            datProperties = loadDatProperties();
            if (datProperties == null) {

    			if (!createFileIfAbsent(datFilePath)) {
    				String[] insertVars = { getDatFilePath() };
    				connection.getWarningCollector().addWarning(6116, insertVars);
    				System.out.println(connection.getWarningCollector().getLast().getMessage());
    				System.err.println(connection.getWarningCollector().getLast().getMessage());
    	    		return;
    			}

    			datProperties = loadDatProperties();
    			
    	    }
            // Uses its own keys (.ltwdbgn, .ltdlw, .ltwdur), so its state is tracked apart from
            // the CPU grace period.
            String whineDateBeginProp = driverName.toLowerCase() + ".ltwdbgn";
            String dateOfLastWhineProp = driverName.toLowerCase() + ".ltdlw";
            String whineDurationProp = driverName.toLowerCase() + ".ltwdur";
            String whineDateBeginString = datProperties.getProperty(whineDateBeginProp);
            String dateOfLastWhineString = datProperties.getProperty(dateOfLastWhineProp);
            
            String whineDurationString = datProperties.getProperty(whineDurationProp);
            // The default warning period is 30 days counted from the first warning, so the failure
            // date comes from the stored start, not directly from getLicenseTermEnd.
            long whineDuration = beginOfLongTermPeriod;
            if(whineDurationString != null)
                whineDuration = Long.parseLong(whineDurationString);
            String whineDurationDays = String.valueOf( whineDuration/1000/60/60/24 );
            if(this.diagnose){
                diagnostics.append("whineDateBeginString: " + whineDateBeginString + "\n");
                diagnostics.append("dateOfLastWhineString: " + dateOfLastWhineString + "\n");
                diagnostics.append("whineDurationString: " + whineDurationString + "\n");
                diagnostics.append("whineDuration: " + whineDuration + "\n");
                diagnostics.append("whineDurationDays: " + whineDurationDays + "\n");
                diagnostics.append("currentDate: " + now.toString() + "\n");
            }
            if(whineDateBeginString ==null ||
               dateOfLastWhineString ==null){
                //set up the first whine begin date
                datProperties.setProperty(driverName + ".ltwdbgn",
                      String.valueOf(now.getTime()));
                licenseEndDate = new Date(now.getTime() + whineDuration);
                // set up first openning whine report
                
                 reportLongTermWhine();
            }
            
            else{
                licenseEndDate = new Date(Long.parseLong(whineDateBeginString) + whineDuration);
                if(this.diagnose){
                    diagnostics.append("endWhineDateForLicenseTerm: " + licenseEndDate.toString() + "\n");
                }
                // Past the end the connection fails with error 6197, or with the diagnostic trace
                // when diagnose is on.
                if(now.after(licenseEndDate)){
                    if(this.diagnose)
                        throw connection.getExceptionFactory().createException(6136, new String[] {diagnostics.toString()});
                    throw connection.getExceptionFactory().createException(6197);
                }
                Date hourlyWhineDate = new Date(licenseEndDate.getTime() - dayMillis*5L);
                if(this.diagnose){
                    diagnostics.append("hourlyWhineDate: " + hourlyWhineDate + "\n");
                }
                // In the last 5 days warnings repeat at most hourly, otherwise at most daily;
                // unlike checkLicense there is no extra hourly case.
                if((now.after(hourlyWhineDate))&& (now.after(new Date(Long.parseLong(dateOfLastWhineString) + hourMillis))))
                    reportLongTermWhine();

                else if(now.after(new Date(Long.parseLong(dateOfLastWhineString) + dayMillis)))
                    reportLongTermWhine();

            }
        }
    }
    private final void reportWhine() throws SQLException{
        // Records this warning's time and saves the whole data file, which also persists any start
        // time set just before.
        datProperties.setProperty(driverName + ".dlw",
              String.valueOf(now.getTime()));
        saveDatProperties();
        // Days left are truncated to whole days, e.g. 36 hours left reports "1".
        String daysLeftString = String.valueOf( (whineEndDate.getTime() - now.getTime())/1000/60/60/24);
        String [] insertVars = {String.valueOf(licensedCpus), String.valueOf(cpuCount), daysLeftString};
        // Warning 6115 carries licensed CPUs, detected CPUs and days left, and is printed to both
        // standard output and standard error.
        connection.getWarningCollector().addWarning(6115, insertVars);
        System.out.println(connection.getWarningCollector().getLast().getMessage());
        System.err.println(connection.getWarningCollector().getLast().getMessage());
        // With diagnose on, the trace is thrown only after the warning time has been saved.
        if(this.diagnose)
            throw connection.getExceptionFactory().createException(6136, new String[] {diagnostics.toString()});
    }
    
    private final void reportLongTermWhine() throws SQLException{
        datProperties.setProperty(driverName + ".ltdlw",
              String.valueOf(now.getTime()));
        saveDatProperties();
        // Days left are measured to licenseEndDate and truncated to whole days; warning 6198
        // carries only that figure.
        String daysLeftString = String.valueOf( (licenseEndDate.getTime() - now.getTime())/1000/60/60/24);
        String [] insertVars = {daysLeftString};
        connection.getWarningCollector().addWarning(6198, insertVars);
        System.out.println(connection.getWarningCollector().getLast().getMessage());
        System.err.println(connection.getWarningCollector().getLast().getMessage());
        if(this.diagnose)
            throw connection.getExceptionFactory().createException(6136, new String[] {diagnostics.toString()});
    }
    
}
