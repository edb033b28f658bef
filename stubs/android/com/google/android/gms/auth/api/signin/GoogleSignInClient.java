// Stand-in for Play services' GoogleSignInClient: nobody is signed in, so signing out completes at once.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Task<Void> signOut() { return new Task<>(null); }
}
