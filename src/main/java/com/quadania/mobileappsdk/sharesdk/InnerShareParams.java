/*
 * Abstract base that holds what is shared: a title, body text, target URL, a map of extra values
 * and one media item. setObjMedia inspects the runtime class of the media object and stores it in
 * the matching typed field. It records the kind in objMediaType, which subclasses such as
 * GAShareParams use to decide which field to parcel. Getters expose each typed field and the type
 * code.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@Keep
public abstract class InnerShareParams implements Parcelable {

    /**
     * 标题
     */
    protected String title;

    /**
     * 文字内容
     */
    protected String text;

    /**
     * 点击后跳转的目标 URL
     */
    protected String targetUrl;

    /**
     * 媒体内容
     */
    protected Object image;


    /**
     * setObjMedia fills only the field that matches its argument. Calling it again with a
     * different kind switches objMediaType but leaves the earlier field set, and objMediaType
     * stays -1, matching no MediaType constant, until a supported object is given.
     */
    protected Bitmap bitmap;      //图片媒体文件
    protected File file;          //文件媒体文件
    protected String netImgUrl;   //网络图片文件
    protected int resId = -1;          //图片资源Id
    protected ArrayList<String> imgList;    //url链接列表
    //媒体类型
    protected int objMediaType = -1;        //媒体类型

    /**
     * These codes are the tags that subclasses write into a parcel ahead of the payload, so each
     * value must stay distinct.
     */
    @Keep
    public class MediaType {
        public static final int TYPE_BITMAP = 1;      //图片媒体文件
        public static final int TYPE_FILE = 2;          //文件媒体文件
        public static final int TYPE_NET_IMGURL = 3;   //网络图片文件
        public static final int TYPE_RES_ID = 4;          //图片资源Id
        public static final int TYPE_IMG_LIST = 5; //图片列表
    }

    /**
     * 额外的数据
     */
    protected HashMap<String, Object> more = new HashMap<>();

    public InnerShareParams() {
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Object getObjMedia() {
        return image;
    }

    /**
     * Checks run in order and the first match wins. A null or unsupported argument, such as a Long
     * or a LinkedList, changes nothing. For example, Integer.valueOf(5) sets resId to 5 and
     * objMediaType to 4. The ArrayList cast is unchecked, so non-String elements only fail when
     * they are read.
     */
    public void setObjMedia(Object objMedia) {
        if(objMedia != null) {
            if(objMedia instanceof Bitmap) {
                bitmap = (Bitmap) objMedia;
                objMediaType = MediaType.TYPE_BITMAP;
            } else if(objMedia instanceof File) {
                file = (File) objMedia;
                objMediaType = MediaType.TYPE_FILE;
            } else if(objMedia instanceof String) {
                netImgUrl = (String) objMedia;
                objMediaType = MediaType.TYPE_NET_IMGURL;
            } else if(objMedia instanceof Integer) {
                resId = (int)objMedia;
                objMediaType = MediaType.TYPE_RES_ID;
            } else if(objMedia instanceof ArrayList) {
                imgList = (ArrayList<String>)objMedia;
                objMediaType = MediaType.TYPE_IMG_LIST;
            }
        }
    }

    /**
     * Returns the map itself, so changes made by the caller show up in later parceling and in
     * toString.
     */
    public HashMap<String, Object> getExtraMap() {
        return more;
    }

    public void setExtraMap(HashMap<String, Object> extraMap) {
        this.more = extraMap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }

    public String getNetImgUrl() {
        return netImgUrl;
    }

    public int getResId() {
        return resId;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public int getObjMediaType() {
        return objMediaType;
    }

    /**
     * Only the media type code is printed, not the media payload itself.
     */
    @Override
    public String toString() {
        return "ShareParams{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", objMediaType='" + objMediaType + '\'' +
                ", extraMap='" + more.toString() +
                '}';
    }
}
