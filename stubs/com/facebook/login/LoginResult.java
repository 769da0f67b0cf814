// Stand-in for Facebook's SDK: a successful sign-in, whose token is then the current AccessToken.
package com.facebook.login;

public class LoginResult {
}
