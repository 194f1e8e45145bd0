// Plain stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), sign-in: only the members this app calls, written from its callers. QQ is never reached: every login, profile or share request reports an error.
package com.tencent.tauth.a;

import android.content.Intent;
import android.os.Bundle;

/**
 * Handles the result QQ sends back for one kind of request (AuthActionHandler: login).
 */
public interface a {
    void handleAction(Intent data, Bundle bundle);
}
