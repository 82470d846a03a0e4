/*
 * Holds one file, folder or cloud entry as plain fields that are read and written through getters
 * and setters. An instance comes from a local File, from the all-fields constructor, or from a
 * Parcel through CREATOR. Equality and hashing look only at path. writeToParcel and
 * Drawing(Parcel) must handle the fields in the same order, with the same encoding, and null dates
 * travel as -1.
 */
package com.melreza.minicad.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Date;

/**
 * A drawing, folder or cloud file the user has met, as one row of the DRAWING table (greenDAO
 * entity, see greendao.DrawingDao). type 0 is a folder, 1 a file; pid tells where a row belongs
 * (-10: a folder at the root of the local list). cType, linkDIR, accountID and the rest describe a
 * file that came from the cloud.
 */
public class Drawing implements Parcelable {

    /**
     * Boxed so it can be null before the row has an id; writeValue and readValue carry that null
     * across a Parcel unchanged.
     */
    private Long id;
    private String path;
    /**
     * The three dates may be null. In a Parcel null is sent as -1, so a Date of exactly -1 ms
     * would come back as null.
     */
    private Date openTime;
    private Date createTime;
    private Date collectTime;
    private boolean collect;
    private String name;
    /**
     * 0 for a folder, 1 for a file, as set by Drawing(File).
     */
    private int type;
    private long length;
    private long pid;
    private String cType;
    private String cloudFrom;
    private String accountID;
    private String linkDIR;
    private String linkID;
    private String kind;
    private String fileVer;
    private String bmpUrl;
    private int perm;
    private String shareUrl;
    private long shareRemainTime;
    private String fId;
    private String is3D;
    private String drawing3D;

    /**
     * Leaves id and all dates null, numbers 0 and strings null.
     */
    public Drawing() {
    }

    /**
     * A local file or folder: path, name, size and modification time are taken from the file.
     */
    public Drawing(File file) {
        // openTime, collectTime and id stay null, and pid stays 0; only these five fields come
        // from the file.
        this.path = file.getPath();
        this.name = file.getName();
        // isDirectory() is false for a path that does not exist, so a missing path becomes type 1
        // (file).
        this.type = file.isDirectory() ? 0 : 1;
        // File.length() is 0 for a folder's content size in many cases and for a missing file, so
        // length is not reliable for type 0.
        this.length = file.length();
        // lastModified() returns 0 when it cannot be read, which gives a createTime at the epoch
        // instead of null.
        this.createTime = new Date(file.lastModified());
    }

    /**
     * Assigns every field exactly as given, with no checks or defaults.
     */
    public Drawing(Long id, String path, Date openTime, Date createTime, Date collectTime, boolean collect, String name, int type, long length, long pid, String cType, String cloudFrom, String accountID, String linkDIR, String linkID, String kind, String fileVer, String bmpUrl, int perm, String shareUrl, long shareRemainTime, String fId, String is3D, String drawing3D) {
        this.id = id;
        this.path = path;
        this.openTime = openTime;
        this.createTime = createTime;
        this.collectTime = collectTime;
        this.collect = collect;
        this.name = name;
        this.type = type;
        this.length = length;
        this.pid = pid;
        this.cType = cType;
        this.cloudFrom = cloudFrom;
        this.accountID = accountID;
        this.linkDIR = linkDIR;
        this.linkID = linkID;
        this.kind = kind;
        this.fileVer = fileVer;
        this.bmpUrl = bmpUrl;
        this.perm = perm;
        this.shareUrl = shareUrl;
        this.shareRemainTime = shareRemainTime;
        this.fId = fId;
        this.is3D = is3D;
        this.drawing3D = drawing3D;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(Date collectTime) {
        this.collectTime = collectTime;
    }

    public boolean getCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getCType() {
        return cType;
    }

    public void setCType(String cType) {
        this.cType = cType;
    }

    public String getCloudFrom() {
        return cloudFrom;
    }

    public void setCloudFrom(String cloudFrom) {
        this.cloudFrom = cloudFrom;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getLinkDIR() {
        return linkDIR;
    }

    public void setLinkDIR(String linkDIR) {
        this.linkDIR = linkDIR;
    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getFileVer() {
        return fileVer;
    }

    public void setFileVer(String fileVer) {
        this.fileVer = fileVer;
    }

    public String getBmpUrl() {
        return bmpUrl;
    }

    public void setBmpUrl(String bmpUrl) {
        this.bmpUrl = bmpUrl;
    }

    public int getPerm() {
        return perm;
    }

    public void setPerm(int perm) {
        this.perm = perm;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public long getShareRemainTime() {
        return shareRemainTime;
    }

    public void setShareRemainTime(long shareRemainTime) {
        this.shareRemainTime = shareRemainTime;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getIs3D() {
        return is3D;
    }

    public void setIs3D(String is3D) {
        this.is3D = is3D;
    }

    public String getDrawing3D() {
        return drawing3D;
    }

    public void setDrawing3D(String drawing3D) {
        this.drawing3D = drawing3D;
    }

    /**
     * Two drawings are the same when they name the same path, whether or not they are stored yet.
     */
    @Override
    public boolean equals(Object o) {
        // Only path is compared: id, name, type and cloud fields are ignored. A stored row and a
        // fresh Drawing(File) for the same path are therefore equal, and two drawings with null
        // paths are equal too.
        if (this == o) return true;
        if (!(o instanceof Drawing)) return false;
        Drawing other = (Drawing) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, so equal drawings land in the same hash bucket;
        // a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here is matched by a read at the same position in Drawing(Parcel). Adding,
        // removing or reordering a field must be done in both places, or every later field is read
        // from the wrong bytes.
        dest.writeValue(id);
        dest.writeString(path);
        // A null date is written as -1. For example, openTime null writes -1, and the reader turns
        // -1 back into null.
        dest.writeLong(openTime == null ? -1 : openTime.getTime());
        dest.writeLong(createTime == null ? -1 : createTime.getTime());
        dest.writeLong(collectTime == null ? -1 : collectTime.getTime());
        // The boolean travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(collect ? (byte) 1 : (byte) 0);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeLong(length);
        dest.writeLong(pid);
        dest.writeString(cType);
        dest.writeString(cloudFrom);
        dest.writeString(accountID);
        dest.writeString(linkDIR);
        dest.writeString(linkID);
        dest.writeString(kind);
        dest.writeString(fileVer);
        dest.writeString(bmpUrl);
        dest.writeInt(perm);
        dest.writeString(shareUrl);
        dest.writeLong(shareRemainTime);
        dest.writeString(fId);
        dest.writeString(is3D);
        dest.writeString(drawing3D);
    }

    protected Drawing(Parcel in) {
        // Pairs with writeValue(id): it returns the boxed Long, or null when id was null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        path = in.readString();
        long openTimeMs = in.readLong();
        // Reverses the -1 encoding from writeToParcel: -1 becomes null, and any other value
        // becomes a Date.
        openTime = openTimeMs == -1 ? null : new Date(openTimeMs);
        long createTimeMs = in.readLong();
        createTime = createTimeMs == -1 ? null : new Date(createTimeMs);
        long collectTimeMs = in.readLong();
        collectTime = collectTimeMs == -1 ? null : new Date(collectTimeMs);
        collect = in.readByte() != 0;
        name = in.readString();
        type = in.readInt();
        length = in.readLong();
        pid = in.readLong();
        cType = in.readString();
        cloudFrom = in.readString();
        accountID = in.readString();
        linkDIR = in.readString();
        linkID = in.readString();
        kind = in.readString();
        fileVer = in.readString();
        bmpUrl = in.readString();
        perm = in.readInt();
        shareUrl = in.readString();
        shareRemainTime = in.readLong();
        fId = in.readString();
        is3D = in.readString();
        drawing3D = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild Drawing objects from a Parcel.
     */
    public static final Parcelable.Creator<Drawing> CREATOR = new Parcelable.Creator<Drawing>() {
        @Override
        public Drawing createFromParcel(Parcel source) {
            return new Drawing(source);
        }

        @Override
        public Drawing[] newArray(int size) {
            // Returns an array whose slots are all null; the framework fills it.
            return new Drawing[size];
        }
    };
}
