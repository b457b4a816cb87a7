/*
 * Uploads and deletes files on Alibaba Cloud OSS asynchronously, choosing one of the OSS clients
 * held by OssConts from an ossType code. Results go to the AliyunUploadView passed in the
 * constructor. An upload reports the object's public URL, a delete reports a fixed success text
 * through the same UploadSuccess method, and a failure reports a short message for each kind of
 * exception. The chosen client is kept in the shared oss field and is chosen again on every call.
 */
package com.app.dfjy.std.utils;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.app.dfjy.std.bean.OssConts;

/**
 *   阿里云文件上传
 */
public class AliyunUploadFile {
    private AliyunUploadView aliyunUploadView;
    private ClientConfiguration conf;
    private OSSCredentialProvider credentialProvider;
    /**
     * Shared by UploadFile and DeleteFile and reassigned at the start of each call.
     */
    private OSS oss;

    public AliyunUploadFile(AliyunUploadView aliyunUploadView) {
        this.aliyunUploadView = aliyunUploadView;
    }

    public void UploadFile(final String bucketName, final String objectName, String uploadFilePath, int ossType) {
        // 1 selects the common client, 2 the dev client, 3 the extend client and 0 the default
        // one. Any other value leaves oss as the previous call set it.
        if (ossType == 1){
            oss = OssConts.getInstance().getCommonOss();
        }
        if (ossType == 2){
            oss = OssConts.getInstance().getOssClientDev();
        }
        if (ossType == 3){
            oss = OssConts.getInstance().getExtendOss();
        }else if (ossType == 0){
            oss = OssConts.getInstance().getOss();
        }
        PutObjectRequest request = new PutObjectRequest(bucketName, objectName, uploadFilePath);
        LogHelper.d("bucketName=" + bucketName + "\nobjectName=" + objectName + "\nuploadFilePath=" + uploadFilePath);
        // Progress is logged as an integer percent: 512 of 2048 bytes gives 512*100/2048 = 25.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogHelper.d("进度" +currentSize * 100 / totalSize);
            }
        });
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传成功
                aliyunUploadView.UploadSuccess(oss.presignPublicObjectURL(bucketName, objectName));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                //上传失败
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    Log.e("123", "" + clientException);
                    aliyunUploadView.Uploaddefeated("网络异常");
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("123", "" + serviceException);
                    aliyunUploadView.Uploaddefeated("服务异常");
                }
            }
        });
    }

    /**
     *  根据地址删除文件
     */
    public void DeleteFile(String bucketName,String objectName,int ossType){
        // Uses the same ossType mapping as UploadFile.
        if (ossType == 1){
            oss = OssConts.getInstance().getCommonOss();
        }
        if (ossType == 2){
            oss = OssConts.getInstance().getOssClientDev();
        }
        if (ossType == 3){
            oss = OssConts.getInstance().getExtendOss();
        }else if (ossType == 0){
            oss = OssConts.getInstance().getOss();
        }
        DeleteObjectRequest request = new DeleteObjectRequest(bucketName,objectName);
        oss.asyncDeleteObject(request, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                //删除成功
                aliyunUploadView.UploadSuccess("删除成功");


            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    aliyunUploadView.Uploaddefeated("本地异常");
                }
                if (serviceException != null) {
                    // 服务异常

                    aliyunUploadView.Uploaddefeated("服务异常");
                }
            }
        });

    }

    /**
     * Callbacks run from the OSS completion callbacks, on whatever thread the SDK invokes them.
     */
    public interface AliyunUploadView {
        //成功
        void UploadSuccess(String Filepath);

        //失败
        void Uploaddefeated(String msg);
    }
}
