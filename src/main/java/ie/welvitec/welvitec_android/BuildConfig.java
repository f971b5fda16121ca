package ie.welvitec.welvitec_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6388;
  public static final String VERSION_NAME = "1.0.6388";
  public static final String APPLICATION_ID = "ie.welvitec.pizzawala";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_SHA1 = "eda60ac64dcbe7561ade9e01f9fc7f4263186565";
  public static final Boolean IS_DEVELOPER_BUILD = false;
  public static final boolean IS_KIOSK = false;
  public static final String SENTRY_DSN = "https://<public_key>:<secret_key>@app.getsentry.com/<project_id>";
  public static final String SERVER_URL = "https://api.server.example/";
  public static final int WHITE_LABEL_ID = 2014;
}
