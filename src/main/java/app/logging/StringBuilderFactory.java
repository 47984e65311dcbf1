package app.logging;

/**
 * StringBuilder 工厂类
 * 用于创建和初始化 StringBuilder 实例
 */
public final class StringBuilderFactory {

    /**
     * 创建一个预设了内容的 StringBuilder
     * @param prefix 初始内容
     * @return 包含初始内容的 StringBuilder
     */
    public static StringBuilder createStringBuilder(String prefix) {
        // A null prefix is appended as the text "null", not skipped.
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        return builder;
    }
}
