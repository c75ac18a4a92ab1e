// Stand-in for Firebase Auth's sign-in result: the type a sign-in task carries.
package com.google.firebase.auth;

public interface AuthResult {
}
