/*
 * An enum singleton holding one process-wide boolean flag, which is false at start and after
 * reset().
 */
package app.state;

/**
 * 切换状态管理类
 */
public enum ToggleState {
    INSTANCE;

    private boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void reset() {
        enabled = false;
    }
}
