/*
 * Holds the data for one module row in the video list. This is its display name, tag id, head
 * video with two description strings, and a list of further videos, along with type, aspect ratio
 * and size values. Each field is set by the constructor and can be replaced through its setter;
 * nothing here checks or copies the values.
 */
package com.lorvovel.community.fragment.video;

import java.util.List;

public class ChoiceVideoListBean {
    private String moduleType;
    private String moduleName;
    private String aspectRatio;
    private int moduleSize;
    /**
     * The list adapter shows at most the first three entries of this list.
     */
    private List<ChoiceVideoBean> choiceVideoBeenList;
    /**
     * The list adapter reads this video's poster, star, title and id on every bind, so it must be
     * non-null by then.
     */
    private ChoiceVideoBean headVideo;
    private String headDescript;
    private String tag_id;
    private String headDes2;

    /**
     * Values are stored exactly as passed; note the argument order at the end is headDescript,
     * tag_id, headDes2, so callers must not swap the two description strings.
     */
    public ChoiceVideoListBean(String moduleType, String moduleName, String aspectRatio, int moduleSize, List<ChoiceVideoBean> choiceVideoBeenList, ChoiceVideoBean headVideo, String headDescript, String tag_id, String headDes2) {
        this.moduleType = moduleType;
        this.moduleName = moduleName;
        this.aspectRatio = aspectRatio;
        this.moduleSize = moduleSize;
        this.choiceVideoBeenList = choiceVideoBeenList;
        this.headVideo = headVideo;
        this.headDescript = headDescript;
        this.tag_id = tag_id;
        this.headDes2 = headDes2;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getModuleSize() {
        return moduleSize;
    }

    public void setModuleSize(int moduleSize) {
        this.moduleSize = moduleSize;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this bean's data.
     */
    public List<ChoiceVideoBean> getChoiceVideoBeenList() {
        return choiceVideoBeenList;
    }

    public void setChoiceVideoBeenList(List<ChoiceVideoBean> choiceVideoBeenList) {
        this.choiceVideoBeenList = choiceVideoBeenList;
    }

    public ChoiceVideoBean getHeadVideo() {
        return headVideo;
    }

    public void setHeadVideo(ChoiceVideoBean headVideo) {
        this.headVideo = headVideo;
    }

    public String getHeadDescript() {
        return headDescript;
    }

    public void setHeadDescript(String headDescript) {
        this.headDescript = headDescript;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getHeadDes2() {
        return headDes2;
    }

    public void setHeadDes2(String headDes2) {
        this.headDes2 = headDes2;
    }
}
