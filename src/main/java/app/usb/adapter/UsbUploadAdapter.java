/*
 * Shows each USB upload item as one text line: its path followed by a status label picked from its
 * numeric status code.
 */
package app.usb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.usbotg.bean.USBUploadItem;

public class UsbUploadAdapter extends ActionItemBinder<USBUploadItem, UsbUploadAdapter.UsbUploadViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull UsbUploadViewHolder holder, @NonNull USBUploadItem item) {
        // This default covers codes outside 0 to 4, which therefore show the same label as code 0.
        String status = "未开始";
        switch (item.status){
            case 0:
                status = "未开始";
                break;
            case 1:
                status = "正在上传";
                break;
            case 2:
                status = "已完成";
                break;
            case 3:
                status = "失败";
                break;
            case 4:
                status = "正在处理文件";
                break;
            default:
                break;
        }
        // The label goes in parentheses right after the path, e.g. path /a.jpg with status 3 shows
        // /a.jpg(失败).
        UsbUploadViewHolder.getNameView(holder).setText(item.path+"("+status+")");
    }

    @NonNull
    @Override
    public UsbUploadViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_u_s_b_upload, parent, false);
        return new UsbUploadViewHolder(itemView);
    }

    public static class UsbUploadViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public UsbUploadViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
        }

        public static TextView getNameView(UsbUploadViewHolder holder) {
            return holder.nameView;
        }
    }
}
