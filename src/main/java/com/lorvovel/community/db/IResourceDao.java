/*
 * Contract for cached resources: upsert one, list by class name, set the praise count, and read or
 * check the praise time by resource id.
 */
package com.lorvovel.community.db;

import com.lorvovel.community.entity.resource.ImageResource;

import java.util.List;

public interface IResourceDao {
    void replace(ImageResource resource);
    List<ImageResource> query(String classname);
    void updatePraiseNum(String resourceID, String num);
    String getPraiseTime(String resourceID);
    boolean hasTodayPraise(String resourceID);
}
