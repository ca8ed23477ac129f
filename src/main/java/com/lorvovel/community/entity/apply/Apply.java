/*
 * Holds the data of one app or resource entry, mostly as strings, with a plain getter and setter
 * for each field and string status constants that some of those fields are compared against. It
 * implements Parcelable: writeToParcel writes forty-four values in a fixed order, and the
 * protected Parcel constructor reads them back in that same order. The two lists must therefore
 * change together and in step. bluelist, piclist and bluehandlist are never written, so a copy
 * rebuilt from a Parcel has them null. Instances can also be made empty with the no-argument
 * constructor and filled through setters.
 */
package com.lorvovel.community.entity.apply;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Apply implements Parcelable {
    String id;
    String title;
    String info;
    String softsize;
    String gradenum;
    String picurl;
    String downnum;
    String packname;
    String downurl;
    String filename;
    String tagname;
    String incocolor;
    String classname;
    String memo;
    String  appiconurl;
    String   attention;


    /**
     * Starts as "0" only for objects built with the no-argument constructor; the Parcel
     * constructor replaces it with whatever was written, which can be null.
     */
    String type="0";//是否属于顶部滚动推荐条目属性
    String moreUrl;//该应用列表的跳转链接地址
    String picurlprefix;//应用图标地址前缀
    //获取local列表特有的属性
    public String activityName;
    /**
     * These public fields, with activityName above and language below, can be assigned directly as
     * well as through their setters. Progress and sizes are kept as text, so callers must parse
     * them before doing arithmetic.
     */
    public String putExtrastr;
    public String ifInstall;
    public String ifdown;
    public String softDownsize;
    public String downkg;
    public String lastSoftSize;
    public String softTotalSize;
    public String progress;
    public String language;
    String rid;
    String objid;

    String objcid;
    String objpinid;
    String routing;
    String mp4url;
    String weburl;
    String indextitle;
    String actionname;
    String isvr;
    String marks;
    String serverSoftSize;

    /**
     * The only int field, so it defaults to 0 rather than null; it is carried with writeInt and
     * readInt near the end of the Parcel data.
     */
    int openCount;

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    /**
     * Leaves every field null except type ("0"), scale (false) and openCount (0), so callers that
     * fill an instance through setters must not assume other fields are set.
     */
    public Apply(){

    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The status values are strings, and several share a value: DOWNLOADING, INSTALL and ATTONTION
     * are all "1", and POUSE and UNINSTALLED are both "0". A value therefore only has meaning
     * together with the field it was read from.
     */
    public static final String DOWNLPAPER ="2";//下载壁纸资源类型
    public static final String DOWNLOADING ="1";//开始下载后文件的状态为："1"
    public static final String INSTALL ="1";//安装后状态
    public static final String UNINSTALL ="2";//卸载状态
    public static final String POUSE ="0";//停止下载状态
    public static final String ATTONTION ="1";
    public static final String UNATTONTION ="0";
    public static final String UNINSTALLED ="0";

    public String getIndextitle() {
        return indextitle;
    }

    public void setIndextitle(String indextitle) {
        this.indextitle = indextitle;
    }

    public String getActionname() {
        return actionname;
    }

    public void setActionname(String actionname) {
        this.actionname = actionname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSoftsize() {
        return softsize;
    }

    public void setSoftsize(String softsize) {
        this.softsize = softsize;
    }

    public String getGradenum() {
        return gradenum;
    }

    public void setGradenum(String gradenum) {
        this.gradenum = gradenum;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getDownnum() {
        return downnum;
    }

    public void setDownnum(String downnum) {
        this.downnum = downnum;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getIncocolor() {
        return incocolor;
    }

    public void setIncocolor(String incocolor) {
        this.incocolor = incocolor;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }




    /**
     * Not written by writeToParcel, so it is null on any instance rebuilt from a Parcel.
     */
    BlueDevice bluelist;

    public BlueDevice getBluelist() {
        return bluelist;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setBluelist(BlueDevice bluelist) {
        this.bluelist = bluelist;
    }

    public  String getType() {
        return type;
    }

    public  void setType(String type) {
        this.type = type;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPutExtrastr() {
        return putExtrastr;
    }

    public void setPutExtrastr(String putExtrastr) {
        this.putExtrastr = putExtrastr;
    }

    public String getIfInstall() {
        return ifInstall;
    }

    public void setIfInstall(String ifInstall) {
        this.ifInstall = ifInstall;
    }

    public String getIfdown() {
        return ifdown;
    }

    public void setIfdown(String ifdown) {
        this.ifdown = ifdown;
    }

    public String getSoftDownsize() {
        return softDownsize;
    }

    public void setSoftDownsize(String softDownsize) {
        this.softDownsize = softDownsize;
    }

    public String getDownkg() {
        return downkg;
    }

    public void setDownkg(String downkg) {
        this.downkg = downkg;
    }
    public String getLastSoftSize() {
        return lastSoftSize;
    }

    public void setLastSoftSize(String lastSoftSize) {
        this.lastSoftSize = lastSoftSize;
    }
    public String getSoftTotalSize() {
        return softTotalSize;
    }

    public void setSoftTotalSize(String softTotalSize) {
        this.softTotalSize = softTotalSize;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Like bluelist, it is left out of the Parcel data and comes back null after a round trip.
     */
    List<String> piclist;

    public List<String> getPiclist() {
        return piclist;
    }

    public void setPiclist(List<String> piclist) {
        this.piclist = piclist;
    }

    public List<BlueDevice> getBluehandlist() {
        return bluehandlist;
    }

    public void setBluehandlist(List<BlueDevice> bluehandlist) {
        this.bluehandlist = bluehandlist;
    }

    public String getPicurlprefix() {
        return picurlprefix;
    }

    public void setPicurlprefix(String picurlprefix) {
        this.picurlprefix = picurlprefix;
    }

    /**
     * Declared after its accessors, which Java allows; like the other lists, it is not parceled.
     */
    List<BlueDevice> bluehandlist;
    /**
     * Parceled as a single byte, 1 for true and 0 for false. On read, any non-zero byte gives
     * true.
     */
    boolean scale;//是否在vr场景下显示

    public boolean isScale() {
        return scale;
    }

    public void setScale(boolean scale) {

        this.scale = scale;
    }

    public void setAppiconurl(String appiconurl) {
        this.appiconurl = appiconurl;
    }



    public String getAppiconurl() {
        return appiconurl;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getObjcid() {
        return objcid;
    }

    public void setObjcid(String objcid) {
        this.objcid = objcid;
    }

    public String getObjpinid() {
        return objpinid;
    }

    public void setObjpinid(String objpinid) {
        this.objpinid = objpinid;
    }

    public String getRouting() {
        return routing;
    }

    public void setRouting(String routing) {
        this.routing = routing;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getIsvr() {
        return isvr;
    }

    public void setIsvr(String isvr) {
        this.isvr = isvr;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }



    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getServerSoftSize() {
        return serverSoftSize;
    }

    public void setServerSoftSize(String serverSoftSize) {
        this.serverSoftSize = serverSoftSize;
    }
    String biaoqian;

    public String getBiaoqian() {
        return biaoqian;
    }

    public void setBiaoqian(String biaoqian) {
        this.biaoqian = biaoqian;
    }


    /**
     * Used through CREATOR. Each read must match the write at the same position in writeToParcel;
     * a read added, dropped or moved shifts every later field onto another field's data.
     */
    protected Apply(Parcel in) {
        id = in.readString();
        title = in.readString();
        info = in.readString();
        softsize = in.readString();
        gradenum = in.readString();
        picurl = in.readString();
        downnum = in.readString();
        packname = in.readString();
        downurl = in.readString();
        filename = in.readString();
        tagname = in.readString();
        incocolor = in.readString();
        classname = in.readString();
        memo = in.readString();
        appiconurl = in.readString();
        attention = in.readString();
        type = in.readString();
        moreUrl = in.readString();
        picurlprefix = in.readString();
        activityName = in.readString();
        putExtrastr = in.readString();
        ifInstall = in.readString();
        ifdown = in.readString();
        softDownsize = in.readString();
        downkg = in.readString();
        lastSoftSize = in.readString();
        softTotalSize = in.readString();
        progress = in.readString();
        language = in.readString();
        // scale sits between language and rid here and in writeToParcel, not where it is declared,
        // and must keep that position on both sides.
        scale = in.readByte() != 0;
        rid = in.readString();
        objid = in.readString();
        objcid = in.readString();
        objpinid = in.readString();
        routing = in.readString();
        mp4url = in.readString();
        weburl = in.readString();
        indextitle = in.readString();
        actionname = in.readString();
        isvr = in.readString();
        marks = in.readString();
        serverSoftSize = in.readString();
        // openCount is the only int in the data, so it is read with readInt to match writeInt;
        // biaoqian after it is the last value.
        openCount = in.readInt();
        biaoqian = in.readString();
    }

    /**
     * Writes the same forty-four values in the same order the Parcel constructor reads them. The
     * flags argument is not used, and the three list or device fields are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(info);
        dest.writeString(softsize);
        dest.writeString(gradenum);
        dest.writeString(picurl);
        dest.writeString(downnum);
        dest.writeString(packname);
        dest.writeString(downurl);
        dest.writeString(filename);
        dest.writeString(tagname);
        dest.writeString(incocolor);
        dest.writeString(classname);
        dest.writeString(memo);
        dest.writeString(appiconurl);
        dest.writeString(attention);
        dest.writeString(type);
        dest.writeString(moreUrl);
        dest.writeString(picurlprefix);
        dest.writeString(activityName);
        dest.writeString(putExtrastr);
        dest.writeString(ifInstall);
        dest.writeString(ifdown);
        dest.writeString(softDownsize);
        dest.writeString(downkg);
        dest.writeString(lastSoftSize);
        dest.writeString(softTotalSize);
        dest.writeString(progress);
        dest.writeString(language);
        // scale is stored as byte 1 or 0, matched by the != 0 test on read.
        dest.writeByte((byte) (scale ? 1 : 0));
        dest.writeString(rid);
        dest.writeString(objid);
        dest.writeString(objcid);
        dest.writeString(objpinid);
        dest.writeString(routing);
        dest.writeString(mp4url);
        dest.writeString(weburl);
        dest.writeString(indextitle);
        dest.writeString(actionname);
        dest.writeString(isvr);
        dest.writeString(marks);
        dest.writeString(serverSoftSize);
        dest.writeInt(openCount);
        dest.writeString(biaoqian);
    }

    /**
     * Returns 0, which tells Android that none of the written values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild Apply objects.
     * createFromParcel passes the Parcel to the protected constructor, and newArray returns an
     * array of the requested size whose slots are all null.
     */
    public static final Creator<Apply> CREATOR = new Creator<Apply>() {
        @Override
        public Apply createFromParcel(Parcel in) {
            return new Apply(in);
        }

        @Override
        public Apply[] newArray(int size) {
            return new Apply[size];
        }
    };
}
