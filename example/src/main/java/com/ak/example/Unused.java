/*
 * Declares an empty package-private class with no members.
 */
package com.ak.example;

class Unused {
}
