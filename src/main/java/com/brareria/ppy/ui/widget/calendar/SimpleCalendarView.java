/*
 * Builds the whole grid in code once: a header row, a week-name row and six rows of seven day
 * cells whose TextViews are kept in dayViews. The month on show lives in year and month; moveMonth
 * changes them and showMonth repaints every cell from them, today and selected. Each day cell
 * carries its CalendarDay as its tag, so a tap reads the date back from the view, repaints and
 * then notifies the listener.
 */
package com.brareria.ppy.ui.widget.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.util.SystemUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Month grid for picking an appointment date: a title with previous/next month arrows, a week
 * header and six weeks of days. Days before today cannot be picked and the months before the
 * current one cannot be shown. Today starts selected; a tap on another day selects it and reports
 * it through OnDatePickListener.
 */
public class SimpleCalendarView extends LinearLayout {

    public interface OnDatePickListener {
        void onDatePick(CalendarDay calendarDay);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Taken once when the view is created; it is both the first selection and the lower bound for
     * picking days and paging back.
     */
    private final CalendarDay today = CalendarDay.today();
    private CalendarDay selected = today;
    private int year = today.getYear();
    private int month = today.getMonth();
    private final TextView titleView;
    private final TextView prevView;
    /**
     * Six rows of seven cover any month: at most 6 leading blanks plus 31 days is 37 cells.
     */
    private final TextView[] dayViews = new TextView[42];
    private OnDatePickListener listener;

    public SimpleCalendarView(Context context) {
        this(context, null);
    }

    public SimpleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cellHeight = SystemUtils.dpToPx(40);
        int dotSize = SystemUtils.dpToPx(32);

        LinearLayout header = new LinearLayout(context);
        prevView = newCell("<", R.color.color_cdcbdf);
        titleView = newCell("", R.color.color_ffffff);
        TextView nextView = newCell(">", R.color.color_cdcbdf);
        header.addView(prevView, new LayoutParams(0, cellHeight, 1));
        header.addView(titleView, new LayoutParams(0, cellHeight, 5));
        header.addView(nextView, new LayoutParams(0, cellHeight, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        prevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares months as year*12+month so a change of year counts too; the current
                // month is the floor, and showMonth also hides the arrow there.
                if (year * 12 + month > today.getYear() * 12 + today.getMonth()) {
                    moveMonth(-1);
                }
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });

        LinearLayout week = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            week.addView(newCell(name, R.color.color_91909e), new LayoutParams(0, cellHeight, 1));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));

        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView dayView = newCell("", R.color.color_cdcbdf);
                // Blank and past cells are disabled, and a disabled TextView gets no clicks, so
                // the tag read here is a CalendarDay on or after today.
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected = (CalendarDay) v.getTag();
                        // Repaints before notifying so the dot is already on the new day when the
                        // listener runs.
                        showMonth();
                        if (listener != null) {
                            listener.onDatePick(selected);
                        }
                    }
                });
                dayViews[row * 7 + col] = dayView;
                // The day sits square in its cell so the selection dot is round.
                FrameLayout cell = new FrameLayout(context);
                cell.addView(dayView, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.CENTER));
                line.addView(cell, new LayoutParams(0, cellHeight, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        }
        // Fills the first month once every cell exists, since showMonth touches each entry of
        // dayViews.
        showMonth();
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    private TextView newCell(String text, int colorRes) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cell.setTextColor(getResources().getColor(colorRes));
        cell.setText(text);
        return cell;
    }

    private void moveMonth(int delta) {
        // Works on a 0-based month index so division and remainder carry across years: December
        // 2024 plus one is 24300, giving 2025 and month 1; January 2025 minus one is 24299, giving
        // 2024 and month 12.
        int index = year * 12 + month - 1 + delta;
        year = index / 12;
        month = index % 12 + 1;
        showMonth();
    }

    private void showMonth() {
        titleView.setText(String.format(Locale.US, "%04d年%02d月", year, month));
        // INVISIBLE rather than GONE keeps the arrow's weighted slot, so the title does not shift
        // sideways.
        prevView.setVisibility(year * 12 + month > today.getYear() * 12 + today.getMonth() ? VISIBLE : INVISIBLE);
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time fields so the instance holds the first of the month at midnight;
        // Calendar months are 0-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Number of blank cells before day 1 with Sunday in the first column, as in WEEK_DAYS: a
        // month starting on a Wednesday gives 4 - 1 = 3.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayViews.length; i++) {
            TextView dayView = dayViews[i];
            // With offset 3, cell 3 holds the 1st; cells 0 to 2 and those past the month's last
            // day are blank.
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                dayView.setText("");
                dayView.setTag(null);
                // Cells are reused from month to month, so each blank one must drop the text, tag,
                // dot and clicks left from the previous month.
                dayView.setBackground(null);
                dayView.setEnabled(false);
                continue;
            }
            CalendarDay date = new CalendarDay(year, month, day);
            // Past days stay visible but are disabled and drawn in the dim colour.
            boolean pickable = date.compareTo(today) >= 0;
            dayView.setText(String.valueOf(day));
            dayView.setTag(date);
            dayView.setEnabled(pickable);
            // selected may lie in another month; then no cell here matches and none gets the dot.
            if (date.compareTo(selected) == 0) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(getResources().getColor(R.color.color_fd578f));
                dayView.setBackground(dot);
                dayView.setTextColor(getResources().getColor(R.color.color_ffffff));
            } else {
                dayView.setBackground(null);
                dayView.setTextColor(getResources().getColor(pickable ? R.color.color_cdcbdf : R.color.color_6f6c80));
            }
        }
    }
}
