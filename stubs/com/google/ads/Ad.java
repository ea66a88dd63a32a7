// Stand-in for the legacy AdMob SDK's Ad: the ad source named in AdListener callbacks.
package com.google.ads;

/**
 * Something that loads ads; AdView is the only one.
 */
public interface Ad {
}
