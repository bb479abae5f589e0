/*
 * Builds a greeting by prefixing a name with the shared constant.
 */
package com.ak.example;

public class Greeter {
    public String greet(String name) {
        // A null name yields the prefix followed by "null".
        return Texts.HELLO + name;
    }
}
