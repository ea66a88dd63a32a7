// Stand-in for the SonicNotify SDK's SonicContent: one piece of content tied to a heard signal.
package com.sonicnotify.sdk.core.objects;

/**
 * Content row passed to SonicUIClient.getContentNavigatorRowView.
 */
public class SonicContent {
}
