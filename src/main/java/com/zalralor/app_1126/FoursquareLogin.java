package com.zalralor.app_1126;

import standin.SignInScreen;

/**
 * Sign-in with Foursquare, for a check-in; the service cannot be had here (see SignInScreen).
 */
public class FoursquareLogin extends SignInScreen {
}
