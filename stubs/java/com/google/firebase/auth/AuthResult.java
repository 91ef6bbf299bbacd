// Stand-in for Firebase Auth's AuthResult: the result type of the sign-in tasks, read by no caller.
package com.google.firebase.auth;

public class AuthResult {
}
