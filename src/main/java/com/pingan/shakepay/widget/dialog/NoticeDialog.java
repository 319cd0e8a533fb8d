/*
 * Builds a notice dialog body from layout_notice_dialog, filled from app configuration. The
 * constructor loads appconfig_pro through ConfigLoader and reads the title, footerName, footerDate
 * and contentList entries under the Application/NoticeViewerNew path. Each entry is parsed as
 * HTML, and each contentList element's content value becomes a new TextView appended to the
 * content layout. When the loaded config is null, every view keeps what the layout inflated with.
 * BaseDialog receives the result through getContentView.
 */
package com.pingan.shakepay.widget.dialog;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.net.connector.ApiResponse;
import com.pingan.net.connector.ConfigLoader;
import com.pingan.shakepay.R;
import com.pingan.shakepay.security.CommonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoticeDialog extends BaseDialog {
    private static final String TAG = NoticeDialog.class.getSimpleName();
    private View rootView;
    private TextView noticeTitleView;
    private Context context;
    private LinearLayout contentLayout;
    private TextView footerNameView;
    private TextView footerDateView;

    public NoticeDialog(Context context) {
        super(context);
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_notice_dialog, null);
        this.noticeTitleView = (TextView) this.rootView.findViewById(R.id.tv_title);
        this.contentLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_content);
        this.footerNameView = (TextView) this.rootView.findViewById(R.id.tv_footer1);
        this.footerDateView = (TextView) this.rootView.findViewById(R.id.tv_footer2);
        ApiResponse config = ConfigLoader.load(R.string.appconfig_pro, 0);
        // Every content line shares this one params object.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (config != null) {
            // Each key is built by joining the three path pieces with CommonUtils.joinPath; the
            // content list is read the same way, with "Element" as the item name.
            String title = config.getString(CommonUtils.joinPath(new String[]{"Application", "NoticeViewerNew", "title"}));
            String footerName = config.getString(CommonUtils.joinPath(new String[]{"Application", "NoticeViewerNew", "footerName"}));
            String footerDate = config.getString(CommonUtils.joinPath(new String[]{"Application", "NoticeViewerNew", "footerDate"}));
            List elementList = config.getList(CommonUtils.joinPath(new String[]{"Application", "NoticeViewerNew", "contentList"}), "Element");
            this.noticeTitleView.setText(Html.fromHtml(title));
            this.footerNameView.setText(Html.fromHtml(footerName));
            this.footerDateView.setText(Html.fromHtml(footerDate));
            // A null or empty list adds no lines.
            if (elementList != null && elementList.size() > 0) {
                Iterator iterator = elementList.iterator();
                while (iterator.hasNext()) {
                    Map element = (Map) iterator.next();
                    // Each element is cast to a Map and its content value is prefixed with two tab
                    // characters before HTML parsing, so content "Hi" is parsed as "\t\tHi".
                    Spanned info = Html.fromHtml("\t\t" + ((String) element.get("content")));
                    TextView infoView = new TextView(this.context);
                    infoView.setText(info);
                    // The color comes from shake_color_text, and the size is 15 in scaled pixels,
                    // the unit setTextSize(float) uses.
                    infoView.setTextColor(this.context.getResources().getColor(R.color.shake_color_text));
                    infoView.setTextSize(15.0f);
                    this.contentLayout.addView(infoView, layoutParam);
                }
                // Asks for a redraw of the layout after all lines have been added.
                this.contentLayout.invalidate();
            }
        }
    }

    @Override
    public final View getContentView() {
        // Returned to BaseDialog.onCreate, which adds it into the content frame.
        return this.rootView;
    }
}
