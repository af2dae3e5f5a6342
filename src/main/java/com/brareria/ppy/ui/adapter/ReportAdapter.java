/*
 * Shows a selectable list of Report titles, each marked with a chosen or not-chosen icon taken
 * from its isSel flag. setReports swaps the list and redraws it, and a tap on a title reports its
 * position to the ViewCallback. The adapter only reads isSel, so a new selection appears only
 * after the flag is changed elsewhere and the view is notified again.
 */
package com.brareria.ppy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.Report;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.util.ClickUtils;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ViewCallback listener;
    private final LayoutInflater inflater;
    private List<Report> reports;

    public ReportAdapter(Context context, ViewCallback listener) {
        super();
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setReports(List<Report> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportHolder(inflater.inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportHolder reportHolder = (ReportHolder) holder;
        Report report = reports.get(position);
        reportHolder.titleText.setText(report.getTitle());
        // The icon sits to the right of the text. Both branches set it, so recycled rows always
        // show the current flag.
        if (report.isSel()) {
            reportHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.vip_choose, 0);
        } else {
            reportHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.vip_no_choose, 0);
        }

        ClickUtils.bindClick(reportHolder.titleText, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so this returns 0 before setReports is called.
        return reports != null && reports.size() > 0 ? reports.size() : 0;
    }

    protected static class ReportHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public ReportHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_report);
        }
    }
}
