/*
 * Carries share parameters across Android process and component boundaries as a Parcel.
 * writeToParcel writes the title, text, target URL and extra map, then a media type code and at
 * most one matching payload. The Parcel constructor reads them back in exactly that order. A type
 * code that matches none of the MediaType constants, such as the default -1, writes and reads no
 * payload.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.annotation.Keep;

import java.io.File;
import java.util.HashMap;

@Keep
public class GAShareParams extends InnerShareParams {
    /**
     * Android requires a public static CREATOR field on every Parcelable, and without it
     * unparceling this class fails at runtime.
     */
    public static final Creator<GAShareParams> CREATOR = new Creator<GAShareParams>() {
        @Override
        public GAShareParams createFromParcel(Parcel source) {
            return new GAShareParams(source);
        }

        @Override
        public GAShareParams[] newArray(int size) {
            return new GAShareParams[size];
        }
    };

    public GAShareParams() {
    }

    @Override
    public int describeContents() {
        // Returns 0, which declares that the flattened form holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.targetUrl);
        // The extra map goes through Java serialization, so every value put into it must be
        // Serializable or writing throws.
        dest.writeSerializable(this.more);
        // The type goes in before the payload so the reader knows which single payload follows;
        // that payload is written even when empty, as the reader always reads it.
        dest.writeInt(this.objMediaType);
        if (objMediaType == MediaType.TYPE_BITMAP) {
            dest.writeParcelable(bitmap, flags);
        } else if (objMediaType == MediaType.TYPE_FILE) {
            dest.writeSerializable(file);
        } else if (objMediaType == MediaType.TYPE_NET_IMGURL) {
            dest.writeString(netImgUrl);
        } else if (objMediaType == MediaType.TYPE_RES_ID) {
            dest.writeInt(resId);
        } else if (objMediaType == MediaType.TYPE_IMG_LIST) {
            dest.writeStringList(imgList);
        }
    }

    /**
     * Reads must mirror writeToParcel field for field, so a field added to one method must be
     * added to the other at the same position.
     */
    protected GAShareParams(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.targetUrl = in.readString();
        this.more = (HashMap<String, Object>)in.readSerializable();
        this.objMediaType = in.readInt();
        if (objMediaType == MediaType.TYPE_BITMAP) {
            // The Bitmap class loader is passed so the parcel can resolve the Parcelable Bitmap
            // type it reads.
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        } else if (objMediaType == MediaType.TYPE_FILE) {
            file = (File)in.readSerializable();
        } else if (objMediaType == MediaType.TYPE_NET_IMGURL) {
            netImgUrl =  in.readString();
        } else if (objMediaType == MediaType.TYPE_RES_ID) {
            resId =  in.readInt();
        } else if (objMediaType == MediaType.TYPE_IMG_LIST) {
            // createStringArrayList is the counterpart of writeStringList and returns a fresh
            // ArrayList.
            imgList = in.createStringArrayList();
        }
    }
}
