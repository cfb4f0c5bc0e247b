package com.ellefen.phoenix6_00_0307.api.metadata;

enum ReferenceKind {
    /**
     * The first four kinds report isActive true. FIELD and DONT_EVEN_TRY report false.
     */
    PRIMARY(true), INHERITED(true), ADDED(true), APPENDED(true), FIELD(false), DONT_EVEN_TRY(false);

    private boolean enabled;

    private ReferenceKind( boolean b) {
        this.enabled = b;
    }

    final boolean isActive() {
        return enabled;
    }
}
