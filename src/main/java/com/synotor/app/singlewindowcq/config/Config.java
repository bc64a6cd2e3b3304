/*
 * Process-wide static state shared by pages and helpers: DataWare posts to ServerUrl,
 * FloatWindowManager sets the two window flags, and DocumentEnFragment shows scanResult.
 */
package com.synotor.app.singlewindowcq.config;

import com.synotor.app.singlewindowcq.domain.CategoryBean;
import com.synotor.app.singlewindowcq.domain.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置与运行状态
 */
public class Config {
    /** 服务器地址（本机上的服务） */
    public static String ServerUrl = "http://localhost:8686/app/";
    /** 附件所在的服务器目录 */
    public static String FilePath = "http://localhost:8686/files/";
    /** 版本更新服务地址 */
    public static String UpdateUrl = "http://localhost:8686/update";

    /**
     * Must be set before any request page opens, since each page calls user.getToken() without a
     * null check.
     */
    public static User user;
    public static String roleType = "";
    public static boolean startJQR = false;
    public static boolean isStarted = false;
    public static boolean showFlag = false;
    public static String scanResult;
    public static List<CategoryBean> listmenu = new ArrayList<>();
}
