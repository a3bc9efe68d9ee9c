package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

/** What Facebook's login screen hands back to the app: the token for the request it was started with. */
public final class FacebookLoginResult {
    /**
     * Builds the result intent for a login started with "started". The request must sit under the
     * LoginFragment keys, otherwise the lookup yields null and this throws.
     */
    public static Intent success(Intent started, String userId, String token) {
        LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token reuses the request's application ID and permissions, so the login client sees
        // everything it asked for as granted.
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), userId, request.getPermissions(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
    }
}
