/*
 * Three constants, ESC, TSC and CPCL, naming printer command sets.
 */
package com.landavel.bts.business.util;

public enum PrinterCommand {
    ESC,
    TSC,
    CPCL
}
