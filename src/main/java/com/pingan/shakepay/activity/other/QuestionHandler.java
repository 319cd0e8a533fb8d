package com.pingan.shakepay.activity.other;

import android.os.Handler;
import android.os.Message;

import com.pingan.net.connector.ApiResponse;
import com.pingan.shakepay.R;
import com.pingan.shakepay.model.QuestionHolder;
import com.pingan.shakepay.security.AppHelper;

/**
 * Main-thread handler that completes the FAQ list request for QuestionActivity. For the
 * question-list id it closes the loading dialog, stores the parsed list in QuestionHolder, and
 * asks the activity to draw it.
 */
final class QuestionHandler extends Handler {
    
    private QuestionActivity activity;

    QuestionHandler(QuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        // msg.what holds the request id that QuestionActivity.onResponse copied into the message.
        switch (msg.what) {
        case R.string.qryQuestionList:
            
            // The dialog closes even when the reply is not an ApiResponse, so a failed request
            // leaves an empty list with no spinner.
            AppHelper.dismissLoadingDialog();
            
            if(msg.obj instanceof ApiResponse){
                
                QuestionHolder.setQuestions(((ApiResponse) msg.obj).getList("faqList","Element"));
                
                activity.showQuestions(QuestionHolder.getQuestions());
            }
            break;
        default:
            break;
        }
    }
}
