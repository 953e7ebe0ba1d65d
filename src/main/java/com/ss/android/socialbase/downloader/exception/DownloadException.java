/*
 * Base download error that pairs a numeric code with a message and can be sent through a Parcel.
 * The constructors add separate fixed prefixes to the descriptor for Exception's own message and
 * for the stored message field. toString and getErrorMessage use only the stored field. Only the
 * code and the stored message are parcelled, so the cause and stack trace are lost when one is
 * recreated from a Parcel.
 */
package com.ss.android.socialbase.downloader.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.socialbase.downloader.util.DownloadUtils;

public class DownloadException extends Exception implements Parcelable {
    private static short[] strings = {4029, 3970, 4043, 3971, 3998, 4027, 4060, 376, 327, 270, 326, 347, 382, 281, 23246, 23277, 23295, 23273, 23241, 23284, 23279, 23273, 23292, 23288, 23269, 23267, 23266, 23287, 23273, 23294, 23294, 23267, 23294, 23247, 23267, 23272, 23273, 23217, 18408, 18404, 18337, 18358, 18358, 18347, 18358, 18313, 18359, 18339, 18425, 18403};

    /**
     * @param no 一些具体的异常状态码
     * @param t 异常
     */
    public DownloadException(int no, Throwable t) {
        // The throwable is reduced to text by DownloadUtils.getThrowableMessage, and only that
        // text is kept; the throwable is not set as the cause.
        this(no, DownloadUtils.getThrowableMessage(t));
    }

    public int getCode() {
        return code;
    }

    public DownloadException(int code, String descriptor) {
        // setMessage later changes only the stored message, not the text returned by
        // Exception.getMessage.
        super(decode(0, 7, 4070) + descriptor);
        message = decode(7, 14, 291) + descriptor;
        this.code = code;
    }

    /**
     * Leaves the code at 0 and the message null.
     */
    public DownloadException() {
    }

    @Override
    public String toString() {
        return decode(14, 38, 23180) + this.code + decode(38, 50, 18372) + message + "'}";
    }

    public String getErrorMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private int code;
    private String message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    /**
     * Reads an int and then a String, the same order writeToParcel uses.
     */
    public void readFromParcel(Parcel source) {
        this.code = source.readInt();
        this.message = source.readString();
    }

    protected DownloadException(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Creator<DownloadException> CREATOR = new Creator<DownloadException>() {
        public DownloadException createFromParcel(Parcel source) {
            return new DownloadException(source);
        }

        public DownloadException[] newArray(int size) {
            return new DownloadException[size];
        }
    };

    // XOR-decodes strings[start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }
}
