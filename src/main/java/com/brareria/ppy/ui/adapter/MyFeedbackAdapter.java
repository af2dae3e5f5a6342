/*
 * Binds the current user's feedback history as a paged list. Each row shows the signed-in user's
 * name and avatar, the feedback text and date, a pending or replied tag, the styled reply when
 * there is one, and a nested grid of attached photos. BaseRecyclerAdapter owns paging and headers,
 * and setData fills it and the local list together. Photo taps inside the nested grid are
 * forwarded to the outer callback's onViewClick with the row position appended.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.FeedBack;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.ui.widget.NoScrollGridLayoutManager;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈消息列表
 */

public class MyFeedbackAdapter extends BaseRecyclerAdapter<FeedBack> {
    private List<FeedBack> items;
    private ViewCallback listener;

    private final Context context;
    private final LayoutInflater inflater;

    public MyFeedbackAdapter(Context context, ViewCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * When skipNotify is true, the refresh is left to the caller, as in the other paged adapters.
     * hasHeader and noMore go straight to the base class.
     */
    public void setData(List<FeedBack> items, boolean skipNotify, boolean hasHeader, boolean noMore) {
        super.setPagedData(items, hasHeader, noMore, 0);
        this.items = items;
        if (!skipNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MyFeedbackViewHolder(inflater.inflate(R.layout.item_myfeedback, parent, false));
    }

    @Override
    public int getDataItemCount() {
        if (this.items != null && this.items.size() > 0) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FeedBack feedBack = items.get(position);
        MyFeedbackViewHolder myFeedbackViewHolder = (MyFeedbackViewHolder) holder;
        // The reply box is styled on every bind, even when the branch below hides it.
        GradientUtils.applyStrokeBackground(myFeedbackViewHolder.replyContentText, 0.0F, 0, 5, R.color.color_28243e);
        // The name and avatar come from the application's signed-in user, not from the FeedBack,
        // so every row shows the same person.
        UserInfo userInfo = AMTApplication.getUserInfo();
        myFeedbackViewHolder.nickname.setText(userInfo.getNickName());
        myFeedbackViewHolder.dateText.setText(feedBack.getCreate_time_tran());
        GlideImageLoader.getInstance().loadCircleImage(myFeedbackViewHolder.headImage, userInfo.getHeadImg(), R.mipmap.headimg);
        myFeedbackViewHolder.contentText.setText(feedBack.getContent());
        String replyContent = feedBack.getReply_content();
        // A null or empty reply means pending: the tag reads as waiting and the reply block is
        // hidden.
        if (TextUtils.isEmpty(replyContent)) {
            myFeedbackViewHolder.replyText.setText("待回复");
            GradientUtils.applyStrokeBackground(myFeedbackViewHolder.replyText, 0.0F, 0, 3, R.color.color_fd3b68);
            myFeedbackViewHolder.replyText.setVisibility(View.VISIBLE);
            myFeedbackViewHolder.replyContentText.setVisibility(View.GONE);
        } else {
            myFeedbackViewHolder.replyText.setText("已回复");
            GradientUtils.applyStrokeBackground(myFeedbackViewHolder.replyText, 0.0F, 0, 3, R.color.color_46e1b3);
            myFeedbackViewHolder.replyText.setVisibility(View.VISIBLE);
            myFeedbackViewHolder.replyContentText.setVisibility(View.VISIBLE);
            String replyTime = feedBack.getReply_time();
            // Places the reply time and content into the resource template. The span offsets below
            // depend on that template's layout.
            String replyString = AppUtils.formatString(R.string.myfeedback_reply_content, replyTime, replyContent);
            SpannableString processText = new SpannableString(replyString);
            AbsoluteSizeSpan replySpannable = new AbsoluteSizeSpan(11, true);
            AbsoluteSizeSpan timeSpannable = new AbsoluteSizeSpan(10, true);
            // The offsets are fixed: characters 0 to 7 are the label, 8 up to 8 plus the time
            // length is the time, and the rest is the reply body. With a 16-character time, the
            // time spans 8 to 24 and the body runs from 24 to the end. A template with a different
            // prefix length would shift every span.
            processText.setSpan(replySpannable, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            processText.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_cdcbdf)),
                    0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            processText.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_7a798f)),
                    8, 8+replyTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            processText.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_ffffff)),
                    8+replyTime.length(), replyString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            processText.setSpan(timeSpannable, 8, 8+replyTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The styled text goes in as the hint, so it shows only while the view holds no text
            // of its own.
            myFeedbackViewHolder.replyContentText.setHint(new SpannedString(processText));
        }
        // The tag records which row position this nested grid was bound for.
        myFeedbackViewHolder.imageList.setTag(Integer.valueOf(position));
        if (!TextUtils.isEmpty(feedBack.getImg_url())) {
            ArrayList<String> photos = new ArrayList();
            // Image URLs are joined by pipes, so "a.jpg|b.jpg" gives two photos. A string made
            // only of pipes splits to nothing, because trailing empty parts are dropped.
            String[] imgs = feedBack.getImg_url().split("\\|");
            for (int i = 0; i < imgs.length; i++) {
                photos.add(imgs[i]);
            }
            if (photos.size() > 0) {
                myFeedbackViewHolder.imageList.setVisibility(View.VISIBLE);
                // A new layout manager and a new PhotoAdapter are built on every bind. The photo
                // adapter's callback captures this row's FeedBack and position.
                final NoScrollGridLayoutManager attachGridLayoutManager = new NoScrollGridLayoutManager(context, 4);
                myFeedbackViewHolder.imageList.setHasFixedSize(true);
                myFeedbackViewHolder.imageList.setLayoutManager(attachGridLayoutManager);
                final PhotoAdapter adapter = new PhotoAdapter(context, new ViewCallback() {
                    @Override
                    public void onClick(View view, Object obj) {
                        if (feedBack != null && !TextUtils.isEmpty(feedBack.getImg_url())) {
                            // Joins the inner payload with the row position. An inner payload of 2
                            // on row 5 becomes "2|5", so the receiver must split on the pipe.
                            listener.onViewClick(view, obj + "|" + position);
                        }
                    }
                }, 0, 4, 60, true);
                myFeedbackViewHolder.imageList.setAdapter(adapter);
                if (position == (Integer) myFeedbackViewHolder.imageList.getTag()) {
                    adapter.setPhotos(photos);
                } else {
                    myFeedbackViewHolder.imageList.setVisibility(View.GONE);
                }
            }
        } else {
            // With no attachment string the grid is hidden, so a recycled row does not keep
            // showing another row's photos.
            myFeedbackViewHolder.imageList.setVisibility(View.GONE);
        }
    }

    protected static class MyFeedbackViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;

        TextView nickname;
        TextView dateText;
        TextView contentText;
        TextView replyText;
        TextView replyContentText;
        RecyclerView imageList;

        public MyFeedbackViewHolder(View view) {
            super(view);

            headImage = view.findViewById(R.id.item_myfeedback_headimg);
            nickname = view.findViewById(R.id.item_myfeedback_nickname);
            dateText = view.findViewById(R.id.item_myfeedback_date);
            contentText = view.findViewById(R.id.item_myfeedback_content);
            replyText = view.findViewById(R.id.item_myfeedback_reply);
            replyContentText = view.findViewById(R.id.item_myfeedback_reply_content);
            imageList = view.findViewById(R.id.public_recyclerview_rv);
        }
    }
}
