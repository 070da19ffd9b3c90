package com.fenvanix.working;

public final class Manifest {
  /**
   * Each permission string contains the application id com.fenvanix.working, so a package rename
   * must change all three.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.fenvanix.working.permission.C2D_MESSAGE";

    /**
     * 接收小米推送通知的权限
     */
    public static final String MIPUSH_RECEIVE = "com.fenvanix.working.permission.MIPUSH_RECEIVE";

    public static final String working = "getui.permission.GetuiService.com.anderson.working";
  }
}
