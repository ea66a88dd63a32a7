// Stand-in for the soundboard module's screen, which cannot be had here.
package com.soundboard;

import standin.SectionScreen;

/**
 * The soundboard section's screen; shows only the section's title.
 */
public class SoundboardActivity extends SectionScreen {
}
