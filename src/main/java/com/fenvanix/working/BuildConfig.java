package com.fenvanix.working;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.fenvanix.working";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "正式";
  public static final int VERSION_CODE = 213;
  public static final String VERSION_NAME = "2.0.5";
  public static final String KEFU_ID_COMPANY = "p1233";
  public static final String KEFU_ID_PERSON = "c198";
  public static final String HX_USER_NAME1 = "c1";
  public static final String HX_USER_NAME2 = "supportadmin01";
  public static final String HTTPS_WEB = "https://mshare.company.example";
  public static final String HTTPS = "https://api.company.example/index.php?r=";
  public static final String IMAGE_PREFIX = "http://cdn.company.example/";
  public static final String ALI_PAY_URL = "https://auth.company.example/pay/alipay/request_sign.php";
  public static final String WECHAT_PAY_URL = "https://auth.company.example/pay/wxpay_open/app.php";
  public static final String WX_SHARE_JOB = "http://mshare.company.example/app/job.php?id=";
  public static final String WX_SHARE_PERSON = "http://mshare.company.example/app/person.php?id=";
  public static final String WX_SHARE_COMPANY = "http://mshare.company.example/app/company.php?id=";
  public static final String INVATATION_COMPANY = "http://mshare.company.example/invitation/invitationindex.php?companyid=";
}
