package com.melreza.minicad.pojo;

import java.util.Date;
import java.util.List;

/**
 * A drawing offered in the drawing market: what it is (title, file type and size, preview
 * pictures), who uploaded it, its price and counts, where to download it, and the signed-in
 * user's relation to it (collected, liked, bought).
 */
public class DrawingDownload {
    private long id;
    private String title;
    private double price;
    private String fileSize;
    private String fileType;
    private List<FilePreviews> filePreviews;
    private int likeCount;
    private int seeCount;
    private UserAccount userAccount;
    private Date addTime;
    private Date editTime;
    private String downLoad;
    private boolean collected;
    private boolean liked;
    private boolean hasBuy;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public List<FilePreviews> getFilePreviews() {
        return filePreviews;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getSeeCount() {
        return seeCount;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public Date getAddTime() {
        return addTime;
    }

    public Date getEditTime() {
        return editTime;
    }

    public String getDownLoad() {
        return downLoad;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    /**
     * One preview picture: the full image and its thumbnail.
     */
    public static class FilePreviews {
        private String imgUrl;
        private String thumbUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }
    }

    /**
     * The uploader.
     */
    public static class UserAccount {
        private long id;
        private String nick;
        private String avatar;

        public long getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
