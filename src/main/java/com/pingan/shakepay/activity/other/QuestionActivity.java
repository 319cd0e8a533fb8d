/*
 * Shows the FAQ question list. When the shared QuestionHolder cache is filled, it is drawn at
 * once. Otherwise a QuestionRequest is sent and a loading dialog shown, and the reply goes through
 * onResponse to QuestionHandler on the main thread, which fills the cache and calls showQuestions.
 * Tapping a row opens QuestionDetailActivity with the row's index, and that screen looks the index
 * up in the same cache.
 */
package com.pingan.shakepay.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.net.connector.ResponseListener;
import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.model.QuestionAnswer;
import com.pingan.shakepay.model.QuestionHolder;
import com.pingan.shakepay.request.QuestionRequest;
import com.pingan.shakepay.security.AppHelper;
import com.pingan.shakepay.security.CalneNixEvents;

import java.util.List;

public class QuestionActivity extends PABaseActivity implements View.OnClickListener, ResponseListener{

    private LinearLayout questionListLayout; // 问题列表布局

    private QuestionRequest questionLoader;
    
    /**
     * Built during construction, so it is bound to the looper of the constructing thread, and that
     * is where QuestionHandler.handleMessage later runs.
     */
    private Handler handler = new QuestionHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_question_list);

        questionListLayout = (LinearLayout) this.findViewById(R.id.linearlayout_question_list);

        // The cache is only filled by QuestionHandler, so this branch applies on later visits
        // after one successful load.
        if(QuestionHolder.getQuestions() != null){
            showQuestions(QuestionHolder.getQuestions());
        } else {
            questionLoader = new QuestionRequest(this, this);
            questionLoader.queryQuestionList();
            // QuestionHandler dismisses this dialog when the list reply arrives.
            AppHelper.showLoadingDialog(this);
        }
        
        // 设置导航栏
        setTitle(R.string.question_title);
        setHeadLeftText(R.string.back);
        setHeadRightVisibility(View.GONE);
        
        // 统计分析
        CalneNixEvents.trackWithCodes(R.string.question_faq, R.string.catalog_app, R.string.catalog_question);
    }

    /**
     * Rows are appended, not replaced, so each call adds to what the layout already holds. Each
     * row is tagged with its index for onClick, and only the last row gets the bottom background,
     * for example index 3 when there are 4 questions.
     */
    void showQuestions(List<QuestionAnswer> questions){
        for(int i = 0; i < questions.size(); i++){
            QuestionAnswer question = questions.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.iten_question_layout, null);
            TextView textview = (TextView)view.findViewById(R.id.textview_question);
            textview.setText(question.getQuestion());
            // The int is boxed to an Integer, which is the type onClick checks before reading the
            // position.
            view.setTag(i);
            view.setOnClickListener(this);
            questionListLayout.addView(view);
            if(i == questions.size() - 1){
                view.setBackgroundResource(R.drawable.selector_table_question_bottom);
            }
        }
    }
    
    /**
     * Called off the UI thread by the request layer, so the result is forwarded to the handler;
     * requestId becomes msg.what, which QuestionHandler matches.
     */
    @Override
    public final void onResponse(int resultCode, Object data, int tag, int requestId) {
        Message msg = new Message();
        msg.obj = data;
        msg.arg1 = resultCode;
        msg.what = requestId;

        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() instanceof Integer){
            // The tag is the Integer set in showQuestions, so parsing its string form gives back
            // the same index.
            int position = Integer.parseInt(v.getTag().toString());
            Intent intent = new Intent(this, QuestionDetailActivity.class);
            intent.putExtra("KEY_CHOOSE_WHICH_POSITION", position);
            this.startActivity(intent);
        }
    }

}
