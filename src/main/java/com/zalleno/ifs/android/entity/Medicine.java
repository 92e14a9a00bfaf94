/*
 * An empty class with no fields or methods.
 */
package com.zalleno.ifs.android.entity;

public class Medicine {
}
