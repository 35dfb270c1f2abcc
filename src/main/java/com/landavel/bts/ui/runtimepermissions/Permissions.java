package com.landavel.bts.ui.runtimepermissions;

/**
 * Result of a permission check: granted, denied, or no such permission found.
 */
enum Permissions {
    /**
     * Indicates Permission granted
     */
    GRANTED,

    /**
     * Indicates Permission denied
     */
    DENIED,

    /**
     * Indicates Permission not found
     */
    NOT_FOUND
}
