package com.renletro.data;

/**
 * Passed to a card power-on for what the reader reports beside the answer to reset; the contact
 * reader reports nothing more.
 */
public class PowerOnInfo {
}
