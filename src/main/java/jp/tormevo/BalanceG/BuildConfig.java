package jp.tormevo.BalanceG;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
