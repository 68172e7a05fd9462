/*
 * Uploads a local file to an Object Storage Service bucket under a random object name, and reports
 * progress, success and failure to a caller's listener. get builds one shared instance, whose
 * client takes temporary credentials from the configured token server. asyncPutImage checks the
 * file, builds a put request with checksum verification and progress reporting, and starts it
 * asynchronously. Completion results are moved to the Android main thread before the listener sees
 * them, while progress updates are passed on directly.
 */
package com.zensarex.oss.my;

import android.annotation.SuppressLint;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zensarex.oss.Config;
import com.zensarex.oss.OSSUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.File;
import java.util.UUID;

public class OSSUpload {
    private OSS oss;
    private String bucketName;
    /**
     * Holds the shared instance, which get creates on its first call only.
     */
    public static OSSUpload instance;
    /**
     * Callbacks for one upload: onSuccess and onFailed arrive on the main thread, while onProgress
     * arrives on whatever thread the SDK reports progress from, as a whole percentage.
     */
    public interface OnUploadListener {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onProgress(int progress);

        void onFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
    }
    /**
     * After the first call, bucketName and endpoint are ignored and the existing instance keeps
     * its original bucket and endpoint.
     */
    public static OSSUpload get(String bucketName,String endpoint){
        if(instance ==null){
            instance = new OSSUpload(Config.STS_SERVER_URL,endpoint, bucketName, "");
        }
        return instance;
    }
    /**
     * 业务服务端鉴权方式
     *
     * @param stsServerUrl 应用服务器地址
     * @param endpoint     Endpoint
     * @param bucket       Bucket
     */
    private OSSUpload(String stsServerUrl, String endpoint, String bucket, String callbackServerUrl) {
        this.bucketName = bucket;

        // The provider gets temporary credentials from the token server URL, so the app does not
        // hold keys itself.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServerUrl);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        oss = new OSSClient(OSSUtils.getInstance(), endpoint, credentialProvider, conf);
    }
    /**
     * 生成图片名称(UUID+文件后缀)
     */
    private String getUploadObject(String imagePath) {
        // The suffix keeps its dot and is empty when the file name has none, e.g. "img/a.jpg"
        // becomes a random UUID plus ".jpg".
        int dotIndex = imagePath.lastIndexOf(".");
        String suffix = dotIndex > imagePath.lastIndexOf("/") ? imagePath.substring(dotIndex) : "";
        return UUID.randomUUID().toString() + suffix;
    }
    @SuppressLint("CheckResult")
    public OSSAsyncTask<PutObjectResult> asyncPutImage(final String imagePath, final OnUploadListener listener) {
        // The object key is a fresh UUID plus the file's extension, so two uploads of the same
        // file get different keys.
        final String imageObjName = getUploadObject(imagePath);
        if (imageObjName.equals("")) {
            return null;
        }
        File file = new File(imagePath);
        // A missing file returns null and the listener is never called, so callers must check the
        // returned task for null.
        if (!file.exists()) {
            return null;
        }

        PutObjectRequest put = new PutObjectRequest(bucketName, imageObjName, imagePath);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // The percentage uses integer division: 512 of 2048 bytes gives 51200 / 2048 = 25.
        put.setProgressCallback((request, currentSize, totalSize) ->
                listener.onProgress((int)(currentSize*100 /totalSize)));

        // The returned task can be used to cancel or wait on the upload, and the completion
        // callback runs with either a result or the failure exceptions.
        OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Emitting one placeholder item and observing it on the main thread moves the
                // success callback onto the UI thread, and the item's value is not used.
                Flowable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        listener.onSuccess(request,result);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                // The same main-thread hop is used for failures, where the client exception covers
                // local or network errors and the service exception covers errors returned by the
                // server.
                Flowable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        listener.onFailed(request,clientException,serviceException);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
        return task;
    }

}
