/*
 * An immutable wrapper around a mutable Data record, built with SettingItemBuilder. Each builder
 * setter writes into the builder's single Data object, and build wraps it. After build, only
 * checked can change, through Data.setChecked.
 */
package com.pririvo.mvp.ui.activity.setting;

/**
 * One row of the notification settings list. Rows built without setChecked are section headers
 * and show no switch.
 */
public class SettingItem {

    /**
     * Public and final; the adapter reads it directly as item.data.
     */
    public final Data data;

    private SettingItem(Data data) {
        this.data = data;
    }

    public static class Data {
        private int type;
        private String title;
        private String desc;
        private boolean checked;
        /**
         * Only the builder's setChecked makes this true. Data.setChecked leaves it alone, so a
         * header row stays a header when its checked value changes.
         */
        private boolean switchable;
        private boolean installVerCompliance;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isSwitchable() {
            return switchable;
        }

        public boolean isInstallVerCompliance() {
            return installVerCompliance;
        }
    }

    public static class SettingItemBuilder {
        private final Data data = new Data();

        public SettingItemBuilder setType(int type) {
            data.type = type;
            return this;
        }

        public SettingItemBuilder setTitle(String title) {
            data.title = title;
            return this;
        }

        public SettingItemBuilder setDesc(String desc) {
            data.desc = desc;
            return this;
        }

        /**
         * Besides storing the value, marks the row switchable, even for false: setChecked(false)
         * still gives a row with an unchecked switch.
         */
        public SettingItemBuilder setChecked(boolean checked) {
            data.checked = checked;
            data.switchable = true;
            return this;
        }

        public SettingItemBuilder setInstallVerCompliance(boolean installVerCompliance) {
            data.installVerCompliance = installVerCompliance;
            return this;
        }

        /**
         * Wraps the builder's own Data rather than a copy. If build is called twice, or setters
         * run after build, the items share and see the same values, so use one builder per row.
         */
        public SettingItem build() {
            return new SettingItem(data);
        }
    }
}
