/*
 * Shows loading and notice dialogs by setting a layout as the dialog content, positioning the
 * window and then showing it. `showDialog` chains `setContentView`, `windowDeploy` and `show`. The
 * `startLoading` variants call it with fixed layouts at offset (0,0), anchored either bottom-right
 * or at the window's existing gravity. `closeLoading` dismisses whichever was shown.
 */
package tv.bangumi.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tv.bangumi.R;

/**
 * 加载动画
 */
public class LoadingUtils extends Dialog implements View.OnClickListener {

    private Context context;
    private Button btnCancle;
    private Button btnOK;
    /**
     * Filled by `windowDeploy` each time it runs and then reused for `setAttributes`.
     */
    private Window window = null;

    public LoadingUtils(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingUtils(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * The content must be set before `windowDeploy` and `show`, so the chosen layout is shown with
     * the new position.
     */
    public void showDialog(int view, int x, int y, Boolean lower_right) {
        setContentView(view);

        windowDeploy(x, y, lower_right);

        show();
    }

    /**
     * x and y are offsets relative to the gravity; the gravity is set only when `lower_right` is
     * true. Otherwise it is left as the window had it, so (0,0) with false stays where the window
     * already places the dialog.
     */
    public void windowDeploy(int x, int y, Boolean lower_right) {
        window = getWindow(); // 得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x; // 这两句设置了对话框的位置.0为中间
        wl.y = y;

        if (lower_right) {
            wl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }

        window.setAttributes(wl);
    }

    // 显示白色加载框
    // lower_right true为右下 false为中间
    public void startLoadingWhite() {
        showDialog(R.layout.dialog_login_tips_white, 0, 0, true);
    }

    public void startLoadingWhiteCenter() {
        showDialog(R.layout.dialog_login_tips_white, 0, 0, false);
    }

    // 显示黑色加载框
    // lower_right true为右下 false为中间
    public void startLoadingBlack() {
        showDialog(R.layout.dialog_login_tips_black, 0, 0, true);
    }

    public void startLoadingBlackCenter() {
        showDialog(R.layout.dialog_login_tips_black, 0, 0, false);
    }

    public void startLoadingWelcome() {
        showDialog(R.layout.dialog_login_tips_welcome, 0, 0, true);
    }

    // 关闭加载框
    public void closeLoading() {
        dismiss();
    }


    /**
     * Reuses the same dialog with the normal layout, centred via `windowDeploy(0, 0, false)`,
     * writes the message into `tv_message` and binds both buttons before showing.
     */
    public void showOkDialog(Context context, String message) {
        setContentView(R.layout.dialog_normal);
        windowDeploy(0, 0, false);
        View imgEntryView = getWindow().getDecorView();
        ((TextView) imgEntryView.findViewById(R.id.tv_message)).setText(message);
        setView(imgEntryView);
        show();
    }

    /**
     * Both `btn_ok` and `btn_cancel` must exist under `view`, or the `setOnClickListener` calls
     * fail.
     */
    public void setView(View view) {
        btnOK = (Button) view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
        btnCancle = (Button) view.findViewById(R.id.btn_cancel);
        btnCancle.setOnClickListener(this);
    }

    /**
     * Has no body, so clicks on the buttons bound in `setView` have no effect; closing goes
     * through `closeLoading`.
     */
    @Override
    public void onClick(View v) {
    }

}
