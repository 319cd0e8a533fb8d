/*
 * Gathers feedback (name, phone, email, province, content, salutation and category) and submits it
 * through ContactUsRequest. Salutation and category are picked in SelectDialog popups, and the
 * province comes back from SelectProvinceActivity through onActivityResult. On submit, all fields
 * must be non-empty, device details are added in front of the content, and the email must match a
 * pattern before the request is sent with a loading dialog shown. The reply is posted to
 * FeedBackHandler as a Message.
 */
package com.pingan.shakepay.activity.other;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.request.ContactUsRequest;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CommonUtils;
import com.pingan.shakepay.security.CalneNixEvents;
import com.pingan.shakepay.widget.dialog.SelectDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends PABaseActivity implements View.OnClickListener, ResponseListener{

    private String username;// 姓名
    private String mobile;// 联系电话
    private String email;// e mail
    private String content;// 反馈内容
    private String address;// 省市

    private EditText userNameEdit, mobileEdit, emailEdit, contentEdit;
    TextView sexText, typeText;
    private TextView addressText;
    private LinearLayout addressLayout;

    /**
     * Default salutation and feedback category, sent with the submit unless changed before it.
     */
    String salutation = "先生";
    String feedbackCategory = "3";
    private ContactUsRequest feedbackService;  
    private List sexOptions,typeOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        setTitle(R.string.menu_btn_feedback);
        setHeadLeftText(R.string.back);
        setHeadLeftListener(this);
        setHeadRightVisibility(View.GONE);
        userNameEdit = (EditText) findViewById(R.id.tv_username);
        mobileEdit = (EditText) findViewById(R.id.tv_mobile);
        emailEdit = (EditText) findViewById(R.id.tv_email);
        contentEdit = (EditText) findViewById(R.id.et_content);
        sexText = (TextView) findViewById(R.id.tv_sex);
        typeText = (TextView) findViewById(R.id.tv_type);
        addressText = (TextView) findViewById(R.id.tv_address);
        addressLayout = (LinearLayout) findViewById(R.id.layout_address);
        addressLayout.setOnClickListener(this);
        Button submitBtn = (Button)findViewById(R.id.btn_submit);
        findViewById(R.id.linearlayout_type).setOnClickListener(this);
        findViewById(R.id.linearlayout_sex).setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        CalneNixEvents.trackWithCodes(R.string.feedback_main, R.string.catalog_app, R.string.catalog_feedback);
        feedbackService = new ContactUsRequest(this, this);
        // Option lists for the salutation and category SelectDialogs, loaded once here.
        sexOptions = AppHelper.getSexOptions();
        typeOptions = AppHelper.getFeedbackTypeOptions();
    }
/**
 * 当选择地址后
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result that has data sets the address text, whatever its request code. A result with
    // null data leaves the address unchanged.
    if(data!=null){
        String address = data.getStringExtra("address");
        addressText.setText(address);
    }
    
}
    /**
     * 提交反馈信息，选择称谓、地址和问题类型
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_submit:
            username = userNameEdit.getText().toString();
            mobile = mobileEdit.getText().toString();
            email = emailEdit.getText().toString();
            content = contentEdit.getText().toString();
            address = addressText.getText().toString();
            // All five values must be non-empty. Address is read from the label that
            // onActivityResult fills, not from an edit field.
            if(CommonUtils.isEmpty(username) || CommonUtils.isEmpty(mobile) || CommonUtils.isEmpty(address) ||
                    CommonUtils.isEmpty(email) || CommonUtils.isEmpty(content)){
            	AppHelper.showMessage(this, "请输入完整信息");
                return;
            }
            // Device model, OS release, screen size and app version form a bracketed,
            // comma-separated prefix. Example: content "hi" becomes
            // "[model,release,WxH,version]hi", with each part keeping its label.
            String model="设备:"+Build.MODEL;
            String androidVersion="系统:"+Build.VERSION.RELEASE;
            Display display=getWindowManager().getDefaultDisplay();
            String resolution="分辨率:"+display.getWidth()+"x"+display.getHeight();
            String appVersion="应用版本:"+AppHelper.getAppVersionName(this);
            StringBuilder builder=new StringBuilder();
            builder.append("[").append(model).append(",").append(androidVersion).append(",")
                    .append(resolution).append(",").append(appVersion).append("]");
            builder.append("").append(content);
            // content is rebuilt from the text field on every submit, so the prefix is never added
            // twice.
            content=builder.toString();
            boolean matcherFlag=false;
            // The pattern needs a letter or digit first, then letters, digits, underscores or
            // hyphens, an @, one to three dot-ended labels, and a final run of letters or hyphens.
            // matches() requires the whole trimmed string to fit.
            String patternStr="[a-zA-Z0-9]{1,}[a-zA-Z0-9_-]{0,}@(([a-zA-Z0-9]-*){1,}\\.){1,3}[a-zA-Z\\-]{1,}";
            Pattern pattern = Pattern.compile(patternStr);  
            // The trimmed email is both matched and submitted.
            Matcher matcher = pattern.matcher(email.trim());
            matcherFlag = matcher.matches(); 
            // A bad email shows a message and sends nothing, even though content has already been
            // prefixed.
            if(!matcherFlag){
            	AppHelper.showMessage(this, "邮箱格式不正确");
            }else{
	            AppHelper.showLoadingDialog(this);
	            feedbackService.submitContactUs(salutation,username,mobile,email.trim(),address,feedbackCategory,content);
            }
            break;
        case R.id.linearlayout_sex:
            SelectDialog sexSelectDialog = new SelectDialog(this, "称谓", sexOptions,"sex");
            sexSelectDialog.setOnItemSelectListener(new SexSelectListener(this));
            sexSelectDialog.show();
            break;
        case R.id.layout_address:
            Intent intent = new Intent(FeedBackActivity.this,SelectProvinceActivity.class);
            // onActivityResult does not check request code 2013.
            startActivityForResult(intent, 2013);
            break;
        case R.id.linearlayout_type:
            SelectDialog typeSelectDialog = new SelectDialog(this,"问题类型", typeOptions, "type");
            typeSelectDialog.setOnItemSelectListener(new TypeSelectListener(this));
            typeSelectDialog.show();
            break;
        case R.id.btn_left:
            finish();
            break;
        }
    }
    /**
     * Bound to this activity. onResponse hands each result to it as a Message.
     */
    private Handler handler = new FeedBackHandler(this);

    /**
     * The result is posted to FeedBackHandler. resultCode goes in arg1, requestId in what, and
     * data in obj.
     */
    @Override
    public final void onResponse(int resultCode, Object data, int tag, int requestId) {
        Message msg = new Message();
        msg.obj = data;
        msg.arg1 = resultCode;
        msg.what = requestId;
        handler.sendMessage(msg);
    }
}
