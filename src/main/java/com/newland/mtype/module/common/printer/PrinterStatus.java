package com.newland.mtype.module.common.printer;

/**
 * Declared only for the Printer module interface; no module implements it and the tree names no values.
 */
public enum PrinterStatus {
}
