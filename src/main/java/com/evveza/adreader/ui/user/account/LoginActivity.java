/*
 * Drives a phone-number login or bind screen, with optional QQ and WeChat login, on top of
 * YYBaseActivity. init() reads the mode and trace from the launching intent, wires the views and
 * sets their listeners. A shared TextWatcher re-checks both fields on every edit to enable the
 * get-code and submit buttons. Code requests are throttled by a 60-second CountDownTimer.
 * Submission checks the agreement box before calling phoneLogin or phoneBind on loginController.
 * loading and phoneCode update the UI through runOnUiThread, so they can be called from any
 * thread. A WeChat code arrives as an EventBus string event.
 */
package com.evveza.adreader.ui.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.manager.StatisticsManager;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.util.DateUtils;
import com.evveza.common.ClickUtil;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends YYBaseActivity {

    private View     submitButton;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeButton;
    private ProgressBar loadingBar;

    /**
     * 0 selects login mode: title 登录, QQ/WeChat row shown, submit calls phoneLogin. Any other
     * value selects bind mode: title 绑定手机号, submit calls phoneBind.
     */
    int loginType;

    /**
     * Set on each timer tick and cleared when the timer finishes; while true, requestCode does
     * nothing.
     */
    boolean codeCounting;



    private View phoneClearButton;

    private boolean showChangeButton;
    /**
     * Passes login_type 1, which this class treats as bind mode, with no change button.
     */
    public static void startForLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("login_type", 1);
        intent.putExtra("show_change_btn", false);
        // With SINGLE_TOP an instance already on top is reused; onNewIntent only calls super and
        // init reads getIntent(), so the new extras are not applied.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Login mode without the change button; trace becomes loginSource.
     */
    public static void startForLoginWithTrace(Context context, String trace) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("login_type", 0);
        intent.putExtra("show_change_btn", false);
        intent.putExtra("login_trace", trace);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Login mode with the change button visible; tapping it finishes the screen.
     */
    public static void startForBind(Context context, String trace) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("login_type", 0);
        intent.putExtra("show_change_btn", true);
        intent.putExtra("login_trace", trace);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    // 倒计时期间不重复请求验证码
    private void requestCode() {
        // The timer starts even when requestPhoneCode sends nothing for an empty phone, and
        // codeCounting only turns true at the first tick after start().
        if (!codeCounting) {
            requestPhoneCode();
            countDownTimer.start();
        }
    }

    private void requestPhoneCode() {
        // Trimmed here, while updatePhoneState checks the raw text.
        String phone = phoneInput.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            DateUtils.hideSoftInput(this);
            loading(true);
            loginController.requestPhoneCode(phone);
        }
    }

    private void updatePhoneState() {
        // Runs after every edit of either field. Example: 12345678901 starts with 1 and has 11
        // characters, so the get-code button turns red and is enabled, and the clear button shows;
        // 1234567890 has only 10 characters, so the button is disabled and the clear button
        // hidden.
        if (!TextUtils.isEmpty(phoneInput.getText().toString()) && isValidPhone(phoneInput.getText().toString())) {
            codeButton.setTextColor(ContextCompat.getColor(this, R.color.color_EB5050));
            codeButton.setEnabled(true);
            phoneClearButton.setVisibility(View.VISIBLE);
        } else {
            codeButton.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            codeButton.setEnabled(false);
            phoneClearButton.setVisibility(View.INVISIBLE);
        }
        updateSubmitEnabled();
    }

    private void updateSubmitEnabled() {
        submitButton.setEnabled(isInputValid());
    }

    /**
     * Submit needs a non-empty code and a valid phone; the agreement box is only checked when
     * submit is tapped.
     */
    private boolean isInputValid() {
        return !TextUtils.isEmpty(phoneInput.getText().toString())
                && !TextUtils.isEmpty(codeInput.getText().toString())
                && isValidPhone(phoneInput.getText().toString());
    }

    public boolean isValidPhone(String phone) {
        // Only the first character and the length are checked, so any 11-character text starting
        // with 1 passes.
        return phone.startsWith("1") && phone.length() == 11;
    }

    @Override
    public String getTitleName() {

        // Besides returning the title, this sets the submit label and reports a show event for the
        // mode, so submitButton must already have been found by init().
        if (loginType == 0) {
            ((TextView) submitButton).setText("登录");
            StatisticsManager.getInstance().reportEvent("35-1-1", "show", new HashMap<>());
        } else {
            ((TextView) submitButton).setText("绑定");
            StatisticsManager.getInstance().reportEvent("2-7-1", "show", new HashMap<>());
        }
        return loginType == 0 ? "登录" : "绑定手机号";
    }


    @Override
    public int getContentResId() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        // Mode and trace are read before any view is wired; a missing trace becomes an empty
        // string.
        loginType = getIntent().getIntExtra("login_type", 0);
        loginSource = getIntent().getStringExtra("login_trace");
        if (loginSource == null) {
            loginSource = "";
        }
        ensureLoginController();
        // The change button appears only in login mode with show_change_btn true, and closes the
        // screen when tapped.
        if (loginType == 0) {
            showChangeButton = getIntent().getBooleanExtra("show_change_btn", false);
            View changeButton = findViewById(R.id.tv_change);
            if (showChangeButton) {
                changeButton.setVisibility(View.VISIBLE);
                changeButton.setOnClickListener(this::onCloseClick);
            }
        }

        codeButton = findViewById(R.id.tv_get_code);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        submitButton = findViewById(R.id.tv_ok);

        loadingBar = findViewById(R.id.pb_loading);

        Glide.with(getBaseContext().getApplicationContext()).load(R.drawable.icon_login_app_day).into(((ImageView) findViewById(R.id.iv_app_icon)));

        CheckBox agreeBox = findViewById(R.id.cb_check);
        agreeBox.setOnCheckedChangeListener(this::onAgreementChecked);
        // Seeded from the box's current state because the listener fires only on later changes.
        agreementChecked = agreeBox.isChecked();

        // One watcher on both fields means an edit to either re-evaluates both buttons.
        codeInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);

        codeButton.setOnClickListener(this::onGetCodeClick);
        submitButton.setOnClickListener(this::onSubmitClick);

        // In bind mode the QQ/WeChat group is hidden and its buttons get no listeners.
        if (loginType != 0) {
            findViewById(R.id.g_qq_wx_login).setVisibility(View.GONE);
        } else {
            findViewById(R.id.g_qq_wx_login).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_qq_login).setOnClickListener(this::onQqLoginClick);
            findViewById(R.id.tv_wx_login).setOnClickListener(this::onWeChatLoginClick);
        }
        phoneClearButton = findViewById(R.id.phone_clean);
        phoneClearButton.setOnClickListener(this::onClearPhoneClick);

        findViewById(R.id.tv_agreement).setOnClickListener(this::onUserAgreementClick);
        findViewById(R.id.tv_privacy).setOnClickListener(this::onPrivacyClick);
    }

    private void onCloseClick(View view) {
        // Taps arriving too soon after the previous one are ignored, as in the other handlers that
        // call ClickUtil.
        if (ClickUtil.isFastDoubleClick()) return;
        finish();
    }

    private void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
        agreementChecked = isChecked;
        // Only ticking the box is reported, with an event id chosen by mode; unticking reports
        // nothing.
        if (agreementChecked) {
            if (loginType == 0) {
                StatisticsManager.getInstance().reportEvent("35-1-4", "click", new HashMap<>());
            } else {
                StatisticsManager.getInstance().reportEvent("2-7-3", "click", new HashMap<>());
            }
        }
    }

    private void onGetCodeClick(View view) {
        requestCode();
    }

    private void onSubmitClick(View view) {
        submitLogin();
    }

    private void onQqLoginClick(View view) {
        loginWithQq(this);
    }

    private void onWeChatLoginClick(View view) {
        loginWithWeChatApp();

    }

    private void onClearPhoneClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        phoneInput.setText("");
    }

    private void onUserAgreementClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        // url holds the statistics event id, not a link; it goes to showWithTrace as the last
        // argument, while the page opened is the protocolType=2 address.
        String url;
        if (loginType == 0) {
            url = "35-1-6";
            StatisticsManager.getInstance().reportEvent("35-1-6", "click", new HashMap<>());
        } else {
            url = "2-7-5";
            StatisticsManager.getInstance().reportEvent("2-7-5", "click", new HashMap<>());
        }
        WebViewActivity.showWithTrace(this, "https://h5.reader.example/appProtocol.html?protocolType=2&YYFullScreen=1", "unknown", "", url);
    }

    private void onPrivacyClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        // Same pattern as the agreement link, opening the protocolType=1 page instead.
        String url;
        if (loginType == 0) {
            url = "35-1-5";
            StatisticsManager.getInstance().reportEvent("35-1-5", "click", new HashMap<>());
        } else {
            url = "2-7-4";
            StatisticsManager.getInstance().reportEvent("2-7-4", "click", new HashMap<>());
        }
        WebViewActivity.showWithTrace(this, "https://h5.reader.example/appProtocol.html?protocolType=1&YYFullScreen=1", "unknown", "", url);
    }

    @Override
    public void loading(boolean loading) {
        // Returns quietly if called before init() has found the bar; otherwise the change is
        // posted to the UI thread.
        if (loadingBar == null) return;
        runOnUiThread(()-> setLoadingVisible(loading));
    }

    private void setLoadingVisible(boolean visibility) {
        loadingBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Posts a BusBooleanEvent with code 1001 and true, then closes the screen with finish()
        // without calling super.onBackPressed().
        EventBus.getDefault().post(new BusBooleanEvent(1001, true));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void phoneCode(boolean result, int code, String msg) {
        // result and code are ignored; whatever msg arrives is shown as a toast on the UI thread.
        runOnUiThread(()-> showPhoneCodeMessage(msg));
    }

    private void showPhoneCodeMessage(String message) {
        showToast(message);
    }

    private void submitLogin() {
        if (ClickUtil.isFastDoubleClick()) return;
        DateUtils.hideSoftInput(this);
        // Without the agreement box ticked, only a toast is shown and no event is reported.
        if (!agreementChecked) {
            showToast("请先阅读并同意用户协议");
            return;
        }
        if (loginType == 0) {
            StatisticsManager.getInstance().reportEvent("35-1-2", "click", new HashMap<>());
        } else {
            StatisticsManager.getInstance().reportEvent("2-7-2", "click", new HashMap<>());
        }

        // The phone is trimmed but the code is not; if either is empty nothing is sent and loading
        // stays off.
        String pcode = codeInput.getText().toString();
        String phone = phoneInput.getText().toString().trim();
        if (!TextUtils.isEmpty(pcode) && !TextUtils.isEmpty(phone)) {
            loading(true);
            if (loginType == 0) {
                loginController.phoneLogin(pcode, phone);
            } else {
                loginController.phoneBind(pcode, phone);
            }
        }
    }

    /**
     * Runs for 60 s with 1 s ticks; each tick shows whole seconds left by integer division, so
     * 59400 ms becomes 59s.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override   //millisUntilFinished 还剩多少毫秒
        public void onTick(long millisUntilFinished) {
            codeCounting = true;
            codeButton.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {//计时完毕时触发

            // Clearing the flag lets requestCode send again, and the label goes back to the
            // get-code text.
            codeCounting = false;
            codeButton.setText("获取验证码");
        }
    };



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing to codeButton after the activity is destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updatePhoneState();
        }
    };


    /**
     * Priority 99 runs this ahead of lower-priority subscribers, and cancelEventDelivery stops a
     * code-200 event from reaching them; EventBus allows that call only from a POSTING handler.
     * The event's string is then passed with the code to loginByWeChat.
     */
    @Subscribe(priority = 99, threadMode = ThreadMode.POSTING)
    public void onBusStringEvent(BusStringEvent event) {
        if (event.code == 200) {
            EventBus.getDefault().cancelEventDelivery(event);
            loginByWeChat(event.code, event.event);
        }
    }
}
