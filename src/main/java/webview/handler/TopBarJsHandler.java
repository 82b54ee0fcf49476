/*
 * Shows, hides or invisibly hides the page's title bar on request from JavaScript. afterExecute
 * looks up the title bar in the root view, which works only because the base handle calls it
 * before execute.
 */
package webview.handler;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.ui.JsTopBarBean;

import library.util.JsonUtils;

public class TopBarJsHandler extends BaseJsHandler {
    public JsTopBarBean topBarParams;


    public FrameLayout titleBarLayout;

    @Override
    public void parseData(JsParams params) {
        String data = params.jsBaseBean.data;
        topBarParams = JsonUtils.fromJson(data, JsTopBarBean.class);
    }

    @Override
    public void execute(JsParams params) {
        //设置标题一些属性
        if (TextUtils.isEmpty(topBarParams.visible)) return;
        // "0" removes the bar from layout, "2" hides it but keeps its space, and "1" shows it; any
        // other value changes nothing.
        switch (topBarParams.visible) {
            case "0":
                //隐藏
                titleBarLayout.setVisibility(View.GONE);

                break;
            case "2":
                //占位隐藏
                titleBarLayout.setVisibility(View.INVISIBLE);
                break;
            case "1":
                //显示
                titleBarLayout.setVisibility(View.VISIBLE);
                break;
        }


    }

    @Override
    public void afterExecute(JsParams params) {
        titleBarLayout = params.rootView.findViewById(R.id.frameTitle);
    }


}
