/*
 * Holds one listed item, covering title, pictures, download URL and counts, install and download
 * state, category and size figures, as public string fields with getters and setters. Most setters
 * turn a null argument into an empty string, so values set through them read back as non-null.
 * setLastSoftSize, setSoftTotalSize, the downurl constructor and direct writes to the public
 * fields can all leave null. A freshly built instance holds null in every field until something
 * sets it.
 */
package com.lorvovel.community.entity;

public class ItemModel {
    public String getSoftDownsize() {
        return softDownsize;
    }

    /**
     * Same pattern as the other normalising setters: store the argument, then replace null with
     * "". For example, setSoftDownsize(null) makes getSoftDownsize() return "" rather than null.
     */
    public void setSoftDownsize(String softDownsize) {
        this.softDownsize = softDownsize;
        if (this.softDownsize == null) {
            this.softDownsize = "";
        }
    }

    /**
     * Public, so assigning it directly skips the null-to-empty rule of its setter; the same holds
     * for every field in this class.
     */
    public String softDownsize;

    public String getDownkg() {
        return downkg;
    }

    public void setDownkg(String downkg) {
        this.downkg = downkg;
        if (this.downkg == null) {
            this.downkg = "";
        }
    }

    public String downkg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        if (this.id == null) {
            this.id = "";
        }
    }

    public String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (this.title == null) {
            this.title = "";
        }
    }

    public String title;

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
        if (this.picurl == null) {
            this.picurl = "";
        }
    }

    public String picurl;

    public String getPicurlmax() {
        return picurlmax;
    }

    public void setPicurlmax(String picurlmax) {
        this.picurlmax = picurlmax;
        if (this.picurlmax == null) {
            this.picurlmax = "";
        }
    }

    public String getProgress() {
        return progress;
    }

    /**
     * progress is a string like every other field here; the setter only guards against null and
     * never parses or range-checks it.
     */
    public void setProgress(String progress) {
        this.progress = progress;
        if (this.progress == null) {
            this.progress = "";
        }
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
        if (this.filename == null) {
            this.filename = "";
        }
    }

    public String getSoftsize() {
        return softsize;
    }

    public void setSoftsize(String softsize) {
        this.softsize = softsize;
        if (this.softsize == null) {
            this.softsize = "";
        }
    }

    public String getBaoname() {
        return baoname;
    }

    public void setBaoname(String baoname) {
        this.baoname = baoname;
        if (this.baoname == null) {
            this.baoname = "";
        }
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
        if (this.activityName == null) {
            this.activityName = "";
        }
    }

    public String getDownci() {
        return downci;
    }

    public void setDownci(String downci) {
        this.downci = downci;
        if (this.downci == null) {
            this.downci = "";
        }
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
        if (this.downurl == null) {
            this.downurl = "";
        }
    }

    public String getPutExtrastr() {
        return putExtrastr;
    }

    public void setPutExtrastr(String putExtrastr) {
        this.putExtrastr = putExtrastr;
        if (this.putExtrastr == null) {
            this.putExtrastr = "";
        }
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
        if (this.weburl == null) {
            this.weburl = "";
        }
    }

    public String getIfInstall() {
        return ifInstall;
    }

    /**
     * ifInstall and ifdown are free-form strings; the class attaches no meaning to their values
     * and only ensures they are non-null once set through a setter.
     */
    public void setIfInstall(String ifInstall) {
        this.ifInstall = ifInstall;
        if (this.ifInstall == null) {
            this.ifInstall = "";
        }
    }

    public String getIfdown() {
        return ifdown;
    }

    public void setIfdown(String ifdown) {
        this.ifdown = ifdown;
        if (this.ifdown == null) {
            this.ifdown = "";
        }
    }

    /**
     * Assigns downurl as given, without the empty-string fallback that setDownurl applies, so new
     * ItemModel(null) leaves getDownurl() returning null; every other field stays null too.
     */
    public ItemModel(String downurl) {
        this.downurl = downurl;
    }

    public String picurlmax;

    /**
     * Leaves all fields null; getters return null until the matching setter or a direct field
     * write runs.
     */
    public ItemModel() {

    }

    public String progress;
    public String filename;
    public String softsize;
    public String baoname;
    public String activityName;
    public String downci;

    public String downurl;
    public String putExtrastr;
    public String ifInstall;
    public String ifdown;
    public String weburl;
    public String typeid;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
        if (this.info == null) {
            this.info = "";
        }
    }

    public String info;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
        if (this.typeid == null) {
            this.typeid = "";
        }
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
        if (this.classname == null) {
            this.classname = "";
        }
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
        if (this.classid == null) {
            this.classid = "";
        }

    }

    public String classname;
    public String classid;

    public String getLastSoftSize() {
        return lastSoftSize;
    }

    /**
     * Unlike most setters in this class, this one keeps null as is, so getLastSoftSize() can
     * return null even after being set.
     */
    public void setLastSoftSize(String lastSoftSize) {
        this.lastSoftSize = lastSoftSize;
    }

    public String lastSoftSize;

    public String getSoftTotalSize() {
        return softTotalSize;
    }

    /**
     * Also stores null unchanged, so callers reading softTotalSize must check for null themselves.
     */
    public void setSoftTotalSize(String softTotalSize) {
        this.softTotalSize = softTotalSize;
    }

    public String softTotalSize;
}
