// Stand-in for the maker's component library: only the type is used (as unused fields).
package com.jieli.component.audio;

public class PlayAudio {
}
