package com.zalralor.app_1126;

import standin.SignInScreen;

/**
 * Sign-in with any other check-in service; the service cannot be had here (see SignInScreen).
 */
public class SocialAccounts extends SignInScreen {
}
