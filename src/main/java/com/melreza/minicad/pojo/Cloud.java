/*
 * Records one stored file or directory entry with its link and share details. Gson fills it from
 * JSON, and it travels either as a Serializable or through the parcel pair writeToParcel and
 * Cloud(Parcel). @SerializedName maps snake_case keys such as is_collect and share_url onto the
 * fields; unannotated fields take their JSON key from the field name. The parcel writer and reader
 * must list the same fields in the same order, because a parcel stores values without names.
 */
package com.melreza.minicad.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * For Java serialization, every instance field must itself be serializable; all are strings or
 * primitives now, and a field of another type would make serializing fail.
 */
public class Cloud implements Serializable {
    private String id;
    private String kind;
    private String name;
    private String type;
    /**
     * size is numeric, while fileSize below is kept as a string.
     */
    private long size;

    @SerializedName("is_collect")
    private String collect;

    private int perm;
    private String parent_dir;
    private String mtime;
    private long ver;
    /**
     * -1 remains when neither JSON nor a setter supplies a value: Gson builds objects through the
     * public no-argument constructor, so this initializer runs before fields are filled.
     */
    private int convertStatus=-1;
    /**
     * Rebuilds instances from a parcel through the protected Cloud(Parcel) constructor; newArray
     * gives a sized array of nulls.
     */
    public static final Parcelable.Creator<Cloud> CREATOR =
            new Parcelable.Creator<Cloud>() {
                public Cloud createFromParcel(Parcel source) {
                    return new Cloud(source);
                }

                public Cloud[] newArray(int size) {
                    return new Cloud[size];
                }
            };
    /*----------------------------link信息----------------------------*/
    @SerializedName("link_id")
    private String linkID;
    @SerializedName("link_type")
    private String linkType;
    @SerializedName("link_dir")
    private String linkDir;
    @SerializedName("link_name")
    private String linkName;

    /*-----------------------------分享信息--------------------------*/
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("share_from")
    private String shareFrom;
    @SerializedName("share_from2")
    private String shareFrom2;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("share_time")
    private String shareTime;
    /**
     * A missing share_remain_time leaves this at 0.
     */
    @SerializedName("share_remain_time")
    private long shareRemainTime;

    @SerializedName("file_name")
    private String fileName;
    @SerializedName("file_size")
    private String fileSize;
    /**
     * No annotation, so its JSON key is downloadurl itself.
     */
    private String downloadurl;
    @SerializedName("file_ver")
    private String fileVer;
    @SerializedName("bmp_url")
    private String bmpUrl;

    /**
     * Writes the fields in a fixed order that Cloud(Parcel) reads back one for one, so a new field
     * must go at the same position in both. The flags argument i is not used. f_id and is_3d,
     * declared at the end of the class, are written in the middle, right after convertStatus.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(kind);
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeLong(size);
        parcel.writeString(id);
        parcel.writeString(parent_dir);
        parcel.writeString(mtime);
        parcel.writeLong(ver);
        parcel.writeInt(perm);
        parcel.writeInt(convertStatus);
        parcel.writeString(f_id);
        parcel.writeString(is_3d);
        parcel.writeString(collect);
        parcel.writeString(linkID);
        parcel.writeString(linkType);
        parcel.writeString(linkDir);
        parcel.writeString(linkName);
        parcel.writeString(shareUrl);
        parcel.writeString(shareFrom);
        parcel.writeString(shareFrom2);
        parcel.writeString(addTime);
        parcel.writeString(shareTime);
        // Written as a long, so it must be read with readLong; reading another type here would
        // shift every later value.
        parcel.writeLong(shareRemainTime);
        parcel.writeString(fileName);
        parcel.writeString(fileSize);
        parcel.writeString(downloadurl);
        parcel.writeString(fileVer);
        parcel.writeString(bmpUrl);
    }

    /**
     * 0 means the written contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
    /**
     * Reads values in exactly the order writeToParcel wrote them; any difference in order or type
     * leaves later fields holding the wrong values.
     */
    protected Cloud(Parcel in){
        kind = in.readString();
        name = in.readString();
        type = in.readString();
        size = in.readLong();
        id = in.readString();
        parent_dir = in.readString();
        mtime = in.readString();
        ver = in.readLong();
        perm = in.readInt();
        convertStatus=in.readInt();
        f_id=in.readString();
        is_3d=in.readString();
        collect = in.readString();
        linkID = in.readString();
        linkType = in.readString();
        linkDir = in.readString();
        linkName = in.readString();
        shareUrl = in.readString();
        shareFrom = in.readString();
        shareFrom2 = in.readString();
        addTime = in.readString();
        shareTime = in.readString();
        shareRemainTime = in.readLong();
        fileName = in.readString();
        fileSize = in.readString();
        downloadurl = in.readString();
        fileVer = in.readString();
        bmpUrl = in.readString();
    }
    /**
     * Gson and callers use this no-argument constructor; it leaves convertStatus at -1 and the
     * other fields at null or 0.
     */
    public Cloud(){}
    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_dir() {
        return parent_dir;
    }

    public void setParent_dir(String parent_dir) {
        this.parent_dir = parent_dir;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public long getVer() {
        return ver;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareFrom() {
        return shareFrom;
    }

    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkDir() {
        return linkDir;
    }

    public void setLinkDir(String linkDir) {
        this.linkDir = linkDir;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getShareFrom2() {
        return shareFrom2;
    }

    public void setShareFrom2(String shareFrom2) {
        this.shareFrom2 = shareFrom2;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public long getShareRemainTime() {
        return shareRemainTime;
    }

    public void setShareRemainTime(long shareRemainTime) {
        this.shareRemainTime = shareRemainTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the size text from file_size, unparsed; getSize gives the numeric size field
     * instead.
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getFileVer() {
        return fileVer;
    }

    public void setFileVer(String fileVer) {
        this.fileVer = fileVer;
    }

    public int getPerm() {
        return perm;
    }

    public void setPerm(int perm) {
        this.perm = perm;
    }

    public String getBmpUrl() {
        return bmpUrl;
    }

    public void setBmpUrl(String bmpUrl) {
        this.bmpUrl = bmpUrl;
    }

    public int getConvertStatus() {
        return convertStatus;
    }

    public void setConvertStatus(int convertStatus) {
        this.convertStatus = convertStatus;
    }

    /**
     * No annotation, so Gson reads this from the key f_id; in the parcel it sits right after
     * convertStatus.
     */
    private String f_id;
    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }
    /**
     * Kept as the string sent under key is_3d, and parcelled right after f_id.
     */
    private String is_3d;

    public String getIs_3d() {
        return is_3d;
    }

    public void setIs_3d(String is_3d) {
        this.is_3d = is_3d;
    }
}
