/*
 * Shows appointment cards in a RecyclerView on top of BaseRecyclerAdapter, with lists supplied
 * through setAppointments. Each bind fills one card in four steps: status, place, date and age;
 * then avatar, nickname and sex styling; then a block of up to three viewer avatars; and finally
 * fixed backgrounds and click bindings. The isSelf flag, fixed at construction, decides where the
 * profile fields come from. When true they come from the signed-in user returned by
 * AMTApplication.getUserInfo; otherwise they come from each AppointmentBean. Clicks on the avatar,
 * the browse row and the whole card all go to one ViewCallback with the bean as payload.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.widget.BaseRecyclerAdapter;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;

import java.util.List;

public class AppointmentAdapter extends BaseRecyclerAdapter<AppointmentBean> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<AppointmentBean> appointments;
    private ViewCallback listener;
    /**
     * Chooses the profile source for every row and whether the viewer-count row can appear. It is
     * set once in the constructor.
     */
    private boolean isSelf = false;


    public AppointmentAdapter (Context context, ViewCallback listener, boolean isSelf) {
        super(context);
        this.context = context;
        this.isSelf = isSelf;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * When isLoadMore is true no notify happens here.
     */
    public void setAppointments(List<AppointmentBean> appointments, boolean isLoadMore, boolean hasHeader, boolean noMore) {
        super.setData (appointments, hasHeader, noMore, 0);
        this.appointments = appointments;
        if (!isLoadMore) notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new AppointmentAdapter.AppointmentHolder(inflater.inflate(R.layout.item_appointment, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list and an empty list both count as zero cards.
        if (appointments != null && appointments.size() > 0) {
            return appointments.size();
        }
        return 0;
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched on every bind, but read only inside the isSelf branch.
        UserInfo userInfo = AMTApplication.getUserInfo();
        final AppointmentBean bean = appointments.get(position);
        AppointmentHolder appointmentHolder = (AppointmentHolder)holder;


        appointmentHolder.statusView.setText(bean.getStatus_content());
        appointmentHolder.locationView.setText(bean.getAppointment_address());
        // Date and time are joined with a single space.
        appointmentHolder.dateView.setText(bean.getAppointment_date()+" "+bean.getAppointment_time());
        // Appending an empty string turns the age into a String, so setText shows it as text.
        appointmentHolder.ageSexView.setText(bean.getAge()+"");
        // Owner mode styles the header from the signed-in user's own profile, so every card shows
        // the same avatar and nickname.
        if (isSelf) {
            if (userInfo.getIs_vip() == 1) {
                appointmentHolder.vipIconView.setVisibility(View.GONE);
            } else {
                appointmentHolder.vipIconView.setVisibility(View.GONE);
            }
            // Sex 1 gets the first gradient pair and the mine_man icon. Any other value, 0
            // included, gets the second gradient and mine_woman.
            if (userInfo.getSex() == 1) {
                GradientUtils.setGradientCorners(appointmentHolder.ageSexView,0,0,23,0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4,  GradientDrawable.Orientation.LEFT_RIGHT);
                appointmentHolder.ageSexView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0, 0, 0);
            } else {
                GradientUtils.setGradientCorners(appointmentHolder.ageSexView,0,0,23,0, R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87,  GradientDrawable.Orientation.LEFT_RIGHT);
                appointmentHolder.ageSexView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0, 0, 0);
            }
            appointmentHolder.nicknameView.setText(userInfo.getNickName());
            GlideImageLoader.getInstance().loadCircleImage(appointmentHolder.headView, userInfo.getHeadImg(), R.mipmap.headimg);
        } else {
            // Other users' lists use the same sex rule, but read sex, nickname and head image from
            // each bean.
            if (bean.getIs_vip() == 1) {
                appointmentHolder.vipIconView.setVisibility(View.GONE);
            } else {
                appointmentHolder.vipIconView.setVisibility(View.GONE);
            }
            if (bean.getSex() == 1) {
                GradientUtils.setGradientCorners(appointmentHolder.ageSexView,0,0,23,0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4,  GradientDrawable.Orientation.LEFT_RIGHT);
                appointmentHolder.ageSexView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0, 0, 0);
            } else {
                GradientUtils.setGradientCorners(appointmentHolder.ageSexView,0,0,23,0, R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87,  GradientDrawable.Orientation.LEFT_RIGHT);
                appointmentHolder.ageSexView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0, 0, 0);
            }
            appointmentHolder.nicknameView.setText(bean.getNickname());
            GlideImageLoader.getInstance().loadCircleImage(appointmentHolder.headView, bean.getHead_img(), R.mipmap.headimg);
        }

        // Status 3 is drawn with the gray text color and gray arrow. Every other status uses the
        // red color and red arrow.
        if (bean.getStatus() == 3) {
            appointmentHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_737080));
            appointmentHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.appointment_right_gray_arrow, 0);
        } else {
            appointmentHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_fd578f));
            appointmentHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.appointment_right_red_arrow, 0);
        }

        // The browse block needs a non-null browse object with at least one entry. Otherwise only
        // seeRow is set to GONE.
        if (bean.getBrowse() != null && bean.getBrowse().getList().size() > 0) {
            // Only the owner sees the count row. Its text uses record_count, which is read
            // separately from the list size, followed by a fixed suffix.
            if (isSelf) {
                appointmentHolder.seeRow.setVisibility(View.VISIBLE);
                appointmentHolder.seeNumView.setText(bean.getBrowse().getRecord_count()+"人浏览了你的约会");
            } else {
                appointmentHolder.seeRow.setVisibility(View.GONE);
            }

            // At most three avatars are shown. With five entries, items 0 to 2 load and the rest
            // are ignored. With two entries the third view is set GONE; with one, the second and
            // third are set GONE.
            if (bean.getBrowse().getList().size() >= 3) {
                appointmentHolder.browseView1.setVisibility(View.VISIBLE);
                appointmentHolder.browseView2.setVisibility(View.VISIBLE);
                appointmentHolder.browseView3.setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().loadImageWithListener(
                        appointmentHolder.browseView1,
                        30,
                        bean.getBrowse().getList().get(0).getHead_img(),
                        R.mipmap.headimg_boder,
                        AppUtils.getColor(R.color.color_ffffff),
                        3,
                        null);
                GlideImageLoader.getInstance().loadImageWithListener(
                        appointmentHolder.browseView2,
                        30,
                        bean.getBrowse().getList().get(1).getHead_img(),
                        R.mipmap.headimg_boder,
                        AppUtils.getColor(R.color.color_ffffff),
                        3,
                        null);
                GlideImageLoader.getInstance().loadImageWithListener(
                        appointmentHolder.browseView3,
                        30,
                        bean.getBrowse().getList().get(2).getHead_img(),
                        R.mipmap.headimg_boder,
                        AppUtils.getColor(R.color.color_ffffff),
                        3,
                        null);
            } else if (bean.getBrowse().getList().size() == 2) {
                appointmentHolder.browseView1.setVisibility(View.VISIBLE);
                appointmentHolder.browseView2.setVisibility(View.VISIBLE);
                appointmentHolder.browseView3.setVisibility(View.GONE);
                GlideImageLoader.getInstance().loadImageWithListener(
                        appointmentHolder.browseView1,
                        30,
                        bean.getBrowse().getList().get(0).getHead_img(),
                        R.mipmap.headimg_boder,
                        AppUtils.getColor(R.color.color_ffffff),
                        3,
                        null);
                GlideImageLoader.getInstance().loadImageWithListener(
                        appointmentHolder.browseView2,
                        30,
                        bean.getBrowse().getList().get(1).getHead_img(),
                        R.mipmap.headimg_boder,
                        AppUtils.getColor(R.color.color_ffffff),
                        3,
                        null);
            } else if (bean.getBrowse().getList().size() == 1) {
                appointmentHolder.browseView1.setVisibility(View.VISIBLE);
                appointmentHolder.browseView2.setVisibility(View.GONE);
                appointmentHolder.browseView3.setVisibility(View.GONE);
                GlideImageLoader.getInstance().loadImageWithListener(
                        appointmentHolder.browseView1,
                        30,
                        bean.getBrowse().getList().get(0).getHead_img(),
                        R.mipmap.headimg_boder,
                        AppUtils.getColor(R.color.color_ffffff),
                        3,
                        null);
            }
        } else {
            appointmentHolder.seeRow.setVisibility(View.GONE);
        }

        // Backgrounds for the title, container and header rows do not depend on the bean. They are
        // reapplied on every bind.
        GradientUtils.setSolidCorner(appointmentHolder.titleRow,0.0F,0,10,R.color.color_302b46);
        GradientUtils.setSolidCorners(appointmentHolder.containerRow,0, 0, 0.0F,0.0F,8.0F,8.0F,R.color.color_1d1835);
        GradientUtils.setGradient(appointmentHolder.headRow,R.color.color_ff1bc7,R.color.color_9418f4,R.color.color_0d4ff5,GradientDrawable.Orientation.LEFT_RIGHT);

        // The avatar, browse row and card all report to the same listener, so the callback
        // distinguishes them by the View passed in.
        ClickUtils.bindClick(appointmentHolder.headView, listener, bean);
        ClickUtils.bindClick(appointmentHolder.seeRow, listener, bean);
        ClickUtils.bindClick(appointmentHolder.appointmentRow, listener, bean);

    }

    /**
     * Looks up every view of one inflated item_appointment layout once, so later binds only set
     * content. appointmentRow is the click target for the whole card.
     */
    protected static class AppointmentHolder extends RecyclerView.ViewHolder {
        TextView nicknameView, dateView, locationView, statusView, ageSexView, seeNumView;
        ImageView headView, browseView1, browseView2, browseView3, vipIconView;
        RelativeLayout headRow, titleRow, containerRow, appointmentRow, seeRow;

        public AppointmentHolder (View itemView) {
            super(itemView);
            this.nicknameView = itemView.findViewById(R.id.nickname_tv);
            this.headView = itemView.findViewById(R.id.head_iv);
            this.vipIconView = itemView.findViewById(R.id.vip_icon_iv);
            this.dateView = itemView.findViewById(R.id.date_content_tv);
            this.locationView = itemView.findViewById(R.id.loction_content_tv);
            this.statusView = itemView.findViewById(R.id.status_tv);
            this.appointmentRow = itemView.findViewById(R.id.appointment_rl);
            this.ageSexView =  itemView.findViewById(R.id.age_sex_tv);
            this.seeNumView =  itemView.findViewById(R.id.see_num_tv);
            this.browseView1 = itemView.findViewById(R.id.iv1);
            this.browseView2 = itemView.findViewById(R.id.iv2);
            this.browseView3 = itemView.findViewById(R.id.iv3);
            this.seeRow = itemView.findViewById(R.id.see_rl);
            this.titleRow = itemView.findViewById(R.id.title_rl);
            this.headRow = itemView.findViewById(R.id.head_rl);
            this.containerRow = itemView.findViewById(R.id.container_rl);
        }
    }
}
