/*
 * Holds upload settings built through Builder. Sizes given in KB are stored as bytes, and
 * UploadProcess reads fields such as cacheDir and compressThreshold directly within the package.
 */
package com.youzan.mobile.zanuploader.upload;

public final class ZanUploadConfig {
    String cacheDir;
    String baseUrl;
    int chunkSize;
    int concurrency;
    int retryCount;
    int timeoutSeconds;

    /**
     * direct upload limit, default: 256k
     */
    int directUploadLimit;
    int maxFileSize;
    /**
     * compress quality, default:1
     */
    int quality;
    /**
     * file length threshold, default: 256k
     */
    int compressThreshold;

    /**
     * Copies every builder value; later changes to the builder do not reach this config.
     */
    public ZanUploadConfig(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.baseUrl = builder.baseUrl;
        this.chunkSize = builder.chunkSize;
        this.concurrency = builder.concurrency;
        this.retryCount = builder.retryCount;
        this.timeoutSeconds = builder.timeoutSeconds;
        this.directUploadLimit = builder.directUploadLimit;
        this.maxFileSize = builder.maxFileSize;
        this.quality = builder.quality;
        this.compressThreshold = builder.compressThreshold;
    }

    public static class Builder {
        /**
         * Defaults to null; this value is handed to Luban as the output folder for compressed
         * files.
         */
        private String cacheDir = null;
        private String baseUrl = "";
        /**
         * Default is 20480 bytes (20 KB); the setter multiplies by 1024, so chunkSize(4) stores
         * 4096.
         */
        private int chunkSize = 20480;
        private int concurrency = 1;
        private int retryCount = 10;
        private int timeoutSeconds = 30;
        /**
         * Default 262144 bytes is 256 KB.
         */
        private int directUploadLimit = 262144;
        /**
         * Default 524288 bytes is 512 KB.
         */
        private int maxFileSize = 524288;
        int quality = 1;
        /**
         * Builder has no setter for this field, so every config built here keeps 262144 bytes (256
         * KB) as the compression threshold.
         */
        private int compressThreshold = 262144;

        /** 文件压缩的地址 */
        public Builder cacheDir(String dir) {
            this.cacheDir = dir;
            return this;
        }

        /** 文件压缩的质量 */
        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        /** 文件分块大小, KB为单位 */
        public Builder chunkSize(int chunkSize) {
            this.chunkSize = chunkSize * 1024;
            return this;
        }

        /** 并发数 */
        public Builder concurrency(int concurrency) {
            this.concurrency = concurrency;
            return this;
        }

        /** 文件上传的重試次數 */
        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /** HTTP连接超时 */
        public Builder timeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        /** 直接上传阈值, KB为单位 */
        public Builder directUploadLimit(int directUploadLimit) {
            // Input is in KB; directUploadLimit(512) stores 524288.
            this.directUploadLimit = directUploadLimit * 1024;
            return this;
        }

        /** 最大可上传文件大, KB为单位 */
        public Builder maxFileSize(int maxFileSize) {
            // Input is in KB; maxFileSize(1024) stores 1048576.
            this.maxFileSize = maxFileSize * 1024;
            return this;
        }

        public ZanUploadConfig build() {
            return new ZanUploadConfig(this);
        }
    }
}
