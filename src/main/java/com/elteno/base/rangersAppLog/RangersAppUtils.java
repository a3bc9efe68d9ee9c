/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.elteno.base.rangersAppLog;

public class RangersAppUtils {
}
