/*
 * Declares an empty class that has no fields and no methods.
 */
package com.telrofen.cmnObject.util;

public class ThridLoginUtil {
}
