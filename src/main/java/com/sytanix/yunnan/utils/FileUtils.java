/*
 * Downloads a URL into path plus fileName and returns a status code, skipping the network when the
 * file already exists. The helpers open the HTTP stream, create the folder and file, and copy the
 * bytes in 4 KB chunks. Because the path and name are joined by plain concatenation, path must end
 * with a separator. The static url field is overwritten by each stream request.
 */
package com.sytanix.yunnan.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
    private static URL url;

    /**
     * 下载文件的方法。
     * @param httpUrl 下载地址
     * @param path 保存路径
     * @param fileName 保存文件名
     * @return 0 下载成功；-1下载失败；1已下载过
     */
    public static int downFile(String httpUrl,String path,String fileName){
        InputStream inputStream = null;
        File resultFile = null;
        try {
            // 判断文件是否下载过
            if(FileUtils.isFileExist(path + fileName)){
                return 1;
            }

            // 根据下载地址获取输入流
            inputStream = FileUtils.getInputStreamFromUrl(httpUrl);
            // 将文件写入SD卡
            resultFile = FileUtils.write2SDFromInput(path,fileName,inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(resultFile == null) return -1;
        return 0;
    }

    public static boolean isFileExist(String fileName){
        File file = new File(fileName);
        return file.exists();
    }
    /**
     * 根据URL得到输入流
     */
    public static InputStream getInputStreamFromUrl(String urlStr)throws IOException{
        // HttpURLConnection throws IOException from getInputStream for error responses, and that
        // exception propagates to the caller.
        url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = urlConn.getInputStream();
        return inputStream;
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public static File write2SDFromInput(String path,String fileName,InputStream input){
        File file = null;
        OutputStream output = null;
        try {
            //创建文件夹
            FileUtils.creatSDDir(path);
            file = FileUtils.creatSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte buffer [] = new byte[4 * 1024];
            int temp;
            // read returns up to 4096 bytes, or -1 at the end, and only the temp bytes read are
            // written, so the last partial chunk is not padded.
            while((temp = input.read(buffer)) != -1){
                output.write(buffer,0,temp);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partly written file is deleted and null is returned, which downFile
            // turns into -1.
            if(file != null){file.delete();}
            file = null;
        } finally{
            try {
                input.close();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 在SD卡上创建文件夹
     */
    public static File creatSDDir(String dirName){
        File dir = new File(dirName);
        // mkdirs also creates missing parents. Its result is ignored, so a failure only shows up
        // when the file is created.
        if(!dir.exists()){dir.mkdirs();}
        return dir;
    }

    /**
     * 在SD卡上创建文件
     */
    public static File creatSDFile(String fileName) throws IOException{
        Log.i("abcd","fileName = " + fileName);
        File file = new File(fileName);
        // createNewFile does nothing for an existing file; the FileOutputStream opened afterwards
        // truncates it anyway.
        if(!file.exists()){file.createNewFile();}
        return file;
    }
}
