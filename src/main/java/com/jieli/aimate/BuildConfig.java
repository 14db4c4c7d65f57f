package com.jieli.aimate;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jieli.mix_aimate_ac692";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shangjia";
  public static final int VERSION_CODE = 20402;
  public static final String VERSION_NAME = "V2.4.2";
  public static final boolean OPEN_DEBUG = false;
  public static final boolean OPEN_BUGLY = false;
  public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
  public static final boolean OPEN_TWS = true;
  public static final boolean DEBUG_XIAOAI = false;
  public static final int IC_ABOUT_LOGO = com.jieli.aimate.R.mipmap.about_logo;
  public static final String TURING_LICENSE = "YOUR_TURING_LICENSE";
  public static final String DEEPBRAIN_LICENSE = "YOUR_DEEPBRAIN_LICENSE";
  public static final boolean OPEN_PARAM_SETTING = false;
  public static final boolean TEST_BTMATE = false;
  public static final boolean ENABLE_PHONE_SPEECH = false;
}
