// Stand-in for the Zerofractal AR module's augmented-reality view, which cannot be had here.
package com.zerofractal.ar;

import standin.SectionScreen;

/**
 * The AR section's screen; shows only the section's title.
 */
public class ARViewActivity extends SectionScreen {
}
