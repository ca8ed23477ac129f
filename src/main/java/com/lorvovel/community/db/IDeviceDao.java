/*
 * Contract for the device store: list all devices, upsert one, delete all, and reset every status.
 */
package com.lorvovel.community.db;

import com.lorvovel.community.entity.user.Device;

import java.util.List;

public interface IDeviceDao {
    public List<Device> query();

    public void replace(Device device);

    public void clear();

    public void allDeviceDisConnect();

}
