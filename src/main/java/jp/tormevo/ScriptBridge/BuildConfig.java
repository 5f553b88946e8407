package jp.tormevo.ScriptBridge;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
