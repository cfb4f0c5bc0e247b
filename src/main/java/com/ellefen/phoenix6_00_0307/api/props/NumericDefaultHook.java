/*
 * Puts a numeric property's registered default in place whenever its current value is absent or
 * zero, so zero never stands as a setting for properties using this hook. validate accepts every
 * value.
 */
package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

public class NumericDefaultHook implements PropertyHandler {

    @Override
    public void validate(AbstractApiDriver driver, PropertyDefinition defn,
            ConnectionProperties props) throws PhoenixException {
    }

    @Override
    public void applyDefault(AbstractApiDriver driver, PropertyDefinition defn, ConnectionProperties props) {

        // The definition's type picks the getter. For example, fetchsize set to 0 reads as INTEGER
        // 0, so it becomes its default of 100.
        switch (defn.getType()) {
        case INTEGER:
            Integer original_int = props.getInteger(defn.getName());
            if (original_int == null || original_int.intValue() == 0)
                props.setValue(defn.getName(), defn.getDefaultValue());
            break;
        case LONG:
            Long original_long = props.getLong(defn.getName());
            if (original_long == null || original_long.longValue()== 0)
                props.setValue(defn.getName(), defn.getDefaultValue());
            break;
        case DOUBLE: {
            Double original_double = props.getDouble(defn.getName());
            if (original_double == null || original_double.doubleValue() == 0)
                props.setValue(defn.getName(), defn.getDefaultValue());
            break;
        }
        // Any other type, such as a string or boolean, is left as given.
        default:
            //Do nothing
        }
    }

}
