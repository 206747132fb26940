/*
 * Stand-in for Firebase Cloud Messaging's client (com.google.firebase.messaging), which needs
 * Google Play services and Google's servers. Only the members the app calls are here.
 * The token is this install's push address: made once per run and the same for every caller.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
