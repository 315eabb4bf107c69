package com.valdeto.desktop.debug_module.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.debug_module.R;
import com.valdeto.desktop.debug_module.R2;

/**
 * A confirmation dialog sized to 70% of screen width and 30% of its height over a dimmed
 * background. Cancel only closes it; confirm closes it, finishes all activities through the base
 * activity class and then kills the current process. Its buttons are bound with ButterKnife, and
 * release closes the dialog and undoes that binding.
 */
public class ExitDialog extends Dialog {

    @BindView(R2.id.btn_cancel)
    public Button mCancelBtn;

    @BindView(R2.id.btn_confirm)
    public Button mConfirmBtn;

    public Unbinder unbinder;

    public ExitDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // initView must run here, since the buttons only exist once it has bound them.
        initView(context);
    }

    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null);
        setContentView(view);
        // Binding has to happen before the listeners below, which use the bound buttons.
        unbinder = ButterKnife.bind(this, view);

        DisplayMetrics outMetrics = new DisplayMetrics();//创建了一张白纸
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);//给白纸设置宽高
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // E.g. a 1080 x 2400 display gives a dialog 756 px wide and 720 px tall.
        params.height = (int) (outMetrics.heightPixels * 0.3);
        params.width = (int) (outMetrics.widthPixels * 0.7);
        params.alpha = 1.0f;//透明度
        params.dimAmount = 0.6f;//黑暗度
        getWindow().setAttributes(params);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                BaseActivity.finishAllActivities();
                // Ends the whole process after the activities are finished, so nothing after this
                // click runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

    }

    /**
     * Call at most once: the binding throws if it is unbound a second time.
     */
    public void release() {
        dismiss();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
