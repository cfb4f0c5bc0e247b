/*
 * Names the two bulk content formats by their upper-case labels, with CSV as the default.
 */
package com.ellefen.jdbc.sforce.adapter;

public enum BulkContentType {
        
        CSV("CSV"), 
        XML("XML");

        private final String label;
        
        BulkContentType(String label) {
                this.label = label;
        }
     
        public String toString() {
                return this.label;
        }
        
        static BulkContentType defaultFormat() {
                return BulkContentType.CSV;
        }
        
        /**
         * Case-sensitive: "XML" gives XML, "xml" gives null, and null input throws
         * NullPointerException.
         */
        public static BulkContentType fromLabel(String value) {
                BulkContentType format = null;
                if(value.equals(CSV.toString())) {
                        format = BulkContentType.CSV;
                }
                else if(value.equals(XML.toString())) {
                        format = BulkContentType.XML;
                }
                return format;
        }
};
