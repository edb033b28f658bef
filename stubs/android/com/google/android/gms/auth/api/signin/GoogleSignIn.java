// Stand-in for Play services' GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    /**
     * Context and options are ignored here, unlike Play services, which builds the client from the
     * options.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) { return new GoogleSignInClient(); }
}
