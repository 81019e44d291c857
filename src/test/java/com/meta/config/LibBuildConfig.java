package com.meta.config;

/**
 * Test data: the platform app's build config as RouterBridge reads it through the host's class loader.
 */
public final class LibBuildConfig {
    public static final int META_VERSION_CODE = 2801;
    public static final String META_VERSION_NAME = "2.8.1";
}
