/*
 * Maps the batch states reported in a batchInfo response to constants, each constant's label
 * serving as its text form in both directions.
 */
package com.ellefen.jdbc.sforce.adapter;

public enum BatchState {
        
        QUEUED("Queued"), 
        INPROGRESS("InProgress"), 
        COMPLETED("Completed"),
        FAILED("Failed"),
        NOTPROCESSED("NotProcessed");
        
        private final String label;
        
        BatchState(String label) {
                this.label = label;
        }
     
        public String toString() {
                return this.label;
        }
        
        /**
         * Matching is exact and case-sensitive: "Completed" gives COMPLETED, while "completed" or
         * any unknown text gives null, and a null argument throws NullPointerException.
         */
        public static BatchState fromValue(String aValue) {
                BatchState value = null;
                if(aValue.equals(QUEUED.toString())) {
                        value = BatchState.QUEUED;
                }
                else if(aValue.equals(INPROGRESS.toString())) {
                        value = BatchState.INPROGRESS;
                }
                else if(aValue.equals(COMPLETED.toString())) {
                        value = BatchState.COMPLETED;
                }
                else if(aValue.equals(FAILED.toString())) {
                        value = BatchState.FAILED;
                }
                else if(aValue.equals(NOTPROCESSED.toString())) {
                        value = BatchState.NOTPROCESSED;
                }
                return value;
        }
};
