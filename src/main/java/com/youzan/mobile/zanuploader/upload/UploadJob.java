/*
 * Describes a batch upload: files plus compression, priority, token, key, folder and callback
 * settings. Each job gets a random UUID id on construction. Jobs are made through the Builder and
 * pass between Android components as Parcelables. The constructor resolves the message flags and
 * turns off compression for files listed as skip paths.
 */
package com.youzan.mobile.zanuploader.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class UploadJob implements Parcelable {

    private String errorMessage;
    private boolean compressEnabled;
    private boolean skipCheck;
    private boolean overwrite;
    private int priority;
    private int sizeHint;
    private ArrayList<UploadFile> files;
    private String folder;
    private ArrayList<String> skipPaths;
    private String key;
    private String token;
    private String callbackUrl;
    private boolean hasMessage;
    private String jobId;

    public UploadJob(Builder builder) {
        // Each construction from a builder gets a new id, while unparcelling restores the stored
        // id, so a job keeps its id across a Parcel.
        jobId = UUID.randomUUID().toString();
        compressEnabled = builder.compress;
        skipCheck = builder.skipCheck;
        overwrite = builder.overwrite;
        key = builder.key;
        sizeHint = builder.sizeHint;
        priority = builder.priority;
        // The job keeps the builder's own list, so the replacement below also changes that
        // builder's list.
        files = builder.files;
        folder = builder.folder;
        token = builder.token;
        callbackUrl = builder.callbackUrl;

        // hasMessage ends true only when the builder asks for it and supplies a non-empty message.
        // With the builder defaults (true, "") the job gets hasMessage false and message "". If
        // the builder's flag is false, errorMessage stays null.
        if (builder.hasMessage) {
            hasMessage = true;
            if (!StringUtils.isEmpty(builder.errorMessage)) {
                errorMessage = builder.errorMessage;
            } else {
                errorMessage = "";
                hasMessage = false;
            }
        } else {
            hasMessage = false;
        }
        skipPaths = builder.skipPaths;
        // Files whose path is in skipPaths are rebuilt uncompressed, and the set makes each lookup
        // constant time. For example, skipPaths ["/a.jpg"] with files at "/a.jpg" and "/b.jpg"
        // turns off compression only for the first. Rebuilt files come from toBuilder, which does
        // not carry filePath.
        if (!skipPaths.isEmpty()) {
            final Set<String> pathSet = new HashSet<>();
            pathSet.addAll(skipPaths);
            final int len = files.size();
            for (int i = 0; i < len; i++) {
                if (pathSet.contains(files.get(i).getPath())) {
                    files.set(i, files.get(i).toBuilder().setCompressed(false).build());
                }
            }
        }
    }

    public String getJobId() {
        return jobId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isCompressEnabled() {
        return compressEnabled;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public static class Builder {

        private boolean compress = false;
        private boolean skipCheck = false;
        /**
         * Defaults are no compression, overwrite on, message flag on, priority and size hint 0,
         * empty strings and lists, and a null folder.
         */
        private boolean overwrite = true;
        private boolean hasMessage = true;
        private int priority = 0;
        private int sizeHint = 0;
        private String token = "";
        private String key = "";
        private String callbackUrl = "";

        private String errorMessage = "";
        private ArrayList<UploadFile> files = new ArrayList<>();
        private String folder;
        private ArrayList<String> skipPaths = new ArrayList<>();

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder enableCompress() {
            compress = true;
            return this;
        }

        public Builder disableCompress() {
            compress = false;
            return this;
        }

        public Builder addFiles(List<UploadFile> files) {
            // Appends, so repeated calls accumulate files; a null list throws
            // NullPointerException.
            this.files.addAll(files);
            return this;
        }

        public UploadJob build() {
            return new UploadJob(this);
        }
    }

    public ArrayList<UploadFile> getFiles() {
        return files;
    }

    public String getFolder() {
        return folder;
    }

    /**
     * Sums UploadFile.getSize, which measures each file's path and counts a missing file as 0.
     */
    long getTotalSize() {
        long size = 0;
        for (UploadFile file : files) {
            size += file.getSize();
        }
        return size;
    }

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field by field; files go through
        // UploadFile's own parcel format.
        dest.writeString(this.errorMessage);
        dest.writeByte(this.compressEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.skipCheck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.overwrite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasMessage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priority);
        dest.writeInt(this.sizeHint);
        dest.writeTypedList(this.files);
        dest.writeString(this.folder);
        dest.writeStringList(this.skipPaths);
        dest.writeString(this.token);
        dest.writeString(this.callbackUrl);
        dest.writeString(this.jobId);
        dest.writeString(this.key);
    }

    protected UploadJob(Parcel in) {
        this.errorMessage = in.readString();
        this.compressEnabled = in.readByte() != 0;
        this.skipCheck = in.readByte() != 0;
        this.overwrite = in.readByte() != 0;
        this.hasMessage = in.readByte() != 0;
        this.priority = in.readInt();
        this.sizeHint = in.readInt();
        this.files = in.createTypedArrayList(UploadFile.CREATOR);
        this.folder = in.readString();
        this.skipPaths = in.createStringArrayList();
        this.token = in.readString();
        this.callbackUrl = in.readString();
        this.jobId = in.readString();
        this.key = in.readString();
    }

    public static final Creator<UploadJob> CREATOR = new Creator<UploadJob>() {
        @Override
        public UploadJob createFromParcel(Parcel source) {
            return new UploadJob(source);
        }

        @Override
        public UploadJob[] newArray(int size) {
            return new UploadJob[size];
        }
    };
}
