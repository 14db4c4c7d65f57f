// Stand-in for the maker's AI SDK: a language-understanding result (only passed as a type).
package com.jieli.jlAI.bean;

public class NluResult {
}
