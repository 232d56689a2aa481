/*
 * Shows and performs account binding for the current login: a phone number bound with an SMS code,
 * plus QQ and WeChat bindings. When the view is created it takes the login ways from LoginManager,
 * or fetches them with the progress bar shown. showBoundAccounts then adds a status tile for each
 * QQ or WeChat way present in the USR components and fetches the bound accounts unless fetchDone
 * is already set. showBindStatus reads boundAccounts to choose between the phone form and the
 * stored number, and labels each tile. The fragment is its own Handler.Callback and drives the
 * code button's countdown on timerHandler. The code task, the bind task and the countdown all stop
 * in onDestroyView.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.LoginManager;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.user.cn.CnUserApi;
import com.wa.sdk.wa.user.cn.account.SmsCodeManager;
import com.wa.sdk.wa.user.logintype.LoginType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 账号绑定碎片
 */
public final class AccountBindFragment
    extends BaseFragment
    implements Handler.Callback {
    TextView qqStatus;
    TextView wechatStatus;
    LinearLayout phoneBox;
    TextView mobileText;
    TextView otherBindType;
    ProgressBar progressBar;
    final SortedSet platforms = new TreeSet();

    private ImageButton backButton;
    private EditText mobileInput;
    private EditText codeInput;
    private Button getCodeButton;
    private LinearLayout otherBindBox;

    /**
     * Copy of the USR module components taken in onCreate; showBoundAccounts only shows platforms
     * that appear as keys here.
     */
    private final Map components = new HashMap();
    /**
     * Bound accounts keyed by platform: showBindStatus reads the WINGA, QQ and WECHAT keys, and
     * bindPlatform starts nothing for a platform already present.
     */
    final Map boundAccounts = new HashMap();

    /**
     * Running SMS-code and bind tasks, kept so onDestroyView can cancel them; each is null when
     * the manager starts no task.
     */
    private AsyncTask codeRequest;
    private AsyncTask bindRequest;
    /**
     * Created with this fragment as its callback on the thread that constructs the fragment, so
     * countdown messages are delivered to handleMessage on that thread's looper.
     */
    private Handler timerHandler = new Handler(this);

    /**
     * Checked in showBoundAccounts: while false the bound accounts are fetched; once true, the
     * stored results are shown again without a new fetch.
     */
    boolean fetchDone = false;
    /**
     * Set by the cancel listeners: while set, account-list and bind results are dropped.
     */
    boolean loadingCancelled = false;

    /**
     * The bundle is set as the arguments as given, including null.
     */
    public static AccountBindFragment newInstance(Bundle args) {
        AccountBindFragment fragment = new AccountBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //用户模块组件
        final Map components = WASdkProperties.getInstance()
            .getComponentsByModule("USR");
        this.components.putAll(components);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_bind, container, false);
        backButton = (ImageButton) view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.tv_cn_user_titlebar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.wa_sdk_account_cn_manager_account_bind_title);
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_cn_account_bind_loading);
        mobileInput = (EditText) view.findViewById(R.id.et_cn_account_bind_mobile);
        codeInput = (EditText) view.findViewById(R.id.edt_cn_account_bind_verification_code);
        getCodeButton = (Button) view.findViewById(R.id.btn_cn_account_bind_get_verification_code);
        getCodeButton.setOnClickListener(this);
        Button submitButton = (Button) view.findViewById(R.id.btn_cn_account_bind_submit);
        submitButton.setOnClickListener(this);
        phoneBox = (LinearLayout) view.findViewById(R.id.ll_cn_account_bind_phone_box);
        // Both phone views start hidden; showBindStatus reveals exactly one of them once the bound
        // accounts are known.
        phoneBox.setVisibility(View.GONE);
        mobileText = (TextView) view.findViewById(R.id.tv_cn_account_bind_mobile);
        mobileText.setVisibility(View.GONE);
        otherBindType = (TextView) view.findViewById(R.id.tv_cn_account_bind_other_bind_type);
        otherBindBox = (LinearLayout) view.findViewById(R.id.ll_cn_account_bind_other_box);
        // The keyboard action on the number field is handled by SubmitEditorActionListener, which
        // receives this fragment.
        mobileInput.setOnEditorActionListener(new SubmitEditorActionListener(this));
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached login ways are used directly. A null or empty result starts a fetch with the
        // progress bar visible, and HideProgressCallback receives this fragment.
        Collection loginWays = LoginManager.getInstance().getLoginWays();
        if (loginWays != null && !loginWays.isEmpty()) {
            this.showBoundAccounts(loginWays);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            LoginManager.getInstance()
                .fetchLoginWays(new HideProgressCallback(this));
        }
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            this.onBackPressed();
        } else if (R.id.btn_cn_account_bind_get_verification_code == id) {
            this.requestVerificationCode();
        } else if (R.id.btn_cn_account_bind_submit == id) {
            // A bind switch of 0 in the online client parameters blocks submission with a toast
            // before any input is read.
            if (WASdkOnlineParameter.getInstance()
                .getClientParameter()
                .getEnableBindAccount() == 0) {
                this.showShortToast(R.string.wa_sdk_account_bind_off);
                return;
            }
            int bindType = getBindType();
            String mobile = this.mobileInput.getText()
                .toString()
                .trim();
            String code = this.codeInput.getText()
                .toString()
                .trim();
            // The loading dialog goes up before the request starts. A null task means none was
            // started, so the dialog closes at once; otherwise LoginResultListener receives this
            // fragment to handle the outcome.
            showLoadingDialog(getString(R.string.wa_sdk_loading), false, false, null);
            this.bindRequest =
                SmsCodeManager.getInstance().bindMobileAccount(getActivity(), mobile, code, bindType,
                    new LoginResultListener(this));
            if (this.bindRequest == null) {
                this.dismissLoadingDialog();
            }
        }

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        this.popBackFragment();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rerun on every resume so the back button and back key follow the current session.
        this.refreshBindViews();
    }

    final void refreshBindViews() {
        backButton.setVisibility(View.VISIBLE);
        // A new NullKeyListener replaces any listener set by an earlier refresh; the guest branch
        // below may replace it again.
        getView().setOnKeyListener(new NullKeyListener(this));

        // Only with a bind switch of 2 and a guest session that has no bound account is the back
        // button hidden and the back key handed to AccountBindBackKeyListener. The root view takes
        // focus because key listeners only get events for a focused view.
        if (WASdkOnlineParameter.getInstance()
            .getClientParameter()
            .getEnableBindAccount() == 2) {
            if ("GUEST".equals(CnUserApi.getInstance().getLoginSession().getLoginPlatform())) {
                List boundAccount = CnUserApi.getInstance().getLoginSession().getBoundAccount();
                if (boundAccount == null || boundAccount.isEmpty()) {
                    backButton.setVisibility(View.GONE);
                    this.getView().setFocusableInTouchMode(true);
                    this.getView().requestFocus();
                    this.getView().setOnKeyListener(new AccountBindBackKeyListener(this));
                }
            }
        }
    }

    /**
     * A null collection returns without adding tiles or loading accounts. E.g. ways [GUEST, QQ,
     * WINGA, WECHAT] with components holding only QQ yield one QQ tile: GUEST is skipped by name,
     * WECHAT for lacking a component, and WINGA for being neither QQ nor WECHAT.
     */
    void showBoundAccounts(Collection loginWays) {
        if (loginWays == null) {
            return;
        }
        Iterator iter = loginWays.iterator();
        while (iter.hasNext()) {
            LoginType loginType = (LoginType) iter.next();
            String platform = loginType.getPlatform();
            if (StringUtil.isEmpty(platform) || "GUEST".equals(platform)) {
                continue;
            }
            if (!this.components.containsKey(platform)) {
                continue;
            }
            // Only QQ and WECHAT reach addPlatformView; every other platform falls through to
            // continue.
            if (!"QQ".equals(platform)) {
                if ("WECHAT".equals(platform)) {
                    this.addPlatformView(platform);
                }
                continue;
            }
            this.addPlatformView(platform);
        }
        if (!this.fetchDone) {
            this.loadAccounts();
        } else {
            // A rebuilt view starts with the phone box hidden, so the fetched status is shown
            // again.
            this.showBindStatus();
        }
    }

    /**
     * The dialog is cancellable through CancelDialogListener, and the account list goes to
     * AccountListCallback; both receive this fragment.
     */
    final void loadAccounts() {
        showLoadingDialog(
            null, true, false, new CancelDialogListener(this));
        WAAccountManager.getInstance()
            .fetchAccounts(false, new AccountListCallback(this));
    }

    /**
     * Builds a tile from dimension resources with its icon above the text, labelled unbound at
     * first. The QQ or WECHAT reference is kept for showBindStatus; a platform listed twice adds
     * two tiles, and the field points to the later one.
     */
    private void addPlatformView(String platform) {
        TextView textView = new TextView(getActivity());
        int width =
            getActivity().getResources()
                .getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_56dp);
        int height = getActivity().getResources()
            .getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_58dp);
        textView.setText(R.string.wa_sdk_account_unbound);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getColorById(R.color.wa_sdk_color_white_alpha_cc));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.rightMargin = getActivity().getResources()
            .getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_12dp);
        textView.setLayoutParams(params);
        // Each tile's click listener gets this fragment, and bindPlatform later receives the tile
        // to update.
        if ("QQ".equals(platform)) {
            qqStatus = textView;
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wa_sdk_ic_cn_qq, 0, 0);
            textView.setOnClickListener(new QQBindClickListener(this));
        } else if ("WECHAT".equals(platform)) {
            wechatStatus = textView;
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wa_sdk_ic_cn_wechat, 0, 0);
            textView.setOnClickListener(new WechatBindClickListener(this));
        }
        otherBindBox.addView(textView);
    }

    /**
     * One countdown tick: arg1 is the number shown on the previous tick and obj the button. Each
     * tick subtracts one and reposts itself a second later. E.g. arg1 = 1 gives remaining 0, so 0
     * is shown and the button stays disabled; the next tick gets remaining -1, which re-enables
     * the button and clears the code-sent flag. Messages with another what return false and are
     * left unhandled.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1) {
            return false;
        }
        int remaining = msg.arg1 - 1;
        Button target = (Button) msg.obj;
        if (remaining < 0) {
            if (target != null) {
                target.setEnabled(true);
                target.setText(R.string.wa_sdk_request_vaild_code);
                SmsCodeManager.getInstance().setCodeSent(false);
            }
        } else {
            if (target != null) {
                target.setEnabled(false);
                target.setText(
                    String.format(Locale.getDefault(),
                        this.getString(R.string.wa_sdk_request_validate_code_need_time),
                        String.valueOf(remaining)));
            }
            // A new message is obtained because the looper recycles the dispatched one after this
            // callback returns.
            msg = timerHandler.obtainMessage(1, remaining, 0);
            msg.obj = target;
            timerHandler.sendMessageDelayed(msg, 1000);
        }
        return true;
    }

    /**
     * Passes the handler, button, bind type and trimmed number to the SMS manager along with 1 and
     * 60. Focus moves to the code field only when a task was started.
     */
    final void requestVerificationCode() {
        String mobile = this.mobileInput.getText()
            .toString()
            .trim();
        int bindType = getBindType();
        this.codeRequest =
            SmsCodeManager.getInstance().sendValidateCode(getActivity(), this.timerHandler,
                this.getCodeButton, bindType, mobile, 1, 60);

        if (this.codeRequest != null) {
            this.codeInput.setFocusable(true);
            this.codeInput.requestFocus();
        }
    }

    /**
     * 3 for a guest session, 7 otherwise. The same value is used for the code request and for the
     * bind submission, so both agree.
     */
    private static int getBindType() {
        return "GUEST".equals(CnUserApi.getInstance().getLoginSession().getLoginPlatform()) ?
            3 : 7;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.cancelTask(this.codeRequest);
        this.cancelTask(this.bindRequest);
        // Removing pending what=1 messages stops the countdown, and the code-sent flag is cleared
        // just as when the countdown runs out.
        timerHandler.removeMessages(1);
        SmsCodeManager.getInstance().setCodeSent(false);
    }

    /**
     * 根据已绑定的账号刷新手机号及第三方平台的绑定状态
     */
    final void showBindStatus() {
        // The number line appears only for a WINGA account with a non-empty mobile. The value from
        // WAUtil.encryptMobile is appended to the label's existing text. Without such an account,
        // the phone form is shown instead.
        if (boundAccounts.containsKey("WINGA")
            && !StringUtil.isEmpty(((WAAccount) boundAccounts.get("WINGA")).getMobile())) {
            phoneBox.setVisibility(View.GONE);
            mobileText.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder().append(mobileText.getText().toString());
            WAAccount account = (WAAccount) boundAccounts.get("WINGA");
            builder.append(account != null ? WAUtil.encryptMobile(account.getMobile())
                : getString(R.string.wa_sdk_get_mobile_error));
            mobileText.setText(builder.toString());
        } else {
            phoneBox.setVisibility(View.VISIBLE);
            mobileText.setVisibility(View.GONE);
        }
        // Tiles exist only for platforms added by showBoundAccounts, so a null reference means
        // that platform has no tile.
        if (qqStatus != null) {
            if (boundAccounts.containsKey("QQ")) {
                qqStatus.setText(R.string.wa_sdk_account_bound);
            } else {
                qqStatus.setText(R.string.wa_sdk_account_unbound);
            }
        }
        if (wechatStatus != null) {
            if (boundAccounts.containsKey("WECHAT")) {
                wechatStatus.setText(R.string.wa_sdk_account_bound);
            } else {
                wechatStatus.setText(R.string.wa_sdk_account_unbound);
            }
        }
        // The heading for other bind types is hidden only when no tile exists; this method never
        // makes it visible.
        if (qqStatus == null && wechatStatus == null) {
            otherBindType.setVisibility(View.GONE);
        }
    }

    /**
     * 点击未绑定的第三方平台时发起绑定
     */
    final void bindPlatform(String platform, TextView view) {
        // Acts only while the tile reads unbound, so clicks on a bound tile do nothing. The bind
        // switch is checked next, and a platform already in boundAccounts starts no request.
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        if (view.getText().toString().equals(getString(R.string.wa_sdk_account_unbound))) {
            if (clientParameter.getEnableBindAccount() == 0) {
                showShortToast(R.string.wa_sdk_account_bind_off);
                return;
            }
            if (!boundAccounts.containsKey(platform)) {
                // The view is disabled during the request and loadingCancelled is reset; the
                // callback and cancel listener receive the view to restore it.
                loadingCancelled = false;
                showLoadingDialog("", true, false, new BindCancelListener(this, view));
                view.setEnabled(false);
                WAAccountManager.getInstance().bindAccount(getActivity(), platform, "",
                    new PlatformBindCallback(this, view, platform));
            }
        }
    }
}
