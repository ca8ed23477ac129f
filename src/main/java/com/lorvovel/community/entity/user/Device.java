package com.lorvovel.community.entity.user;

/**
 * A Bluetooth device, either stored in device_table or found by a scan. status is "1" for the
 * device in use and "0" otherwise; for a scanned device it holds the bond state as text.
 * infoHtml is the pairing instruction HTML of the device's type. select is only the list choice
 * and is not stored.
 */
public class Device {
    String name;
    String mac;
    String status;
    String typeId;
    String iconUrl;
    String infoHtml;
    boolean select;

    public Device() {
    }

    public Device(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getInfoHtml() {
        return infoHtml;
    }

    public void setInfoHtml(String infoHtml) {
        this.infoHtml = infoHtml;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
