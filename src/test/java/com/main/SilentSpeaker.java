/*
 * Gives Java Sound one mixer, built as a dynamic proxy, that answers only the Mixer calls used to
 * find and open a SourceDataLine. line() builds a proxy line whose write sleeps for the time the
 * bytes would take to play and then reports them all written. Every other method on either proxy
 * gets a zero-like default from empty().
 */
package com.main;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * The phone's speaker where the test machine has no sound card: a Java Sound mixer whose output
 * lines take the samples at the pace they would play and drop them, so that MicroEmulator's
 * players (a MIDI sequencer on Java's synthesizer) run in real time. Registered through
 * META-INF/services on the test class path.
 */
public final class SilentSpeaker extends MixerProvider {
    /**
     * The anonymous subclass is needed because Mixer.Info's constructor is protected.
     */
    private static final Mixer.Info INFO = new Mixer.Info("Silent speaker", "tests", "a speaker that plays nothing", "1") {
    };
    private static final Line.Info LINE = new Line.Info(SourceDataLine.class);

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        // The info argument is ignored: every call returns a new proxy mixer of the same kind.
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class[] {Mixer.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getMixerInfo": return INFO;
                case "getSourceLineInfo": return new Line.Info[] {LINE};
                case "isLineSupported": return LINE.matches((Line.Info) args[0]);
                // Takes the first format of the requested DataLine.Info, so the request must carry
                // at least one.
                case "getLine": return line(((DataLine.Info) args[0]).getFormats()[0]);
                case "getMaxLines": return AudioSystem.NOT_SPECIFIED;
                default: return empty(method.getReturnType());
            }
        });
    }

    private static SourceDataLine line(AudioFormat requested) {
        // A one-element array lets the handler lambda replace the format when open is given one.
        AudioFormat[] format = {requested};
        return (SourceDataLine) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class[] {SourceDataLine.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "open":
                    // open() with no arguments keeps the format the line was asked for.
                    format[0] = args == null ? format[0] : (AudioFormat) args[0];
                    return null;
                case "getFormat": return format[0];
                case "getLineInfo": return new DataLine.Info(SourceDataLine.class, format[0]);
                // Reporting a fixed 4096 for both means writers never wait for room in the buffer.
                case "getBufferSize": case "available": return 4096;
                case "isRunning": case "isActive": return true;
                case "write":
                    // The sleep is bytes × 1000 / (frame rate × frame size), in milliseconds; for
                    // example, 4096 bytes at 44100 Hz with 4-byte frames, or 176400 bytes per
                    // second, sleeps 23 ms after integer division.
                    Thread.sleep((Integer) args[2] * 1000L / (long) (format[0].getFrameRate() * format[0].getFrameSize()));
                    return args[2];
                default: return empty(method.getReturnType());
            }
        });
    }

    /**
     * Arrays come back empty, boolean false, int, long and float zero; every other type, void
     * included, gets null.
     */
    private static Object empty(Class<?> type) {
        if (type.isArray()) {
            return Array.newInstance(type.getComponentType(), 0);
        }
        return type == boolean.class ? (Object) Boolean.FALSE : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L
                : type == float.class ? (Object) 0f : null;
    }
}
