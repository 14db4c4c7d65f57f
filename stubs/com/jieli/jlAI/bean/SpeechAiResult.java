// Stand-in for the maker's AI SDK: one answer of an AI service (result 1 = success).
package com.jieli.jlAI.bean;

public class SpeechAiResult {
    private final int result;
    private final int code;
    private final String message;
    private final Instruction instruction;
    private final Object object;

    public SpeechAiResult(int result, int code, String message, Instruction instruction, Object object) {
        this.result = result;
        this.code = code;
        this.message = message;
        this.instruction = instruction;
        this.object = object;
    }

    public int getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    /** The reply text to speak. */
    public String getMessage() {
        return message;
    }

    /** May be null. */
    public Instruction getInstruction() {
        return instruction;
    }

    /** The music of a music answer (a JL_Album or a List of JL_Music), else null. */
    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "SpeechAiResult{result=" + result + ", message='" + message + "', instruction=" + instruction + "}";
    }
}
