/*
 * Assigns integer ids to the bindable names _all, adapter and model.
 */
package com.fenvanix.working;

public class BR {
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int model = 2;
}
