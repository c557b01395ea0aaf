/*
 * Wraps short and long toasts and a single progress dialog for one context. The static variants
 * need no instance and take the context as an argument. Instance variants without a context
 * argument use the context given to the constructor. Each overload taking an int treats it as a
 * string resource id and resolves it through the context's resources. `showDialog`, `closeDialog`
 * and `loading` all act on the same `ProgressDialog`, which the constructor creates.
 */
package tv.bangumi.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息，用来方便的调用类似“正在加载中”，“加载成功”...
 */
public class HintUtils {

    private Context context;

    public HintUtils(Context context) {
        this.context = context;
        // Created once per instance, so repeated `showDialog` calls reuse the same dialog and only
        // replace its message.
        progressDialog = new ProgressDialog(context);
    }

    public static void ToastShortStatic(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void ToastShortStatic(Context context, int content) {
        Toast.makeText(context, context.getResources().getString(content), Toast.LENGTH_SHORT)
                .show();
    }

    public void ToastShort(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void ToastShort(int content) {
        Toast.makeText(context, context.getResources().getString(content), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The context parameter shadows the field, so this toast uses the caller's context, not the
     * one given to the constructor.
     */
    public void ToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void ToastShort(Context context, int content) {
        Toast.makeText(context, context.getResources().getString(content), Toast.LENGTH_SHORT)
                .show();
    }

    public static void ToastLongStatic(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void ToastLongStatic(Context context, int content) {
        Toast.makeText(context, context.getResources().getString(content), Toast.LENGTH_LONG)
                .show();
    }

    public void ToastLong(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void ToastLong(int content) {
        Toast.makeText(context, context.getResources().getString(content), Toast.LENGTH_LONG)
                .show();
    }

    public void ToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void ToastLong(Context context, int content) {
        Toast.makeText(context, context.getResources().getString(content), Toast.LENGTH_LONG)
                .show();
    }

    // ProgressDialog
    private ProgressDialog progressDialog;

    public void showDialog(String text) {
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog shared with `showDialog` and `loading`; one call closes whichever of
     * them last showed it.
     */
    public void closeDialog() {
        progressDialog.dismiss();
    }

    /**
     * Shows the shared progress dialog with a fixed loading message; it is closed through
     * `closeDialog`.
     */
    public void loading() {
        showDialog("少女祈祷中...");
    }
}
