/*
 * Lets the user choose a payment-history date range, either one of three preset spans that end
 * today or two custom dates picked in a dialog, and sends the first-page query for it. onCreate
 * fills the date labels from the starting Intent or from a three-month default and marks the
 * chosen option. onClick tracks the option in searchType, opens the date picker, or builds a
 * TransferHistorySearchParams and sends the request. onDateSelected keeps custom ranges in order,
 * not after now and no wider than three months. Replies pass from onResponse to
 * TransferHistorySearchHandler, which returns the page and finishes this activity.
 */
package com.pingan.shakepay.activity.transferhistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.calendar.dialog.YearMonthDayDialog;
import com.pingan.shakepay.calendar.dialog.OnDateSelectedListener;
import com.pingan.shakepay.request.TransferHistoryRequest;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.CalneNixEvents;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 查询付款历史界面
 */
public class TransferHistorySearchPayActivity extends PABaseActivity 
implements View.OnClickListener, ResponseListener, OnDateSelectedListener{

    private TextView beginDateView;   //开始时间
    private TextView endDateView;     //结束时间
    
    /**
     * These are the check icons for the four range options; after updateDateTypeSelection, at most
     * one shows the selected drawable.
     */
    private ImageView recent7DayCheck;
    private ImageView recent1MonthCheck;
    private ImageView recent3MonthCheck;
    private ImageView chooseDateCheck;
    /**
     * These rows hold the custom date labels and are visible only while the choose-date option is
     * selected.
     */
    private LinearLayout beginDateLayout;
    private LinearLayout endDateLayout;
    
    /**
     * Queries are sent with this activity as the response listener, so replies come back through
     * onResponse.
     */
    private TransferHistoryRequest historyRequest;    //历史查询
    
    /**
     * This is the view id of the selected option; the search branch of onClick compares it with
     * the four option ids, and the handler returns it under search_type.
     */
    int searchType = R.id.linearlayout_recently_7_day;
    
    /**
     * This is replaced on each search, and the handler reads its startDate and endDate when it
     * builds the result Intent.
     */
    TransferHistorySearchParams searchParams;
    
    /** 主线程handler，处理网络请求的结果 */
    private Handler handler = new TransferHistorySearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.layout_transfer_history_search);
        
        // 指标统计
        CalneNixEvents.trackWithCodes(R.string.query_search, R.string.catalog_app, R.string.catalog_query);
        
        historyRequest = new TransferHistoryRequest(this, this);
        
        setTitle(R.string.history_title);
        setHeadRightVisibility(View.INVISIBLE);
        
        // 获取页面传递过来的参数
        Intent intent = getIntent();
        String startDateText = intent.getStringExtra("tranStartDate");
        String endDateText = intent.getStringExtra("tranEndDate");
        // The 7-day option is used when the caller passed no search_type.
        searchType = intent.getIntExtra("search_type", R.id.linearlayout_recently_7_day);
        
        // 显示返回页面按钮
        setHeadLeftText(R.string.back);
        setHeadLeftListener(this);
        
        beginDateView = (TextView) this.findViewById(R.id.tv_begin_date);
        endDateView = (TextView) this.findViewById(R.id.tv_end_date);
        
        recent7DayCheck = (ImageView) this.findViewById(R.id.checkbox_recently_7_day);
        recent1MonthCheck = (ImageView) this.findViewById(R.id.checkbox_recently_1_month);
        recent3MonthCheck = (ImageView) this.findViewById(R.id.checkbox_recently_3_month);
        chooseDateCheck = (ImageView) this.findViewById(R.id.checkbox_choose_date);
        beginDateLayout = (LinearLayout) this.findViewById(R.id.linearlayout_choose_date_begin);
        endDateLayout = (LinearLayout) this.findViewById(R.id.linearlayout_choose_date_end);
        
        // 未传入日期时，默认显示最近3个月
        if (startDateText == null || startDateText.trim().equals("") || endDateText == null || endDateText.trim().equals("")) {
            // When either date is missing or blank, the labels show today as the end and the same
            // day three months earlier as the start.
            Calendar calendar = AppHelper.getCalendar();
            Date endDate = calendar.getTime();
            endDateView.setText(CommonUtils.formatDate(endDate, "yyyy-MM-dd"));
            beginDateView.setText(CommonUtils.formatDateAddMonths(-3, "yyyy-MM-dd", endDate));
        } else {
            // 填入开始和结束时间
            beginDateView.setText(startDateText);
            endDateView.setText(endDateText);
        }
        
        beginDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        
        this.findViewById(R.id.linearlayout_recently_7_day).setOnClickListener(this);
        this.findViewById(R.id.linearlayout_recently_1_month).setOnClickListener(this);
        this.findViewById(R.id.linearlayout_recently_3_month).setOnClickListener(this);
        this.findViewById(R.id.linearlayout_choose_date).setOnClickListener(this);
        
        beginDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        
        // This runs after the views are bound because it sets their icons and visibility; if the
        // id matches no option, all icons stay unchecked.
        updateDateTypeSelection(searchType);
        
        // 查询交易历史按钮
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    /**
     * 日期选择控件
     */
    private YearMonthDayDialog datePicker;
    
    // 创建日期选择控件（仅首次）
    private void createDatePicker() {
        // 实例化日期控件
        if(datePicker  == null) {
            // The earliest selectable date has its year set to 1900 and its other fields left at
            // now; the latest is AppHelper's current calendar.
            Calendar minDate = Calendar.getInstance();
            minDate.set(Calendar.YEAR, 1900);
            Calendar maxDate = AppHelper.getCalendar();
            datePicker  = new YearMonthDayDialog(this, this.getString(R.string.please_select_time), minDate, maxDate);
            datePicker.markRangeScroll();
            datePicker.setOnDateSelectedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // createDatePicker must run before fillDatePicker and show, because on the first click
        // datePicker is still null.
        if(v.getId() == R.id.linearlayout_choose_date_begin || v.getId() == R.id.tv_begin_date) {
            // 初始化日期选择控件
            createDatePicker();
            // 保存选中日期标签
            selectedDateView = beginDateView;
            // 填充控件日期文本
            fillDatePicker(beginDateView, datePicker );
            // 显示控件
            datePicker.show();
        }else if(v.getId() == R.id.linearlayout_choose_date_end || v.getId() == R.id.tv_end_date) {
            // 初始化日期选择控件
            createDatePicker();
            // 保存选中日期标签
            selectedDateView = endDateView;
            // 填充控件日期文本
            fillDatePicker(endDateView, datePicker );
            // 显示控件
            datePicker.show();
        } else if (v.getId() == R.id.btn_search) {
            // 查询付款记录
            
            // 查询类型、起始及结束日期
            TransferHistorySearchParams params = null;
            // Each preset branch builds a new searchParams and overwrites the constructor's
            // default dates with a span that ends today.
            if(searchType == R.id.linearlayout_recently_7_day) {
                Calendar calendar = AppHelper.getCalendar();
                Date currentDate = calendar.getTime();
                searchParams = new TransferHistorySearchParams(this);
                // 当前日期减7天，作为起始日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(currentDate);
                // The start is seven calendar days before today, so a Wednesday end gives the
                // previous Wednesday as the start.
                startCalendar.add(Calendar.DAY_OF_MONTH, -7);
                searchParams.startDate = sdf.format(startCalendar.getTime());
                searchParams.endDate = CommonUtils.formatDate(currentDate, "yyyy-MM-dd");
                params = searchParams;
            } else if(searchType == R.id.linearlayout_recently_1_month) {
                Calendar calendar = AppHelper.getCalendar();
                Date currentDate = calendar.getTime();
                searchParams = new TransferHistorySearchParams(this);
                searchParams.startDate = CommonUtils.formatDateAddMonths(-1, "yyyy-MM-dd", currentDate);
                searchParams.endDate = CommonUtils.formatDate(currentDate, "yyyy-MM-dd");
                params = searchParams;
            } else if(searchType == R.id.linearlayout_recently_3_month) {
                Calendar calendar = AppHelper.getCalendar();
                Date currentDate = calendar.getTime();
                searchParams = new TransferHistorySearchParams(this);
                searchParams.startDate = CommonUtils.formatDateAddMonths(-3, "yyyy-MM-dd", currentDate);
                searchParams.endDate = CommonUtils.formatDate(currentDate, "yyyy-MM-dd");
                params = searchParams;
            } else if(searchType == R.id.linearlayout_choose_date) {
                // Custom dates are taken as they appear in the labels, which onCreate and
                // onDateSelected fill.
                String beginDate = beginDateView.getText().toString();
                String endDate = endDateView.getText().toString();
                
                searchParams = new TransferHistorySearchParams(this);
                searchParams.startDate = beginDate;
                searchParams.endDate = endDate;
                params = searchParams;
            }
            
            // params stays null only when searchType matches none of the four options, and then no
            // request is sent.
            if (params != null) {
                // 显示提示信息
                AppHelper.showLoadingDialog(this);

                // 网络请求，查询付款历史记录
                historyRequest.queryPaymentHistory(params, this, 1);
            }
        } else if (v.getId() == R.id.btn_left) {
            // 返回按钮
            finish();
        } else if (v.getId() == R.id.linearlayout_recently_7_day) {
            // Tapping an option only changes the selection; the query runs when the search button
            // is pressed.
            updateDateTypeSelection(v.getId());
        } else if (v.getId() == R.id.linearlayout_recently_1_month) {
            updateDateTypeSelection(v.getId());
        } else if (v.getId() == R.id.linearlayout_recently_3_month) {
            updateDateTypeSelection(v.getId());
        } else if (v.getId() == R.id.linearlayout_choose_date) {
            updateDateTypeSelection(v.getId());
        }
    }
    
    /**
     * Resets all four icons, then marks the selected one, shows or hides the custom date rows and
     * stores the id in searchType; an unknown id leaves everything unchecked and searchType
     * unchanged.
     */
    private void updateDateTypeSelection(int selectedId) {
        recent7DayCheck.setBackgroundResource(R.drawable.icon_checkbox);
        recent1MonthCheck.setBackgroundResource(R.drawable.icon_checkbox);
        recent3MonthCheck.setBackgroundResource(R.drawable.icon_checkbox);
        chooseDateCheck.setBackgroundResource(R.drawable.icon_checkbox);
        
        switch(selectedId) {
        case R.id.linearlayout_recently_7_day:
            recent7DayCheck.setBackgroundResource(R.drawable.icon_checkbox_s);
            // 隐藏
            beginDateLayout.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
            searchType = R.id.linearlayout_recently_7_day;
            break;
        case R.id.linearlayout_recently_1_month:
            recent1MonthCheck.setBackgroundResource(R.drawable.icon_checkbox_s);
            // 隐藏
            beginDateLayout.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
            searchType = R.id.linearlayout_recently_1_month;
            break;
        case R.id.linearlayout_recently_3_month:
            recent3MonthCheck.setBackgroundResource(R.drawable.icon_checkbox_s);
            // 隐藏
            beginDateLayout.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
            searchType = R.id.linearlayout_recently_3_month;
            break;
        case R.id.linearlayout_choose_date:
            chooseDateCheck.setBackgroundResource(R.drawable.icon_checkbox_s);
            // 显示
            beginDateLayout.setVisibility(View.VISIBLE);
            endDateLayout.setVisibility(View.VISIBLE);
            searchType = R.id.linearlayout_choose_date;
            break;
        }
    }

    
    /**
     * 填充日期控件
     * @param dateView 当前点击控件
     * @param datePicker 要填写日期的日期控件
     */
    private static void fillDatePicker(TextView dateView,
            YearMonthDayDialog datePicker) {
        // The picker keeps its previous date when there is no label or picker, or when the label
        // is empty or cannot be parsed.
        if (dateView == null || datePicker == null) {
            return;
        }

        // java.util.Date counts years from 1900 and months from 0, so getYear() + 1900 gives the
        // full year and getMonth() + 1 gives a month from 1 to 12 for setDate.
        try {
            // 当前选中日期
            String date = dateView.getText().toString();
            if (date == null || date.equals("")) {
                return;
            }

            // 将日期文本，转换成日期格式
            Date startDate = CommonUtils.parseDate(date, "yyyy-MM-dd");

            // 设置日期控件
            datePicker.setDate(
                startDate.getYear() + 1900,     // 年份
                startDate.getMonth() + 1,       // 月份
                startDate.getDate());           // 日
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * This is the label the open picker is editing; onClick sets it before show so that
     * onDateSelected knows which end of the range changed.
     */
    private TextView selectedDateView;

    /**
     * The picked date is parsed as yyyy-MM-dd, and a ParseException leaves both labels unchanged.
     */
    @Override
    public void onDateSelected(String date) {
        /** 根据当前点击的日期控件，更新开始日期和截止日期 */ 
        if(beginDateView == selectedDateView) {

            try {
                Date startDate = CommonUtils.parseDate(date, "yyyy-MM-dd");
                Long startDateTime = startDate.getTime();
                
                // 获取截止日期
                String dateText = endDateView.getText().toString();
                // With no end date there is nothing to compare against, so the pick is dropped and
                // the start label is left unchanged.
                if(dateText == null || dateText.equals("")) {
                    return;
                }
                
                // 将字符串转换成日期格式
                Date endDate = CommonUtils.parseDate(dateText, "yyyy-MM-dd");
                long endTimeInMillis = endDate.getTime();
                
                Calendar currentCalendar = AppHelper.getCalendar();
                long currentTimeInMillis = currentCalendar.getTimeInMillis();
                
                // A start later than the current moment is rejected with a message, and neither
                // label changes.
                if(currentTimeInMillis < startDateTime) {
                    // 选择开始日期错误，超过当前日期
                    AppHelper.showMessage(this, this.getString(R.string.select_time_error_surpass_cur_time));
                    return;
                }
                
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // With the three-month limit, a start picked four months before the current end
                // pulls the end to start plus three months, while a start one month before leaves
                // the end as it is.
                if(startDateTime <= endTimeInMillis) {
                    // 加3个月，作为截止日期
                    long limitInMillis = CommonUtils.addMonths(3, startDate);
                    
                    if(endTimeInMillis > limitInMillis) { 
                        // 如果原来的截止时间已经大于开始日期时间+3个月，则用开始日期+3个月替换原来的截止日期
                        endDateView.setText(sdf.format(new Date(limitInMillis)));
                    }
                    
                    beginDateView.setText(sdf.format(startDate));
                } else {
                    /**
                     * 如果选择的开始日期晚于截止日期，则开始和截止日期都设置为选择的日期
                     */
                    beginDateView.setText(sdf.format(startDate));
                    endDateView.setText(sdf.format(startDate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (endDateView == selectedDateView) {
            try {
                Date endDate = CommonUtils.parseDate(date, "yyyy-MM-dd");
                Long endDateTime = endDate.getTime();
                
                // 开始日期
                String dateText = beginDateView.getText().toString();
                // As in the start branch, an empty start label means the pick is dropped.
                if(dateText == null || dateText.equals("")) {
                    return;
                }
                
                // 将字符串转选成 日期格式
                Date startDate = CommonUtils.parseDate(dateText, "yyyy-MM-dd");
                long startTimeInMillis = startDate.getTime();
                
                Calendar currentCalendar = AppHelper.getCalendar();
                long currentTimeInMillis = currentCalendar.getTimeInMillis();
                
                // An end later than the current moment is rejected with a message, and neither
                // label changes.
                if(currentTimeInMillis < endDateTime) {
                    // 选择截止日期错误，超过当前日期
                    AppHelper.showMessage(this, this.getString(R.string.select_time_error_surpass_cur_time));
                    return;
                }
                
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // This mirrors the start branch: an end picked five months after the current start
                // moves the start to end minus three months, so the span never exceeds three
                // months.
                if(endDateTime >= startTimeInMillis) {
                    // 减3个月，作为起始日期
                    long limitInMillis = CommonUtils.addMonths(-3, endDate);
                    
                    if(startTimeInMillis < limitInMillis) {
                        // 如果原来的开始时间已经小于结束时间-3个月，则用结束日期-3个月替换原来的开始日期
                        beginDateView.setText(sdf.format(new Date(limitInMillis)));
                    }
                    
                    endDateView.setText(sdf.format(endDate));
                } else {
                    /**
                     * 如果选择的截止日期早于开始日期，则开始和截止日期都设置为选择的日期
                     */
                    beginDateView.setText(sdf.format(endDate));
                    endDateView.setText(sdf.format(endDate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResponse(int resultCode, Object data, int tag, int requestId) {
        // Network callbacks may run off the main thread, so the result is passed through the
        // handler; "what" identifies the request and arg1 carries resultCode.
        Message msg = new Message();
        msg.obj = data;
        msg.arg1 = resultCode;
        // The handler switches on what, so only replies whose requestId equals
        // R.string.qryPaymentHistory are processed; tag is not passed on.
        msg.what = requestId;
        handler.sendMessage(msg);
    }
}
