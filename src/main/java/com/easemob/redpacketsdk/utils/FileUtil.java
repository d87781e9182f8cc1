/*
 * Keeps a local error log as serialized ErrorLogBean objects in log.txt under the app cache
 * directory, and uploads it as JSON. writeObjectToFile appends one object per call and increments
 * a counter in RPPreferenceManager, which also records when the file was created. checkUpload uses
 * that counter and that age to decide when getFileToArray reads everything back and uploadLog
 * sends it through LogPresenter. deleteFile resets both stored values. init must run before
 * getInstance, and RPPreferenceManager must be initialized before any method that touches the
 * counter or the creation time.
 */
package com.easemob.redpacketsdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.ErrorLogBean;
import com.easemob.redpacketsdk.presenter.impl.LogPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {

    private Context context;
    /**
     * Set once by init: the first Context is kept and later init calls are ignored.
     */
    private static volatile FileUtil instance;

    private static final String imageDirName = "photo" + File.separator + "images";

    private FileUtil(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if(instance == null) {
        instance = new FileUtil(context);
        }
    }

    public static synchronized FileUtil getInstance() {
        if(instance == null) {
            throw new RuntimeException("please init first!");
        }

        return instance;
    }

    /**
     * 判断sd卡是否存在
     */
    public boolean isExistSdCard(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取外部存储路径
     */
    public String getExternalPath(){

        if(isExistSdCard()){
            // The path returned is the app's cache directory, but only while external storage is
            // mounted. Otherwise the empty string makes callers skip file work.
            return context.getCacheDir().toString();
        }else{
            return "";
        }

    }

    /**
     * 写一类到文件中，如果文件不存在，先创建文件，如果存在直接写入
     */
    public boolean writeObjectToFile(Object o){
        if(isExistSdCard()){
            if(TextUtils.isEmpty(getExternalPath()) || o == null){
                return false;
            }

            File file = new File(getExternalPath(),"log.txt");
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // An existing file is reopened in append mode. A new file first gets its creation
                // time stored, and getDifferenceTime later measures the log's age from that time.
                if(file.exists()){
                    fos = new FileOutputStream(file,true);
                    oos = new ObjectOutputStream(fos);
                    // drop the 4-byte stream header just written so the file stays a single object stream
                    long position = fos.getChannel().position()-4;
                    fos.getChannel().truncate(position);
                    oos.writeObject(o);
                    oos.flush();
                }else{
                    file.createNewFile();
                    RPPreferenceManager.getInstance().setCreateFileTime(System.currentTimeMillis());
                    fos = new FileOutputStream(file);
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(o);
                    oos.flush();
                }
                // The item count rises only after a write that did not throw, so it counts objects
                // appended rather than calls made.
                int counter = RPPreferenceManager.getInstance().getFileLength();
                RPPreferenceManager.getInstance().setFileLength(counter+1);
                return true;
            }catch (Exception e){
                // a failed write is skipped silently
            }finally {
                try {
                    if(fos != null){
                        fos.close();
                    }
                    if(oos != null){
                        oos.close();
                    }
                }catch (IOException io){
                    io.printStackTrace();
                }

            }
        }
        return false;
    }

    /**
     * 遍历并将文件中的数据组装成list
     */
    public ArrayList<ErrorLogBean> getFileToArray(){

        ArrayList<ErrorLogBean> list = new ArrayList<>();
        if(TextUtils.isEmpty(getExternalPath())){
            return list;
        }
        File file = new File(getExternalPath(),"log.txt");
        if(file.exists()){
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                // Objects are read until the file stream reports no bytes left. An exception, such
                // as a class mismatch, ends the loop, and the items read so far are still
                // returned.
                while(fis.available() > 0) {
                    ErrorLogBean log = (ErrorLogBean) ois.readObject();
                    list.add(log);
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                try {
                    if(ois != null){
                        ois.close();
                    }
                    if(fis != null){
                        fis.close();
                    }

                }catch (IOException io){
                    io.printStackTrace();
                }

            }
        }
        return list;
    }

    /**
     * 删除文件
     */
    public void deleteFile(){
        // The counter and creation time are reset even when the file does not exist, so the next
        // write starts a fresh count and age.
        RPPreferenceManager.getInstance().setFileLength(0);
        RPPreferenceManager.getInstance().setCreateFileTime(0L);
        File file = new File(getExternalPath(),"log.txt");
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * 检查文件是否存在
     */
    public boolean isExistFile(){
        if(TextUtils.isEmpty(getExternalPath())){
            return false;
        }
        return new File(getExternalPath(),"log.txt").exists();
    }

    public boolean checkUpload(long currentTime){
        // Uploads when the log exists and holds at least 10 items or is at least 30 minutes old.
        // For example, 4 items in a file created 31 minutes ago trigger an upload, while 9 items
        // at 29 minutes do not. The file is not deleted here.
        if(isExistFile() && (getFileItemCount() >= 10 || getDifferenceTime(currentTime) >= 30)){
            uploadLog();
            return true;
        }
        return false;
    }



    /**
     * 上传日志
     */
    public void uploadLog(){
        ArrayList<ErrorLogBean> list = getFileToArray();
        if(list.size() == 0) {
            return;
        }
        // Beans whose JSON conversion fails are skipped. ArrayList.toString then puts each
        // object's JSON inside brackets, separated by ", ".
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject json = createJsonObject(list.get(i));
            if (json != null) {
                jsonArray.add(json);
            }
        }
        LogPresenter logPresenter = new LogPresenter();
        logPresenter.uploadLog(jsonArray.toString());

    }
    public int getFileItemCount(){

        return RPPreferenceManager.getInstance().getFileLength();
    }

    /**
     * 获取差值时间
     */
    public long getDifferenceTime(long currentTime){
        // The log's age at currentTime in whole minutes, truncated. A creation time of currentTime -
        // 1,830,000 gives 30. If no time is stored, the current time is used.
        return (currentTime - RPPreferenceManager.getInstance().getCreateFileTime())/(1000 * 60);
    }


    /**
     * 组装json
     */
    public JSONObject createJsonObject(ErrorLogBean logBean){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name",logBean.getName());
            jsonObject.put("url",logBean.getUrl());
            jsonObject.put("timestamp",logBean.getTimestamp());
            jsonObject.put("errorMsg",logBean.getErrorMsg());
            jsonObject.put("request-id",logBean.getRequestId());
            return  jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组装javabean
     */
    public ErrorLogBean createObject(String name,String url,String timeStamp,String errorMsg,String requestId){
        ErrorLogBean logBean = new ErrorLogBean();
        logBean.setName(name);
        logBean.setUrl(url);
        logBean.setTimestamp(timeStamp);
        // An empty or null message is replaced with a fixed token-error text, so the built bean
        // never carries an empty errorMsg.
        if(TextUtils.isEmpty(errorMsg)){
            errorMsg = "token expired or illegal";
            logBean.setErrorMsg(errorMsg);
        }else{
            logBean.setErrorMsg(errorMsg);
        }
        logBean.setRequestId(requestId);
        return logBean;
    }

    public String createImageName() {
        // Names are the current time in milliseconds, so two calls within the same millisecond
        // produce the same name.
        return new Date().getTime() + ".png";
    }

    public File getImagePath() {
        if(isExistSdCard()) {
            // Points to the photo/images folder under the external storage root without creating
            // it. Returns null when storage is not mounted.
            return new File(Environment.getExternalStorageDirectory().getPath() + File.separator + imageDirName);
        }
        return null;
    }
}
