/*
 * Shows a single-choice list of the production and test servers with the current one checked, and
 * picking a row writes the choice to ServerConfig at once.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Toast;

import app.core.ServerConfig;

/**
 * 测试包的环境切换弹窗（登录页连点标题打开）：选正式或测试服务器，之后发出的请求用所选环境的地址。
 */
public class BaseUrlDialog extends DialogFragment {

    public static BaseUrlDialog newInstance() {
        return new BaseUrlDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] items = {"正式环境", "测试环境"};
        // Index 0 is production, so the checked row follows ServerConfig.isProduction().
        int checked = ServerConfig.isProduction() ? 0 : 1;
        return new AlertDialog.Builder(getActivity())
                .setTitle("切换环境")
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    ServerConfig.setProduction(which == 0);
                    // The toast shows the host that ServerConfig.getHost(0) returns after the
                    // switch; the Cancel button just closes the list without a change.
                    Toast.makeText(getActivity(), "已切换到" + items[which] + "：" + ServerConfig.getHost(0), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
