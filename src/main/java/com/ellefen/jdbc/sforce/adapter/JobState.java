/*
 * Job states carrying the exact labels used in jobInfo XML: toString gives the label that
 * buildCloseJobXml writes, and fromString maps a label back.
 */
package com.ellefen.jdbc.sforce.adapter;

public enum JobState {

	OPEN("Open"),
	CLOSED("Closed"),
	ABORTED("Aborted"),
	FAILED("Failed");
	private final String label;
	

	JobState (String label) {
        this.label = label;
	}
	@Override
	public String toString () {
		return label;
	}
	
    /**
     * Matching is exact and case-sensitive; unmatched text returns null, and a null label throws
     * NullPointerException.
     */
    public static JobState fromString (String label) {
	    JobState result = null;
	    if (label.equals (OPEN.toString())) {
	        result = OPEN;
	    } else if (label.equals (CLOSED.toString())) {
	        result = CLOSED;
    	} else if (label.equals (FAILED.toString())) {
    	    result = FAILED;
    	} else if (label.equals (ABORTED.toString())) {
    	    result = ABORTED;
    	} 
    	return result;
	} // end of fromString
    
	}
