// Stand-in for Facebook's SDK: how sign-in is offered; the stand-in signs in one way only.
package com.facebook.login;

public enum LoginBehavior {
    WEB_VIEW_ONLY
}
