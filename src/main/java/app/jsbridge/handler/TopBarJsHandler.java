/*
 * Shows, hides or collapses the native title bar on request, looking up the title layout in
 * prepareView before execute uses it.
 */
package app.jsbridge.handler;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.peltebex.app.R;
import com.peltebex.halozhuge.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.ui.JsTopBarBean;

import library.util.JsonUtils;

public class TopBarJsHandler extends BaseJsHandler {

    public JsTopBarBean topBarBean;
    public FrameLayout titleLayout;

    @Override
    public void parseParams(JsParams params) {
        topBarBean = JsonUtils.fromJson(params.jsBaseBean.data, JsTopBarBean.class);
    }

    @Override
    public void prepareView(JsParams params) {
        titleLayout = (FrameLayout) params.rootView.findViewById(R.id.frameTitle);
    }

    @Override
    public void execute(JsParams params) {
        if (!TextUtils.isEmpty(topBarBean.visible)) {
            // 1 shows the bar, 0 removes it from layout and 2 hides it but keeps its space; other
            // values change nothing. This handler has no activity check, so frameTitle must exist
            // in rootView.
            switch (topBarBean.visible) {
                case "1":
                    titleLayout.setVisibility(View.VISIBLE);
                    break;
                case "0":
                    titleLayout.setVisibility(View.GONE);
                    break;
                case "2":
                    titleLayout.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

}
