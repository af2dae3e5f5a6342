/*
 * Shared numeric, status and address constants. Paging starts at FIRST_PAGE 1 with PAGE_SIZE 10
 * per page, status codes are compared as strings, and API_BASE_URL is SITE_URL followed by
 * api/method/.
 */
package com.brareria.ppy.constant;

import java.io.File;

/**
 * description: 常量存放类
 */

public interface AppConstants {

    int SMS_INTERVAL = 60;
    int FIRST_PAGE = 1;
    int PAGE_SIZE = 10;

    String STATUS_OK = "0";
    String STATUS_NOT_LOGGED_IN = "-100";
    String STATUS_FAILED = "-2";

    String APK_FILE_NAME = File.separator + "ppy.apk";
    String WX_APP_ID = "YOUR_WX_APP_ID";

    String SITE_URL = "http://www.site.example/";
    String AES_KEY = "YOUR_AES_KEY";
    String AES_IV = "YOUR_AES_IV";
    String GOV_API_BASE_URL = "http://backup-api.example/api/method/";
    String API_BASE_URL = SITE_URL+"api/method/";
}
