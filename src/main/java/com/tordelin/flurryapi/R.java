package com.tordelin.flurryapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int testDevices=0x7f070000;
    }
    public static final class bool {
        public static final int all_devices_for_test=0x7f080000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200e4;
    }
    public static final class string {
        public static final int app_name=0x7f050024;
        public static final int flurryApiKey=0x7f050027;
        public static final int flurryApiKeyDebug=0x7f050028;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
