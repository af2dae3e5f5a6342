/*
 * Shows the signed-in user's profile as a form, lets each field be changed, and sends the whole
 * profile to the server. initData loads the industry list into IndustryDao if it is missing,
 * builds the two requests and asks for the profile. The profile answer comes back through
 * onDataLoaded under detailTag and fills every view. Edits come either from pickers built here or
 * as RxBus events whose codes match the ones handed to other screens and dialogs; each sets edited
 * and rechecks the save button. The save answer, under prefectTag, is stored globally and on disk
 * before the screen closes.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.Industry;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.IndustryDao;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.presenter.MyProfileRequest;
import com.brareria.ppy.presenter.EditDataRequest;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.DateUtils;
import com.brareria.ppy.util.FileUtils;
import com.brareria.ppy.util.LogUtils;
import com.brareria.ppy.util.ResourceUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.TitleHintDialog;
import com.brareria.ppy.ui.dialog.SeekBarDialog;
import com.brareria.ppy.ui.widget.PublicTitle;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Overrides BaseActivity's layout, view, data and click hooks. It also overrides the loading,
 * result and click callbacks that the two requests and ClickUtils reach through this activity.
 */
public class PerfectUserInfoActivity extends BaseActivity {


    PublicTitle publicTitle;
    TextView hintTv;

    RelativeLayout nicknameRl;
    TextView nicknameTv;

    RelativeLayout birthdayRl;
    TextView birthdayTv;

    TextView sexTv;

    RelativeLayout heightRl;
    TextView heightTv;

    RelativeLayout weightRl;
    TextView weightTv;

    RelativeLayout wxRl;
    TextView wxTv;

    RelativeLayout educationRl;
    TextView educationTv;

    RelativeLayout industryRl;
    TextView industryTv;

    RelativeLayout sexOrientationRl;
    TextView sexOrientationTv;

    RelativeLayout motionRl;
    TextView motionTv;

    /**
     * Server-format values that submit() sends, kept apart from the formatted text in the views.
     * birthday stays null until a loaded date or a picker choice sets it. height and weight become
     * the text of the loaded ints, so a zero height gives "0".
     */
    String birthday;
    String height;
    String weight;

    /**
     * Replaced by the answer of either request.
     */
    UserInfo userInfo;

    EditDataRequest perfectPresenter;
    MyProfileRequest detailPresenter;

    TimePickerView birthdayPicker;
    OptionsPickerView optionsPicker;
    boolean loaded = false;

    /**
     * Passed to the two requests so onDataLoaded and onSaveResult can tell which request answered
     * by comparing tags.
     */
    String detailTag = "MyDetailPresenter";
    String prefectTag = "prefect";
    /**
     * Set by every change made on this screen. While true, both the back key and the title's left
     * icon ask for confirmation instead of closing.
     */
    boolean edited = false;
    int lastCode = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfect_userinfo;
    }

    @Override
    protected int getTitleBarMode() {
        return 0;
    }

    @Override
    public void initViews(Bundle inState) {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkMode(this, false);
        publicTitle = findViewById(R.id.public_title_fl);
        hintTv = findViewById(R.id.hint_tv);
        nicknameRl = findViewById(R.id.p_nickname_rl);
        nicknameTv = findViewById(R.id.p_nickname_tv);

        birthdayRl = findViewById(R.id.p_birthday_rl);
        birthdayTv = findViewById(R.id.p_birthday_tv);

        sexTv = findViewById(R.id.p_sex_tv);

        heightRl = findViewById(R.id.p_height_rl);
        heightTv = findViewById(R.id.p_height_tv);

        weightRl = findViewById(R.id.p_weight_rl);
        weightTv = findViewById(R.id.p_weight_tv);

        wxRl = findViewById(R.id.p_wx_rl);
        wxTv = findViewById(R.id.p_wx_tv);

        educationRl = findViewById(R.id.p_education_rl);
        educationTv = findViewById(R.id.p_education_tv);

        industryRl = findViewById(R.id.p_industry_rl);
        industryTv = findViewById(R.id.p_industry_tv);

        sexOrientationRl = findViewById(R.id.p_sex_oritention_rl);
        sexOrientationTv = findViewById(R.id.p_sex_oritention_tv);

        motionRl = findViewById(R.id.p_motion_rl);
        motionTv = findViewById(R.id.p_motion_tv);
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        publicTitle.setTitleTv(getString(R.string.perfect_userinfo_title));
        publicTitle.setRightText(0, getString(R.string.perfect_userinfo_save));
        // The save button starts grey and disabled. Only the loaded profile, a later edit or a
        // save result turns it back on.
        publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_91909e));
        publicTitle.getRightTv().setEnabled(false);
        // The industry table is filled only when IndustryDao reports no match for the key "0". In
        // that case the asset named industry is parsed with Jackson as an Industry array and saved
        // in one call. An empty asset is skipped, and a parse error is only logged, so the table
        // stays empty and this runs again on the next visit.
        if (!IndustryDao.getInstance().exists(new String[]{"0"})) {
            String jsonStr = FileUtils.readAssetText(this, "industry");
            LogUtils.logDebug("jsonStr===============" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    Industry[] industrys = objectMapper.readValue(jsonStr, Industry[].class);
                    IndustryDao.getInstance().saveAll(industrys);
                } catch (IOException e) {
                    LogUtils.logDebug("e==================" + e.toString());
                    e.printStackTrace();
                }
            }
        }
        perfectPresenter = new EditDataRequest(prefectTag, this);
        detailPresenter = new MyProfileRequest(detailTag, this);
        // Loading the profile makes the MyProfileRequest answer arrive through onDataLoaded
        // under detailTag. That answer fills in the form below.
        detailPresenter.loadMyProfile();
        // Each hint starts with a NUL character. setHintSpan sizes only from index 1 on, so that
        // first character keeps the view's own text size.
        setHintSpan(nicknameTv, "\0请填写");
        setHintSpan(birthdayTv, "\0请选择");
        setHintSpan(sexTv, "\0请选择");
        setHintSpan(heightTv, "\0请选择");
        setHintSpan(weightTv, "\0请选择");
        setHintSpan(wxTv, "\0请填写");
        setHintSpan(educationTv, "\0请选择");
        setHintSpan(industryTv, "\0请选择");
        setHintSpan(sexOrientationTv, "\0请选择");
        setHintSpan(motionTv, "\0请选择");
    }

    /**
     * Wraps the hint in a 15dp AbsoluteSizeSpan that covers the second character to the end, then
     * sets it as an immutable SpannedString hint. With "\0请填写", for example, the span covers
     * indexes 1 to 4.
     */
    private void setHintSpan(TextView textView,String hint){
        SpannableString ss  = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15,true);//设置字体大小 true表示单位是dp
        ss.setSpan(ass, 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHint(new SpannedString(ss));
    }

    @Override
    public void showLoading(String tag) {
        // The dialog calls are skipped once the activity is finishing, so nothing is shown on or
        // dismissed from a closing window.
        if (!isFinishing()) {
            showLoadingDialog(R.string.loading_hint, true);
        }
    }

    @Override
    public void hideLoading(String tag) {
        if (!isFinishing()) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onSaveResult(String presenterTag, String code, String msg) {
        if (!isFinishing()) {
            showToast(msg);
            if (TextUtils.equals(prefectTag, presenterTag)) {
                publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_0096ff));
                publicTitle.getRightTv().setEnabled(true);
            } else {
                refreshSubmitButton();
            }
        }
    }

    /**
     * 刷新“完成”按钮
     */
    private void refreshSubmitButton() {
        // Only education, industry, orientation, emotion status and WeChat are checked here.
        // Nickname, birthday, height and weight are left to submit(), which rejects them one by
        // one with a toast.
        if (educationTv.getText().toString().length() > 0
                && industryTv.getText().toString().length() > 0
                && sexOrientationTv.getText().toString().length() > 0
                && motionTv.getText().toString().length() > 0
                && wxTv.getText().toString().length() > 0) { // 判断控件是否有内容为空
            publicTitle.getRightTv().setEnabled(true);
            publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_0096ff));
        } else {
            publicTitle.getRightTv().setEnabled(false);
            publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_91909e));
        }
    }

    @Override
    public void onDataLoaded(String presenterTag, Object object) {
        if (!isFinishing()) {
            // A successful save replaces the app-wide UserInfo and the stored copy before
            // finishing, so other screens read the new profile. An is_reward of 1 picks the reward
            // toast over the plain success toast.
            if (TextUtils.equals(prefectTag, presenterTag)) {
                userInfo = (UserInfo) object;
                AMTApplication.setUserInfo(userInfo);
                UserInfoStore.getInstance().saveUserInfo(userInfo);
                if(userInfo.getIs_reward() == 1){
                    ToastUtils.show("恭喜你获得10个皮币");
                }else {
                    ToastUtils.show("保存成功");
                }
                finish();
            } else if (TextUtils.equals(detailTag, presenterTag)) {
                userInfo = (UserInfo) object;
                // An is_perfect of 2 enables save at once and hides the hint. Any other value
                // disables save and shows the hint, though refreshSubmitButton at the end may
                // enable save again if the five checked fields already have text.
                if (userInfo.getIs_perfect() == 2) {
                    publicTitle.getRightTv().setEnabled(true);
                    publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_0096ff));
                    hintTv.setVisibility(View.GONE);
                } else {
                    publicTitle.getRightTv().setEnabled(false);
                    publicTitle.getRightTv().setTextColor(getResources().getColor(R.color.color_91909e));
                    hintTv.setVisibility(View.VISIBLE);
                }
                nicknameTv.setText(userInfo.getNickName());
                wxTv.setText(userInfo.getWx());
                // The filter goes on after the loaded nickname is set, so it shapes only text put
                // into the view later.
                addEmojiFilter(nicknameTv);
                // A sex of 1 shows the first label; any other value, including 0, shows the
                // second.
                sexTv.setText(userInfo.getSex() == 1 ? "男" : "女");
                height = userInfo.getHeight() + "";
                weight = userInfo.getWeight() + "";
                // The server sends yyyy-MM-dd, which is parsed and shown as a year-month-day text.
                // The birthday field is copied only when parsing succeeds. An empty date leaves
                // both the view and the field as they were.
                SimpleDateFormat birthdaySdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displaySdf = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    if(!TextUtils.isEmpty(userInfo.getDate_birth())){
                        Date birthdayDate = birthdaySdf.parse(userInfo.getDate_birth());
                        birthdayTv.setText(displaySdf.format(birthdayDate));
                        birthday = userInfo.getDate_birth();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A positive height fills the resource format with the number, e.g. 170. Zero or
                // less passes an empty string instead, so the format shows no number.
                heightTv.setText(ResourceUtils.formatString(R.string.dialog_height, new Object[]{userInfo.getHeight() > 0 ? Integer.valueOf(userInfo.getHeight()) : ""}));
                weightTv.setText(ResourceUtils.formatString(R.string.dialog_weight, new Object[]{userInfo.getWeight() > 0 ? Integer.valueOf(userInfo.getWeight()) : ""}));
                educationTv.setText(userInfo.getEducation());
                industryTv.setText(userInfo.getIndustry());
                sexOrientationTv.setText(userInfo.getSex_orientation());
                motionTv.setText(userInfo.getEmotion_status());
                refreshSubmitButton();
            }
        }
    }
    /**
     * Replaces any filters already on the view with two: the emoji check below and a 12-character
     * limit.
     */
    public static void addEmojiFilter(TextView nickname){
        InputFilter filter = new InputFilter() {
            // Three ranges: two surrogate-pair blocks starting at U+1F000 and U+1F400, and the BMP
            // block U+2600 to U+27FF. The case flags have no effect on these characters.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                // One match anywhere in the inserted text drops the whole insertion. Returning
                // null keeps the text as typed.
                if(matcher.find()){
                    return "";
                }
                return null;
            }
        };
        nickname.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(12)});
    }
    @Override
    public void bindClicks() {
        ClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ClickUtils.setOnClick(publicTitle.getRightTv(), this);
        ClickUtils.setOnClick(nicknameRl, this);
        ClickUtils.setOnClick(heightRl, this);
        ClickUtils.setOnClick(birthdayRl, this);
        ClickUtils.setOnClick(weightRl, this);
        ClickUtils.setOnClick(sexOrientationRl, this);
        ClickUtils.setOnClick(educationRl, this);
        ClickUtils.setOnClick(industryRl, this);
        ClickUtils.setOnClick(motionRl, this);
        ClickUtils.setOnClick(wxRl, this);
    }

    @Override
    public void onViewClick(View view, Object tag) {
        int i = view.getId();
        if (i == R.id.public_title_left) {
            // Code 30 is the code exitHint subscribes to.
            if (edited) {
                showEditDialog(30, "确定要放弃编辑？","您编辑的资料尚未保存，确定要放弃编辑吗？", "放弃", "继续编辑", "", false);
            } else {
                finish();
            }
        } else if (i == R.id.public_title_right) {
            submit();
        } else if (i == R.id.p_nickname_rl) {
            // Code 35 matches setName; the trimmed current nickname is passed as the starting
            // content. Code 58 does the same for setWx.
            Intent intent1 = new Intent(this, EditUserInfoNameActivity.class);
            intent1.putExtra("rxCode", 35);
            intent1.putExtra("content", nicknameTv.getText().toString().trim());
            startActivity(intent1);
        }else if (i == R.id.p_wx_rl) {
            Intent intent1 = new Intent(this, EditUserInfoWxActivity.class);
            intent1.putExtra("rxCode", 58);
            intent1.putExtra("content", wxTv.getText().toString().trim());
            startActivity(intent1);
        }else if (i == R.id.p_birthday_rl) {
            // A new picker is built on each click, so its date range is recomputed from the
            // current day every time.
            showBirthdayPicker();
            birthdayPicker.show();
        } else if (i == R.id.p_height_rl) {
            // Code 32 is the code setHeight subscribes to; the weight dialog below uses 33, which
            // matches setWeight.
            SeekBarDialog dialog = new SeekBarDialog(this,32, getString(R.string.base_info_height), "", "");
            dialog.initDialog(2, 100, 150, 70);
            dialog.showDialog();
        } else if (i == R.id.p_weight_rl) {
            SeekBarDialog dialog = new SeekBarDialog(this,33, getString(R.string.base_info_weight), "", "");
            dialog.initDialog(1, 35, 115, 15);
            dialog.showDialog();
        } else if (i == R.id.p_education_rl) {
            // The picker is built for this list, then shown with the target TextView. That view
            // comes back as v in onOptionsSelect and receives the chosen text.
            showOptionsPicker(1, R.string.base_info_education, Arrays.asList(getResources().getStringArray(R.array.education)));
            optionsPicker.show(educationTv);
        } else if (i == R.id.p_industry_rl) {
            // 31 is the code industryName subscribes to, sent under the extra key "rxcode".
            Intent intent = new Intent(this, IndustryActivity.class);
            intent.putExtra("rxcode", 31);
            startActivity(intent);
        } else if (i == R.id.p_sex_oritention_rl) {
            showOptionsPicker(2, R.string.base_info_sex_orientation, Arrays.asList(getResources().getStringArray(R.array.sexorientation)));
            optionsPicker.show(sexOrientationTv);
        } else if (i == R.id.p_motion_rl) {
            showOptionsPicker(3, R.string.base_info_mention_status, Arrays.asList(getResources().getStringArray(R.array.mention)));
            optionsPicker.show(motionTv);
        }
    }

    /**
     * Each of these handlers runs on the main thread, stores the value, sets edited and rechecks
     * the save button.
     */
    @RxSubscribe(code = 35, observeOnThread = EventThread.MAIN)
    public void setName(String name) {
        edited = true;
        nicknameTv.setText(name);
        refreshSubmitButton();
    }


    @RxSubscribe(code = 58, observeOnThread = EventThread.MAIN)
    public void setWx(String name) {
        edited = true;
        wxTv.setText(name);
        refreshSubmitButton();
    }

    @RxSubscribe(code = 32, observeOnThread = EventThread.MAIN)
    public void setHeight(String height) {
        edited = true;
        this.height = height;
        heightTv.setText(ResourceUtils.formatString(R.string.dialog_height, new Object[]{height}));
        refreshSubmitButton();
    }

    @RxSubscribe(code = 33, observeOnThread = EventThread.MAIN)
    public void setWeight(String weight) {
        edited = true;
        this.weight = weight;
        weightTv.setText(ResourceUtils.formatString(R.string.dialog_weight, new Object[]{weight}));
        refreshSubmitButton();
    }

    /**
     * Code 30 comes from the discard dialog, so this closes without saving; msg is not used.
     */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void exitHint(String msg) {
        finish();
    }


    /**
     * 选择行业回调
     */
    @RxSubscribe(code = 31, observeOnThread = EventThread.MAIN)
    public void industryName(String msg) {
        edited = true;
        industryTv.setText(msg);
        refreshSubmitButton();
    }


    /**
     * Checks the views in a fixed order and stops at the first empty one with its own toast. Only
     * when all nine have text is the request sent.
     */
    private void submit() {
        String nickname = nicknameTv.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToastById(R.string.edit_userinfo_nickname);
            return;
        }

        String birthdayStr = birthdayTv.getText().toString();
        if (TextUtils.isEmpty(birthdayStr)) {
            showToastById(R.string.base_info_birthday_hint);
            return;
        }
        String heightStr = heightTv.getText().toString();
        if (TextUtils.isEmpty(heightStr)) {
            showToastById(R.string.base_info_height_hint);
            return;
        }
        String weightStr = weightTv.getText().toString();
        if (TextUtils.isEmpty(weightStr)) {
            showToastById(R.string.base_info_weight_hint);
            return;
        }
        String wxStr = wxTv.getText().toString();
        if (TextUtils.isEmpty(wxStr)) {
            showToastById(R.string.base_info_wx_hint);
            return;
        }
        String educationStr = educationTv.getText().toString();
        if (TextUtils.isEmpty(educationStr)) {
            showToastById(R.string.base_info_education_hint);
            return;
        }
        String industryStr = industryTv.getText().toString();
        if (TextUtils.isEmpty(industryStr)) {
            showToastById(R.string.base_info_industry_hint);
            return;
        }

        String orientationStr = sexOrientationTv.getText().toString();
        if (TextUtils.isEmpty(orientationStr)) {
            showToastById(R.string.base_info_sex_orientation_hint);
            return;
        }
        String motionStr = motionTv.getText().toString();
        if (TextUtils.isEmpty(motionStr)) {
            showToastById(R.string.base_info_mention_status_hint);
            return;
        }

        // Save stays disabled while the request runs. onSaveResult turns it back on, or a success
        // closes the screen.
        publicTitle.getRightTv().setEnabled(false);
        showLoadingDialog(R.string.loading_hint, true);
        Map<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        // Birthday, height and weight come from the server-format fields, not from the display
        // text in the views.
        map.put("date_birth", birthday);
        map.put("height", height);
        map.put("weight", weight);
        map.put("wx", wxStr);
        map.put("sex_orientation", orientationStr);
        map.put("emotion_status",motionStr);
        map.put("education", educationStr);
        map.put("industry", industryStr);
        // is_perfect is read from the app-wide UserInfo, not from the copy loaded here.
        map.put("is_perfect", AMTApplication.getUserInfo().getIs_perfect() + "");
        perfectPresenter.editData(map);
    }

    //弹出生日选择器
    private void showBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The range starts on January 1 of the year 60 years back. The end is set to the current
        // month of the year 18 years back, with day 31. If the current year is Y, for example,
        // choices run from Y−60 to Y−18.
        startDate.set(endDate.get(Calendar.YEAR) - 60, 0,
                1);
        endDate.set(endDate.get(Calendar.YEAR) - 18, endDate
                        .get(Calendar.MONTH),
                31);
        // The builder shows only year, month and day, with no unit labels. A null decor view
        // leaves placement to the picker library.
        birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                edited = true;
                // The date is kept in the server's yyyy-MM-dd format for submit() and shown in the
                // same display format the detail load uses.
                birthday = DateUtils.format(date, "yyyy-MM-dd");
                birthdayTv.setText(DateUtils.format(date, "yyyy年MM月dd日"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * 弹出选择器
     *
     * @param resourseId 标题资源ID
     * @param optionsPre 数据
     */
    private void showOptionsPicker(final int viewId, int resourseId, final List<String>
            optionsPre) {

        // The picker is rebuilt on each call, so optionsPicker always holds the list of the last
        // field opened. options1 indexes that list: with the education array, choosing index 2
        // sets the third entry on the view.
        optionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String data = optionsPre.get(options1);
                TextView view = (TextView) v;
                edited = true;
                view.setText(data);
                refreshSubmitButton();
            }
        })
                .setTitleText(getString(resourseId))//标题文字
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(getResources().getColor(R.color.color_16112e))
                .setTextColorCenter(getResources().getColor(R.color.color_16112e))
                .isCenterLabel(false)
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();
        // Only the first wheel is filled, so option2 and options3 are not read.
        optionsPicker.setPicker(optionsPre);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so no RxBus event reaches this screen's views
        // after they are gone.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Same guard as the title's left icon: edits lead to the discard dialog, and an untouched
        // form closes at once.
        if (edited) {
            showEditDialog(30, "确定要放弃编辑？","您编辑的资料尚未保存，确定要放弃编辑吗？", "放弃", "继续编辑", "", false);
        } else {
            finish();
        }
    }

    /**
     * Builds and shows a TitleHintDialog carrying code and data. Its cancelable argument is always
     * false, whatever the caller passes.
     */
    public void showEditDialog(int code, String title, String hint, String leftBtn, String rightBtn, Object data, boolean cancelable) {
        TitleHintDialog editDialog = new TitleHintDialog(this, code, title, hint, leftBtn, rightBtn, false);
        editDialog.setResult(data);
        editDialog.show();
    }
}
