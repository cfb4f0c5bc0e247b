package com.ellefen.phoenix6_00_0307.api.auth;

/**
 * An immutable name and value pair with an optional Boolean flag. The two-argument constructor
 * leaves the flag null, which lets callers tell an unset flag from false. Its getters are
 * package-private.
 */
public class OAuthParameter {

    private final String name;
    private final String value;
    private final Boolean flag;

    public OAuthParameter(String name, String value) {
        this.name = name;
        this.value = value;
        this.flag = null;
    }

    public OAuthParameter(String name, String value, boolean flag) {
        this.name = name;
        this.value = value;
        this.flag = flag;
    }
    
    final String getName() {
        return name;
    }

    final String getValue() {
        return value;
    }
    
    final Boolean getFlag() {
        return flag;
    }


}
