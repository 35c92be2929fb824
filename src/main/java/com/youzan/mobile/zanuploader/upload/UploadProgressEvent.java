package com.youzan.mobile.zanuploader.upload;

/**
 * Posted on the UploadBus while a file is sent: the process it belongs to, the bytes sent of the
 * request's total, and the file's size.
 */
final class UploadProgressEvent {

    private final String processId;
    private final long currentBytes;
    private final long totalBytes;
    private final long fileSize;

    /**
     * totalBytes is the request's length and fileSize is the file's; they differ when the body
     * carries more than the file.
     */
    UploadProgressEvent(String processId, long currentBytes, long totalBytes, long fileSize) {
        this.processId = processId;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.fileSize = fileSize;
    }

    String getProcessId() {
        return processId;
    }

    long getCurrentBytes() {
        return currentBytes;
    }

    long getTotalBytes() {
        return totalBytes;
    }

    long getFileSize() {
        return fileSize;
    }
}
