package model;

import android.os.Environment;

/**
 * 
 * 存储公用使用的固定数据定义类
 * 
 */
public class ConstDatas
{
    /**
     * 荔枝号的ID
     */
    public static final String LITCHINEWS_ID = "14646";
    
    /**
     * 外部存储根路径
     */
    public static String LOCAL_FILE_PATH = Environment.getExternalStorageDirectory().getPath();
    
    /**
     * 图片保存缓存路径
     */
    public static String DEFAULT_IMAGE_FOLDER = LOCAL_FILE_PATH + "/lichiplazza";
    
    /**
     * 图片保存路径
     */
    public static String DEFAULT_DOWNIMAGE_FOLDER = LOCAL_FILE_PATH + "/lichiplazza/downimage";
    
    /**
     * 临时图片保存路径
     */
    public static String DEFAULT_TEMPIMAGE_FOLDER = LOCAL_FILE_PATH + "/lichiplazza/temp";
    
    /**
     * 文件保存路径
     */
    public static String DEFAULT_FILE_FOLDER = LOCAL_FILE_PATH + "/lichiplazza/file";
    
    /**
     * 指定缓存的图片地址
     */
    public static String DEFAULT_IMAGECACHE_FOLDER = DEFAULT_IMAGE_FOLDER + "/cache";
}
