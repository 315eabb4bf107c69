/*
 * Lets a user pick a server mode (1 test, 2 gray, 3 release, -1 none) and type a server address.
 * It checks the address and saves both values to the MMKV store "debug_panel" under server_mode
 * and server_address. Radio changes flow through selectMode into serverMode. The confirm button
 * runs the checks and calls applySettings, which also reports the mode to DataStatistics and shows
 * an ExitDialog. initData reloads the saved values, and the restore link resets to mode -1 with an
 * empty address.
 */
package com.valdeto.desktop.debug_module.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.debug_module.R;
import com.valdeto.desktop.debug_module.R2;
import com.valdeto.desktop.debug_module.statistics.DataStatistics;
import com.valdeto.desktop.debug_module.widget.ExitDialog;
import com.valdeto.desktop.module_mmkv.MmkvManager;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path.
 */
@Route(path = "/debug_module/activity/serverConfig")
public class ServerConfigActivity extends BaseActivity {
    @BindView(R2.id.ic_back)
    public ImageView mBackView;
    @BindView(R2.id.tvTitle)
    public TextView mTittleView;
    @BindView(R2.id.rg_block_mode)
    public RadioGroup mModeGroup;
    @BindView(R2.id.rb_mode_test)
    public RadioButton mModeTestRb;
    @BindView(R2.id.rb_mode_gray)
    public RadioButton mModeGrayRb;
    @BindView(R2.id.rb_mode_release)
    public RadioButton mModeReleaseRb;
    @BindView(R2.id.tv_server_address)
    public TextView mServerAddressTv;
    @BindView(R2.id.et_server_address)
    public EditText mServerAddressEt;
    @BindView(R2.id.btn_confirm)
    public Button mConfirmBtn;
    @BindView(R2.id.tv_restore_default_settings)
    public TextView mRestoreDefaultSettingsTv;
    /**
     * The expected address for each mode; addressMatchesMode requires an exact string match.
     */
    public final String testServerAddress = "203.0.113.10";
    public final String grayServerAddress = "203.0.113.20";
    public final String releaseServerAddress = "release.example";
    /**
     * A value of -1 means no mode is chosen, and the confirm button rejects it.
     */
    public int serverMode = -1;
    public String serverAddress;
    public ExitDialog exitDialog;

    /**
     * Maps a checked radio id to mode 1, 2 or 3 and shows that mode's address label. Any other id
     * leaves serverMode and the label unchanged.
     */
    public final void selectMode(int checkedId) {
        if (checkedId == R.id.rb_mode_test) {
            serverMode = 1;
            mServerAddressTv.setText(getString(R.string.test_server_addr));
        } else if (checkedId == R.id.rb_mode_gray) {
            serverMode = 2;
            mServerAddressTv.setText(getString(R.string.gray_server_addr));
        } else if (checkedId == R.id.rb_mode_release) {
            serverMode = 3;
            mServerAddressTv.setText(getString(R.string.release_server_addr));
        }
    }

    @Override
    public void onDestroy() {
        if (exitDialog != null) {
            exitDialog.release();
            // Cleared so that a later applySettings builds a fresh dialog.
            exitDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (exitDialog != null) {
            // The dialog is only dismissed here; the instance is kept for reuse until onDestroy.
            exitDialog.dismiss();
        }
        super.onStop();
    }

    public final boolean addressMatchesMode() {
        serverAddress = mServerAddressEt.getText().toString();
        switch (serverMode) {
            case 1:
                return TextUtils.equals(testServerAddress, serverAddress);
            case 2:
                return TextUtils.equals(grayServerAddress, serverAddress);
            case 3:
                return TextUtils.equals(releaseServerAddress, serverAddress);
            default:
                return false;
        }
    }

    public final boolean isValidAddress(String str) {
        final String regex_ip = "([0-9]{1,3}\\.){3}[0-9]{1,3}";// 匹配ip
        final String regex_domain = "([0-9a-z_!~*'()-]+\\.)*([0-9a-z][0-9a-z-]{0,61})?[0-9a-z]\\.[a-z]{2,6}";// 匹配主机名
        String regex = "(([0-9a-z_!~*'().&=+$%-]+:)?[0-9a-z_!~*'().&=+$%-]+@)?(" + regex_ip + "|" + regex_domain + ")";
        return str.toLowerCase().matches(regex);
    }

    /**
     * Saves whatever text is in the input field, so callers must set the field first. The values
     * are stored before the dialog is shown.
     */
    public final void applySettings() {
        serverAddress = mServerAddressEt.getText().toString();
        DataStatistics.getInstance().setEnvironmentType(serverMode);
        MmkvManager.getProcessor("debug_panel").putInt("server_mode", serverMode);
        MmkvManager.getProcessor("debug_panel").putString("server_address", serverAddress);
        if (exitDialog == null) {
            exitDialog = new ExitDialog(this);
        }
        exitDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_server_config;
    }

    @SuppressLint("Range")
    @Override
    public void initData() {
        serverMode = MmkvManager.getProcessor("debug_panel").getInt("server_mode", -1);
        serverAddress = MmkvManager.getProcessor("debug_panel").getString("server_address", "");
        // Checking a radio button fires the listener set in initViews, which BaseActivity runs
        // first, so selectMode also restores the address label.
        updateModeRadio();
        mServerAddressEt.setText(serverAddress);
    }

    public final void updateModeRadio() {
        // Any mode outside 1 to 3, such as the default -1, leaves every button unchecked.
        switch (serverMode) {
            case 1:
                mModeTestRb.setChecked(true);
                break;
            case 2:
                mModeGrayRb.setChecked(true);
                break;
            case 3:
                mModeReleaseRb.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        mTittleView.setText(getString(R.string.debug_panel));
        mModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectMode(checkedId);
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String inputServerAddress = mServerAddressEt.getText().toString();
                // The checks run in this order, and the first failure shows its toast and stops:
                // mode chosen, input not empty, address syntax, then address equal to the mode's
                // expected one.
                if (serverMode < 0) {
                    ToastUtil.showToastRes(R.string.please_choose_mode);
                    return;
                }
                if (TextUtils.isEmpty(inputServerAddress)) {
                    ToastUtil.showToastRes(R.string.please_input_server_address);
                    return;
                }
                if (!isValidAddress(inputServerAddress)) {
                    ToastUtil.showToastRes(R.string.server_address_illegal);
                    return;
                }
                if (!addressMatchesMode()) {
                    ToastUtil.showToastRes(R.string.imput_not_match_mode);
                    return;
                }
                applySettings();
            }
        });
        mRestoreDefaultSettingsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only if a mode is set and the last read or restored address is non-empty.
                // The field is cleared before applySettings because that method saves the field's
                // text, so -1 and an empty string are stored.
                if (serverMode != -1 && !TextUtils.equals("", serverAddress)) {
                    mServerAddressEt.setText("");
                    serverMode = -1;
                    applySettings();
                }
            }
        });
    }
}
