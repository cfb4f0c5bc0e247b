/*
 * Names the parallel and serial concurrency modes, with PARALLEL as the default, and converts
 * between constants and their labels.
 */
package com.ellefen.jdbc.sforce.adapter;

public enum ConcurrencyMode {
        
        PARALLEL("Parallel"), SERIAL("Serial");
        
        private final String label;
        
        ConcurrencyMode(String label) {
                this.label = label;
        }
     
        public String toString() {
                return this.label;
        }

        static ConcurrencyMode defaultMode() {
                return ConcurrencyMode.PARALLEL;
        }
        
        /**
         * Unlike the other label lookups, matching ignores case, so "serial" or "SERIAL" gives
         * SERIAL; other text gives null, and null throws NullPointerException.
         */
        public static ConcurrencyMode fromLabel(String value) {
                ConcurrencyMode mode = null;
                if(value.equalsIgnoreCase(PARALLEL.toString())) {
                        mode = ConcurrencyMode.PARALLEL;
                }
                else if(value.equalsIgnoreCase(SERIAL.toString())) {
                        mode = ConcurrencyMode.SERIAL;
                }
                return mode;
        }
};
