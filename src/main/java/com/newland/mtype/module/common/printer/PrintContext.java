package com.newland.mtype.module.common.printer;

/**
 * The print settings passed with print data; declared only for the Printer module interface, which nothing implements.
 */
public class PrintContext {
}
