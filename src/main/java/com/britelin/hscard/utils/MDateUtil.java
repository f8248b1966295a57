/*
 * Declares an empty utility class with no fields or methods.
 */
package com.britelin.hscard.utils;

public class MDateUtil {

}
