// Stand-in for Firebase Auth (sign-in is not rebuilt: nobody is signed in, so sign-out has nothing to do).
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public void signOut() {}
}
