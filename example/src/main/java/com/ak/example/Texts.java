/*
 * Holds the greeting prefix that Greeter prepends to names.
 */
package com.ak.example;

class Texts {
    /**
     * Ends with comma and space, so callers append names directly.
     */
    static final String HELLO = "Hello, ";
}
