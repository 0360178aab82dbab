package rajawali.framework;

/**
 * 判断是否是debug状态
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
