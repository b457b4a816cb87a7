/*
 * Holds data-binding variable ids; only the reserved id 0, _all, is defined.
 */
package com.app.dfjy.std;

public class BR {
  public static final int _all = 0;
}
