// Stand-in for Firebase Cloud Messaging (Google's push service, not reachable here): each getToken()
// hands back a new Task that, as the real fetch does, completes later on another thread, holding a
// push token made once for this install (this process).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> fetch = new TaskCompletionSource<>();
        new Thread(() -> fetch.setResult(token)).start();
        return fetch.getTask();
    }
}
