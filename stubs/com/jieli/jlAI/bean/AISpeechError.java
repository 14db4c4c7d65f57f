// Stand-in for the maker's AI SDK: an error of recognition, synthesis or wake-up.
package com.jieli.jlAI.bean;

public class AISpeechError {
    /** Recognition ended with no speech in the audio. */
    public static final int NO_SPEECH = 7001;

    private final int errorCode;
    private final String errorMessage;

    public AISpeechError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AISpeechError{" + errorCode + ", " + errorMessage + "}";
    }
}
