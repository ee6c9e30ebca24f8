// Stand-in for the sign-in service: it holds the signed-in user. signIn stands for the sign-in
// screens, which are not part of this project; the start and the tests call it.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The real class has no signIn; this sets the user at once.
     */
    public void signIn(String uid, String email) {
        currentUser = new FirebaseUser(uid, email);
    }

    public void signOut() {
        currentUser = null;
    }
}
