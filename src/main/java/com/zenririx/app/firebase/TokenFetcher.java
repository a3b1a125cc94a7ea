package com.zenririx.app.firebase;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zenririx.app.util.Callback;
import com.zenririx.app.util.StringHandler;

public class TokenFetcher {
    /**
     * Hands this install's messaging token, which also keys its entries in the database, to
     * onToken on the main thread.
     */
    public static void fetchToken(StringHandler onToken, Callback<Exception> onError) {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(onToken::handle)
                .addOnFailureListener(onError::accept);
    }
}
