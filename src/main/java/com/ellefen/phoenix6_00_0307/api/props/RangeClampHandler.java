/*
 * Property handler that, during applyDefault, forces a double, integer or long property into its
 * definition's range; other types are left as they are and validation accepts everything. A
 * missing minimum counts as zero and a missing maximum as the type's MAX_VALUE.
 */
package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

public class RangeClampHandler implements PropertyHandler {
	// Missing or too small values become the minimum, too large values the maximum.
	@Override
	public void applyDefault(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) {
		int intMin;
		int intMax;
		Integer currentInt;
		long longMin;
		long longMax;
		Long currentLong;
		double doubleMin;
		double doubleMax;
		Double currentDouble;
		switch(definition.getType()) {
		case DOUBLE:
			// The casts require getMinimum and getMaximum to hold a Double for a DOUBLE
			// definition; any other boxed type throws ClassCastException.
			doubleMin = definition.getMinimum() == null ? 0.0D : (Double)definition.getMinimum();
			doubleMax = definition.getMaximum() == null ? Double.MAX_VALUE : (Double)definition.getMaximum();
			currentDouble = properties.getDouble(definition.getName());
			// With minimum 1 and maximum 10: null becomes 1, 0.5 becomes 1, 12 becomes 10, and 5
			// stays. NaN is neither below the minimum nor above the maximum, so it stays
			// unchanged.
			if(currentDouble != null && !(currentDouble < doubleMin)) {
				if(currentDouble > doubleMax) {
					properties.setValue(definition.getName(), Double.valueOf(doubleMax));
				}
			} else {
				properties.setValue(definition.getName(), Double.valueOf(doubleMin));
			}
			break;
		case INTEGER:
			// An INTEGER definition needs Integer bounds; with no bounds, a stored -3 becomes 0.
			intMin = definition.getMinimum() == null ? 0 : ((Integer)definition.getMinimum()).intValue();
			intMax = definition.getMaximum() == null ? Integer.MAX_VALUE : ((Integer)definition.getMaximum()).intValue();
			currentInt = properties.getInteger(definition.getName());
			if(currentInt != null && currentInt.intValue() >= intMin) {
				if(currentInt.intValue() > intMax) {
					properties.setValue(definition.getName(), Integer.valueOf(intMax));
				}
			} else {
				properties.setValue(definition.getName(), Integer.valueOf(intMin));
			}
			break;
		case LONG:
			// A LONG definition needs Long bounds; the same null, low and high rules apply as for
			// the other types.
			longMin = definition.getMinimum() == null ? 0L : ((Long)definition.getMinimum()).longValue();
			longMax = definition.getMaximum() == null ? Long.MAX_VALUE : ((Long)definition.getMaximum()).longValue();
			currentLong = properties.getLong(definition.getName());
			if(currentLong != null && currentLong >= longMin) {
				if(currentLong > longMax) {
					properties.setValue(definition.getName(), Long.valueOf(longMax));
				}
			} else {
				properties.setValue(definition.getName(), Long.valueOf(longMin));
			}
			break;
		// Other types, strings included, reach this branch and are never written.
		default:
		}
	}

	@Override
	public void validate(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) throws PhoenixException {
	}
}
