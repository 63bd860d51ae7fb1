/*
 * Empty public class with no fields or methods.
 */
package com.callalin.mod;

public class DataBindingTriggerClass {
}
