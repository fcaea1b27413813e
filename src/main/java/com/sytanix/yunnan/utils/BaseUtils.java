/*
 * File and text helpers: saveObject writes one object to a path with Java serialization and
 * restoreObject reads it back, so the object must be Serializable; decode URL-decodes text.
 */
package com.sytanix.yunnan.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BaseUtils {

    /**
     * 把对象序列化写入文件（目录不存在时创建）；失败时只打印
     */
    public static void saveObject(String path, Object obj) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when writing fails; any failure, including a
        // non-serializable object, is only printed, so the caller gets no signal.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读回 saveObject 写入的对象；文件不存在或读取失败时返回 null
     */
    public static Object restoreObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * URL 解码服务器返回的编码文本
     */
    public static String decode(String text, String enc) throws UnsupportedEncodingException {
        // Null passes through as null; an unknown encoding name throws
        // UnsupportedEncodingException to the caller.
        return text == null ? null : URLDecoder.decode(text, enc);
    }
}
