/*
 * Shows a full-width popup with a QR code encoded from a caller-supplied string over a translucent
 * backdrop. It is built only through create, and the constructor sets up the window. The popup
 * closes when a touch lifts above the content block or when the cancel label is clicked.
 */
package com.iflytek.zhdj.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.zhdj.R;

public class ServiceShareDialog extends PopupWindow {

    private TextView cancelTv;
    private View mMenuView;
    private ImageView shareImg;

    public static ServiceShareDialog create(Context context, String imgContent) {
        return new ServiceShareDialog(context, imgContent);
    }

    private ServiceShareDialog(Context context, String imgContent) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the root's own layout size attributes are ignored, so the setWidth
        // and setHeight calls below decide the size.
        mMenuView = inflater.inflate(R.layout.dialog_service_share, null);
        shareImg = (ImageView) mMenuView.findViewById(R.id.share_image);
        cancelTv = (TextView) mMenuView.findViewById(R.id.cancel_tv);

        // 设置弹出窗口的view
        this.setContentView(mMenuView);
        // 设置弹出的窗口宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口显示的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可获取焦点
        this.setFocusable(true);
        // 设置弹出窗口动画
        this.setAnimationStyle(R.anim.out_bottomtop);
        // 为弹出窗口设置半透明背景
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        // 点击内容区域上方时关闭弹出窗口
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // getTop is measured from pop_layout's parent, while the event y is in mMenuView's
                // coordinates. For example, with a top of 600 px, a lift at y 400 dismisses the
                // popup and a lift at 700 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture at ACTION_DOWN, which is what lets the later
                // ACTION_UP reach this listener.
                return true;
            }
        });

        // Null or blank content skips encoding and leaves the image as the layout defines it.
        if (StringUtils.isNotBlank(imgContent)) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // Encodes on the calling thread at 160 dp converted to pixels, so 480 px at density 3,
            // and passes the launcher icon as the logo.
            Bitmap qrBitmap = QRCodeEncoder.syncEncodeQRCode(
                    imgContent, BGAQRCodeUtil.dp2px(context, 160), Color.BLACK,Color.WHITE,logoBitmap);
            shareImg.setImageBitmap(qrBitmap);
        }

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

}
