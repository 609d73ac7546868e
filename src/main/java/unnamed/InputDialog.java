/*
 * Builds a themed dialog with a title, an optional message, an optional text field and up to two
 * buttons, each of which passes the field's current text to its listener. A Builder stores the
 * settings; create() inflates the layout, reveals only the configured parts, wires the buttons and
 * schedules focus and the soft keyboard when the text field is visible. The caller still shows the
 * returned dialog, and the button listeners receive it as a DialogInterface.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * Description : 输入框对话框
 */
public class InputDialog extends Dialog {

    /**
     * Outside-touch cancelling is switched on here, but create() replaces it with the builder's
     * setting.
     */
    public InputDialog(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(true);
    }

    public InputDialog(Context context, int theme) {
        super(context, theme);
        this.setCanceledOnTouchOutside(true);
    }

    public interface InputListener {
        void onClick(DialogInterface dialog, String content);
    }

    /* 构建对话框类 */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String message;
        private String hint;
        /**
         * String resource ids passed straight to setText(int); a button's id is applied only when
         * its listener is set, so it must be a valid resource in that case.
         */
        private int leftButtonRes;
        private int rightButtonRes;
        private InputListener rightListener;
        private InputListener leftListener;
        /**
         * Affects only the left button: when false, a tap neither hides the keyboard nor
         * dismisses, so the listener can check the text and dismiss through the DialogInterface
         * itself.
         */
        private boolean dismissOnConfirm = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * When true, create() lets the title wrap to at most two lines and sets its text size to
         * 16.
         */
        private boolean titleMultiLine;

        public Builder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setDismissOnConfirm(boolean dismissOnConfirm) {
            this.dismissOnConfirm = dismissOnConfirm;
        }

        /**
         * 设置对话按钮 左侧按钮
         *
         * @param buttonRes 按钮Text的资源
         * @param listener  按钮点击事件监听
         */
        public void setLeftButton(int buttonRes, InputListener listener) {
            // The left button is the view with id btn_sure; it and its text appear only when
            // listener is non-null.
            this.leftButtonRes = buttonRes;
            this.leftListener = listener;
        }

        /**
         * 设置对话按钮 右侧按钮
         *
         * @param buttonRes 按钮Text的资源
         * @param listener  按钮点击事件监听
         */
        public void setRightButton(int buttonRes, InputListener listener) {
            // The right button is the view with id btn_cancel; when tapped it always hides the
            // keyboard and dismisses before calling its listener.
            this.rightButtonRes = buttonRes;
            this.rightListener = listener;
        }

        /**
         * 设置是否可取消，默认为true
         *
         * @param cancelable
         */
        public Builder setCancelable(boolean cancelable) {
            // Also passed to the dialog in create(); the builder keeps no other use for it.
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置触摸对话框外是否可取消，默认true
         *
         * @param canceledOnTouchOutside
         * @return builder
         */
        public Builder setCanceledOnTouchOutside3(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 设置标题是否可换行
         *
         * @param titleMultiLine
         * @return builder
         */
        public Builder setTitleMultiLine(boolean titleMultiLine) {
            this.titleMultiLine = titleMultiLine;
            return this;
        }

        public InputDialog create() {
            // instantiate the dialog with the custom Theme
            final InputDialog dialog = new InputDialog(context, R.style.dialog_force_recomm);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_alert, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            final EditText editText = (EditText) layout.findViewById(R.id.ed_content);
            TextView tvMsg = (TextView) layout.findViewById(R.id.tv_content_tip);
            TextView tvSure = (TextView) layout.findViewById(R.id.btn_sure);
            TextView tvCancel = (TextView) layout.findViewById(R.id.btn_cancel);
            // title设置
            if (titleMultiLine) {
                tvTitle.setSingleLine(false);
                tvTitle.setMaxLines(2);
                tvTitle.setTextSize(16F);
            }
            tvTitle.setText(title);
            // content设置
            if (StringUtils.isNotBlank(hint)) {
                editText.setVisibility(View.VISIBLE);
                editText.setHint(hint);
            }
            if (StringUtils.isNotBlank(content)) {
                editText.setVisibility(View.VISIBLE);
                editText.append(content);
            }
            if (StringUtils.isNotBlank(message)) {
                tvMsg.setText(message);
                tvMsg.setVisibility(View.VISIBLE);
            }
            // The text is read at click time, not when create() runs, so the listener gets what
            // the user typed; with dismissOnConfirm true the keyboard is hidden first, while the
            // field still has focus.
            if (leftListener != null) {
                tvSure.setVisibility(View.VISIBLE);
                tvSure.setText(leftButtonRes);
                tvSure.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (dismissOnConfirm) {
                            AppUtils.hideSoftInput(context, editText);
                            dialog.dismiss();
                        }
                        leftListener.onClick(dialog, editText.getText().toString());
                    }
                });
            }
            if (rightListener != null) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(rightButtonRes);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AppUtils.hideSoftInput(context, editText);
                        dialog.dismiss();
                        rightListener.onClick(dialog, editText.getText().toString());
                    }
                });
            }
            // Focus and the keyboard are deferred 100 ms on the field's message queue because the
            // dialog has not been shown yet at this point; the caller shows it after create()
            // returns.
            if (editText.getVisibility() == View.VISIBLE) {
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                        AppUtils.showSoftInput(context, editText);
                    }
                }, 100L);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
