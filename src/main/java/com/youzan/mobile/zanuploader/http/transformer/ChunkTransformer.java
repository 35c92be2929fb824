package com.youzan.mobile.zanuploader.http.transformer;

import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.BlockUploadResponse;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps a block upload response to its body, failing unless the server confirms the CRC32 of the
 * chunk sent (passed in as offset).
 */
public class ChunkTransformer implements Observable.Transformer<retrofit2.Response<BlockUploadResponse>, BlockUploadResponse> {

    private long offset;

    public ChunkTransformer(long offset) {
        this.offset  = offset;
    }


    @Override
    public Observable<BlockUploadResponse> call(Observable<Response<BlockUploadResponse>> responseObservable) {
        return responseObservable.map(new Func1<Response<BlockUploadResponse>, BlockUploadResponse>() {
            @Override public BlockUploadResponse call(Response<BlockUploadResponse> response) {
                int errorCode = 0;
                if (response.isSuccessful() && response.body() != null) {
                    errorCode = 0;
                } else if (response.code() == 401){
                    errorCode = -1016;
                } else {
                    errorCode = -1013;
                }
                if (errorCode < 0) {
                    throw new UploadErrorException(errorCode);
                }
                BlockUploadResponse uploadResponse = response.body();
                // A success whose CRC32 differs from the chunk's is rejected; errorCode is
                // still 0 here, so the exception carries 0.
                if(offset != uploadResponse.crc32) {
                    throw new UploadErrorException(errorCode);
                }
                // The body's code is replaced by the HTTP status code.
                uploadResponse.code = response.code();
                return uploadResponse;
            }
        });
    }
}
