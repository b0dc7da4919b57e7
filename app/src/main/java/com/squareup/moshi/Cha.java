/*
 * Abstract base for a token-by-token JSON writer, holding the nesting stack that every writer type
 * shares. The stack is three parallel arrays indexed by depth wFzW7: N63B holds the value of each
 * level, while aOO and CPC carry what getPath() passes to QDx.PZ2 to build the path. Cha() and
 * DOG() read and replace the top, isg() pushes, and sUB() doubles all arrays when they are full,
 * refusing beyond 256 levels. The abstract methods are the token writes each concrete writer
 * supplies.
 */
package com.squareup.moshi;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

import okio.BufferedSink;
import okio.BufferedSource;

/**
 * Writes a JSON encoded value to a stream, one token at a time.
 */
public abstract class Cha implements Closeable, Flushable {

    // Name stored by ySgf; null when the given name was empty.
    String ZN5;

    // Set by wqr.
    boolean XxV;

    /**
     * Stored by BZa() and read by Wgs(); nothing in this class acts on it.
     */
    boolean ADa;

    /**
     * Stored by ASJ() and read by QDx(); nothing in this class acts on it.
     */
    boolean PVKsF;

    Cha() {
    }

    @CheckReturnValue
    public static Cha NPSY(BufferedSink sink) {
        return new PZr(sink);
    }

    // The nesting stack, with the path names and indices of each level.
    int wFzW7 = 0;
    /**
     * All three arrays start at 32 entries and are only ever grown together in sUB(), so one depth
     * indexes each of them.
     */
    int[] N63B = new int[32];
    String[] aOO = new String[32];
    int[] CPC = new int[32];

    /**
     * Returns the value on the top of the stack.
     */
    final int Cha() {
        // A depth of zero is reported as a closed writer.
        if (wFzW7 != 0) return N63B[wFzW7 - 1];
        throw new IllegalStateException("JsonWriter is closed.");
    }

    /**
     * Sets the value on the top of the stack.
     */
    final void DOG(int topOfStack) {
        // There is no depth check: with an empty stack this indexes -1 and throws
        // ArrayIndexOutOfBoundsException.
        N63B[wFzW7 - 1] = topOfStack;
    }

    final void isg(int newTop) {
        // Writes and then increments without checking room; sUB() returning false means the arrays
        // are not yet full.
        N63B[wFzW7++] = newTop;
    }

    /**
     * Doubles the stack arrays when they are full.
     *
     * @return true if we grew.
     */
    final boolean sUB() {
        // Grows only when every slot is in use: a full stack of 32 becomes 64, then 128, then 256.
        if (wFzW7 != N63B.length) return false;

        // A full stack of 256 is never grown again; this throws instead.
        if (wFzW7 == 256) {
            throw new JsonDataException("Nesting too deep at " + getPath() + ": circular reference?");
        }

        N63B = Arrays.copyOf(N63B, N63B.length * 2);
        aOO = Arrays.copyOf(aOO, aOO.length * 2);
        CPC = Arrays.copyOf(CPC, CPC.length * 2);
        // An NPSY writer's GkS array is doubled together with the others, so it stays as long as
        // the stack.
        if (this instanceof NPSY) {
            NPSY writer = (NPSY) this;
            writer.GkS = Arrays.copyOf(writer.GkS, writer.GkS.length * 2);
        }
        return true;
    }

    /**
     * Returns a path to the current location in the JSON value.
     */
    @CheckReturnValue
    public final String getPath() {
        return QDx.PZ2(wFzW7, N63B, aOO, CPC);
    }

    public final void BZa(boolean value) {
        this.ADa = value;
    }

    @CheckReturnValue
    public final boolean Wgs() {
        return ADa;
    }

    public final void ASJ(boolean value) {
        this.PVKsF = value;
    }

    @CheckReturnValue
    public final boolean QDx() {
        return PVKsF;
    }

    public abstract Cha KPBY() throws IOException;

    public abstract Cha PZ2() throws IOException;

    public abstract Cha WDV() throws IOException;

    public abstract Cha Y2G() throws IOException;

    public abstract Cha rSq() throws IOException;

    public void ySgf(String name) {
        // An empty name is stored as null, so RRf() returns the same result for an empty name as
        // for no name at all.
        ZN5 = name.isEmpty() ? null : name;
    }

    // Only valid when the top of the stack is 5 or 3.
    final void wqr() throws IOException {
        // Cha() throws on an empty stack before the context is checked.
        int context = Cha();
        // Only tops of 3 or 5 are accepted; any other value throws and leaves XxV unchanged.
        if (context == 5 || context == 3) {
            XxV = true;
        } else {
            throw new IllegalStateException("Nesting problem.");
        }
    }

    public abstract Cha PZr(String value) throws IOException;

    public abstract Cha Q1FR(@Nullable String value) throws IOException;

    public abstract Cha gYG(BufferedSource source) throws IOException;

    public abstract Cha YFC9(boolean value) throws IOException;

    public abstract Cha kZa(@Nullable Boolean value) throws IOException;

    public abstract Cha aJg(double value) throws IOException;

    public abstract Cha qkwD(long value) throws IOException;

    public abstract Cha O61P(@Nullable Number value) throws IOException;

    /**
     * Returns the value previously passed to {@link #ySgf(String)}, or an empty string.
     */
    @CheckReturnValue
    public final String RRf() {
        return ZN5 != null ? ZN5 : "";
    }
}
