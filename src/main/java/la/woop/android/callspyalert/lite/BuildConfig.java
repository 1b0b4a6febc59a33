package la.woop.android.callspyalert.lite;

// Don't modify this file!

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "la.woop.android.callspyalert.lite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  @Deprecated
  public static final String PACKAGE_NAME = "la.woop.android.callspyalert.lite";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "";
}
