/*
 * Sends a set of text fields and files to a server as one multipart POST and returns the response
 * body. Each of the three methods builds its list of text parts, appends one file part per file,
 * and wraps the parts in a multipart entity whose params set UTF-8. It then runs the request on
 * the calling thread with a new client. The methods differ only in which text fields they send and
 * whether type is fixed. No state is kept between calls: a non-200 status yields null, and
 * transport errors pass to the caller through the declared Exception.
 */
package com.alvonia.thomastoothbrush.filetools;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class DataService {

    /**
     * 上传数据及文件 同步调用
     *
     */
    public static String sendDataByHttpClientPost(String path, String user_id, String groupID, String type,
                                                  String content, String playTime, List<File> filePath) throws Exception {
        List<Part> partList = new ArrayList<Part>();
        partList.add(new StringPart("user_id", user_id));
        partList.add(new StringPart("groupID", groupID));
        partList.add(new StringPart("type", type));
        // Only content gets an explicit UTF-8 charset, so free text such as Chinese survives; the
        // other text parts use StringPart's default charset.
        partList.add(new StringPart("content", content, "UTF-8"));
        partList.add(new StringPart("playTime", playTime));

        // Each file becomes a part named by its index, so two files arrive as file0 and file1; an
        // empty list sends the text fields alone.
        for (int i = 0; i < filePath.size(); i++) {
            // A path that is not a readable file makes the FilePart constructor throw before any
            // request is made.
            partList.add(new FilePart("file" + i, new File(filePath.get(i).getPath())));
            Log.v("file", "" + new File(filePath.get(i).getPath()));
        }

        // The array passed is smaller than the list (five text parts plus n files), so toArray
        // allocates a new array of the exact size.
        Part[] parts = partList.toArray(new Part[filePath.size()]);
        PostMethod filePost = new PostMethod(path);

        HttpMethodParams headers = filePost.getParams();
        headers.setContentCharset("UTF-8");

        MultipartRequestEntity entity = new MultipartRequestEntity(parts, headers);
        filePost.setRequestEntity(entity);

        HttpClient client = new HttpClient();
        // The 5000 ms limit covers only opening the connection, not the wait for the response.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(5 * 1000);

        String responseContent = null;
        // Blocks until the server answers, so callers must not run this on Android's main thread.
        int status = client.executeMethod(filePost);
        // Any status other than 200 leaves the result null, so callers must treat null as failure.
        if (status == HttpStatus.SC_OK) {// 通信成功
            System.out.println(filePost.getResponseCharSet());
            responseContent = new String(filePost.getResponseBodyAsString());
        }
        // The body was already copied into a String, so releasing the connection here does not
        // lose the response.
        filePost.releaseConnection();
        return responseContent;
    }

    /**
     * 语音评论 发消息
     */
    public static String filereplyVoic(String path, String user_id, String targetId, String groupID, String shareId,
                                       String playTime, List<File> filePath) throws Exception {
        // Same request flow as sendDataByHttpClientPost, but type is always "2", targetId and
        // shareId are added, and no content part is sent.
        List<Part> partList = new ArrayList<Part>();
        partList.add(new StringPart("user_id", user_id));
        partList.add(new StringPart("targetId", targetId));
        partList.add(new StringPart("groupID", groupID));
        partList.add(new StringPart("type", "2"));
        partList.add(new StringPart("shareId", shareId));
        partList.add(new StringPart("playTime", playTime));
        for (int i = 0; i < filePath.size(); i++) {
            partList.add(new FilePart("file" + i, new File(filePath.get(i).getPath())));
            Log.v("file", "" + new File(filePath.get(i).getPath()));
        }

        Part[] parts = partList.toArray(new Part[filePath.size()]);
        PostMethod filePost = new PostMethod(path);

        HttpMethodParams headers = filePost.getParams();
        headers.setContentCharset("UTF-8");

        MultipartRequestEntity entity = new MultipartRequestEntity(parts, headers);
        filePost.setRequestEntity(entity);

        HttpClient client = new HttpClient();
        client.getHttpConnectionManager().getParams().setConnectionTimeout(5 * 1000);

        String responseContent = null;
        int status = client.executeMethod(filePost);
        if (status == HttpStatus.SC_OK) {// 通信成功
            System.out.println(filePost.getResponseCharSet());
            responseContent = new String(filePost.getResponseBodyAsString());
        }
        filePost.releaseConnection();
        return responseContent;
    }

    /**
     * 语音评论 同步调用
     *
     */
    public static String sendDataByHttpClientPostVoic(String path, String user_id, String groupID, String shareId,
                                                      String type, String playTime, List<File> filePath) throws Exception {
        // Same flow again, with shareId and a caller-supplied type, no content and no targetId.
        List<Part> partList = new ArrayList<Part>();
        partList.add(new StringPart("user_id", user_id));
        partList.add(new StringPart("groupID", groupID));
        partList.add(new StringPart("shareId", shareId));
        partList.add(new StringPart("type", type));

        partList.add(new StringPart("playTime", playTime));
        for (int i = 0; i < filePath.size(); i++) {
            partList.add(new FilePart("file" + i, new File(filePath.get(i).getPath())));
            Log.v("file", "" + new File(filePath.get(i).getPath()));
        }

        Part[] parts = partList.toArray(new Part[filePath.size()]);
        PostMethod filePost = new PostMethod(path);

        HttpMethodParams headers = filePost.getParams();
        headers.setContentCharset("UTF-8");

        MultipartRequestEntity entity = new MultipartRequestEntity(parts, headers);
        filePost.setRequestEntity(entity);

        HttpClient client = new HttpClient();
        client.getHttpConnectionManager().getParams().setConnectionTimeout(5 * 1000);

        String responseContent = null;
        int status = client.executeMethod(filePost);
        if (status == HttpStatus.SC_OK) {// 通信成功
            System.out.println(filePost.getResponseCharSet());
            responseContent = new String(filePost.getResponseBodyAsString());
        }
        filePost.releaseConnection();
        return responseContent;
    }
}
