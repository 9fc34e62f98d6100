/*
 * Holds a label and value pair, both null at creation, together with the
 * UHealthSettingConTestActivity passed to its constructor.
 */
package com.wellevel.smarthealth.setting;

public class ConTestItem {
    final UHealthSettingConTestActivity activity;

    String label;
    String value;

    public ConTestItem(UHealthSettingConTestActivity activity) {
        this.activity = activity;

        label = null;
        value = null;
    }
}
