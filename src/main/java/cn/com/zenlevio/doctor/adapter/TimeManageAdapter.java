/*
 * Shows a doctor's weekly call schedule as a grid of 8 columns and 25 rows: a time column plus
 * Monday to Sunday, under a header row. The constructor and the two setWeek...Schedule methods
 * rebuild the per-column slot lists and the weekday dates through initSchedule. They then turn
 * each server time unit's end hour into a row index with hourToSlotIndex. onBindViewHolder splits
 * an adapter position into column and row. It fills header, time-label or day cells, and day cells
 * are coloured by bindSlot according to slot status.
 */
package cn.com.zenlevio.doctor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.DoctorTelTimeInfo;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.TelTimeUnitInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Column 0 of weekSlots holds the 24 hour labels under the key "time". Columns 1 to 7 each hold
 * one weekday key, such as "周一", mapped to that day's slots. The dates map is keyed by the same
 * weekday strings.
 */
public final class TimeManageAdapter extends RecyclerView.Adapter {

    /** 日期 */
    private Map<String, String> dates;
    /** 父窗体 */
    private Context context;
    /** 排班 */
    private Map<Integer, Map<String, List<TimeSlot>>> weekSlots;
    /** 点击监听 */
    OnItemClickListener listener;

    /**
     * 绑定Holder
     *
     * @param viewHolder holder实例
     * @param position 索引
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 强转Holder
        final TimeViewHolder holder = (TimeViewHolder) viewHolder;
        // 索引
        final int itemPosition = holder.getLayoutPosition();
        // 列：0为时间列，1-7为周一至周日
        final int day = itemPosition % 8;
        // 时间
        int timeIntervalIndex = itemPosition / 8;

        // 注册点击事件
        if (listener != null && 8 < itemPosition && day != 0) {
            // Click handlers are attached only to day cells in hour rows; the header row and the
            // time column never get one. The position is captured when the cell is bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, itemPosition);
                }
            });

            // The tag starts false on every clickable cell, and bindSlot switches it to true when
            // a slot matches the cell, so the tag tells whether the cell holds a slot.
            holder.itemView.setTag(R.id.msg_type_tag, false);
        } else {
            // Holders are recycled, so a cell that is not clickable must drop any listener left
            // from an earlier binding.
            holder.itemView.setOnClickListener(null);
        }

        //取出该列排班数据
        Map<String, List<TimeSlot>> weekSlot = this.weekSlots.get(day);
        // Each column map holds only its own key, so times is non-null only in column 0, and only
        // the list for this column's weekday is non-null.
        List<TimeSlot> times = weekSlot.get("time");
        List<TimeSlot> mondaySlots = weekSlot.get("周一");
        List<TimeSlot> tuesdaySlots = weekSlot.get("周二");
        List<TimeSlot> wednesdaySlots = weekSlot.get("周三");
        List<TimeSlot> thursdaySlots = weekSlot.get("周四");
        List<TimeSlot> fridaySlots = weekSlot.get("周五");
        List<TimeSlot> saturdaySlots = weekSlot.get("周六");
        List<TimeSlot> sundaySlots = weekSlot.get("周日");

        // Positions 0 to 7 form the header row.
        if (8 > itemPosition) {
            // The column map has a single entry, so the loop reads just that entry and stops.
            for (Map.Entry<String, List<TimeSlot>> entry : weekSlot.entrySet()) {
                if (!"time".equals(entry.getKey())) {
                    holder.nameView.setText(entry.getKey());
                    if (dates.get(entry.getKey()) != null) {
                        // Only the third dash-separated part of the stored date string is shown
                        // under the weekday name.
                        holder.numView.setText(dates.get(entry.getKey()).split("-")[2]);
                        holder.numView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.nameView.setText("");
                    holder.numView.setVisibility(View.GONE);
                }
                break;
            }
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            // Hour cells default to transparent, and bindSlot paints over this when a slot matches
            // the row.
            holder.itemView.setBackgroundColor(context.getResources().getColor(io.vov.vitamio.R.color.transparent));
            if (day == 0) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                // Row r shows label r-1. For example, position 16 gives column 0 and row 2, which
                // shows "09:00".
                holder.nameView.setText(times.get(timeIntervalIndex - 1).label);
                holder.numView.setVisibility(View.GONE);
            } else if (1 == day) {
                // For example, position 9 gives day 1 and row 1, which is the Monday cell for the
                // 08:00 row.
                bindSlot(holder, timeIntervalIndex, mondaySlots);
            } else if (2 == day) {
                bindSlot(holder, timeIntervalIndex, tuesdaySlots);
            } else if (3 == day) {
                bindSlot(holder, timeIntervalIndex, wednesdaySlots);
            } else if (4 == day) {
                bindSlot(holder, timeIntervalIndex, thursdaySlots);
            } else if (5 == day) {
                bindSlot(holder, timeIntervalIndex, fridaySlots);
            } else if (6 == day) {
                bindSlot(holder, timeIntervalIndex, saturdaySlots);
            } else if (7 == day) {
                bindSlot(holder, timeIntervalIndex, sundaySlots);
            } else {
                holder.nameView.setText("");
                holder.numView.setText("");
                holder.numView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化
     *
     * @param context 父窗体
     */
    public TimeManageAdapter(Context context) {
        this.context = context;
        this.weekSlots = new HashMap<>();
        this.dates = new HashMap<>();
        // The adapter starts with empty columns and this week's computed dates, so it already
        // reports 200 items before any data arrives.
        this.initSchedule(1);
    }

    /**
     * 创建ViewHolder
     *
     * @param parent viewGroup
     * @param viewType 类型
     * @return {@link TimeViewHolder}
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //holder
        return new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.time_manage_list_item, parent, false));
    }

    /**
     * 绑定点击监听
     *
     * @param listener 监听
     */
    public final void setOnItemClickListener(OnItemClickListener listener) {
        // Cells bound while the field was null get no click handler until they are rebound. Cells
        // already registered call whatever listener the field holds at click time.
        this.listener = listener;
    }

    /**
     * 绑定排班数据
     *
     * @param docTelInfo 排班数据
     */
    public final void setWeekOneSchedule(ArrayList<DoctorTelTimeInfo> docTelInfo) {
        // Every call first rebuilds empty columns and this week's computed dates, so the data from
        // a previous call never survives.
        this.weekSlots.clear();
        this.dates.clear();
        this.initSchedule(1);
        // With null input the grid keeps only the reset state.
        if (docTelInfo == null) {
            return;
        }

        for (int i = 0; i < docTelInfo.size(); i++) {
            // Only entries of week type 1 are applied, and the others are skipped.
            if (1 == docTelInfo.get(i).getWeekType()) {
                if (!TextUtils.isEmpty(docTelInfo.get(i).getDate())) {
                    // A non-empty date from the server replaces the computed date for that
                    // weekday. An empty one keeps the computed date.
                    this.dates.put(docTelInfo.get(i).getWeek(), docTelInfo.get(i).getDate());
                }
                // The scan starts at column 1 and looks for the column whose map has the entry's
                // weekday key; the other columns return null and are passed over.
                for (int j = 0; j < weekSlots.size(); j++) {
                    //时间单位
                    List<TimeSlot> slots = this.weekSlots.get(j + 1).get(docTelInfo.get(i).getWeek());
                    if (slots == null) {
                        continue;
                    }
                    // Clearing first means a second entry for the same weekday replaces the first
                    // entry's slots instead of adding to them.
                    slots.clear();

                    //上午
                    List<TelTimeUnitInfo> timeUniInfo = docTelInfo.get(i).getMorning();
                    if (timeUniInfo != null && timeUniInfo.size() > 0) {
                        for (int k = 0; k < timeUniInfo.size(); k++) {
                            TimeSlot amslot = new TimeSlot();
                            amslot.status = timeUniInfo.get(k).getStatus();
                            // The row comes from the hour before the first colon of the end time.
                            // For example, "09:00" gives 9, which gives index 1, the row labelled
                            // "08:00". A non-numeric hour makes Integer.valueOf throw
                            // NumberFormatException.
                            amslot.hourIndex = this.hourToSlotIndex(Integer.valueOf(timeUniInfo.get(k).getEndTime().split(":")[0]));
                            slots.add(amslot);
                        }
                    }

                    //下午
                    List<TelTimeUnitInfo> timeUniInfoPm = docTelInfo.get(i).getAfternoon();
                    if (timeUniInfoPm != null && timeUniInfoPm.size() > 0) {
                        for (int k = 0; k < timeUniInfoPm.size(); k++) {
                            TimeSlot pmslot = new TimeSlot();
                            pmslot.status = timeUniInfoPm.get(k).getStatus();
                            pmslot.hourIndex = this.hourToSlotIndex(Integer.valueOf(timeUniInfoPm.get(k).getEndTime().split(":")[0]));
                            slots.add(pmslot);
                        }
                    }
                    // Once the matching column is filled, there is nothing more to search for this
                    // entry.
                    break;
                }
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * 获取时间段类型
     * <p>
     * 5到16点：2
     * <p>
     * 其余不大于24：1
     * <p>
     * 大于24：0
     *
     * @param time 时间（24时）
     * @return 时间段类型
     */
    public static int getDayPeriod(int time) {
        // Values from 5 to 16 inclusive give 2, larger values up to 24 and all smaller values,
        // negatives included, give 1, and anything above 24 gives 0. For example, 16 gives 2 and
        // 17 gives 1.
        int period = 1;
        if (time > 24) {
            period = 0;
        } else if (time < 5 || time > 16) {
            period = 1;
        } else {
            period = 2;
        }

        return period;
    }

    /**
     * 把小时转成时间段索引（对应行号）
     * @param hour 小时
     * @return 时间段索引，找不到时为0
     */
    private static int hourToSlotIndex(int hour) {
        // Hours 9 to 23 map to indexes 1 to 15, hours 0 to 7 map to 16 to 23, and hour 8 maps to
        // 24. Hour 24 gives 16, the same as hour 0. A value that passes neither test stays 0,
        // which no hour row uses.
        int slotIndex = 0;
        for (int i = 1; i <= 24; i++) {
            // For example, hour 2 fails the first test (2-8=-6) but passes the second (2+16=18),
            // so it lands on row 18, labelled "01:00".
            if (hour - 8 == i || hour + 16 == i) {
                slotIndex = i;
                break;
            }
        }

        return slotIndex;
    }

    /**
     * 绑定排班数据
     *
     * @param docTelInfo 排班数据
     */
    public final void setWeekTwoSchedule(ArrayList<DoctorTelTimeInfo> docTelInfo) {
        this.weekSlots.clear();
        this.dates.clear();
        // This mirrors setWeekOneSchedule, except that it rebuilds next week's dates and applies
        // only entries of week type 2.
        this.initSchedule(2);
        if (docTelInfo == null) {
            return;
        }

        for (int i = 0; i < docTelInfo.size(); i++) {
            if (2 == docTelInfo.get(i).getWeekType()) {
                if (!TextUtils.isEmpty(docTelInfo.get(i).getDate())) {
                    this.dates.put(docTelInfo.get(i).getWeek(), docTelInfo.get(i).getDate());
                }

                for (int j = 0; j < weekSlots.size(); j++) {
                    //时间单位
                    List<TimeSlot> slots = this.weekSlots.get(j + 1).get(docTelInfo.get(i).getWeek());
                    if (slots == null) {
                        continue;
                    }
                    slots.clear();

                    //上午
                    List<TelTimeUnitInfo> timeUniInfo = docTelInfo.get(i).getMorning();
                    if (timeUniInfo != null && timeUniInfo.size() > 0) {
                        for (int k = 0; k < timeUniInfo.size(); k++) {
                            TimeSlot amslot = new TimeSlot();
                            amslot.status = timeUniInfo.get(k).getStatus();
                            amslot.hourIndex = this.hourToSlotIndex(Integer.valueOf(timeUniInfo.get(k).getEndTime().split(":")[0]));
                            slots.add(amslot);
                        }
                    }

                    //下午
                    List<TelTimeUnitInfo> timeUniInfoPm = docTelInfo.get(i).getAfternoon();
                    if (timeUniInfoPm != null && timeUniInfoPm.size() > 0) {
                        for (int k = 0; k < timeUniInfoPm.size(); k++) {
                            TimeSlot pmslot = new TimeSlot();
                            pmslot.status = timeUniInfoPm.get(k).getStatus();
                            pmslot.hourIndex = this.hourToSlotIndex(Integer.valueOf(timeUniInfoPm.get(k).getEndTime().split(":")[0]));
                            slots.add(pmslot);
                        }
                    }

                    // Each entry fills at most one column, as in week one.
                    break;
                }
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * 通过索引获取日期字符串
     *
     * @param index 星期几（1-7）
     */
    public final String getDateOfWeek(int index) {
        // Indexes outside 1 to 7, or weekdays with no stored date, return null.
        String date = null;
        if (dates != null) {
            switch (index) {
                case 1:
                    date = dates.get("周一");
                    break;

                case 2:
                    date = dates.get("周二");
                    break;

                case 3:
                    date = dates.get("周三");
                    break;

                case 4:
                    date = dates.get("周四");
                    break;

                case 5:
                    date = dates.get("周五");
                    break;

                case 6:
                    date = dates.get("周六");
                    break;

                case 7:
                    date = dates.get("周日");
                    break;

            }
        }

        return date;
    }

    /**
     * 绑定时间单位数据
     *
     * @param holder holder
     * @param timeIntervalIndex 时间单位
     * @param slots slots
     */
    private void bindSlot(TimeViewHolder holder, int timeIntervalIndex, List<TimeSlot> slots) {
        // The texts are cleared because a recycled holder may still show a header or time label.
        holder.nameView.setText("");
        holder.numView.setText("");
        holder.numView.setVisibility(View.GONE);
        if (slots != null && slots.size() > 0) {
            TimeSlot slot = null;
            // When several slots share this row, the first one in the list is used.
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).hourIndex == timeIntervalIndex) {
                    slot = slots.get(i);
                    break;
                }
            }

            // Without a match, the background stays as the caller set it and the tag is not
            // changed.
            if (slot != null) {
                // Status 1 and status 2 each have their own colour, and any other status uses the
                // idle colour.
                if (slot.status == 1) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_set_call_time_blue));
                } else if (slot.status == 2) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_set_call_time_busy));
                } else {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_set_call_time_idle));
                }

                holder.itemView.setTag(R.id.msg_type_tag, true);
            }
        }

    }

    /**
     * 添加点击监听
     */
    public interface OnItemClickListener {
        /**
         * The position is the adapter position, so position % 8 gives the column and position / 8
         * gives the row.
         */
        void onItemClick(View view, int position);
    }

    /**
     * ViewHolder
     */
    final class TimeViewHolder extends RecyclerView.ViewHolder {
        /** 视图 */
        TextView nameView, numView;
        /**
         * This field hides the base holder's itemView. Backgrounds, tags and clicks therefore go
         * to the view with id time_root, which is the inflated root only if that root carries the
         * id.
         */
        View itemView;

        /**
         * 初始化ViewHolder
         *
         * @param view itemView
         */
        public TimeViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            numView = (TextView) view.findViewById(R.id.tv_num);
            itemView = view.findViewById(R.id.time_root);
        }
    }


    /**
     * 实体类
     */
    public static final class TimeSlot {
        /** 时间段索引 */
        int hourIndex;
        /** 状态 */
        int status;
        /** 时间 */
        String label;
    }

    /**
     * 获取item个数（每列25个）
     *
     * @return 个数
     */
    @Override
    public final int getItemCount() {
        // After initSchedule there are 8 columns, so this is 25 × 8 = 200 cells: one header row
        // and 24 hour rows.
        return 25 * this.weekSlots.size();
    }

    /**
     * 初始化item
     *
     * @param weekType weekType
     */
    private void initSchedule(int weekType) {
        // 时间
        List<TimeSlot> times = new ArrayList<>();
        // Labels start at 08:00 and wrap past midnight, so list index i shows hour (8 + i) mod 24,
        // matching the rows produced by hourToSlotIndex.
        TimeSlot time = new TimeSlot();
        time.label = "08:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "09:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "10:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "11:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "12:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "13:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "14:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "15:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "16:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "17:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "18:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "19:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "20:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "21:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "22:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "23:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "00:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "01:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "02:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "03:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "04:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "05:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "06:00";
        times.add(time);
        time = new TimeSlot();
        time.label = "07:00";
        times.add(time);

        // Key 0 is the time column, read by onBindViewHolder through the "time" key.
        Map<String, List<TimeSlot>> mapTime = new HashMap<>();
        mapTime.put("time", times);
        weekSlots.put(0, mapTime);
        // 星期一
        List<TimeSlot> realMondaySlots = new ArrayList<>();
        Map<String, List<TimeSlot>> mondaySlots = new HashMap<>();
        mondaySlots.put("周一", realMondaySlots);
        weekSlots.put(1, mondaySlots);

        // 星期二
        List<TimeSlot> realTuesdaySlots = new ArrayList<>();
        Map<String, List<TimeSlot>> tuesdaySlots = new HashMap<>();
        tuesdaySlots.put("周二", realTuesdaySlots);
        weekSlots.put(2, tuesdaySlots);

        // 星期三
        List<TimeSlot> realWednesdaySlots = new ArrayList<>();
        Map<String, List<TimeSlot>> wednesdaySlots = new HashMap<>();
        wednesdaySlots.put("周三", realWednesdaySlots);
        weekSlots.put(3, wednesdaySlots);

        // 星期四
        List<TimeSlot> realThursdaySlots = new ArrayList<>();
        Map<String, List<TimeSlot>> thursdaySlots = new HashMap<>();
        thursdaySlots.put("周四", realThursdaySlots);
        weekSlots.put(4, thursdaySlots);

        // 星期五
        List<TimeSlot> realFridaySlots = new ArrayList<>();
        Map<String, List<TimeSlot>> fridaySlots = new HashMap<>();
        fridaySlots.put("周五", realFridaySlots);
        weekSlots.put(5, fridaySlots);

        // 星期六
        List<TimeSlot> realSaturdaySlots = new ArrayList<>();
        Map<String, List<TimeSlot>> saturdaySlots = new HashMap<>();
        saturdaySlots.put("周六", realSaturdaySlots);
        weekSlots.put(6, saturdaySlots);

        // 星期日
        List<TimeSlot> realSundaySlots = new ArrayList<>();
        Map<String, List<TimeSlot>> sundaySlots = new HashMap<>();
        sundaySlots.put("周日", realSundaySlots);
        weekSlots.put(7, sundaySlots);

        // Week type 1 fills dates from CommonUtils.dateOfWeekday with the current Calendar. Week
        // type 2 uses nextWeekDate. Any other type leaves dates empty.
        if (1 == weekType) {
            dates.put("周一", CommonUtils.dateOfWeekday(Calendar.getInstance(), "1"));
            dates.put("周二", CommonUtils.dateOfWeekday(Calendar.getInstance(), "2"));
            dates.put("周三", CommonUtils.dateOfWeekday(Calendar.getInstance(), "3"));
            dates.put("周四", CommonUtils.dateOfWeekday(Calendar.getInstance(), "4"));
            dates.put("周五", CommonUtils.dateOfWeekday(Calendar.getInstance(), "5"));
            dates.put("周六", CommonUtils.dateOfWeekday(Calendar.getInstance(), "6"));
            // Sunday is passed as "0", while Monday to Saturday use "1" to "6".
            dates.put("周日", CommonUtils.dateOfWeekday(Calendar.getInstance(), "0"));
        } else if (2 == weekType) {
            // For next week the arguments run from "0" for Monday to "6" for Sunday.
            dates.put("周一", CommonUtils.nextWeekDate("0"));
            dates.put("周二", CommonUtils.nextWeekDate("1"));
            dates.put("周三", CommonUtils.nextWeekDate("2"));
            dates.put("周四", CommonUtils.nextWeekDate("3"));
            dates.put("周五", CommonUtils.nextWeekDate("4"));
            dates.put("周六", CommonUtils.nextWeekDate("5"));
            dates.put("周日", CommonUtils.nextWeekDate("6"));
        }
    }
}
