/*
 * Lists the available login methods and hands a tap to LoginWayItemClickListener. onCreate
 * snapshots the components registered for module USR, then fills the adapter from LoginManager's
 * cached login ways or, when the cache is empty, fetches them with LoadLoginWaysCallback calling
 * populateLoginWays later. loadingLoginWays bridges the fetch and the view, because onCreate runs
 * before loadingBar exists. The customer-service button appears only when a CSC component exists
 * and the online parameters enable it.
 */
package com.wa.sdk.wa.user.cn.bind;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.csc.WAICsc;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.LoginManager;
import com.wa.sdk.wa.user.cn.loginway.LoginWayAdapter;
import com.wa.sdk.wa.user.logintype.LoginType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 登录方式的界面
 */
public final class LoginWayFragment extends BaseFragment {
    /**
     * SDK 组件 缓存
     */
    private final Map components = new HashMap();
    /**
     * UI 表现，列表ListView
     */
    LoginWayAdapter loginWayAdapter;
    /**
     * 列表 加载时 的进度条
     */
    ProgressBar loadingBar;
    /**
     * True from the start of a fetch until LoadLoginWaysCallback finishes; onCreateView uses it to
     * show or hide the bar.
     */
    boolean loadingLoginWays = false;

    public LoginWayFragment() {
    }

    public static LoginWayFragment newInstance(Bundle args) {
        LoginWayFragment fragment = new LoginWayFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WASdkProperties properties = WASdkProperties.getInstance();
        // Entries are copied before the adapter is filled, since populateLoginWays filters against
        // this map and may run right below.
        Map map = properties.getComponentsByModule("USR");
        components.putAll(map);

        loginWayAdapter = new LoginWayAdapter(getActivity());
        Collection cache = LoginManager.getInstance().getLoginWays();
        if (cache.isEmpty()) {
            loadingLoginWays = true;
            // On first creation loadingBar is still null here, so this only applies if the view
            // already exists; otherwise the flag drives it.
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            LoginManager.getInstance().fetchLoginWays(new LoadLoginWaysCallback(this));
        } else {
            populateLoginWays(cache);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_login_way, container, false);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        ImageButton serviceButton = (ImageButton) view.findViewById(R.id.ibtn_cn_user_customer_service);
        serviceButton.setImageResource(R.drawable.wa_sdk_customer_service);
        serviceButton.setOnClickListener(this);
        // 标题
        View title = view.findViewById(R.id.tv_cn_user_titlebar_title);
        title.setVisibility(View.GONE);
        ImageView logoView = (ImageView) view.findViewById(R.id.iv_cn_user_titlebar_logo);
        logoView.setVisibility(View.VISIBLE);
        logoView.setImageResource(R.drawable.wa_sdk_ic_cn_logo);

        ListView loginWayList = (ListView) view.findViewById(R.id.lv_login_way);
        loginWayList.setAdapter(loginWayAdapter);
        loginWayList.setOnItemClickListener(new LoginWayItemClickListener(this));

        loadingBar = (ProgressBar) view.findViewById(R.id.pb_login_loading);
        loadingBar.setVisibility(loadingLoginWays ? View.VISIBLE : View.GONE);

        // 服务
        boolean cscSupport = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC") != null;
        boolean cscEnabled = WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenKefu() != 0;
        // Help shows only when the CSC component can be created and the online switch is non-zero.
        boolean enableHelp = cscSupport && cscEnabled;
        // Show service:
        if (enableHelp) {
            serviceButton.setVisibility(View.VISIBLE);
            serviceButton.setEnabled(true);
        } else {
            // Hide service:
            serviceButton.setEnabled(false);
            // INVISIBLE rather than GONE keeps the button's layout space.
            serviceButton.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResultCode(Activity.RESULT_CANCELED);
        popBackFragment();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            // 返回
            onBackPressed();
        } else if (R.id.ibtn_cn_user_customer_service == id) {
            // 帮助
            WACscProxy.openAiHelp(null, false);
        }
    }

    /**
     * 根据loginTypes填充Adapter
     */
    void populateLoginWays(Collection loginTypes) {
        // A null collection adds nothing and skips the adapter refresh.
        if (loginTypes == null) {
            return;
        }
        Iterator iterator = loginTypes.iterator();
        while (iterator.hasNext()) {
            LoginType loginType = (LoginType) iterator.next();
            String platformKey = loginType.getPlatform();
            // ACCOUNT entries are looked up under the component key WINGA; the login type itself
            // keeps its ACCOUNT platform.
            platformKey = "ACCOUNT".equals(platformKey) ? "WINGA" : platformKey;
            // GUEST is always listed; any other platform is listed only if a USR component is
            // registered under its key. For example, ACCOUNT, GUEST and QQ with only WINGA
            // registered list ACCOUNT and GUEST and drop QQ.
            if ("GUEST".equals(loginType.getPlatform()) || components.containsKey(platformKey)) {
                loginWayAdapter.addAccount(loginType, false);
            }
        }
        // 更新
        loginWayAdapter.notifyDataSetChanged();
    }

}
