package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of readMetadata. Each record arrives typed by xsi:type, so a Profile read comes back as a
 * Profile instance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReadResult", propOrder = {
    "records"
})
public class ReadResult {

    protected List<Metadata> records;

    // Never returns null; the list is created on first call and returned live.
    public List<Metadata> getRecords() {
        if (records == null) {
            records = new ArrayList<Metadata>();
        }
        return this.records;
    }

}
