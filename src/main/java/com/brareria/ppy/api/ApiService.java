package com.brareria.ppy.api;

import com.brareria.ppy.bean.ActivityBean;
import com.brareria.ppy.bean.AddressBean;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.bean.Block;
import com.brareria.ppy.bean.CarouselMap;
import com.brareria.ppy.bean.ChaoWen;
import com.brareria.ppy.bean.ChaoWenClass;
import com.brareria.ppy.bean.ChaoWenDetail;
import com.brareria.ppy.bean.City;
import com.brareria.ppy.bean.CityIdBean;
import com.brareria.ppy.bean.FeedBack;
import com.brareria.ppy.bean.HeadBean;
import com.brareria.ppy.bean.HttpResponse;
import com.brareria.ppy.bean.LikeMeBean;
import com.brareria.ppy.bean.MsgBean;
import com.brareria.ppy.bean.MsgUnreadNum;
import com.brareria.ppy.bean.MyLikeBean;
import com.brareria.ppy.bean.PayInfo;
import com.brareria.ppy.bean.PiBiDetailBean;
import com.brareria.ppy.bean.PiBiListBean;
import com.brareria.ppy.bean.SeeMeBean;
import com.brareria.ppy.bean.SeeMyAppointmentBean;
import com.brareria.ppy.bean.SignBean;
import com.brareria.ppy.bean.SystemConfig;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.bean.VersionInfo;
import com.brareria.ppy.constant.ApiKeys;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.http.HttpClientHolder;
import com.brareria.ppy.http.JsonConverterFactory;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's API: every call is a POST to API_BASE_URL + method name (ApiKeys), sent as a url-encoded
 * form or a multipart body, and answered with {"code","message","data"}.
 * <p>
 * Each Java method says what its endpoint, the one in {@code @POST}, does. The base URL can be
 * replaced by the system property "ppy.api.base.url".
 */
public interface ApiService {

    // ---------- 登录 / 账户 ----------

    // type 1 phone+code, 2 phone+password, 3 openid
    @FormUrlEncoded
    @POST(ApiKeys.LOGIN)
    Observable<HttpResponse<UserInfo>> login(@FieldMap Map<String, String> params);

    @POST(ApiKeys.GET_SYSTEM_CONFIG)
    Observable<HttpResponse<SystemConfig>> getSystemConfig();

    // phone, type
    @FormUrlEncoded
    @POST(ApiKeys.GET_CODE)
    Observable<HttpResponse<Object>> sendPhoneCode(@FieldMap Map<String, String> params);

    // phone, code, password, repeat_password
    @FormUrlEncoded
    @POST(ApiKeys.CHANGE_PASSWORD)
    Observable<HttpResponse<Object>> changePassword(@FieldMap Map<String, String> params);

    // head_img file + phone, code, openid, nickname, wx_nickname
    @POST(ApiKeys.BIND_PHONE)
    Observable<HttpResponse<UserInfo>> bindPhone(@Body MultipartBody body);

    // image file + nickname, sex, date_birth
    @POST(ApiKeys.PERFECT_DATA)
    Observable<HttpResponse<UserInfo>> perfectData(@Body MultipartBody body);

    // text parts only
    @POST(ApiKeys.EDIT_DATA)
    Observable<HttpResponse<UserInfo>> editData(@Body MultipartBody body);

    // the current user's profile; the map is empty
    @FormUrlEncoded
    @POST(ApiKeys.ME_DETAIL)
    Observable<HttpResponse<UserInfo>> getMyProfile(@FieldMap Map<String, String> params);

    // udid, device_id
    @FormUrlEncoded
    @POST(ApiKeys.BIND_USER_REGISTRATION_ID)
    Observable<HttpResponse<Object>> registerPush(@FieldMap Map<String, String> params);

    /**
     * Posts with no body at all. Nothing in the call names the user.
     */
    @POST(ApiKeys.LOGOUT)
    Observable<HttpResponse<Object>> logout();

    @FormUrlEncoded
    @POST(ApiKeys.VERSION_UPDATE)
    Observable<HttpResponse<VersionInfo>> checkVersion(@Field("version") String version, @Field("type") String type);

    @FormUrlEncoded
    @POST(ApiKeys.UNTIED_PHONE)
    Observable<HttpResponse<Object>> unbindPhone(@Field("phone") String phone, @Field("code") String code);

    // the balance is the profile's p_money
    @POST(ApiKeys.ME_DETAIL)
    Observable<HttpResponse<UserInfo>> getBalance();

    /**
     * Same endpoint and reply type as getSystemConfig, so both names issue an identical request.
     */
    @POST(ApiKeys.GET_SYSTEM_CONFIG)
    Observable<HttpResponse<SystemConfig>> getDefaultData();

    // ---------- 用户 / 相册 ----------

    // user_id, longitude, latitude
    @FormUrlEncoded
    @POST(ApiKeys.USER_DETAILS)
    Observable<HttpResponse<UserInfo>> getUserDetails(@FieldMap Map<String, String> params);

    @POST(ApiKeys.USER_HOME)
    Observable<HttpResponse<UserInfo>> getUserHome();

    // sex
    @FormUrlEncoded
    @POST(ApiKeys.GET_SYSTEM_SIGN)
    Observable<HttpResponse<SignBean>> getSystemSign(@FieldMap Map<String, String> params);

    /**
     * Form encoding escapes the text, so a sign holding & or = still arrives as one value.
     */
    @FormUrlEncoded
    @POST(ApiKeys.EDIT_SIGN)
    Observable<HttpResponse<Object>> editSign(@Field("sign") String sign);

    // head_img file: the new avatar
    @POST(ApiKeys.UPLOAD_IMAGE)
    Observable<HttpResponse<HeadBean>> uploadImage(@Body MultipartBody body);

    // photo1..photoN files: added to the album
    @POST(ApiKeys.UPLOAD_MY_IMG)
    Observable<HttpResponse<Object>> uploadMyImg(@Body MultipartBody body);

    // index: position in the photo string
    @FormUrlEncoded
    @POST(ApiKeys.DEL_PHOTO)
    Observable<HttpResponse<Object>> delPhoto(@Field("index") String index);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_MY_PHOTO)
    Observable<HttpResponse<Object>> getMyPhoto(@FieldMap Map<String, String> params);

    // ---------- 约会 ----------

    // sex, page, limit, longitude, latitude
    @FormUrlEncoded
    @POST(ApiKeys.HOME_SHOW_APPOINTMENT_LIST)
    Observable<HttpResponse<List<AppointmentBean>>> getNearbyAppointments(@FieldMap Map<String, String> params);

    // page, limit, user_id, type (1 发布的, 2 已订约)
    @FormUrlEncoded
    @POST(ApiKeys.ME_APPOINTMENT_LIST)
    Observable<HttpResponse<List<AppointmentBean>>> getMyAppointmentList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiKeys.APPOINTMENT_DETAILS)
    Observable<HttpResponse<AppointmentBean>> getAppointmentDetail(@Field("appointment_id") String appointmentId);

    // appointment_id; accepts the appointment
    @FormUrlEncoded
    @POST(ApiKeys.ACCEPT_APPOINTMENT)
    Observable<HttpResponse<Object>> acceptAppointment(@FieldMap Map<String, String> params);

    // appointment_id; cancels the appointment
    @FormUrlEncoded
    @POST(ApiKeys.CANCEL_APPOINTMENT)
    Observable<HttpResponse<Object>> cancelAppointment(@FieldMap Map<String, String> params);

    // appointment_id; breach (违约)
    @FormUrlEncoded
    @POST(ApiKeys.APPLY_VIOLATE)
    Observable<HttpResponse<Object>> applyViolate(@FieldMap Map<String, String> params);

    // appointment_id, longitude, latitude; signs in
    @FormUrlEncoded
    @POST(ApiKeys.SIGN_APPOINTMENT)
    Observable<HttpResponse<Object>> signAppointment(@FieldMap Map<String, String> params);

    // city_id, longitude, latitude, appointment_address, appointment_date, appointment_time,
    // appointment_obj, appointment_message, sex
    @FormUrlEncoded
    @POST(ApiKeys.POST_APPOINTMENT)
    Observable<HttpResponse<Object>> createAppointment(@FieldMap Map<String, String> params);

    // page, limit, appointment_id
    @FormUrlEncoded
    @POST(ApiKeys.GET_BROWSE_APPOINTMENT_USER_LIST)
    Observable<HttpResponse<SeeMyAppointmentBean>> getBrowseUserList(@FieldMap Map<String, String> params);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_APPOINTMENT_ADDRESS_LIST)
    Observable<HttpResponse<List<AddressBean>>> getAddressList(@FieldMap Map<String, String> params);

    // address, default, longitude, latitude
    @FormUrlEncoded
    @POST(ApiKeys.ADD_APPOINTMENT_ADDRESS)
    Observable<HttpResponse<Object>> saveAddress(@FieldMap Map<String, String> params);

    // id, address, default, longitude, latitude
    @FormUrlEncoded
    @POST(ApiKeys.EDIT_APPOINTMENT_ADDRESS)
    Observable<HttpResponse<Object>> editAddress(@FieldMap Map<String, String> params);

    /**
     * default is a Java keyword, hence the parameter name. The form key stays "default", the same
     * key AddressBean maps to defaultX.
     */
    @FormUrlEncoded
    @POST(ApiKeys.DEL_APPOINTMENT_ADDRESS)
    Observable<HttpResponse<Object>> deleteAddress(@Field("id") String id, @Field("default") String isDefault);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_APPOINTMENT_COMMENTS_LIST)
    Observable<HttpResponse<List<AppointmentMsgBean>>> getCommentList(@FieldMap Map<String, String> params);

    // sex, page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_SYSTEM_APPOINTMENT_COMMENTS)
    Observable<HttpResponse<List<AppointmentMsgBean>>> getSystemCommentList(@FieldMap Map<String, String> params);

    // content, default
    @FormUrlEncoded
    @POST(ApiKeys.ADD_APPOINTMENT_COMMENTS)
    Observable<HttpResponse<Object>> addComment(@FieldMap Map<String, String> params);

    // id, content, default
    @FormUrlEncoded
    @POST(ApiKeys.EDIT_APPOINTMENT_COMMENTS)
    Observable<HttpResponse<Object>> editComment(@FieldMap Map<String, String> params);

    /**
     * Requests send the flag as "default", but AppointmentMsgBean reads it back from "is_default".
     * Keep the two keys apart.
     */
    @FormUrlEncoded
    @POST(ApiKeys.DEL_APPOINTMENT_COMMENTS)
    Observable<HttpResponse<Object>> deleteComment(@Field("id") String id, @Field("default") String isDefault);

    // ---------- 信件 ----------

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_RECEIVE_LETTER_LIST)
    Observable<HttpResponse<List<MsgBean>>> getReceivedLetterList(@FieldMap Map<String, String> params);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_SEND_LETTER_LIST)
    Observable<HttpResponse<List<MsgBean>>> getSentLetterList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiKeys.LOOK_LETTER)
    Observable<HttpResponse<MsgBean>> readLetter(@Field("id") String letterId);

    // content, user_id (recipient), phone, qq, wx
    @FormUrlEncoded
    @POST(ApiKeys.SEND_LETTER)
    Observable<HttpResponse<Object>> sendLetter(@FieldMap Map<String, String> params);

    @POST(ApiKeys.LETTER_COUNT)
    Observable<HttpResponse<MsgUnreadNum>> getLetterCount();

    @FormUrlEncoded
    @POST(ApiKeys.BUY_LETTER)
    Observable<HttpResponse<Object>> buyLetter(@Field("id") String letterId);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_LETTER_TEMPLATE_LIST)
    Observable<HttpResponse<List<AppointmentMsgBean>>> getLetterTemplateList(@FieldMap Map<String, String> params);

    // content, default
    @FormUrlEncoded
    @POST(ApiKeys.ADD_LETTER_TEMPLATE)
    Observable<HttpResponse<Object>> addLetterTemplate(@FieldMap Map<String, String> params);

    // id, content, default
    @FormUrlEncoded
    @POST(ApiKeys.UPDATE_LETTER_TEMPLATE)
    Observable<HttpResponse<Object>> updateLetterTemplate(@FieldMap Map<String, String> params);

    // deletes a letter template
    @FormUrlEncoded
    @POST(ApiKeys.DEL_LETTER)
    Observable<HttpResponse<Object>> delLetter(@Field("id") String id, @Field("default") String isDefault);

    // ---------- 喜欢 / 看过 / 黑名单 / 举报 ----------

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.LOVE_ME_LIST)
    Observable<HttpResponse<List<LikeMeBean>>> getLikeMeList(@FieldMap Map<String, String> params);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.ME_LOVE_LIST)
    Observable<HttpResponse<List<MyLikeBean>>> getMyLikeList(@FieldMap Map<String, String> params);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.LOOK_ME_LIST)
    Observable<HttpResponse<List<SeeMeBean>>> getSeeMeList(@FieldMap Map<String, String> params);

    // likes or unlikes the user
    @FormUrlEncoded
    @POST(ApiKeys.ME_LOVE_HE)
    Observable<HttpResponse<Object>> changeLike(@Field("user_id") String userId);

    /**
     * Takes one id here, while removeFromBlacklist sends several joined by | under the same
     * user_id key.
     */
    @FormUrlEncoded
    @POST(ApiKeys.SET_BLACKLIST)
    Observable<HttpResponse<Object>> addToBlacklist(@Field("user_id") String userId);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_BLACKLIST)
    Observable<HttpResponse<List<Block>>> getBlacklist(@FieldMap Map<String, String> params);

    // user ids joined by |
    @FormUrlEncoded
    @POST(ApiKeys.MOVE_BLACKLIST)
    Observable<HttpResponse<Object>> removeFromBlacklist(@Field("user_id") String userIds);

    // user_id, model_name, content
    @FormUrlEncoded
    @POST(ApiKeys.SEND_REPORT)
    Observable<HttpResponse<Object>> sendReport(@FieldMap Map<String, String> params);

    /**
     * The key here is user_id_to, not the user_id used by the other user calls.
     */
    @FormUrlEncoded
    @POST(ApiKeys.LOOK_PHOTO)
    Observable<HttpResponse<Object>> lookPhoto(@Field("user_id_to") String userId);

    // ---------- 皮币 / VIP ----------

    @FormUrlEncoded
    @POST(ApiKeys.GET_SYSTEM_COIN_PRICE)
    Observable<HttpResponse<List<PiBiListBean>>> getCoinPrices(@Field("platform") String platform);

    // money, pay_type, platform
    @FormUrlEncoded
    @POST(ApiKeys.PAY_COIN)
    Observable<HttpResponse<PayInfo>> pay(@FieldMap Map<String, String> params);

    // money, pay_type, vip_type
    @FormUrlEncoded
    @POST(ApiKeys.PAY_VIP)
    Observable<HttpResponse<PayInfo>> vipPay(@FieldMap Map<String, String> params);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.ME_ACCOUNT_ORDER_LIST)
    Observable<HttpResponse<List<PiBiDetailBean>>> getOrderList(@FieldMap Map<String, String> params);

    // ---------- 反馈 ----------

    // content + photo1..photo4 files
    @POST(ApiKeys.SEND_FEEDBACK)
    Observable<HttpResponse<Object>> sendFeedback(@Body MultipartBody body);

    // page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_FEEDBACK_LIST)
    Observable<HttpResponse<List<FeedBack>>> getFeedbackList(@FieldMap Map<String, String> params);

    // ---------- 超文 ----------

    @POST(ApiKeys.GET_CATALOG_MENU_LIST)
    Observable<HttpResponse<List<ChaoWenClass>>> getChaoWenClasses();

    // catalog_id, page, limit
    @FormUrlEncoded
    @POST(ApiKeys.GET_ARTICLE_LIST)
    Observable<HttpResponse<List<ChaoWen>>> getCatalogArticles(@FieldMap Map<String, String> params);

    // artic_id
    @FormUrlEncoded
    @POST(ApiKeys.GET_ARTIC_DETAILS)
    Observable<HttpResponse<ChaoWenDetail>> getArticleDetail(@FieldMap Map<String, String> params);

    // ---------- 配置 / 轮播 / 定位 ----------

    // type: 1 登录页, 2 首页, 3 帮助中心
    @FormUrlEncoded
    @POST(ApiKeys.GET_CAROUSEL_MAP)
    Observable<HttpResponse<List<CarouselMap>>> getCarouselMap(@Field("type") String type);

    /**
     * No fields. Each returned ActivityBean keeps only img_url.
     */
    @POST(ApiKeys.OPEN_POP_UPS)
    Observable<HttpResponse<List<ActivityBean>>> getPopUps();

    // latitude, longitude, city_name, area_name: the city id of the position
    @FormUrlEncoded
    @POST(ApiKeys.GET_AREA)
    Observable<HttpResponse<CityIdBean>> updateLocation(@FieldMap Map<String, String> params);

    // no fields: the whole city list
    @POST(ApiKeys.GET_AREA)
    Observable<HttpResponse<List<City>>> getCities();

    /**
     * Both accessors return the one shared instance, and the first call to either builds it.
     */
    static ApiService get() {
        return Holder.INSTANCE;
    }

    static ApiService getApi() {
        return Holder.INSTANCE;
    }

    /**
     * Builds the service on first use.
     */
    final class Holder {
        /**
         * Built when Holder is first touched, and the JVM runs this once, even across threads. The
         * property is read only then, so setting it later changes nothing. Retrofit requires the
         * base URL to end with "/", and an ApiKeys path starting with "/" would resolve from the
         * host root. If building throws, the first call gets ExceptionInInitializerError and every
         * later call gets NoClassDefFoundError. Retrofit's built-in converters run before
         * JsonConverterFactory, so MultipartBody bodies pass through untouched.
         * RxJava2CallAdapterFactory.create() gives synchronous Observables: the request runs on
         * the subscribing thread, so callers pick a scheduler with subscribeOn.
         */
        static final ApiService INSTANCE = new Retrofit.Builder()
                .baseUrl(System.getProperty("ppy.api.base.url", AppConstants.API_BASE_URL))
                .client(HttpClientHolder.getInstance().getClient())
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);

        /**
         * Never instantiated. Holder exists only to delay building INSTANCE.
         */
        private Holder() {
        }
    }
}
