/*
 * Shows one FAQ question and its answer. The entry is chosen by the list index in the
 * KEY_CHOOSE_WHICH_POSITION extra and looked up in the shared QuestionHolder cache that the list
 * screen fills.
 */
package com.pingan.shakepay.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.shakepay.R;
import com.pingan.shakepay.activity.PABaseActivity;
import com.pingan.shakepay.model.QuestionAnswer;
import com.pingan.shakepay.model.QuestionHolder;

import java.util.List;

public class QuestionDetailActivity extends PABaseActivity {

    private TextView questionView;

    private TextView detailView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_question_detail);

        questionView = (TextView) this.findViewById(R.id.textview_question);

        detailView = (TextView) this.findViewById(R.id.textview_question_detail);
        
        // -1 stands for a missing extra and is rejected by the check below.
        int position = this.getIntent().getIntExtra("KEY_CHOOSE_WHICH_POSITION", -1);

        List<QuestionAnswer> questions = QuestionHolder.getQuestions();

        // Both text views stay empty when the index is missing, the cache is null, or the index is
        // out of range. For example, position 5 with 5 questions fails because valid indexes run
        // from 0 to 4.
        if (position >= 0 && questions != null && questions.size() > position) {
            QuestionAnswer question = questions.get(position);
            questionView.setText(question.getQuestion());
            detailView.setText(question.getAnswer());
        }
        
        // 设置导航栏
        setTitle(R.string.question_title);
        setHeadLeftText(R.string.back);
        setHeadRightVisibility(View.GONE);
    }

}
