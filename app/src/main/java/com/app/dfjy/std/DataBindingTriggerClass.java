/*
 * Empty class: it declares no fields, methods or constructors.
 */
package com.app.dfjy.std;

public class DataBindingTriggerClass {
}
