/*
 * Splits a URL at "?" and turns the query part into a key-value map, with a helper that returns
 * the page part. Attachment_dialog reads attachment names and the session from the map; keys keep
 * their case.
 */
package com.td.ispirit2019.util;

import java.util.HashMap;
import java.util.Map;

public class CRequest {
    //取出url的界面名
    public static String UrlPage(String strURL) {
        String strPage = null;
        String[] arrSplit;
        strURL = strURL.trim().toLowerCase();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 0) {
            if (arrSplit.length > 1) {
                if (arrSplit[0] != null) {
                    strPage = arrSplit[0];
                }
            }
        }
        return strPage;
    }


    //截断URL问号之前的字符串，返回URL请求字串
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit;
        strURL = strURL.trim();
        // Only the text between the first and second "?" is returned, e.g. "a?b?c" gives "b". It
        // returns null when there is no query.
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }


    //解析出URL请求的参数，返回一个HashMap<String, String>
    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String[] arrSplit;
        String strUrlParam = TruncateUrlPage(URL);
        // A URL without a query yields an empty map, never null.
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual;
            // "a=b=c" stores a→b. The last duplicate key wins. A key without "=" is dropped, a key
            // followed by "=" and no value is stored as key→"", and an empty piece is stored as ""→"".
            arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (arrSplitEqual[0].equals("") || strSplit.endsWith("=")) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }
}
