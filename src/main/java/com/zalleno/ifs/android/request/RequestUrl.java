/*
 * Holds the server endpoints as strings, each made by joining the host, a base path and an
 * endpoint path. Most API calls are under BASE_URL, while login, register and the image upload and
 * download paths sit directly under /wap. GET_APP_VERSION_URL alone is not final, so it can be
 * reassigned at run time and is read from the field instead of being inlined.
 */
package com.zalleno.ifs.android.request;

public class RequestUrl {

    /**
     * Every endpoint starts with this. As a compile-time constant its value is copied into the
     * classes that use it, so they must be recompiled after a change.
     */
    public static final String URL_HOST = "https://farmserver.example/ifs-server";

    /**
     * Refers to BASE_DOWN_URL through the class name because a simple-name reference to a field
     * declared later in an initializer does not compile. Since that field is a compile-time
     * constant, its value is already set here, not null. Appending an id gives URL_HOST, then
     * /wap/download/id/, then the id.
     */
    public static final String IMG_DOWN_BASE_URL = URL_HOST + RequestUrl.BASE_DOWN_URL;

    /**
     * Unlike URL_HOST, it lacks the /ifs-server path.
     */
    public static final String NEWS_WEB_BASE = "https://farmserver.example";

    /**
     * The versioned API prefix. For example, GET_USER_INFO_URL is URL_HOST followed by
     * /wap/v1/User/info.
     */
    public static final String BASE_URL = "/wap/v1";
    public static final String BASE_UPLOAD_URL = "/wap/upload/image.png";
    public static final String BASE_DOWN_URL = "/wap/download/id/";

    /**
     * 登陆url
     */
    public static final String LOGIN_URL = URL_HOST + "/wap/token";

    /**
     * 注册url
     */
    public static final String REGISTER_URL = URL_HOST + "/wap/register";

    /**
     * 获取设备控制列表的url
     */
    public static final String GET_DEVICE_CONTROL_URL = URL_HOST + BASE_URL + "/Device/myList";

    /**
     * 获取设备控制向服务器发送指令的url
     */
    public static final String GET_DEVICE_CMD_URL = URL_HOST + BASE_URL + "/Device/cmd";

    /**
     * 获取通知信息列表的url
     */
    public static final String GET_MESSAGE_LIST_URL = URL_HOST + BASE_URL + "/Message/myList";

    /**
     * 获取通知设置的url
     */
    public static final String GET_MSG_TYPES = URL_HOST + BASE_URL + "/User/getMsgTypes";

    /**
     * 修改通知设置的url
     */
    public static final String UPDATE_MSG_TYPES = URL_HOST + BASE_URL + "/User/updateMsgTypes";

    /**
     * 获取问题栏目的url
     */
    public static final String GET_LANMU_URL = URL_HOST + BASE_URL + "/Question/findColumnList";

    /**
     * 获取问题库种类的url
     */
    public static final String GET_KIND_URL = URL_HOST + BASE_URL + "/Question/findDiagnoseLibList";

    /**
     * 发布问题的url
     */
    public static final String PUBLISH_QUEST_URL = URL_HOST + BASE_URL + "/Question/addQuestion";

    /**
     * 获取问题列表的url
     */
    public static final String GET_ALL_QUEST_URL = URL_HOST + BASE_URL + "/Question/findQuestionList";

    /**
     * 获取用户问题列表的url
     */
    public static final String GET_MY_QUEST_URL = URL_HOST + BASE_URL + "/Question/myQuestionList";

    /**
     * 获取问题回复列表的url
     */
    public static final String GET_REPLY_URL = URL_HOST + BASE_URL + "/Question/findReplyList";

    /**
     * 追加回复的url
     */
    public static final String ADD_REPLY_URL = URL_HOST + BASE_URL + "/Question/addReply";

    /**
     * 新闻更新的url
     */
    public static final String FIND_NEWS_COUNT_URL = URL_HOST + BASE_URL + "/News/getNewElements";

    /**
     * 新闻列表的url
     */
    public static final String FIND_NEWS_PAGES_URL = URL_HOST + BASE_URL + "/News/findPageList";


    public static final String FIND_MEDICINE_URL = URL_HOST + BASE_URL + "/Health/findMedicineList";

    /**
     * 检查新版本的url
     */
    public static String GET_APP_VERSION_URL = URL_HOST + BASE_URL + "/CheckVersion";

    /**
     * 修改密码的url
     */
    public static final String UPDATE_PWD_URL = URL_HOST + BASE_URL + "/updatePwd";

    /**
     * 获取图表的url
     */
    public static final String GET_TREND_CHART_URL = URL_HOST + BASE_URL + "/Device/myChart";

    /**
     * 校验验证码的url
     */
    public static final String VERIFY_VERCODE_URL = URL_HOST + BASE_URL + "/Sms/vaildateCode";

    public static final String GET_FEEDS_LIST_URL = URL_HOST + BASE_URL + "/Feed/findAll";

    public static final String ADD_SUGESS_URL = URL_HOST + BASE_URL + "/Suggestion/addSuggestion";

    public static final String HOME_PICS_URL = URL_HOST + BASE_URL + "/News/findRollingNews";

    /**
     * Joins URL_HOST straight to the full upload path, with no BASE_URL in between.
     */
    public static final String UPLOAD_IMG_URL = URL_HOST + BASE_UPLOAD_URL;

    public static final String UPDATE_USER_INFO_URL = URL_HOST + BASE_URL + "/User/update";

    public static final String GET_VERCODE_URL = URL_HOST + BASE_URL + "/Sms/sendCode";

    public static final String GET_USER_INFO_URL = URL_HOST + BASE_URL + "/User/info";

    public static final String GET_DRUGS_LIST_URL = URL_HOST + BASE_URL + "/Drugs/findAll";

    public static final String GET_FARMLIST_URL = URL_HOST + BASE_URL + "/Health/findFarmingList";

    public static final String GET_PARAMLIST_URL = URL_HOST + BASE_URL + "/Health/findParamList";

    public static final String FIND_QUESTION_COUNT_URL = URL_HOST + BASE_URL + "/Question/findQuestionCount";

}
