package com.ellefen.phoenix6_00_0307.api.props;

/**
 * One registered property: its name, value type, the three rendering flags, its default in stored
 * form, optional bounds, the allowed names of an ENUM and its handler. Instances do not change; a
 * registry replaces a definition to give it another default.
 */
public class PropertyDefinition {

    private final String name;
    private final ValueType type;
    private final boolean primary, auxiliary, combined;
    private final Object defaultValue;
    /**
     * Bounds as given at registration: the value for numbers, the length for strings.
     */
    private final Object minimum, maximum;
    private final String[] enumNames;
    /**
     * The constants of a Java enum, when the property was registered with one as its default.
     */
    private final Enum<?>[] enumValues;

    final PropertyHandler handler;

    PropertyDefinition(String name, ValueType type, boolean primary, boolean auxiliary, boolean combined,
            Object defaultValue, Object minimum, Object maximum, String[] enumNames, Enum<?>[] enumValues,
            PropertyHandler handler) {
        this.name = name;
        this.type = type;
        this.primary = primary;
        this.auxiliary = auxiliary;
        this.combined = combined;
        this.defaultValue = defaultValue;
        this.minimum = minimum;
        this.maximum = maximum;
        this.enumNames = enumNames;
        this.enumValues = enumValues;
        this.handler = handler;
    }

    /**
     * A copy of src with another default, already in stored form.
     */
    PropertyDefinition(PropertyDefinition src, Object defaultValue) {
        this(src.name, src.type, src.primary, src.auxiliary, src.combined, defaultValue, src.minimum,
                src.maximum, src.enumNames, src.enumValues, src.handler);
    }

    /**
     * The name as registered, in its original case.
     */
    public String getName() {
        return name;
    }

    public ValueType getType() {
        return type;
    }

    /**
     * The default in stored form: an ENUM default is its Short index, a SECRET has none.
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    public Object getMinimum() {
        return minimum;
    }

    public Object getMaximum() {
        return maximum;
    }

    public String[] getEnumNames() {
        return enumNames;
    }

    Enum<?>[] getEnumValues() {
        return enumValues;
    }

    /**
     * Listed in the primary string, and locked once sealed.
     */
    public boolean isPrimary() {
        return primary;
    }

    /**
     * Listed in the auxiliary string, and locked once sealed.
     */
    public boolean isAuxiliary() {
        return auxiliary;
    }

    /**
     * Listed in the combined string.
     */
    public boolean isCombined() {
        return combined;
    }
}
