package com.ellefen.jdbc.recorder;

import com.ellefen.jdbc.sforce.adapter.DriverPropertyDefaults;
import com.ellefen.jdbc.sforce.adapter.RecordingAdapter;
import com.ellefen.jdbc.sforce.adapter.SForceProperties;
import com.ellefen.phoenix6_00_0307.api.AbstractDriver;

/**
 * Test fixture: a driver whose adapter stands for the remote side (RecordingAdapter), registered
 * under the name Recorder the way SForceDriver registers; MetaDatabase reads recorder.properties
 * beside this class.
 */
public class RecorderDriver extends AbstractDriver {
	static {
		register("Recorder", new RecorderDriver(), new RecordingAdapter(), SForceProperties.instance,
				DriverPropertyDefaults.instance);
	}
}
