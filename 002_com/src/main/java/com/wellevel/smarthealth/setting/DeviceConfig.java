/*
 * Plain holder for a device's type, name and address, with fixed starting values.
 */
package com.wellevel.smarthealth.setting;

public class DeviceConfig {

    public int type;
    public String name;
    public String address;

    public DeviceConfig() {
        type = 0;
        name = "";
        address = "11:22:33:44:55:66";
    }
}
