/*
 * Lets the user pick one report reason for another user, optionally block that user too, and
 * submit. The intent's user_id and type choose the target and the title, and the reason titles
 * come from a string array. ReportAdapter renders the reasons and reports taps back through
 * onViewClick with the item position. Submitting sends an optional block request and then the
 * report request. Loading shows while either runs, and only the report's success moves on.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.Report;
import com.brareria.ppy.presenter.ReportRequest;
import com.brareria.ppy.presenter.BlockRequest;
import com.brareria.ppy.util.ActivityStack;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.LogUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.ui.adapter.ReportAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.DividerItemDecoration;
import com.brareria.ppy.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserReportContentActivity extends BaseActivity {

    PublicTitle titleBar;
    RecyclerView recyclerView;
    TextView submitBtn;

    ImageView blockIcon;

    ReportAdapter adapter;
    List<Report> reportList;

    boolean blockChecked = false;
    ReportRequest reportPresenter;
    BlockRequest blockPresenter;
    /**
     * Tags passed to the two request objects. The callbacks compare against reportTag to tell a
     * report result from a block result.
     */
    String reportTag = "userReport";
    String blockTag = "AddBlockPresenter";
    int reportType;
    String userId;
    String modelName;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_report_content;
    }



    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkMode(this, false);
        blockPresenter = new BlockRequest(blockTag, this);
        titleBar = findViewById(R.id.public_title_fl);
        recyclerView = findViewById(R.id.public_recyclerview_rv);
        submitBtn = findViewById(R.id.btn);
        blockIcon = findViewById(R.id.block_iv);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        reportType = intent.getIntExtra("type", 0);
        // Types 1 and 2 each set the model name sent with the report and build the reason list.
        // The title shows that name followed by the report suffix.
        if (reportType == 1) {
            modelName = getString(R.string.report_title1);
            initReportList();
        } else if (reportType == 2) {
            modelName = getString(R.string.report_title2);
            initReportList();
        }
        titleBar.setTitleTv(modelName + "举报");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                0, 1, AppUtils.getColor(R.color.color_37324c));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new ReportAdapter(this, this);
        recyclerView.setAdapter(adapter);
        LogUtils.logDebug("list============" + reportList.size());
        adapter.setReports(reportList);
        GradientUtils.setGradient(submitBtn, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    private void initReportList() {
        // Creates one unselected Report per entry of the report array, in the array's order, which
        // the tap handler indexes by position.
        String[] titles = getResources().getStringArray(R.array.report);
        reportList = new ArrayList<>();
        for (String title : titles) {
            Report bean = new Report();
            bean.setTitle(title);
            bean.setSel(false);
            reportList.add(bean);
        }
    }

    /**
     * Title of the chosen reason. It stays null until an item is tapped, which the submit branch
     * checks.
     */
    String selectedReason;

    @Override
    public void initListener() {
        ClickUtils.setDebouncedClick(titleBar.getLeftIv(), this);
        ClickUtils.setDebouncedClick(submitBtn, this);
        // Uses a plain click rather than a debounced one, so each tap on the block checkbox
        // toggles it.
        ClickUtils.setClick(blockIcon, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        int viewId = v.getId();
        if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.block_iv) {
            // Flips both the icon and the flag so the picture matches what submit will do.
            if (blockChecked) {
                blockIcon.setImageResource(R.mipmap.select_close);
                blockChecked = false;
            } else {
                blockIcon.setImageResource(R.mipmap.select_open);
                blockChecked = true;
            }
        } else if (viewId == R.id.item_report) {
            // The adapter passes the tapped position as the click data, so it indexes reportList
            // directly.
            int position = (int) data;
            Report bean = reportList.get(position);
            // Tapping the already chosen item keeps it and skips the redraw.
            if (bean.isSel()) {
                selectedReason = bean.getTitle();
                return;
            }
            // Clears every item before marking the new one, keeping exactly one reason selected.
            for (Report bean1 : reportList) {
                bean1.setSel(false);
            }
            bean.setSel(true);
            selectedReason = bean.getTitle();
            adapter.notifyDataSetChanged();
        } else if (viewId == R.id.btn) {
            if (TextUtils.isEmpty(selectedReason)) {
                showToast(R.string.report_sel_hint);
                return;
            }
            // The block request is sent on its own and its result is not awaited. Its success
            // shows nothing, and an error only shows a toast.
            if (blockChecked) {//拉黑
                blockPresenter.block(false, userId);
            }
            // The report request object is built on the first submit and reused afterwards.
            if (reportPresenter == null) {
                reportPresenter = new ReportRequest(reportTag, this);
            }
            // Body of the report: the target user, the model name from the type, and the chosen
            // reason title.
            Map<String, String> map = new HashMap<>();
            map.put("user_id", userId);
            map.put("model_name", modelName);
            map.put("content", selectedReason);
            reportPresenter.sendReport(true, map);
        }
    }

    @Override
    public void onRequestStart(String tag) {
        // The block request and the report request both show the same loading dialog.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestEnd(String tag) {
        hideLoading();
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public void onRequestError(String tag, String errorCode, String errorMsg) {
        if (!isFinishing()) {
            showToast(errorMsg);
        }
    }

    /**
     * Only the report's success opens the result page and closes both report screens; a block
     * success alone shows nothing.
     */
    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (!isFinishing() && TextUtils.equals(reportTag, tag)) {
            startActivity(new Intent(this, ReportResultActivity.class));
            ActivityStack.getInstance().finishActivity(UserReportActivity.class);
            finish();
        }
    }
}
