// Stand-in for Google sign-in's API entry (sign-in services are not rebuilt): a token that
// GoogleApiClient.Builder.addApi accepts.
package com.google.android.gms.auth.api;

public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = new Object();

    private Auth() {
    }
}
