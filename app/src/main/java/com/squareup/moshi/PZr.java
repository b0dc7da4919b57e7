/*
 * Replacement for a renamed Moshi internal that no artifact holds: the Cha writer that Cha.NPSY
 * returns, writing UTF-8 JSON text to a sink. The stack values follow Cha: 1 and 2 an empty and a
 * non-empty array, 3 and 5 an empty and a non-empty object, 4 an object waiting for a value after
 * its name, 6 and 7 an empty and a written document. KPBY/PZ2 open and close an array, WDV/Y2G an
 * object, rSq writes null, PZr writes a name, Q1FR a string and the rest the other values.
 */
package com.squareup.moshi;

import java.io.IOException;

import javax.annotation.Nullable;

import okio.BufferedSink;
import okio.BufferedSource;

/**
 * Writes each token straight to the sink as it is called and holds back only a pending object
 * name; the depth wFzW7, the top state read by Cha(), the names in aOO and the counts in CPC
 * change in step with the bytes, while Wgs() and ZN5 decide what is tolerated and how it is laid
 * out.
 */
final class PZr extends Cha {
    private final BufferedSink sink;
    /**
     * A name set by PZr waits here until its value is written, so rSq can still drop it; at most
     * one waits at a time, and closing its object throws while one is left.
     */
    private String deferredName;

    PZr(BufferedSink sink) {
        if (sink == null) {
            throw new NullPointerException("sink == null");
        }
        this.sink = sink;
        // The document starts empty (6): beforeValue moves it to 7 with the first value, and a
        // second top-level value then throws unless Wgs() is true.
        isg(6);
    }

    @Override
    public Cha KPBY() throws IOException {
        return open(1, '[');
    }

    @Override
    public Cha PZ2() throws IOException {
        return close(1, 2, ']');
    }

    @Override
    public Cha WDV() throws IOException {
        return open(3, '{');
    }

    @Override
    public Cha Y2G() throws IOException {
        return close(3, 5, '}');
    }

    @Override
    public Cha rSq() throws IOException {
        if (XxV) {
            throw new IllegalStateException("null cannot be used as a map key in JSON at path " + getPath());
        }
        if (deferredName != null) {
            if (!QDx()) {
                // Without serializeNulls the name is dropped together with its null value.
                deferredName = null;
                return this;
            }
            // The name goes out before beforeValue runs: writeDeferredName leaves the object at 4,
            // so beforeValue writes the colon and moves it to 5; in the other order beforeValue
            // would find 3 or 5 there and throw.
            writeDeferredName();
        }
        beforeValue();
        sink.writeUtf8("null");
        // CPC counts the values written at the current depth; after two array elements it holds 2.
        CPC[wFzW7 - 1]++;
        return this;
    }

    @Override
    public Cha PZr(String name) throws IOException {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        int context = Cha();
        // Names are valid only directly inside an object and only when no earlier name still waits
        // for its value, so two PZr calls in a row throw.
        if ((context != 3 && context != 5) || deferredName != null) {
            throw new IllegalStateException("Nesting problem.");
        }
        deferredName = name;
        // The path name is recorded now, though its bytes wait for the value.
        aOO[wFzW7 - 1] = name;
        // Setting a name ends any promotion of the next value to a map key.
        XxV = false;
        return this;
    }

    @Override
    public Cha Q1FR(@Nullable String value) throws IOException {
        if (value == null) {
            return rSq();
        }
        if (XxV) {
            // With XxV set the string becomes the pending name rather than a value.
            return PZr(value);
        }
        writeDeferredName();
        beforeValue();
        string(value);
        CPC[wFzW7 - 1]++;
        return this;
    }

    @Override
    public Cha gYG(BufferedSource source) throws IOException {
        if (XxV) {
            throw new IllegalStateException("BufferedSource cannot be used as a map key in JSON at path " + getPath());
        }
        writeDeferredName();
        beforeValue();
        // The source's bytes are copied as they are, with no escaping or checking.
        sink.writeAll(source);
        CPC[wFzW7 - 1]++;
        return this;
    }

    @Override
    public Cha YFC9(boolean value) throws IOException {
        return raw(value ? "true" : "false");
    }

    @Override
    public Cha kZa(@Nullable Boolean value) throws IOException {
        return value == null ? rSq() : YFC9(value);
    }

    @Override
    public Cha aJg(double value) throws IOException {
        // When Wgs() is true, NaN and the infinities pass through as Double.toString writes them,
        // e.g. "NaN" or "Infinity"; otherwise they throw before any byte is written.
        if (!Wgs() && (Double.isNaN(value) || Double.isInfinite(value))) {
            throw new IllegalArgumentException("Numeric values must be finite, but was " + value);
        }
        return number(Double.toString(value));
    }

    @Override
    public Cha qkwD(long value) throws IOException {
        return number(Long.toString(value));
    }

    @Override
    public Cha O61P(@Nullable Number value) throws IOException {
        if (value == null) {
            return rSq();
        }
        String text = value.toString();
        // The check reads the text, so any Number whose toString gives one of these is caught;
        // Float.POSITIVE_INFINITY prints "Infinity" and throws when Wgs() is false.
        if (!Wgs() && (text.equals("-Infinity") || text.equals("Infinity") || text.equals("NaN"))) {
            throw new IllegalArgumentException("Numeric values must be finite, but was " + value);
        }
        return number(text);
    }

    @Override
    public void flush() throws IOException {
        if (wFzW7 == 0) {
            throw new IllegalStateException("JsonWriter is closed.");
        }
        sink.flush();
    }

    @Override
    public void close() throws IOException {
        sink.close();
        int size = wFzW7;
        // Only a stack one level deep holding 7 counts as complete; an empty document (6) or an
        // open array or object throws, after the sink is already closed.
        if (size > 1 || (size == 1 && N63B[0] != 7)) {
            throw new IOException("Incomplete document");
        }
        wFzW7 = 0;
    }

    // A number is written as a name when the value is promoted to a map key.
    private Cha number(String text) throws IOException {
        if (XxV) {
            return PZr(text);
        }
        return raw(text);
    }

    private Cha raw(String text) throws IOException {
        writeDeferredName();
        beforeValue();
        sink.writeUtf8(text);
        CPC[wFzW7 - 1]++;
        return this;
    }

    private Cha open(int empty, char bracket) throws IOException {
        writeDeferredName();
        beforeValue();
        sUB();
        isg(empty);
        // The new level starts with no name and a count of 0.
        aOO[wFzW7 - 1] = null;
        CPC[wFzW7 - 1] = 0;
        sink.writeByte(bracket);
        return this;
    }

    private Cha close(int empty, int nonempty, char bracket) throws IOException {
        int context = Cha();
        if (context != empty && context != nonempty) {
            throw new IllegalStateException("Nesting problem.");
        }
        if (deferredName != null) {
            throw new IllegalStateException("Dangling name: " + deferredName);
        }
        // The level is popped first, so CPC[wFzW7 - 1] is the parent's count, which grows by one
        // for the finished container; closing a top-level array drops the depth from 2 to 1 and
        // bumps CPC[0].
        wFzW7--;
        aOO[wFzW7] = null;
        CPC[wFzW7 - 1]++;
        // Only a non-empty container gets a newline before its bracket, so an empty one stays []
        // or {} even when indenting; the newline comes after the pop, so the bracket lines up with
        // the parent level.
        if (context == nonempty) {
            newline();
        }
        sink.writeByte(bracket);
        return this;
    }

    private void writeDeferredName() throws IOException {
        if (deferredName == null) {
            return;
        }
        int context = Cha();
        // State 5 means the object already has a member, so a comma precedes this name; at 3 it is
        // the first.
        if (context == 5) {
            sink.writeByte(',');
        } else if (context != 3) {
            throw new IllegalStateException("Nesting problem.");
        }
        newline();
        DOG(4);
        string(deferredName);
        deferredName = null;
    }

    private void beforeValue() throws IOException {
        // Each case writes the separator its context needs and moves the state on: the first array
        // element turns 1 into 2 with no comma, and each later one writes ','.
        switch (Cha()) {
            case 7:
                if (!Wgs()) {
                    throw new IllegalStateException("JSON must have only one top-level value.");
                }
                break;
            case 6:
                DOG(7);
                break;
            case 1:
                DOG(2);
                newline();
                break;
            case 2:
                sink.writeByte(',');
                newline();
                break;
            case 4:
                // With an indent set, a space follows the colon.
                sink.writeUtf8(ZN5 == null ? ":" : ": ");
                DOG(5);
                break;
            default:
                throw new IllegalStateException("Nesting problem.");
        }
    }

    // With an indent set, each element goes on its own line, indented once per open level.
    private void newline() throws IOException {
        if (ZN5 == null) {
            return;
        }
        sink.writeByte('\n');
        // Counting from 1 skips the document level, so a top-level array's elements get one
        // indent; at depth 3 (document, object, array) ZN5 is written twice.
        for (int i = 1; i < wFzW7; i++) {
            sink.writeUtf8(ZN5);
        }
    }

    private void string(String value) throws IOException {
        StringBuilder out = new StringBuilder(value.length() + 2).append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        sink.writeUtf8(out.append('"').toString());
    }
}
