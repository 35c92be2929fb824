/*
 * Describes one file to upload and travels between Android components as a Parcelable. A Builder
 * normalises the given path. toBuilder copies key, MIME type, path, compress flag and extra into a
 * new builder. filePath and hash are set separately, and toBuilder does not carry them over.
 * Equality looks only at MIME type, path and extra.
 */
package com.youzan.mobile.zanuploader.upload;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFile implements Parcelable {

  private String key;
  private String mimeType;
  private String path;
  private boolean compressed;
  private String extra;
  /**
   * This is the file that getFile returns and upload checks, separate from path; it stays unset
   * until setFilePath runs or the object is unparcelled.
   */
  private String filePath;
  private String hash;

  /**
   * paths must be non-null; each entry becomes a file with the default key, MIME type and compress
   * flag.
   */
  public static ArrayList<UploadFile> fromList(List<String> paths) {
    final ArrayList<UploadFile> list = new ArrayList<>();
    final int len = paths.size();
    for (int i = 0; i < len; i++) {
      list.add(fromPath(paths.get(i)));
    }
    return list;
  }

  public static UploadFile fromPath(String path) {
    return new Builder(path).build();
  }

  public static class Builder {

    private String key = "";
    private String mimeType = "application/octet-stream";
    private String path;
    private boolean compressed;
    private String extra = "";

    public Builder(String path) {
      final Uri uri = Uri.parse(path);
      if (!StringUtils.isEmpty(uri.getPath())) {
        // [dir]/[filename]
        this.path = uri.getPath();
      } else {
        if (path.startsWith("file:///")) {
          path = path.replace("file:///", "");
        }
        this.path = path;
      }
      compressed = false;
    }

    private Builder(UploadFile file) {
      key = file.key;
      mimeType = file.mimeType;
      path = file.path;
      compressed = file.compressed;
      extra = file.extra;
    }

    public Builder setCompressed(boolean compressed) {
      this.compressed = compressed;
      return this;
    }

    public UploadFile build() {
      return new UploadFile(this);
    }
  }

  public UploadFile(Builder builder) {
    key = builder.key;
    mimeType = builder.mimeType;
    path = builder.path;
    extra = builder.extra;
    compressed = builder.compressed;
  }

  public Builder toBuilder() {
    return new Builder(this);
  }

  void setHash(String hash) {
    this.hash = hash;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getPath() {
    return path;
  }

  public String getHash() {
    return hash;
  }

  public File getFile() {
    // Returns null when no filePath has been set.
    if (StringUtils.isEmpty(filePath)) return null;
    return new File(filePath);
  }

  public boolean isCompressed() {
    return compressed;
  }

  /**
   * Measures the file at path, not filePath, and returns 0 when path is empty or the file is
   * missing.
   */
  long getSize() {
    long size = 0;
    if (!StringUtils.isEmpty(path)) {
      File file = new File(path);
      if (file.exists()) size = file.length();
    }
    return size;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The field order must match the Parcel constructor; hash is not written, so it is null after
   * unparcelling.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.key);
    dest.writeString(this.mimeType);
    dest.writeString(this.path);
    dest.writeString(this.filePath);
    dest.writeString(this.extra);
    dest.writeByte(this.compressed ? (byte) 1 : (byte) 0);
  }

  protected UploadFile(Parcel in) {
    this.key = in.readString();
    this.mimeType = in.readString();
    this.path = in.readString();
    this.filePath = in.readString();
    this.extra = in.readString();
    this.compressed = in.readByte() != 0;
  }

  public static final Creator<UploadFile> CREATOR = new Creator<UploadFile>() {
    @Override public UploadFile createFromParcel(Parcel source) {
      return new UploadFile(source);
    }

    @Override public UploadFile[] newArray(int size) {
      return new UploadFile[size];
    }
  };

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final UploadFile that = (UploadFile) o;

    // key, compressed, filePath and hash are ignored here. hashCode mixes the same three fields
    // with factor 31 to stay consistent.
    if (mimeType != null ? !mimeType.equals(that.mimeType) : that.mimeType != null) return false;
    if (path != null ? !path.equals(that.path) : that.path != null) return false;
    return extra != null ? extra.equals(that.extra) : that.extra == null;
  }

  @Override public int hashCode() {
    int result = mimeType != null ? mimeType.hashCode() : 0;
    result = 31 * result + (path != null ? path.hashCode() : 0);
    result = 31 * result + (extra != null ? extra.hashCode() : 0);
    return result;
  }
}
