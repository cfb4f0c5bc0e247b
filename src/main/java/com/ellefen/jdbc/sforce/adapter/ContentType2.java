package com.ellefen.jdbc.sforce.adapter;

public enum ContentType2 {
        
        CSV("CSV"), 
        XML("XML");

        private final String label;
        
        ContentType2(String label) {
                this.label = label;
        }
     
        public String toString() {
                return this.label;
        }
        
        /**
         * CSV is used when no format is given.
         */
        static ContentType2 defaultFormat() {
                return ContentType2.CSV;
        }
        
        /**
         * Unlike ConcurrencyMode.fromLabel this is case-sensitive, so "csv" returns null. A null
         * argument throws NullPointerException.
         */
        public static ContentType2 fromLabel(String value) {
                ContentType2 format = null;
                if(value.equals(CSV.toString())) {
                        format = ContentType2.CSV;
                }
                else if(value.equals(XML.toString())) {
                        format = ContentType2.XML;
                }
                return format;
        }
};
