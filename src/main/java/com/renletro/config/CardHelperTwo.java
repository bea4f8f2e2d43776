package com.renletro.config;

/**
 * Held by ServiceManager2 and not yet handed out by any getter.
 */
class CardHelperTwo {
}
