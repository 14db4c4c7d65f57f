// Stand-in for the maker's AI SDK: a command that an answer carries (codes: 0 play, 8 pause, 6 next,
// 5 previous, 19/20 volume up/down, 90 volume Integer percent, 91 mute Boolean, 66 call String name,
// 73 launch app String name, 74 speak String text, 26 music list in the answer's object).
package com.jieli.jlAI.bean;

public class Instruction {
    private final int code;
    private final Object object;

    public Instruction(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "Instruction{code=" + code + ", object=" + object + "}";
    }
}
