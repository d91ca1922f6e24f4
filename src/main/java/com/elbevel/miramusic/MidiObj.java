/*
 * Mutable holder of a MIDI entry's id, name, duration and path.
 */
package com.elbevel.miramusic;

public class MidiObj {
    public int musicId;
    public String midiName;
    public float duration;
    public String path;
}
