/*
 * Holds the endpoint strings and builds signed request envelopes. Most endpoints are url_main plus
 * a path, while the userhub ones are written out as absolute strings. putjson wraps a caller's
 * data object with fixed platform, app and org fields. It adds one millisecond timestamp that
 * feeds both the reqTime field and the MD5 reqSign, so the two always agree, plus a random
 * sequence number. getSha1 is a separate lowercase-hex SHA-1 helper that putjson does not call.
 */
package com.teltalix.network.req;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Urls {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Base for most constants below; the userhub constants don't derive from it, so changing it
     * leaves them untouched.
     */
    public static final String url_main = "https://qa-service.example/api/v1";//线上环境

    public static final String url_login = "https://userhub.example/app/v1/login";//登录

    public static final String url_register = url_main + "/user/register";//注册
    public static final String url_lostPassword = url_main + "/user/lostPassword";//lostPassword
    public static final String url_resetPassword = url_main + "/user/resetPassword";//resetPassword
    public static final String url_logout = url_main + "/user/logout";//退出登录
    public static final String url_getcode = url_main + "/user/getSecurityCode";//获取验证码
    public static final String url_verifcode = url_main + "/user/verifySecurityCode";//验证验证码
    public static final String url_userinfo = url_main + "/user/userinfo";//获取用户信息
    public static final String url_pnLogin = url_main + "/user/pnLogin";//pnLogin
    public static final String url_opinionFeedback = url_main + "/user/opinionFeedback";//意见反馈
    public static final String url_updateuserinfo = url_main + "/user/updateuserinfo";//更新用户信息

    /**
     * These userhub endpoints repeat the url_user_main prefix literally instead of concatenating
     * it, so changing url_user_main alone does not move them.
     */
    public static final String url_register_yy = "https://userhub.example/app/v1/register";//注册
    public static final String url_authcode = "https://userhub.example/app/v1/authSmsCode";//验证验证码
    public static final String url_changePassword = "https://userhub.example/app/v1/changePassword";//修改密码
    public static final String url_updateUserIo = "https://userhub.example/app/v1/updateUserInfo";//修改用户信息
    public static final String url_sendcode = "https://userhub.example/app/v1/sendSmsCode";//获取验证码
    public static final String url_uploadFile = "https://userhub.example/app/v1/uploadFile";//上传文件
    public static final String url_getUserInfo = "https://userhub.example/app/v1/getUserInfo";//获取用户信息
    public static final String url_user_main = "https://userhub.example/app/v1";

    /**
     * Same text as url_main + "/account/login" but written out, so it won't follow a change to
     * url_main.
     */
    public static final String url_login_wu = "https://qa-service.example/api/v1/account/login";//登录
    public static final String url_register_wu = url_main + "/account/afterregister";//注册后补充信息
    public static final String url_addinfo_wu = url_main + "/account/addinfo";//登录后补充信息(第三方登陆)
    public static final String url_changepswinfo = url_main + "/account/changepswinfo";//change pwss info
    public static final String url_getuserinfo_wu = url_main + "/account/list";//获取用户信息

    public static final String url_system = url_main + "/system/noread";//未读信息
    public static final String url_system_feedbackadd = url_main + "/system/feedbackadd";//意见反馈
    public static final String url_messagelist = url_main + "/system/messagelist";//获取消息列表
    public static final String url_subjectlist = url_main + "/system/subjectlist";//获取所有学科列表
    public static final String url_itemlist = url_main + "/system/itemlist";//获取所有小考列表
    public static final String url_answercount = url_main + "/system/answercount";

    public static final String url_questionlist = url_main + "/question/list";//获取问题列表
    public static final String url_questiondetail = url_main + "/question/detail";//根据ID获取某道题
    public static final String url_addquestion = url_main + "/question/add";//发布一道题目
    public static final String url_addanswer = url_main + "/answer/add";//添加一个答案
    public static final String url_answerdetail = url_main + "/answer/detail";//获取某道题的答案列表
    public static final String url_myanswer = url_main + "/answer/my";//get my answer

    public static final String url_addsupplement = url_main + "/supplement/add";//发布一个补充
    public static final String url_addaskmore = url_main + "/askmore/add";//添加一个追问
    public static final String url_addCollection = url_main + "/collection/addCollection";//添加收藏
    public static final String url_removeCollection = url_main + "/collection/removeCollection";//删除收藏

    public static final String url_statuschangeanswer = url_main + "/answer/statuschange";//changeanswers status


    /**
     * Resolves to the same path as url_myanswer.
     */
    public static final String url_myanswer_wu = url_main+"/answer/my";//my answers
    public static final String url_allep = url_main+"/exercise/allep";//题库列表
    public static final String url_allepDetails = url_main+"/exercise/allepDetails";//题库详情
    public static final String url_sentenceDetails = url_main+"/exercise/sentenceDetails";//一句一练
    public static final String url_translationDetails = url_main+"/exercise/translationDetails";
    public static final String url_collection = url_main+"/exercise/collection";

    public static final String url_teacherList = url_main+"/famousTeacher/teacherList";//名师视频列表
    public static final String url_teacherIntroduce = url_main+"/famousTeacher/teacherIntroduce";//名师介绍

    /**
     * These questionBank endpoints end with '/', unlike the rest.
     */
    public static final String url_alltestpager = url_main+"/questionBank/allep/";//全部试卷

    public static final String url_tiku_list = url_main+"/questionBank/allproblems/"; //tiku list
    public static final String url_tiku_detail = url_main+"/questionBank/readingDetails/";//tiku details
    public static final String url_tiku_methdetail = url_main+"/questionBank/mathematicsDetails/";//tiku details


    /**
     * 获取json对象的方法
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    public static JSONObject putjson(JSONObject data) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        // Created before the try so that a JSONException still returns it, holding whatever keys
        // were added before the failure.
        JSONObject jb = new JSONObject();
        try {
            //合作方标识
            jb.put("platform", "and");
            //合作方key，应用唯一
            jb.put("appid", "YOUR_APP_ID");
            //机构id
            jb.put("orgid",32);

            //请求时间，自 70 年 1 月 1 日 00：00：00 至今的毫秒数
            Date d = new Date(System.currentTimeMillis());
            // Same value as System.currentTimeMillis at the line above. It is read once so that
            // the sent reqTime and the one inside the signed string cannot differ.
            long reqTime = d.getTime();
            jb.put("reqTime", reqTime);
            //请求签名 = MD5(秘钥|appid|platform|请求时间)
            String orginstr = "YOUR_APP_SECRET|YOUR_APP_ID|and|"+reqTime;
            // Example: with reqTime 1000 the hashed string ends in "|and|1000", and the result is
            // a 32-character uppercase hex string.
            String reqSign=MD5(orginstr);
            jb.put("reqSign", reqSign);
            //请求序列号，随机数字
            int ws = RANDOM.nextInt(1000000);
            jb.put("reqSeq", ws);
            jb.put("data", data);
            return jb;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jb;
    }

    /**
     * Returns the uppercase hex MD5 of s, or null if anything in the try throws. The bytes come
     * from the platform default charset, whereas getSha1 encodes as UTF-8, so non-ASCII input is
     * not encoded the same way by the two helpers.
     */
    public final static String MD5(String s) {
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9',
                'A','B','C','D','E','F'};
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            // Two hex characters per digest byte, so MD5's 16 bytes give 32 characters.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended to int before the shift, so the & 0xf is what keeps the
                // index in 0..15. Example: byte 0xA7 (-89) gives high nibble 0xA -> 'A' and low
                // nibble 7 -> '7', i.e. "A7".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用SHA1算法生成安全签名
     * @param paramValue
     *            所有参数的值后的密钥
     * @return
     */
    public static String getSha1(String paramValue) {
        // Null or empty input yields null rather than a digest, so callers must handle a null
        // result.
        if (paramValue == null || paramValue.length() == 0) {
            return null;
        }
        // Lowercase digits, unlike MD5's uppercase ones, so outputs of the two helpers differ in
        // letter case.
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            // A SHA-1 digest is 20 bytes, turned into 40 lowercase hex characters by the same
            // nibble loop as MD5.
            MessageDigest mdTemp = MessageDigest.getInstance("SHA1");
            mdTemp.update(paramValue.getBytes("UTF-8"));
            byte[] md = mdTemp.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when one of the two caught exceptions was thrown.
        return null;
    }

}
