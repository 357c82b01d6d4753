/*
 * Declares an empty class with no fields or methods.
 */
package com.velvolor.android;

public class Constants {
}
