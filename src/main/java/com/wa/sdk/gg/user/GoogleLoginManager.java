/*
 * Runs a GoogleApiClient-based sign-in: handleSignInAccount builds and connects the client,
 * onConnected calls it back with no account to launch the account picker, and PickAccountCallback
 * passes the chosen account back in, where SignInAccountTask takes over. Connection failures start
 * a resolution activity or show an error dialog, with the resolving flag keeping a second one from
 * opening. The non-private fields (activityRef, callback, resolving, googleApiClient) are state
 * shared with the listener and result-callback classes. loginWithGoogleToken hands Google
 * credentials to the WA user component.
 */
package com.wa.sdk.gg.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    // Request code to use when launching the resolution activity
    private static final int pickAccountRequestCode = WACallbackManagerImpl.RequestCodeOffset.GoogleLoginPickAccount.toRequestCode();
    /**
     * ErrorResolutionCallback, registered in the constructor, handles results returned under this
     * code.
     */
    static final int errorRequestCode = WACallbackManagerImpl.RequestCodeOffset.GoogleLoginError.toRequestCode();

    private static GoogleLoginManager instance;
    /**
     * Held weakly so the manager does not keep an activity alive; the reference itself must be set
     * before handleSignInAccount runs, and get() may still return null.
     */
    WeakReference<Activity> activityRef;

    /**
     * Built on the first handleSignInAccount call and reused after that, including across resets.
     */
    public GoogleApiClient googleApiClient;

    // WA SDK Interface
    private WAIUser userComponent;
    private WASharedPrefHelper prefHelper;

    private boolean initialized = false;

    Context appContext;
    /**
     * Receives the login outcome; each report checks it for null first.
     */
    WACallback<WALoginResult> callback = null;
    private String loginExtra = "";

    // True while a resolution activity or error dialog is being shown
    boolean resolving = false;
    boolean loginPending = false;
    WAUser googleUser = null;

    /**
     * As the manager is a singleton, both result callbacks are registered once, when the first
     * instance is built.
     */
    private GoogleLoginManager() {

        // Register the callback for onActivityResult requests
        registerCallback(pickAccountRequestCode, new PickAccountCallback(this));
        registerCallback(errorRequestCode, new ErrorResolutionCallback(this));
    }

    /**
     * 获取单例
     */
    public static GoogleLoginManager getInstance() {
        synchronized (GoogleLoginManager.class) {
            if (instance == null) {
                instance = new GoogleLoginManager();
            }
        }
        return instance;

    }

    /**
     * 登录初始化
     *
     * @param context 上下文
     */
    public void initialize(Context context) {
        // Later calls are ignored, so only the first context is used.
        if (initialized) return;
        appContext = context.getApplicationContext();
        prefHelper = WASharedPrefHelper.newInstance(appContext, "wa_sdk_login_config");
        // May be null; loginWithGoogleToken then reports an error instead of calling loginWA.
        userComponent = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (userComponent != null) {
            userComponent.initialize(context);
        }
        initialized = true;
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.d(GGConstants.GoogleLogTags, "WAGGLogin--on service connected");
        // Connected: launch the account picker
        handleSignInAccount(null);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is restarted on the same client.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtil.e(GGConstants.GoogleLogTags, "WAGGLogin--on service connect failed");
        // While a resolution or dialog is showing, further failures are ignored so only one is on
        // screen.
        if (resolving) {
            return;
        }
        if (connectionResult.hasResolution()) {
            try {
                resolving = true;
                // Sign-in and invalid-account errors resolve under the picker code, so
                // PickAccountCallback handles their result; other errors go to
                // ErrorResolutionCallback.
                if (ConnectionResult.SIGN_IN_REQUIRED == connectionResult.getErrorCode() ||
                        ConnectionResult.INVALID_ACCOUNT == connectionResult.getErrorCode()) {
                    connectionResult.startResolutionForResult(activityRef.get(), pickAccountRequestCode);
                } else {
                    connectionResult.startResolutionForResult(activityRef.get(), errorRequestCode);
                }
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent can't be sent, the flag is cleared and a plain
                // reconnect is tried instead, so its failure is handled again.
                resolving = false;
                if (googleApiClient != null) {
                    googleApiClient.connect();
                }
            }
        } else {
            // Without a resolution, the Play services error dialog is shown instead; its result
            // also returns under errorRequestCode, resolving is set only once it is shown, and its
            // cancel and dismiss listeners clear it.
            Dialog errorDialog = GoogleApiAvailability.getInstance()
                    .getErrorDialog(activityRef.get(), connectionResult.getErrorCode(), errorRequestCode);
            if (errorDialog != null) {
                errorDialog.setOnCancelListener(new CancelDialogListener(this));
                errorDialog.setOnDismissListener(new DismissDialogListener(this));
                errorDialog.show();
                resolving = true;
            } else {
                if (callback != null) {
                    callback.onError(400,
                            "Connection failed with no resolution", null, null);
                }
            }
        }
    }

    private void registerCallback(int requestCode, WACallbackManagerImpl.Callback callback) {
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, callback);
    }

    /**
     * With a null account it makes sure the client exists and is connected, then launches the
     * picker; with an account it starts SignInAccountTask. A call while the client is still
     * connecting reports a 400 error.
     */
    void handleSignInAccount(GoogleSignInAccount account) {

        if (googleApiClient == null) {
            Activity activity = activityRef.get();

            if (activity == null) {
                if (callback != null) {
                    callback.onError(400, "Login failed with unknown error.", null, null);
                }
                return;
            }
            int resourceId = activity.getResources().getIdentifier("google_server_client_id", "string", activity.getPackageName());
            // getIdentifier returns 0 when no such resource exists, and the ID token request needs
            // the server client id.
            if (resourceId == 0) {
                if (callback != null) {
                    callback.onError(400, "string resource named \"google_server_client_id\" not found", null, null);
                }
                return;
            }
            GoogleSignInOptions gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestEmail()
                    .requestProfile()
                    .requestIdToken(activity.getString(resourceId)).build();

            // This manager receives both connection and failure events, so onConnected re-enters
            // this method with a null account.
            googleApiClient = new GoogleApiClient.Builder(activityRef.get())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }

        if (googleApiClient.isConnected()) {
            if (account == null) {
                // No account yet: launch the Google sign-in picker, unless the activity is gone
                Activity activity = activityRef.get();
                if (activity == null) {
                    if (callback != null) {
                        callback.onError(400, "Login failed with unknown error.", null, null);
                    }
                    return;
                }
                Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                activity.startActivityForResult(intent, pickAccountRequestCode);
            } else {
                SignInAccountTask task = new SignInAccountTask(this);
                task.execute(account);
            }
        } else if (!googleApiClient.isConnecting()) {
            // Registered again because resetConnection unregisters it; without this onConnected
            // would not fire after a reset.
            googleApiClient.registerConnectionCallbacks(this);
            googleApiClient.connect();
        } else {
            if (callback != null) {
                callback.onError(400, "Login failed with unknown error.", null, null);
            }
        }
    }

    /**
     * Acts only on a connected client. Unregistering first keeps the reconnect from relaunching
     * the picker through onConnected, and clearing the default account means the next sign-in does
     * not reuse the previous one.
     */
    final void resetConnection() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.clearDefaultAccountAndReconnect();
        }
    }

    /**
     * Google 登录接口
     *
     * @param platform      平台类型
     * @param userId        platform userid
     * @param platformToken 平台令牌
     * @param callback      回调
     */
    final void loginWithGoogleToken(String platform, String userId, String platformToken, WACallback<WALoginResult> callback) {
        // Without the WA user component a 400 error is reported and loginWA is not called.
        if (userComponent == null) {
            if (callback != null) {
                callback.onError(400, "Dependence of WA Sdk, you need integrate WA Sdk first", null, null);
            }
            return;
        }
        // extra stays empty if building the JSON throws; otherwise it is {"googleNewAuth":"Y"}.
        String extra = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("googleNewAuth", "Y");    //标记走新的鉴权登录
            extra = jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.e(GGConstants.GoogleLogTags, LogUtil.getStackTrace(e));
        }
        // loginExtra fills the argument that GoogleAccountLogin fills with the caller's
        // organization.
        userComponent.loginWA(platform, userId, platformToken, callback, loginExtra, extra);
    }
}
