package com.syvivio.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.nexplaytv.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "store";
    public static final int VERSION_CODE = 37;
    public static final String VERSION_NAME = "3.0.1";
    public static final String APP_ID = "store";
    public static final boolean SELF_UPDATE = false;
    public static final String DEFAULT_SERVER = "";
    public static final String UPDATE_BASE = "";
}
