/*
 * Signs a user in with Google through GoogleSignInClient and, for interactive logins, exchanges
 * the Google id and ID token for a WA login through the WA user component. login first registers
 * two activity-result callbacks with the shared callback manager, one for the Play services error
 * dialog and one for the sign-in activity, then calls startGoogleSignIn, which either starts the
 * sign-in activity or shows the services error dialog. The sign-in result becomes a WALoginResult;
 * automatic logins return it directly, while interactive ones are tracked and passed to
 * loginWithWa. The signed-in user is cached for getAccountInfo until logout.
 */
package com.wa.sdk.gg.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAccountLogin {
    /**
     * Both codes come from the shared callback manager's offsets; login registers a result
     * callback under each.
     */
    private static final int errorRequestCode
            = WACallbackManagerImpl.RequestCodeOffset.GoogleLoginError.toRequestCode();
    private static final int loginRequestCode
            = WACallbackManagerImpl.RequestCodeOffset.GoogleLogin.toRequestCode();
    private static GoogleAccountLogin instance;

    // WA SDK Interface
    private WAIUser userComponent;
    /**
     * Replaced each time startGoogleSignIn finds Play services available; signOutClient uses the
     * latest one and does nothing while none exists.
     */
    private GoogleSignInClient signInClient;

    /**
     * Set by initialize; until then logout returns without doing anything.
     */
    private WASharedPrefHelper prefHelper;
    private boolean initialized = false;
    /**
     * Set only when a sign-in yields a non-empty ID token, for automatic and interactive logins
     * alike; getAccountInfo reads it and logout clears it.
     */
    private WAUser currentUser = null;

    private GoogleAccountLogin() {
    }

    /**
     * 获取单例
     */
    public static GoogleAccountLogin getInstance() {
        // The check and the creation run under the class lock, so concurrent first calls still
        // create a single instance.
        synchronized (GoogleAccountLogin.class) {
            if (instance == null) {
                instance = new GoogleAccountLogin();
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
        // Later calls are ignored, so only the first context passed is used.
        if (initialized) return;
        prefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_login_config");
        // The factory may return null; loginWithWa then reports an error and logoutWa does
        // nothing.
        userComponent = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (userComponent != null) {
            userComponent.initialize(context);
        }
        initialized = true;
    }

    /**
     * Both result callbacks are registered anew on every call, capturing this call's activity,
     * callback, automatic flag and organization. Automatic logins skip tracking and the WA login;
     * organization is forwarded to loginWA.
     */
    public void login(final Activity activity, final boolean isAutomaticLogin, final WACallback<WALoginResult> callback, final String organization) {

        // Result of the Google Play services error dialog
        registerCallback(errorRequestCode, new WACallbackManagerImpl.Callback() {

            @Override
            public boolean onActivityResult(int resultCode, Intent data) {

                // OK from the Play services dialog means the problem may now be fixed, so sign-in
                // is started again; any other result signs the client out before reporting a
                // cancel or a 400 error.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startGoogleSignIn(activity, callback);
                        break;
                    case Activity.RESULT_CANCELED:
                        signOutClient();
                        if (callback != null) {
                            callback.onCancel();
                        }
                        break;
                    default:
                        signOutClient();
                        if (callback != null) {
                            callback.onError(400, "GoogleLogin failed with unknown error", null, null);
                        }
                }

                return true;
            }
        });

        //google sdk登录后回调
        registerCallback(loginRequestCode, new WACallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Any non-OK result is tracked with code -100 and reported as a cancel, for
                // automatic logins as well.
                if (resultCode != Activity.RESULT_OK) {
                    LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE",
                            "-100");
                    LogUtil.e(GGConstants.GoogleLogTags, "Login canceled");
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return true;
                }

                // The account is read from the result intent; the success listener builds the
                // login result and the failure listener reports the exception message as a 400
                // error.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                task.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount account) {
                        WALoginResult waLoginResult = new WALoginResult();
                        // The result code is 400 when there is no Android account or no ID token,
                        // and 200 only when both are present.
                        if (account.getAccount() == null) {
                            waLoginResult.setCode(400);
                            waLoginResult.setMessage("GoogleLogin failed--Get account failed");
                        } else {
                            String userId = account.getId();
                            String token = account.getIdToken();
                            // An empty token is treated the same as a missing one, since the token
                            // is what loginWA is given.
                            if (token == null || "".equals(token)) {
                                waLoginResult.setCode(400);
                                waLoginResult.setMessage("GoogleLogin failed: token is null");
                            } else {
                                waLoginResult.setCode(200);
                                waLoginResult.setMessage("GoogleLogin success");
                                waLoginResult.setPlatformUserId(userId);
                                waLoginResult.setPlatformToken(token);
                                // The display name, not the Google id, goes in the result's user
                                // id; the id goes in platformUserId.
                                waLoginResult.setUserId(account.getDisplayName());
                                currentUser = new WAUser();
                                currentUser.setId(userId);
                                currentUser.setPlatform("GOOGLE");
                                currentUser.setName(account.getDisplayName());
                                Uri picUrl = account.getPhotoUrl();
                                if (picUrl != null) {
                                    currentUser.setPicture(picUrl.toString());
                                } else {
                                    // No photo gives an empty picture string rather than null.
                                    currentUser.setPicture("");
                                }
                            }
                        }
                        // A failed result is reported as an error, tracked like a failure
                        // for interactive logins.
                        if (waLoginResult.getCode() != 200) {
                            if (!isAutomaticLogin) {
                                LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE",
                                        "-1");
                            }
                            if (callback != null) {
                                callback.onError(waLoginResult.getCode(), waLoginResult.getMessage(), waLoginResult, null);
                            }
                            return;
                        }
                        // Automatic login stops here, without tracking or the WA login.
                        if (isAutomaticLogin) {
                            if (callback != null) {
                                callback.onSuccess(200, "Login google account success\"", waLoginResult);
                            }
                            return;
                        }
                        // Interactive success is tracked as 200 before the WA login runs, so this
                        // event is sent whatever the WA outcome.
                        LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE",
                                "200");
                        loginWithWa("GOOGLE",
                                waLoginResult.getPlatformUserId(),
                                waLoginResult.getPlatformToken(), organization, new WACallback<WALoginResult>() {
                                    @Override
                                    public void onSuccess(int code, String message, WALoginResult result) {
                                        if (callback != null) {
                                            // A successful WA login that returns no result is
                                            // turned into a 400 error.
                                            if (result == null) {
                                                callback.onError(400, "Unknown error", null, null);
                                                return;
                                            }
                                            callback.onSuccess(code, message, result);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (callback != null) {
                                            callback.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String message, WALoginResult result, Throwable error) {
                                        if (callback != null) {
                                            // A WA failure result is stamped with the Google
                                            // platform, id and token, so the caller still gets the
                                            // Google credentials that were tried.
                                            if (result != null) {
                                                result.setPlatform("GOOGLE");
                                                result.setPlatformUserId(waLoginResult.getPlatformUserId());
                                                result.setPlatformToken(waLoginResult.getPlatformToken());
                                            }
                                            callback.onError(code, message, result, error);
                                        }
                                    }
                                });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Task failures are tracked as -1 only for interactive logins, like failed
                        // results above.
                        if (!isAutomaticLogin) {
                            LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE",
                                    "-1");
                        }
                        if (callback != null) {
                            callback.onError(400, e.getMessage(), null, null);
                        }
                    }
                });
                return true;
            }
        });

        //google sdk登录
        if (!isAutomaticLogin) {
            // Only interactive logins record the initiation event.
            LoginTrack.getInstance().ghwInitiatedPlatformLogin(activity, "GOOGLE");
        }
        startGoogleSignIn(activity, callback);
    }

    /**
     * Checks Play services on the device first. When available, it builds options from the
     * google_server_client_id string resource and starts the sign-in activity under
     * loginRequestCode; when the error is user-resolvable, it shows the Play services error
     * dialog, whose result returns under errorRequestCode; any other status is reported as a 400
     * error carrying the status code.
     */
    private void startGoogleSignIn(Activity activity, WACallback<WALoginResult> callback) {
        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (statusCode == ConnectionResult.SUCCESS) {   //发现可用的谷歌服务
            int resourceId = activity.getResources().getIdentifier("google_server_client_id", "string", activity.getPackageName());
            // getIdentifier returns 0 when no such resource exists, and without the server client
            // id no ID token can be requested.
            if (resourceId == 0) {
                if (callback != null) {
                    callback.onError(400, "string resource named \"google_server_client_id\" not found", null, null);
                }
                return;
            }
            // Requests the id, email, profile and an ID token issued for that server client id.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestEmail()
                    .requestProfile()
                    .requestIdToken(activity.getString(resourceId)).build();
            signInClient = GoogleSignIn.getClient(activity, signInOptions);
            Intent signInIntent = signInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, loginRequestCode);
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(statusCode)) {
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, statusCode, errorRequestCode);
            // getErrorDialog may return null, which is reported like an unresolvable status.
            // Cancelling the dialog reports a cancel directly; other outcomes come back through
            // the errorRequestCode callback.
            if (errorDialog != null) {
                errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
                errorDialog.show();
            } else {
                if (callback != null) {
                    callback.onError(400, "Login Google failed: " + statusCode, null, null);
                }
            }

        } else {
            if (callback != null) {
                callback.onError(400, "Login Google failed: " + statusCode, null, null);
            }
        }
    }

    /**
     * Once initialize has run, the Google client is signed out and the cached user cleared; the WA
     * logout follows only when the stored login platform is GOOGLE.
     */
    public void logout() {
        if (prefHelper == null) return;
        signOutClient();
        currentUser = null;
        // An unset key reads as an empty string, which fails the GOOGLE check.
        String platform = prefHelper.getString("wa_sdk_login_platform", "");
        if (!"GOOGLE".equals(platform)) return;
        logoutWa();
    }

    private void signOutClient() {
        if (signInClient != null) {
            signInClient.signOut();
        }
    }

    /**
     * Reports only the cached user, which logout clears.
     */
    public void getAccountInfo(WACallback<WAUser> callback) {
        if (callback != null) {
            if (currentUser == null) {
                callback.onError(400, "Not login by google account", null, null);
            } else {
                callback.onSuccess(200, "Get google account info success", currentUser);
            }
        }
    }

    /**
     * Registers with the shared WACallbackManager singleton under the given code.
     */
    private void registerCallback(int requestCode, WACallbackManagerImpl.Callback callback) {
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, callback);
    }

    /**
     * Google 登录接口
     *
     * @param platform      平台类型
     * @param userId        platform userid
     * @param platformToken 平台令牌
     * @param callback      回调
     */
    private void loginWithWa(String platform, String userId, String platformToken, String organization,
                             WACallback<WALoginResult> callback) {
        // Without the WA user component the Google credentials cannot be exchanged, so a 400 error
        // is reported and loginWA is not called.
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
        // organization and the JSON flags go as the last two arguments of loginWA.
        userComponent.loginWA(platform, userId, platformToken, callback, organization, extra);
    }

    private void logoutWa() {
        if (userComponent != null) {
            userComponent.logout();
        }
    }

}
