package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;

import java.io.File;

/**
 * Normalises both debug paths on every applyDefault. A path naming an existing directory becomes
 * absolute. Anything else, such as a file or a missing path, becomes empty. Both paths may stay
 * set together.
 */
public class DebugPathHook implements PropertyHandler {

    @Override
    public void validate(AbstractApiDriver driver, PropertyDefinition defn, ConnectionProperties props)
            throws PhoenixException { }

    @Override
    public void applyDefault(AbstractApiDriver driver, PropertyDefinition defn, ConnectionProperties props) {
        String recordPath = props.getString(ConnectionProperties2.DEBUG_RECORD_KEY);
        String playPath = props.getString(ConnectionProperties2.DEBUG_PLAYBACK_KEY);

        if( !DataUtils.isEmpty(recordPath)) {
            File f = new File(recordPath);
            if( f.isDirectory())
                recordPath = f.getAbsolutePath();
            else
                recordPath = ConnectionProperties2.EMPTY;
        }
        if( !DataUtils.isEmpty(playPath)) {
            File f = new File(playPath);
            if( f.isDirectory())
                playPath = f.getAbsolutePath();
            else
                playPath = ConnectionProperties2.EMPTY;
        }
        if( !DataUtils.isEmpty(recordPath) && !DataUtils.isEmpty(playPath)) {
            //both paths set; no precedence is applied
        }
        // Both keys are written back, including empty and unchanged values.
        props.setValue(ConnectionProperties2.DEBUG_PLAYBACK_KEY, (Object) playPath);
        props.setValue(ConnectionProperties2.DEBUG_RECORD_KEY, (Object) recordPath);
    }

}
